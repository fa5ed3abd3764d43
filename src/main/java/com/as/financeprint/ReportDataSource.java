package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.FormatUtils;
import com.as.common.messages.Account;
import com.as.common.utils.StringUtils;

import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Adapts a Vector of Account to a JRDataSource. It makes one forward pass only, because the
 * iterator is never reset.
 */
public final class ReportDataSource implements JRDataSource {

    private Account currentRow;
    private Iterator rowIterator;
    private int reportType;
    private FinanceReportPrinter printer;

    /**
     * Gets field value for the current row based on field name.
     * 
     * @param field The JRField containing the field name to retrieve
     * @return Object containing the field value, or null if field not found
     */
    @Override
    public final Object getFieldValue(JRField field) {

        Object val;

        // Field names must match the template field names. An unknown field yields null.
        switch (field.getName()) {
            case "name": {
                // Type 10 appends the alias in braces. For example, name "ABC" with alias "X"
                // gives "ABC { X }".
                val = currentRow.getName() +
                        ((reportType == 10 && currentRow.getAlias() != null) ? (" { " + currentRow.getAlias() + " }") : "");
                break;
            }
            case "description": {
                Account account = currentRow;
                // Types 2, 4 and 8 join description, mobile and city, then trim. For example, a
                // null description, mobile "123" and city "Pune" give "M : 123 Pune". These types
                // require getContact() to be non-null.
                String details = StringUtils.valueOrDefault(((reportType == 4 || reportType == 2 || reportType == 8)
                        ? ((account.getDescription() == null ? "" : account.getDescription())
                        + (account.getContact().getMobile() == null ? "" : " M : " + account.getContact().getMobile())
                        + (account.getCity() == null ? "" : " " + account.getCity())).trim()
                        : account.getDescription()), "");
                FormatUtils.getInstance();
                details = details + FormatUtils.getAccountRemark(account.getId())
                        + (reportType == 2 ? printer.msmeSuffix(account) : "");
                val = details;
                break;
            }
            case "debit": {

                val = AdcNumberFormatter.getDefault()
                        .setAmount(currentRow.getDebit());

                break;
            }
            case "credit": {
                val = AdcNumberFormatter.getDefault()
                        .setAmount(currentRow.getCredit());

                break;
            }
            case "GroupName": {
                val = currentRow.getGroupName();
                break;
            }
            case "group_id": {
                val = currentRow.getGroupId();
                break;
            }
            // Reads oldName, which printCityWiseReport fills with the formatted last receipt
            // amount. Type 10 leaves it null.
            case "amt": {
                val = printer.service.context.getFormatter()
                        .formatAmount(currentRow.getOldName());
                break;
            }
            case "mobile": {
                val = currentRow.getContact().getMobile();
                break;
            }
            case "city": {
                val = currentRow.getCity();
                break;
            }
            case "rec_Dt": {
                val = printer.service.context.getFormatter()
                        .formatDateValue(currentRow.getLastReceiptDate());
                break;
            }
            case "opening": {
                val = AdcNumberFormatter.getDefault()
                        .setAmount(currentRow.getOpening());
                break;
            }
            case "balance": {
                val = AdcNumberFormatter.getDefault()
                        .setAmount(currentRow.getBalance());
                break;
            }
            case "address": {
                val = currentRow.getAddress();
                break;
            }
            // The cash, bank and comBal values are formatted from getFailMessage, getFlagMessage
            // and getUserName respectively.
            case "cash": {
                val = printer.service.context.getFormatter()
                        .formatAmount(currentRow.getFailMessage());
                break;
            }
            case "bank": {
                val = printer.service.context.getFormatter()
                        .formatAmount(currentRow.getFlagMessage());
                break;
            }
            case "saleperson": {
                // The "saleperson" field is taken from msg_key.
                val = currentRow.getMsg_key();
                break;
            }
            case "comBal": {
                val = printer.service.context.getFormatter()
                        .formatAmount(currentRow.getUserName());
                break;
            }
            default:
                val = null;

        }

        return val;
    }

    /**
     * Moves to the next record in the data source.
     * 
     * @return true if there are more records, false if end of data reached
     */
    @Override
    public final boolean next() {
        // After this returns false, currentRow still holds the last row.
        if (rowIterator.hasNext()) {
            currentRow = (Account) rowIterator.next();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Constructor for ReportDataSource.
     * 
     * @param printer The FinanceReportPrinter instance
     * @param accounts The data vector containing Account objects
     * @param reportType The type of report being generated
     */
    public ReportDataSource(FinanceReportPrinter printer, Vector accounts, int reportType) {
        this.printer = printer;
        this.reportType = reportType;
        // accounts must be non-null. The iterator is taken now, so accounts must not change
        // structurally until the fill ends.
        this.rowIterator = accounts.listIterator();
    }
}
