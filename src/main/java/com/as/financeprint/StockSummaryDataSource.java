package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.common.StatementLine;

import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds StockSummaryReport's merged rows (StatementLine) to TwoColumnReport.rep: the two label
 * columns (large and small unit names, or the column text of rate, discount and tax summaries),
 * the item, its quantity, rate and amount.
 */
final class StockSummaryDataSource implements JRDataSource {

    private final Iterator rows;
    private StatementLine current;
    private final StockSummaryReport report;
    private final FinanceService service;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public StockSummaryDataSource(StockSummaryReport report, Vector rowset) {
        this.report = report;
        service = FinanceService.getInstance();
        rows = rowset.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (StatementLine) rows.next();
            return true;
        }
        return false;
    }

    /**
     * Valid only after next() has returned true. Unknown field names give null.
     */
    @Override
    public Object getFieldValue(JRField field) {
        switch (field.getName()) {
            case "first_column":
                return current.getFirstColumn();
            case "second_column":
                return current.getSecondColumn();
            case "item":
                return itemLabel();
            case "qty":
                return current.getQuantity();
            case "qty_text":
                return current.getQuantityText();
            case "rate":
                return AdcNumberFormatter.getDefault().setAmount(current.getRate());
            case "amount":
                return AdcNumberFormatter.getDefault().setAmount(current.getAmount());
            default:
                return null;
        }
    }

    /**
     * The item's name. When similar rows are grouped, rows of one item with different
     * descriptions stay apart, so the description follows the name in brackets to tell them
     * apart.
     */
    private String itemLabel() {
        String name = DetailDataSource.itemName(service, current.getItemId());
        if (report.groupSimilar && current.getDescription() != null && !current.getDescription().trim().isEmpty()) {
            return name + " (" + current.getDescription().trim() + ")";
        }
        return name;
    }
}
