/*
 * Feeds report rows to a Jasper report one at a time: next() steps an iterator over the given
 * Vector of ReportRow objects, and getFieldValue maps each trimmed field name to a value read from
 * the current row. Plain amount fields are wrapped through AdcNumberFormatter, while dates and
 * text amounts go through the context's amounts helper. A few fields change with the context's
 * reportKey or consolidated flag, and two of them look up an account through the context's
 * service. Jasper must get true from next() before it asks for any field, since currentRow starts
 * out null.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;
import com.as.client.asui.common.AmountUtil;
import com.as.common.messages.Account;
import com.as.common.messages.ReportRow;
import com.as.common.utils.DocumentNumbers;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

final class BillLineDataSource implements JRDataSource {
    /**
     * Null until the first successful next(). A false return from next() leaves the last row in
     * place.
     */
    private ReportRow currentRow;
    private Iterator<ReportRow> rowIterator;
    private StatementReportContext context;

    public BillLineDataSource(StatementReportContext context, Vector rows) {
        this.context = context;
        // The iterator is taken once here. Vector iterators are fail-fast, so changing the Vector
        // after construction makes the next call to next() throw ConcurrentModificationException.
        this.rowIterator = rows.iterator();
    }

    /**
     * Names are compared case-sensitively after trimming, and the first matching branch wins. Any
     * name not listed returns null.
     */
    public final Object getFieldValue(JRField jrField) {
        if(jrField.getName().trim().equals("vno")) {
            return this.currentRow.getBillNo();
        } else if(jrField.getName().trim().equals("date")) {
            // Adjusted rows show the payment date, and other rows show the bill date.
            return this.context.amounts.formatDate(this.currentRow.getPaymentDate() == null ? this.currentRow.getBillDate()
                    : this.currentRow.getPaymentDate());
        } else if(jrField.getName().trim().equals("particulars")) {
            return this.currentRow.getDescription();
        } else if(jrField.getName().trim().equals("due")) {
            // Rows that carry a payment date get an empty cell. Other rows get the due days as
            // text, so 15 becomes "15".
            return this.currentRow.getPaymentDate() == null ? ("" + this.currentRow.getDueDays()) : "";
        } else if(jrField.getName().trim().equals("overdue")) {
            return "" + this.currentRow.getOverdueDays();
        } else if(jrField.getName().trim().equals("duedate")) {
            // Like "due", the due date prints only for rows without a payment date.
            return this.currentRow.getPaymentDate() == null ? this.context.amounts.formatDate(this.currentRow.getDueDate())
                    : "";
        } else if(jrField.getName().trim().equals("nett")) {
            // The net amount shows only when it is above zero. Otherwise the less amount shows,
            // so net 0 with less 1200 prints 1200.
            if(AmountUtil.compare(this.currentRow.getNetAmount(), BigDecimal.ZERO) > 0) {
                return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getNetAmount());
            } else {
                return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getLessAmount());
            }
        } else if(jrField.getName().trim().equals("discamt")) {
            // The discount is negated only when two conditions both hold: the report key is one of
            // those listed, and the row's old name is exactly "S". A discount of 50 then prints as
            // -50, and any other key or old name prints 50.
            if(this.context.reportKey != null && (this.context.reportKey.equals("intrest_Statement_CrDr")
                    || this.context.reportKey.equals("Agency_Print_48")
                    || this.context.reportKey.equals("sale_WithOutAdj_Print") || this.context.reportKey
                    .equals("intrest_Statement_CrDr")
                    || this.context.reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")
                    || this.context.reportKey.equals("sale_Adj_Print_GR")
                    || this.context.reportKey.equals("sale_Adj_Nett_Print_GR")
                    || this.context.reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")
                    || this.context.reportKey.equals("sale_Adj_PrintWithComBal")
                    || this.context.reportKey.equals("sale_Adj_PrintWithComBal_V")
                    || this.context.reportKey.equals("Sale_Adjustment_Print_Without_Summary"))
                    && this.currentRow.getOldName() != null
                    && this.currentRow.getOldName().equals("S")) {
                return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getDiscountAmount()).negate();
            } else {
                return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getDiscountAmount());
            }
        } else if(jrField.getName().trim().equals("others")) {
            return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getOtherAmount());
        } else if(jrField.getName().trim().equals("receipt")) {
            return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getAdjustedAmount());
        } else if(jrField.getName().trim().equals("balance")) {
            return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getBalance());
        } else if(jrField.getName().trim().equals("netamt")) {
            return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getTotalAmount());
        } else if(jrField.getName().trim().equals("overdays")) {
            // A zero balance returns null, which leaves the cell blank. Otherwise consolidated
            // reports use overdue days and the others use invoice age.
            if(AmountUtil.compare(this.currentRow.getBalance(), BigDecimal.ZERO) != 0) {
                return this.context.consolidated ? this.currentRow.getOverdueDays() : this.currentRow.getInvoiceAge();
            } else {
                return null;
            }
        } else if(jrField.getName().trim().equals("discper")) {
            // The rate text shows only for rows with no payment date, matching the "due" and
            // "duedate" fields.
            return this.currentRow.getPaymentDate() == null ? this.currentRow.getRateText() : "";
        } else if(jrField.getName().trim().equals("deleviery")) {
            // && binds tighter than ||. The result is empty when the description is "Opening
            // Balance" or the fail message is null, and otherwise it is the fail message.
            return this.currentRow.getDescription() != null
                    && this.currentRow.getDescription().equals("Opening Balance")
                    || this.currentRow.getFailMessage() == null ? ""
                    : this.currentRow.getFailMessage();
        } else if(jrField.getName().trim().equals("interest")) {
            // Consolidated reports show the interest mergeByKey stored as debit. Others compute
            // interest through the context.
            return this.context.consolidated ? this.currentRow.getDebitAmount()
                    : this.context.computeInterest(this.currentRow);
        } else if(jrField.getName().trim().equals("remarks")) {
            return this.currentRow.getOldName() != null ? this.currentRow.getOldName()
                    : "";
        } else if(jrField.getName().trim().equals("amt")) {
            return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getGrossAmount());
        } else if(jrField.getName().trim().equals("debit")) {
            return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getDebitAmount());
        } else if(jrField.getName().trim().equals("credit")) {
            return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getCreditAmount());
        } else if(jrField.getName().trim().equals("tax")) {
            // Each of tax, freight, packing and otherneg passes a different text value of the row
            // through formatAmount, not a numeric amount.
            return this.context.amounts.formatAmount(this.currentRow.getFailMessage());
        } else if(jrField.getName().trim().equals("freight")) {
            return this.context.amounts.formatAmount(this.currentRow.getFlagMessage());
        } else if(jrField.getName().trim().equals("packing")) {
            return this.context.amounts.formatAmount(this.currentRow.getUserName());
        } else if(jrField.getName().trim().equals("otherneg")) {
            return this.context.amounts.formatAmount(this.currentRow.getMsg_key());
        } else if(jrField.getName().trim().equals("days")) {
            // The value counts from the payment or bill date to the current time, so the
            // same row prints differently on different days.
            Date from = this.currentRow.getPaymentDate() == null ? this.currentRow.getBillDate()
                    : this.currentRow.getPaymentDate();
            Date now = new Date();
            return DocumentNumbers.dateDiff(from, now, "D");
        } else if(jrField.getName().trim().equals("SaleReturn")) {
            return this.currentRow.getModuleName();
        } else if(jrField.getName().trim().equals("isReceiptBank")) {
            // The row's getRows() value is the key for the service lookup. An unknown key gives
            // false, and a found account is true when its group id is 14, or 12 for isReceiptCash.
            // Each call runs a fresh lookup.
            Account account = this.context.service.getTransactionById(this.currentRow.getRows());
            return account != null ? AccountGroupChecker.isInGroup(account.getAccountGroupId(), new long[] { 14L }) : false;
        } else if(jrField.getName().trim().equals("isReceiptCash")) {
            Account account = this.context.service.getTransactionById(this.currentRow.getRows());
            return account != null ? AccountGroupChecker.isInGroup(account.getAccountGroupId(), new long[] { 12L }) : false;
        } else {
            // Unlike discamt, discNett is negated only for the single key sale_Adj_PrintWithComBal
            // with old name "S".
            if(jrField.getName().trim().equals("discNett")) {
                if(this.context.reportKey != null
                        && this.context.reportKey.equals("sale_Adj_PrintWithComBal")
                        && this.currentRow.getOldName() != null
                        && this.currentRow.getOldName().equals("S")) {
                    return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getNettPayable()).negate();
                } else {
                    return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getNettPayable());
                }
            } else if(jrField.getName().trim().equals("cases")) {
                // The fields cases and qty both format the same quantity text.
                return this.context.amounts.formatAmount(this.currentRow.getQuantityText());
            } else if(jrField.getName().trim().equals("qty")) {
                return this.context.amounts.formatAmount(this.currentRow.getQuantityText());
            } else if(jrField.getName().trim().equals("isNett")) {
                return this.currentRow.isBackgroundTask();
            } else if(jrField.getName().trim().equals("isInvoice")) {
                return this.currentRow.canDebug();
            } else if(jrField.getName().trim().equals("consumablesStores")) {
                return this.currentRow.getLocalData().get("CONSUMABLES_STORES");
            } else if(jrField.getName().trim().equals("inv_days")) {
                // String concatenation turns a missing map entry into the text "null" before it
                // reaches formatAmount. The same holds for due_days.
                return this.context.amounts.formatAmount("" + this.currentRow.getLocalData().get("INV_DAYS"));
            } else if(jrField.getName().trim().equals("due_days")) {
                return this.context.amounts.formatAmount("" + this.currentRow.getLocalData().get("DUE_DAYS"));
            } else {
                // tran_type gets the same "null" text for a missing key. This is the final
                // fallback, so any other name returns null.
                return jrField.getName().trim().equals("tran_type") ? this.currentRow
                        .getLocalData().get("TRAN_TYPE") + "" : null;
            }
        }
    }

    /**
     * When this returns false, currentRow still points at the last row.
     */
    public final boolean next() {
        if(this.rowIterator.hasNext()) {
            this.currentRow = this.rowIterator.next();
            return true;
        } else {
            return false;
        }
    }
}
