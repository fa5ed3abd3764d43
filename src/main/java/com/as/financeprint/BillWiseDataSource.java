/*
 * Supplies JasperReports with one row per BillItem from a Vector: next() moves to the following
 * item and resolves its Account, and getFieldValue maps each report field name to a value taken
 * from that item, its account or the owning BillWiseReportPrinter. The printer is the shared
 * context. Its formatter turns ids into ledger and item names and formats amounts, and its service
 * looks up accounts and branches. Its account stands in for items without an account id, and its
 * pdcEntries feed the invoice detail. A running balance kept across rows resets whenever the
 * account name changes, so the order of the rows and of the field reads shapes the r_bal values.
 */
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

final class BillWiseDataSource implements JRDataSource
{

    /**
     * Accumulated r_bal total for the current run of rows that share one account name; it is zero
     * after construction and whenever that name changes.
     */
    private BigDecimal runningBalance;
    /**
     * Account name of the run that runningBalance belongs to; it starts as "" so that the first
     * r_bal read begins a new run.
     */
    private String lastAccountName;
    /**
     * Raw iterator over the constructor's items; next() casts each element to BillItem.
     */
    private Iterator rows;
    /**
     * Current row, assigned only by next(); getFieldValue depends on next() having returned true
     * first, as the JRDataSource contract provides.
     */
    private BillItem item;
    /**
     * Account for the current item, chosen in next() and read by the account, l_bal, r_bal and
     * ledger fields.
     */
    private Account account;
    /**
     * Owning printer, read for formatter, service, account and pdcEntries on every field call
     * rather than copied, so changes to those printer fields are seen here.
     */
    private BillWiseReportPrinter printer;

    /**
     * Each call answers one field of the current row. Most values are recomputed on every call,
     * but r_bal changes state, so its result depends on how often it is read.
     */
    @Override
    public final Object getFieldValue(JRField field) {
        // Used only by the ledger case.
        StringBuilder buff = new StringBuilder();
        switch (field.getName()) {
            case "account":
                // Account ids below 1 mean the item has no ledger of its own, so the resolved
                // account's name is shown; next() used the printer's account in that case.
                if (item.getAccountId() < 1) {
                    return account.getName();
                }
                return printer.formatter.getLedgerName(item.getAccountId());
            case "i_date":
                // Formatted with SessionInfo.formatDate.
                return SessionInfo.formatDate(item.getInvoiceDate());

            case "due_date":
                // Gives, as text, the day count that AmountUtil.daysBetween computes between the
                // due date and the current time; a missing due date yields an empty string.
                if (item.getDueDate() == null) {
                    return "";
                }
                return "" + AmountUtil.daysBetween(item.getDueDate(), new Date());

            case "inv_date":
                // Same day count, measured from the invoice date instead of the due date, so this
                // field holds an age in days rather than a date.
                if (item.getInvoiceDate() == null) {
                    return "";
                }
                return "" + AmountUtil.daysBetween(item.getInvoiceDate(), new Date());

            case "invoice_no":
                // Falls back to the item's description for rows without an invoice number.
                if (item.getInvoiceNo() != null) {
                    return item.getInvoiceNo();
                }
                return item.getDescription();

            case "grand_total":
                // The amount goes through AdcNumberFormatter's default setAmount and is returned
                // as a BigDecimal rather than text, unlike l_bal, which formatBalance formats.
                BigDecimal grandTotal = item.getGrandTotal();
                grandTotal = AdcNumberFormatter.getDefault().setAmount(grandTotal);
                return grandTotal;

            case "l_bal":
                // Balance of the resolved account, not of the item, so every row of one account
                // shows the same value.
                return printer.formatter.formatBalance(account.getBalance());

            case "agent":
                // Agent name, from the same ledger-name lookup that is used for account ids.
                return printer.formatter.getLedgerName(item.getAgentId());

            case "c_bal":
                BigDecimal balance = item.getBalance();
                balance = AdcNumberFormatter.getDefault().setAmount(balance);
                return balance;

            case "payment":
                BigDecimal payment = item.getPayment();
                payment = AdcNumberFormatter.getDefault().setAmount(payment);
                return payment;

            case "r_bal":
                // Each read adds the row's balance again, so the total is right only when the
                // field is read once per row, in row order. Rows for one account with balances 100
                // and 50, followed by a row of 30 for another account, return 100, 150 and 30. An
                // account with a null name returns zero and leaves the total unchanged.
                if (lastAccountName != null && account.getName() != null
                        && lastAccountName.equalsIgnoreCase(account.getName())) {
                    BigDecimal itemBalance = item.getBalance();
                    BigDecimal rowBalance = AdcNumberFormatter.getDefault().setAmount(itemBalance);
                    runningBalance = rowBalance.add(runningBalance);
                    return runningBalance;
                } else if (lastAccountName != null && account.getName() != null
                        && !lastAccountName.equalsIgnoreCase(account.getName())) {
                    // A new account name starts a fresh run: the name is remembered, and the total
                    // restarts from zero before this row's balance is added.
                    lastAccountName = account.getName();
                    runningBalance = BigDecimal.ZERO;
                    BigDecimal itemBalance = item.getBalance();
                    BigDecimal rowBalance = AdcNumberFormatter.getDefault().setAmount(itemBalance);
                    runningBalance = rowBalance.add(runningBalance);
                    return runningBalance;
                }
                return BigDecimal.ZERO;

            case "ledger":
                // Builds "agent account", followed by " - alias" when the account has an alias;
                // agent X, account Y and alias Z give "X Y - Z".
                buff.append(printer.formatter.getLedgerName(item.getAgentId()));
                buff.append(" ");
                buff.append(item.getAccountId() < 1 ? account.getName() : printer.formatter.getLedgerName(item.getAccountId()));
                buff.append(account.getAlias() != null ? " - " + account.getAlias() : "");
                return buff.toString();

            case "invDetail":
                // HTML summary of the PDC lines that share this item's voucher id.
                return buildInvoiceDetailHtml(item);
        }
        // Field names not handled above yield null.
        return null;
    }

