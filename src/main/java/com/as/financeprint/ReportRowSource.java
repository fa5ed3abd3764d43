/*
 * Feeds a list of statement lines to a JasperReports fill as a data source. The fill engine calls
 * next to move to the next row and then getFieldValue for each template field. Field values are
 * read from the current row, and several of them depend on the owning report's reportKind,
 * formatter and service as they stand during the fill.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

public final class ReportRowSource implements

        JRDataSource {

    /**
     * Iterates the vector passed to the constructor; the vector must not be structurally changed
     * while the report fills.
     */
    private Iterator iterator;

    /**
     * Stays null until the first next call returns true.
     */
    private com.as.common.StatementLine current;

    private FinanceReport report;

    /**
     * Fields are matched by exact name, and a name not listed here gives null.
     */
    public final Object getFieldValue(JRField field) {

        if (field.getName().equals("i_date")) {

            return current.getDate();

        } else if (field.getName().equals("invoice_no")) {

            return current.getInvoiceNo();

        } else if (field.getName().equals("item_name")) {

            return current.getItemName();

        } else if (field.getName().equals("acname")) {

            // the account column depends on the report kind

            switch (report.reportKind) {

                case 0:

                    return report.formatter.getAccountLabel(

                            current.getAccountId(), 0L, 0L);

                case 1:

                    // An item type id below 0 gives an empty account column instead of a name.
                    if (current.getItemTypeId() > -1) {

                        return AmountUtil

                                .getItemTypeName(current.getItemTypeId(), false);

                    }

                    return "";

                case 2:

                    if (current.getCategoryId() > -1) {

                        return AmountUtil.getCategoryName(current.getCategoryId(), false);

                    }

                    return "";

                case 3:

                    if (current.getRemarks() != null) {

                        return current.getRemarks();

                    }

                    return "";

                default:

                    return current.getAccountLabel();

            }

        } else if (field.getName().equals("unit")) {

            return current.getUnit();

        } else if (field.getName().equals("qty")) {

            return current.getQuantity();

        } else if (field.getName().equals("rate")) {

            return current.getRate();

        } else if (field.getName().equals("remaining")) {

            // For kind 10, remaining is quantity times rate, with a missing rate counted as 0; for
            // example, quantity 4 at rate 2.50 gives 10.00.
            if (report.reportKind == 10) {

                BigDecimal remaining, quantity;

                quantity = current.getQuantity();

                remaining = quantity
                        .multiply(current.getRate() == null ? BigDecimal
                                .valueOf(0)
                                : current.getRate());

                return AdcNumberFormatter.getDefault()
                        .setAmount(remaining);

            } else if (report.reportKind == 13) {

                // For kind 13, the merged base quantity is formatted through the account's stock
                // unit.
                return report.service.context.getFormatter()

                .formatStockQuantity(current.getAccountId(), current.getBaseQuantity());

            } else {

                return current.getRemaining();

            }

        } else if (field.getName().equals("total")) {

            return current.getTotal();

        } else if (field.getName().equals("b_value")) {

            // The base value is rate times base quantity, each first passed through
            // AmountUtil.nonNull.
            BigDecimal baseValue
                    = AmountUtil.nonNull(current.getRate()).multiply(
                            AmountUtil.nonNull(current.getBaseQuantity()));

            return AdcNumberFormatter.getDefault()
                    .setAmount(baseValue);

        } else if (field.getName().equals("remarks")) {

            return current.getRemarks();

        } else if (field.getName().equals("pack")) {

            // The pack column shows the rows count for kind 0, the pack size for kind 10 and the
            // pack count otherwise, formatted as a count string.
            int pack = 0;

            switch (report.reportKind) {

                case 0:

                    pack = current.getRows();

                    break;

                case 10:

                    pack = current.getPackSize();

                    break;

                default:

                    pack = current.getPackCount();

                    break;

            }

            return AmountUtil.formatCount(String.valueOf(pack));

        } else if (field.getName().equals("item_desc")) {

            return current.getItemDescription();

        } else if (field.getName().equals("item_type")) {

            if (current.getItemTypeId() > -1) {

                return AmountUtil

                        .getItemTypeName(current.getItemTypeId(), false);

            }

            return "";

        }

        return null;

    }

    /**
     * Returns false once the list is used up, which ends the fill; an empty list gives a report
     * with no detail rows.
     */
    public final boolean next() {

        if (iterator.hasNext()) {

            current = (com.as.common.StatementLine) iterator.next();

            return true;

        } else {

            return false;

        }

    }

    public ReportRowSource(FinanceReport report, Vector items) {

        this.report = report;

        this.iterator = items.listIterator();

    }

}
