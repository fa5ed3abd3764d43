package com.as.financeprint;

import com.as.common.StatementItem;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Orders statement items chronologically: by date, then order number, then record id. It fixes
 * the order in which StatementPrinter settles debits against credits, first in, first out.
 */
final class ItemComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        StatementItem a = (StatementItem) left;
        StatementItem b = (StatementItem) right;
        int result = compareValues(a.getDate(), b.getDate());
        if (result == 0) {
            result = compareValues(a.getOrderNo(), b.getOrderNo());
        }
        if (result == 0) {
            result = compareValues(a.getId(), b.getId());
        }
        return result;
    }

    /**
     * Null-safe comparison of two values, nulls first. Numbers compare by value whatever their
     * class, other Comparables of one class by compareTo, and anything else by its text.
     */
    static int compareValues(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof java.util.Date && b instanceof java.util.Date) {
            return Long.compare(((java.util.Date) a).getTime(), ((java.util.Date) b).getTime());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