    /**
     * Advances to the next item and resolves its account by id through the service, falling back
     * to the printer's account for ids of zero or below. Returns false once the items run out,
     * which ends the fill.
     */
    @Override
    public final boolean next() {
        if (rows.hasNext()) {
            item = (BillItem) rows.next();
            account = item.getAccountId() > 0 ? printer.service.getTransactionById(item.getAccountId()) : printer.account;
            return true;
        }
        return false;
    }

    /**
     * lastAccountName starts at "" and the total at zero, so the first r_bal read either opens a
     * run or adds to zero; both give the first row's balance. The iterator is taken once here and
     * is never rewound.
     */
    public BillWiseDataSource(BillWiseReportPrinter printer, Vector items) {
        this.printer = printer;
        lastAccountName = "";
        runningBalance = BigDecimal.ZERO;
        rows = items.listIterator();
    }

    /**
     * Returns null when the printer holds no PDC entries, and "<HTML></HTML>" when entries exist
     * but none share this item's voucher id. Lines with the same item, discount id, scheme id and
     * rate merge into one by adding quantities, with null counting as zero: quantities 2 and 3
     * give one line of 5. Merging works on copies, so printer.pdcEntries is not changed.
     */
    private String buildInvoiceDetailHtml(BillItem bi) {
        String html = null;
        Vector mergedLines = new Vector();
        if (printer.pdcEntries != null && printer.pdcEntries.size() > 0) {
            for (int i = 0; i < printer.pdcEntries.size(); i++) {
                StatementLine pdcLine = (StatementLine) printer.pdcEntries.elementAt(i);
                // Only PDC lines of the same voucher as the row are considered; all others are
                // skipped.
                if (pdcLine.getVoucherId() == bi.getVoucherId()) {
                    boolean matched = false;
                    // Linear search of the lines merged so far for one with the same item,
                    // discount and scheme and an equal rate; AmountUtil.compare decides whether
                    // the rates are equal.
                    for (int j = 0; j < mergedLines.size(); j++) {
                        StatementLine mergedLine = (StatementLine) mergedLines.elementAt(j);
                        if (pdcLine.getItemId() == mergedLine.getItemId()
                                && pdcLine.getDiscountId() == mergedLine.getDiscountId()
                                && pdcLine.getSchemeId() == mergedLine.getSchemeId()
                                && AmountUtil.compare(pdcLine.getRate(), mergedLine.getRate()) == 0) {
                            // nullToZero makes a null quantity on either side add as zero.
                            BigDecimal mergedQuantity = AmountUtil.nullToZero(mergedLine.getQuantity());
                            BigDecimal lineQuantity = AmountUtil.nullToZero(pdcLine.getQuantity());
                            BigDecimal quantity = mergedQuantity.add(lineQuantity);
                            mergedLine.setQuantity(quantity);
                            matched = true;
                            // Stops at the first match, so each key appears at most once in
                            // mergedLines.
                            break;
                        }
                    }
                    if (!matched) {
                        // Unit and batch come from the first line with a given key; later matches
                        // add only their quantity.
                        StatementLine copy = new StatementLine();
                        copy.setItemId(pdcLine.getItemId());
                        copy.setQuantity(pdcLine.getQuantity());
                        copy.setDiscountId(pdcLine.getDiscountId());
                        copy.setSchemeId(pdcLine.getSchemeId());
                        copy.setRate(pdcLine.getRate());
                        copy.setUnit(pdcLine.getUnit());
                        copy.setBatch(pdcLine.getBatch());
                        mergedLines.add(copy);
                    }
                }
            }

            // Each merged line becomes its item name, then the quantity in bold, then " @ " and
            // the rate in bold, with <br> between lines. The formatter builds the item name from
            // unit and batch and formats the quantity against the service's count for the item.
            html = "<HTML>";
            for (int w = 0; w < mergedLines.size(); w++) {
                StatementLine line = (StatementLine) mergedLines.elementAt(w);
                if (line != null) {
                    html += (w == 0 ? "" : "<br>")
                            + printer.formatter.getItemName(line.getItemId(), line.getUnit(), line.getBatch())
                            + "&nbsp "
                            + "<b>" + printer.formatter.formatQuantity(printer.service.getCountOf(line.getItemId()), line.getQuantity()) + "</b>"
                            + "</b>"
                            + " @ "
                            + "<b>" + AdcNumberFormatter.getDefault().setAmount(line.getRate()) + "</b>";

                    // A discount is appended in parentheses when its id is above zero and the
                    // service finds a branch for it. Type 5 branches show the amount negated. Mode
                    // "A" shows the percent followed by %, and any other mode shows the value. A
                    // type-5, mode-A branch with percent 10 shows minus 10 with a % sign.
                    if (line.getDiscountId() > 0 && printer.service.getBranchById(line.getDiscountId()) != null) {
                        if (printer.service.getBranchById(line.getDiscountId()).getType() == 5) {
                            if (printer.service.getBranchById(line.getDiscountId()).getMode().equals("A")) {
                                html += "<b>&nbsp ";
                                html += "(" + AdcNumberFormatter.getDefault().setAmount(printer.service.getBranchById(line.getDiscountId()).getPercent().negate()) + "%)";
                                html += "</b>";
                            } else {
                                html += "<b>&nbsp ";
                                html += "(" + AdcNumberFormatter.getDefault().setAmount(printer.service.getBranchById(line.getDiscountId()).getValue().negate()) + ")";
                                html += "</b>";
                            }
                        } else {
                            if (printer.service.getBranchById(line.getDiscountId()).getMode().equals("A")) {
                                html += "<b>&nbsp ";
                                html += "(" + AdcNumberFormatter.getDefault().setAmount(printer.service.getBranchById(line.getDiscountId()).getPercent()) + "%)";
                                html += "</b>";
                            } else {
                                html += "<b>&nbsp ";
                                html += "(" + AdcNumberFormatter.getDefault().setAmount(printer.service.getBranchById(line.getDiscountId()).getValue()) + ")";
                                html += "</b>";
                            }
                        }
                    }
                    // Schemes follow the same rules as discounts but are wrapped in braces instead
                    // of parentheses.
                    if (line.getSchemeId() > 0 && printer.service.getBranchById(line.getSchemeId()) != null) {
                        if (printer.service.getBranchById(line.getSchemeId()).getType() == 5) {
                            if (printer.service.getBranchById(line.getSchemeId()).getMode().equals("A")) {
                                html += "<b>&nbsp ";
                                html += "{" + AdcNumberFormatter.getDefault().setAmount(printer.service.getBranchById(line.getSchemeId()).getPercent().negate()) + "%}";
                                html += "</b>";
                            } else {
                                html += "<b>&nbsp ";
                                html += "{" + AdcNumberFormatter.getDefault().setAmount(printer.service.getBranchById(line.getSchemeId()).getValue().negate()) + "}";
                                html += "</b>";
                            }
                        } else {
                            if (printer.service.getBranchById(line.getSchemeId()).getMode().equals("A")) {
                                html += "<b>&nbsp ";
                                html += "{" + AdcNumberFormatter.getDefault().setAmount(printer.service.getBranchById(line.getSchemeId()).getPercent()) + "%}";
                                html += "</b>";
                            } else {
                                html += "<b>&nbsp ";
                                html += "{" + AdcNumberFormatter.getDefault().setAmount(printer.service.getBranchById(line.getSchemeId()).getValue()) + "}";
                                html += "</b>";
                            }
                        }
                    }
                }
            }
            html = html += "</HTML>";
        }
        return html;
    }
}
