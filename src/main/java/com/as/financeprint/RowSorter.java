package com.as.financeprint;

import com.as.common.StatementLine;

import java.util.Comparator;

/**
 * Orders the advance and on-account lines that StatementReportContext allocates against its
 * statement rows: by bill date, oldest first, then by line id, so the oldest payment is
 * allocated first.
 */
final class RowSorter implements Comparator {

    public RowSorter(StatementReportContext owner) {
        // The order depends on the lines alone, so nothing of the context is kept.
    }

    @Override
    public int compare(Object left, Object right) {
        StatementLine a = (StatementLine) left;
        StatementLine b = (StatementLine) right;
        int result = ItemComparator.compareValues(a.getBillDate(), b.getBillDate());
        if (result == 0) {
            result = ItemComparator.compareValues(a.getLineId(), b.getLineId());
        }
        return result;
    }
}
