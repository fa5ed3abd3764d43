/*
 * Supplies statement lines to a Jasper fill. next() walks the vector, and getFieldValue maps each
 * field name to a value from the current StatementLine. Narration is built as HTML under several
 * display settings, names and items come from FinanceService lookups, and flag colours come from
 * ClientContext. Field names are checked one after another, and a name that matches none returns
 * null.
 */
package com.as.financeprint;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.ClientContext;
import com.as.common.StatementLine;
import com.as.common.utils.StringUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Provides data from <code>Statement</code> to jasper for printing purpose.
 */
public final class VoucherDataSource implements JRDataSource {

    /**
     * Null until next() runs, so any field request before that throws NullPointerException.
     */
    private StatementLine current = null;
    /**
     * Iterates the vector given to the constructor; each element must be a StatementLine.
     */
    private Iterator rows = null;

    /**
     * Used for the name, address and item lookups; the narration field fetches
     * FinanceService.getInstance() again on each call.
     */
    private FinanceService service;

    private AmountUtil formatter;

    /**
     * @param lines is a <code>Vector</code> of statement lines.
     */
    public VoucherDataSource(Vector lines, String oldName, int reportType,
                             Date date) {
        service = FinanceService.getInstance();

        formatter = service.context.getFormatter();

        // Taking a list iterator here means the vector must not be structurally changed later,
        // since the iterator is fail-fast.
        rows = lines.listIterator();
    }

    public boolean next() {
        // ret starts true and turns false only once the iterator is exhausted.
        boolean ret;
        ret = true;
        if (rows.hasNext()) {
            current = (StatementLine) rows.next();
        } else {
            ret = false;
        }
        return ret;
    }

    public Object getFieldValue(JRField field) {

        if (field.getName().equals("narration")) {
            // Joins an optional "[ reference ] " when the setting allows it, a bold contra account
            // name for a positive contra id when the setting allows it, and the narration. The
            // narration is left out for types I, S, O and F when invoice narration is hidden. Then
            // come a bold cheque number when present and the formatter's details, all wrapped in
            // html tags.
            return ("<html>"
                    + (current.getReference() != null
                    && FinanceService.getInstance().context.getSettings().isShowReference()
                    ? "[ " + current.getReference() + " ] " : "") + (current.getContraAccountId() > 0
                    ? FinanceService.getInstance().context.getSettings()
                    .isShowContraAccount()
                    ? " <b>"
                    + FinanceService.getInstance().getTransactionById(current.getContraAccountId())
                    .getName()
                    + "</b> "
                    : "" : "")
                    + (current.getNarration() == null
                    ? ""
                    : current.getType() != null
                    && (current.getType().equals("I")
                    || current
                    .getType().equals("S")
                    || current
                    .getType().equals("O")
                    || current
                    .getType().equals("F"))
                    && !FinanceService.getInstance().context.getSettings().isShowInvoiceNarration()
                    ? ""
                    : current.getNarration())
                    + (StringUtils.isNullOrEquals(current.getChequeNo(), "") ? ""
                    : "<b> Chq.- " + current.getChequeNo()
                    + "</b> ")
                    + FinanceService.getInstance().context.getFormatter().getDetails(current)
                    + "</html>").trim();
        }
        if (field.getName().equals("debit")) {
            // Null debit and credit amounts become zero, so report sums never meet a null.
            if (current.getDebit() == null) {
                return BigDecimal.ZERO;
            } else {
                return current.getDebit();
            }
        }
        if (field.getName().equals("voucherName")) {
            // Maps the type codes R, S, I, J, P, PR, SR and G to voucher names; a null or unknown
            // code prints "Opening Balance".
            if (current.getType() != null && current.getType().equals("R")) {
                return "Receipt";
            } else if (current.getType() != null && current.getType().equals("S")) {
                return "Sale";
            } else if (current.getType() != null && current.getType().equals("I")) {
                return "Purchase";
            } else if (current.getType() != null && current.getType().equals("J")) {
                return "Journal";
            } else if (current.getType() != null && current.getType().equals("P")) {
                return "Payment";
            } else if (current.getType() != null && current.getType().equals("P")) {
                return "Payment";
            } else if (current.getType() != null && current.getType().equals("PR")) {
                return "Purchase Return";
            } else if (current.getType() != null && current.getType().equals("SR")) {
                return "Sale Return";
            } else if (current.getType() != null && current.getType().equals("G")) {
                return "Service Invoice";
            } else {
                return "Opening Balance";
            }
        }
        if (field.getName().equals("v_date")) {
            // Returns the line's own date text rather than formatting a date here.
            return current.getDateText();
        }
        if (field.getName().equals("credit")) {
            if (current.getCredit() == null) {
                return BigDecimal.ZERO;
            } else {
                return current.getCredit();
            }
        }
        if (field.getName().equals("name")) {
            // A party id of 0 or less gives an empty name instead of a lookup.
            if (current.getPartyId() > 0) {
                return service.getTransactionById(
                        current.getPartyId()).getName();
            } else {
                return "";
            }
        }
        if (field.getName().equals("address")) {
            // Unlike "name", this field passes the party id to getNameById without checking that
            // it is positive.
            return service.getNameById(
                    current.getPartyId(), false);
        }
        if (field.getName().equals("item")) {
            // Gives "<item> <qty> @ <rate>". Without an item the text starts with a space, for
            // example " 2 @ 50".
            return (current.getItemId() > 0
                    ? service.getItemById(
                    current.getItemId())
                    .getName() : "") + " "
                    + AmountUtil.formatNumber(current.getQuantity()) + " @ "
                    + AmountUtil.formatNumber(current.getRate());
        }
        if (field.getName().equals("qty")) {
            return AmountUtil.formatNumber(current.getQuantity());
        }
        if (field.getName().equals("rate")) {
            return AmountUtil.formatNumber(current.getRate());
        }
        if (field.getName().equals("days")) {
            // The day count is narrowed to int before it is returned.
            return (int) current.getDays();
        }
        if (field.getName().equals("cbal")) {
            return current.getClosingBalance();
        }
        if (field.getName().equals("color")) {
            // A flag id of 0 or less gives an empty colour. Otherwise the flag must be cached.
            if (current.getFlag_id() > 0) {
                return ClientContext
                        .getInstance().getFlags().getById(current.
                                getFlag_id())
                        .getColor();
            } else {
                return "";
            }
        }
        if (field.getName().equals("Avg")) {
            return current.getAverage();
        }
        if (field.getName().equals("RAvg")) {
            // "RAvg" returns the line's sis_id and "SAvg" returns its ho_id.
            return current.getSis_id();
        }
        if (field.getName().equals("SAvg")) {
            return current.getHo_id();
        }
        // Any field name not matched above gives null.
        return null;
    }
}
