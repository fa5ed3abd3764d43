package com.as.financeprint;

import com.as.common.StatementItem;
import com.as.common.StatementLine;

import java.util.Comparator;

/**
 * Orders the rows of a LedgerStatementPrinter print by date alone, oldest first, rows without a
 * date first. Rows with equal dates compare as equal, so the stable sort keeps the tax and
 * round-off rows directly ahead of the line they were made from.
 */
final class DateComparator implements Comparator {

    /**
     * True when the rows are the flattened StatementLines of the group statement and summary,
     * false when they are the StatementItems of the invoice-wise statement.
     */
    private final boolean lines;

    public DateComparator(LedgerStatementPrinter owner, boolean lines) {
        this.lines = lines;
    }

    @Override
    public int compare(Object left, Object right) {
        if (lines) {
            return ItemComparator.compareValues(((StatementLine) left).getDate(), ((StatementLine) right).getDate());
        }
        return ItemComparator.compareValues(((StatementItem) left).getDate(), ((StatementItem) right).getDate());
    }
}
