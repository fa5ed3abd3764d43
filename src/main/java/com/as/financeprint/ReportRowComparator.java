package com.as.financeprint;

import com.as.common.StatementLine;

import java.util.Comparator;

/**
 * Orders FinanceReport's consolidated rows, which come out of a Hashtable in no fixed order, by
 * the parts of their merge key: the account label (account, item type and category), then rate,
 * then remarks.
 */
final class ReportRowComparator implements Comparator {

    private final FinanceReport report;
    /**
     * True orders A to Z and low to high, false the reverse.
     */
    private final boolean ascending;

    public ReportRowComparator(FinanceReport report, boolean ascending) {
        this.report = report;
        this.ascending = ascending;
    }

    @Override
    public int compare(Object left, Object right) {
        StatementLine a = (StatementLine) left;
        StatementLine b = (StatementLine) right;
        int result = ItemComparator.compareValues(label(a), label(b));
        if (result == 0) {
            result = ItemComparator.compareValues(a.getRate(), b.getRate());
        }
        if (result == 0) {
            result = ItemComparator.compareValues(a.getRemarks(), b.getRemarks());
        }
        return ascending ? result : -result;
    }

    private String label(StatementLine row) {
        String label = report.formatter.getAccountLabel(row.getAccountId(), row.getItemTypeId(), row.getCategoryId());
        return label == null ? null : label.trim();
    }
}
