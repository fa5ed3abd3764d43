package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.common.BillItem;
import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.utils.SessionInfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds BillItem rows to a Jasper fill. The engine calls next() and then getFieldValue for each
 * field of that row; values come from the current item and the account resolved in next(), plus
 * the printer's formatter, account and pdcEntries.
 */
final class BillWiseDataSource implements JRDataSource
{

    /**
     * State for r_bal, carried across rows.
     */
    private BigDecimal runningBalance;
    private String lastAccountName;
    private Iterator rows;
    private BillItem item;
    private Account account;
    private BillWiseReportPrinter report;

    @Override
    public final Object getFieldValue(JRField field) {
        StringBuilder buff = new StringBuilder();
        switch (field.getName()) {
            case "account":
                // Ids below 1 fall back to the account set in next(), which for such rows is the
                // printer's account.
                if (item.getAccountId() < 1) {
                    return account.getName();
                }
                return report.formatter.getLedgerName(item.getAccountId());
            case "i_date":
                return SessionInfo.formatDate(item.getInvoiceDate());

            case "due_date":
                if (item.getDueDate() == null) {
                    return "";
                }
                // Days from the due date to today, as text; the printer treats a positive count as
                // overdue. No due date gives an empty string.
                Object[] o = {AmountUtil.daysBetween(item.getDueDate(), new Date())};
                return "" + o[0];

            case "inv_date":
                if (item.getInvoiceDate() == null) {
                    return "";
                }
                Object[] o2 = {AmountUtil.daysBetween(item.getInvoiceDate(), new Date())};
                return "" + o2[0];

            case "invoice_no":
                if (item.getInvoiceNo() != null) {
                    return item.getInvoiceNo();
                }
                return item.getDescription();

            case "grand_total":
                BigDecimal pBAmount = item.getGrandTotal();
                pBAmount = AdcNumberFormatter.getDefault().setAmount(pBAmount);
                return pBAmount;

            case "l_bal":
                // Same value on every row of one account, since it is the account's balance, not
                // the item's.
                return report.formatter.formatBalance(account.getBalance());

            case "agent":
                return report.formatter.getLedgerName(item.getAgentId());

            case "c_bal":
                BigDecimal sAmount = item.getBalance();
                sAmount = AdcNumberFormatter.getDefault().setAmount(sAmount);
                return sAmount;

            case "payment":
                BigDecimal amount = item.getPayment();
                amount = AdcNumberFormatter.getDefault().setAmount(amount);
                return amount;

            // Running total of item balances per account name, compared ignoring case: rows A 100,
            // A 50, B 30 give 100, 150, 30, and a return to A restarts from that row. Every
            // request for this field adds the row again, so the template must ask for it once per
            // row. A null account name returns zero without touching the state.
            case "r_bal":
                if (lastAccountName != null && account.getName() != null
                        && lastAccountName.equalsIgnoreCase(account.getName())) {
                    BigDecimal bigDecimal = item.getBalance();
                    BigDecimal runningTotal = AdcNumberFormatter.getDefault().setAmount(bigDecimal);
                    runningBalance = runningTotal.add(runningBalance);
                    return runningBalance;
                } else if (lastAccountName != null && account.getName() != null
                        && !lastAccountName.equalsIgnoreCase(account.getName())) {
                    lastAccountName = account.getName();
                    runningBalance = BigDecimal.ZERO;
                    BigDecimal bigDecimal = item.getBalance();
                    BigDecimal runningTotal = AdcNumberFormatter.getDefault().setAmount(bigDecimal);
                    runningBalance = runningTotal.add(runningBalance);
                    return runningBalance;
                }
                return BigDecimal.ZERO;

            case "ledger":
                buff.append(report.formatter.getLedgerName(item.getAgentId()));
                buff.append(" ");
                // Same fallback as the account field for ids below 1.
                buff.append(item.getAccountId() < 1 ? account.getName() : report.formatter.getLedgerName(item.getAccountId()));
                buff.append(account.getAlias() != null ? " - " + account.getAlias() : "");
                return buff.toString();

            case "invDetail":
                return buildInvoiceDetailHtml(item);
        }
        return null;
    }

    @Override
    public final boolean next() {
        if (rows.hasNext()) {
            item = (BillItem) rows.next();
            // Ids above 0 are looked up per row; other rows use the printer's account.
            account = item.getAccountId() > 0 ? report.context.getTransactionById(item.getAccountId()) : report.account;
            return true;
        }
        return false;
    }

    public BillWiseDataSource(BillWiseReportPrinter rp, Vector v) {
        report = rp;
        // Empty rather than null, so the first row takes the reset branch of r_bal; with null,
        // every r_bal would be zero.
        lastAccountName = "";
        runningBalance = BigDecimal.ZERO;
        rows = v.listIterator();
    }

