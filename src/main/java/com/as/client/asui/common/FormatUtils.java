package com.as.client.asui.common;

import com.as.common.Invoice;
import com.as.common.messages.Account;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * GST helpers of the tax reports: the type name of an invoice's voucher type, the sign its
 * amounts take in the GST totals, the GST percentage of an invoice, whether a supply is
 * inter-state, and the remark printed after an account.
 */
public class FormatUtils {

    private static final FormatUtils INSTANCE = new FormatUtils();

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    public static FormatUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The remark printed after an account's description: its alias in brackets, " (ST-04)";
     * no alias, or an account that is not cached, gives an empty text.
     */
    public static String getAccountRemark(long accountId) {
        Account account = ClientContext.getInstance().getAccountMap().get(Long.valueOf(accountId));
        if (account == null || account.getAlias() == null || account.getAlias().trim().isEmpty()) {
            return "";
        }
        return " (" + account.getAlias().trim() + ")";
    }

    /**
     * The GST type name of a voucher type code: S Sale, SR Sale Return, P Purchase, PR Purchase
     * Return; a credit note (CN) is "SR Credit Note" on a return account and "Sale Credit Note"
     * otherwise, a debit note (DN) "PR Debit Note" on a return account and "Sale Debit Note"
     * otherwise (a return account is one whose name says "return"). Any other code comes back
     * as it is; null gives an empty text.
     */
    public static String getTypeName(String voucherType, long accountId) {
        if (voucherType == null) {
            return "";
        }
        String code = voucherType.trim().toUpperCase(Locale.ENGLISH);
        switch (code) {
            case "S":
                return "Sale";
            case "SR":
                return "Sale Return";
            case "P":
                return "Purchase";
            case "PR":
                return "Purchase Return";
            case "CN":
                return isReturnAccount(accountId) ? "SR Credit Note" : "Sale Credit Note";
            case "DN":
                return isReturnAccount(accountId) ? "PR Debit Note" : "Sale Debit Note";
            default:
                return voucherType.trim();
        }
    }

    private static boolean isReturnAccount(long accountId) {
        Account account = ClientContext.getInstance().getAccountMap().get(Long.valueOf(accountId));
        return account != null && account.getName() != null
                && account.getName().toLowerCase(Locale.ENGLISH).contains("return");
    }

    /**
     * The amount with the sign its voucher type gives it in the GST totals: types that lower
     * the output tax (sale returns, credit notes on sales, purchases) count negative, every other
     * type positive. Null counts as zero.
     */
    public static BigDecimal applySign(BigDecimal amount, String voucherType) {
        String name = getTypeName(voucherType, 0L);
        boolean lowers = "Sale Return".equals(name) || name.endsWith("Credit Note") || "Purchase".equals(name);
        return negateIf(amount, lowers);
    }

    /**
     * The amount negated when the flag is set; null counts as zero.
     */
    public static BigDecimal negateIf(BigDecimal amount, boolean negate) {
        BigDecimal value = AmountUtil.orZero(amount);
        return negate ? value.negate() : value;
    }

    /**
     * The amount as the GSTR-1 columns print it: at two decimals, negated when the flag is set.
     */
    public static BigDecimal formatAmount(BigDecimal amount, boolean negate) {
        return AmountUtil.round(negateIf(amount, negate));
    }

    /**
     * The invoice's GST percentage: its IGST, CGST and SGST (and cess when asked for) as a
     * percentage of the taxable amount, at two decimals when rounded, else at six. Without a
     * taxable amount the invoice's tax category rate is given; without either, zero.
     */
    public BigDecimal getGstPercent(Invoice invoice, boolean withCess, boolean rounded) {
        if (invoice == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal taxable = AmountUtil.orZero(invoice.getTaxableAmount());
        if (taxable.signum() == 0) {
            return AmountUtil.round(rounded ? 2 : 6, invoice.getTaxCategory());
        }
        BigDecimal tax = AmountUtil.orZero(invoice.getIgst()).add(AmountUtil.orZero(invoice.getCgst()))
                .add(AmountUtil.orZero(invoice.getSgst()));
        if (withCess) {
            tax = tax.add(AmountUtil.orZero(invoice.getCess()));
        }
        return tax.multiply(HUNDRED).divide(taxable, rounded ? 2 : 6, RoundingMode.HALF_UP).abs();
    }

    /**
     * Whether a supply crosses a state border. The place of supply is the
     * supply state, or the billing state first when preferBilling is set, else the other one,
     * else the party's state; it is inter-state when it differs from the company's state. A
     * state may be given by name or by its two-digit code. When either side is unknown the
     * supply counts as intra-state.
     */
    public SupplyCheck checkSupply(long partyId, boolean preferBilling, String supplyState, String billingState) {
        String first = AccountGroupChecker.stateName(preferBilling ? billingState : supplyState);
        String second = AccountGroupChecker.stateName(preferBilling ? supplyState : billingState);
        String place = !first.isEmpty() ? first
                : !second.isEmpty() ? second : AccountGroupChecker.getDestination(partyId);
        ClientContext.Company company = ClientContext.getInstance().getCompany();
        String home = AccountGroupChecker.stateName(company == null ? null : company.getState());
        return new SupplyCheck(!place.isEmpty() && !home.isEmpty() && !place.equalsIgnoreCase(home));
    }

    /**
     * The outcome of checkSupply: whether the supply is inter-state.
     */
    public static class SupplyCheck {

        private final boolean interState;

        public SupplyCheck(boolean interState) {
            this.interState = interState;
        }

        public boolean isInterState() {
            return interState;
        }
    }
}