    /**
     * Returns null when the printer holds no PDC entries, and "<HTML></HTML>" when entries exist
     * but none share this item's voucher id. Lines with the same item, discount id, scheme id and
     * rate merge into one by adding quantities, with null counting as zero: quantities 2 and 3
     * give one line of 5. Merging works on copies, so report.pdcEntries is not changed.
     */
    private String buildInvoiceDetailHtml(BillItem bi) {
        String iHtml = null;
        Vector vepl = new Vector();
        if (report.pdcEntries != null && report.pdcEntries.size() > 0) {
            for (int i = 0; i < report.pdcEntries.size(); i++) {
                StatementLine pdcLine = (StatementLine) report.pdcEntries.elementAt(i);
                if (pdcLine.getVoucherId() == bi.getVoucherId()) {
                    boolean matched = false;
                    for (int j = 0; j < vepl.size(); j++) {
                        StatementLine stDupLine = (StatementLine) vepl.elementAt(j);
                        if (pdcLine.getItemId() == stDupLine.getItemId()
                                && pdcLine.getDiscountId() == stDupLine.getDiscountId()
                                && pdcLine.getSchemeId() == stDupLine.getSchemeId()
                                && AmountUtil.compare(pdcLine.getRate(), stDupLine.getRate()) == 0) {
                            BigDecimal dtBAmount = AmountUtil.nullToZero(stDupLine.getQuantity());
                            BigDecimal dtAmount = AmountUtil.nullToZero(pdcLine.getQuantity());
                            BigDecimal dtValue = dtBAmount.add(dtAmount);
                            stDupLine.setQuantity(dtValue);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        StatementLine cstLine = new StatementLine();
                        cstLine.setItemId(pdcLine.getItemId());
                        cstLine.setQuantity(pdcLine.getQuantity());
                        cstLine.setDiscountId(pdcLine.getDiscountId());
                        cstLine.setSchemeId(pdcLine.getSchemeId());
                        cstLine.setRate(pdcLine.getRate());
                        cstLine.setUnit(pdcLine.getUnit());
                        cstLine.setBatch(pdcLine.getBatch());
                        vepl.add(cstLine);
                    }
                }
            }

            // One line per merged entry, separated by <br>. Discount figures follow in parentheses
            // and scheme figures in braces: as a percentage when the mode is "A" and as a value
            // otherwise, negated when the entry's type is 5.
            iHtml = "<HTML>";
            for (int w = 0; w < vepl.size(); w++) {
                StatementLine stLine = (StatementLine) vepl.elementAt(w);
                if (stLine != null) {
                    iHtml += (w == 0 ? "" : "<br>")
                            + report.formatter.getItemName(stLine.getItemId(), stLine.getUnit(), stLine.getBatch())
                            + "&nbsp "
                            + "<b>" + report.formatter.formatQuantity(report.context.getCountOf(stLine.getItemId()), stLine.getQuantity()) + "</b>"
                            + "</b>"
                            + " @ "
                            + "<b>" + AdcNumberFormatter.getDefault().setAmount(stLine.getRate()) + "</b>";

                    if (stLine.getDiscountId() > 0 && report.context.getBranchById(stLine.getDiscountId()) != null) {
                        if (report.context.getBranchById(stLine.getDiscountId()).getType() == 5) {
                            if (report.context.getBranchById(stLine.getDiscountId()).getMode().equals("A")) {
                                iHtml += "<b>&nbsp ";
                                iHtml += "(" + AdcNumberFormatter.getDefault().setAmount(report.context.getBranchById(stLine.getDiscountId()).getPercent().negate()) + "%)";
                                iHtml += "</b>";
                            } else {
                                iHtml += "<b>&nbsp ";
                                iHtml += "(" + AdcNumberFormatter.getDefault().setAmount(report.context.getBranchById(stLine.getDiscountId()).getValue().negate()) + ")";
                                iHtml += "</b>";
                            }
                        } else {
                            if (report.context.getBranchById(stLine.getDiscountId()).getMode().equals("A")) {
                                iHtml += "<b>&nbsp ";
                                iHtml += "(" + AdcNumberFormatter.getDefault().setAmount(report.context.getBranchById(stLine.getDiscountId()).getPercent()) + "%)";
                                iHtml += "</b>";
                            } else {
                                iHtml += "<b>&nbsp ";
                                iHtml += "(" + AdcNumberFormatter.getDefault().setAmount(report.context.getBranchById(stLine.getDiscountId()).getValue()) + ")";
                                iHtml += "</b>";
                            }
                        }
                    }
                    if (stLine.getSchemeId() > 0 && report.context.getBranchById(stLine.getSchemeId()) != null) {
                        if (report.context.getBranchById(stLine.getSchemeId()).getType() == 5) {
                            if (report.context.getBranchById(stLine.getSchemeId()).getMode().equals("A")) {
                                iHtml += "<b>&nbsp ";
                                iHtml += "{" + AdcNumberFormatter.getDefault().setAmount(report.context.getBranchById(stLine.getSchemeId()).getPercent().negate()) + "%}";
                                iHtml += "</b>";
                            } else {
                                iHtml += "<b>&nbsp ";
                                iHtml += "{" + AdcNumberFormatter.getDefault().setAmount(report.context.getBranchById(stLine.getSchemeId()).getValue().negate()) + "}";
                                iHtml += "</b>";
                            }
                        } else {
                            if (report.context.getBranchById(stLine.getSchemeId()).getMode().equals("A")) {
                                iHtml += "<b>&nbsp ";
                                iHtml += "{" + AdcNumberFormatter.getDefault().setAmount(report.context.getBranchById(stLine.getSchemeId()).getPercent()) + "%}";
                                iHtml += "</b>";
                            } else {
                                iHtml += "<b>&nbsp ";
                                iHtml += "{" + AdcNumberFormatter.getDefault().setAmount(report.context.getBranchById(stLine.getSchemeId()).getValue()) + "}";
                                iHtml += "</b>";
                            }
                        }
                    }
                }
            }
            iHtml = iHtml += "</HTML>";
        }
        return iHtml;
    }
}
