package com.as.financeprint;

import com.as.client.asui.common.AmountUtil;
import com.as.common.messages.Account;
import com.as.common.messages.ReportRow;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders rows oldest first. For StatementReportContext it orders the statement rows (ReportRow)
 * by due date, then bill date, then bill number, so that payments are allocated first in, first
 * out; rows without dates, such as advance rows, come last. For InterestReportPrinter it orders
 * the accounts (Account) by parent and group name, so that the report's groups stay together, and
 * within a group by age, oldest first, then by name.
 */
final class AgeComparator implements Comparator {

    /**
     * True when the rows are accounts, false when they are statement rows.
     */
    private final boolean accounts;

    /**
     * Orders InterestReportPrinter's accounts.
     */
    public AgeComparator(InterestReportPrinter owner) {
        accounts = true;
    }

    /**
     * Orders StatementReportContext's statement rows.
     */
    public AgeComparator(StatementReportContext owner) {
        accounts = false;
    }

    @Override
    public int compare(Object left, Object right) {
        if (accounts) {
            return compareAccounts((Account) left, (Account) right);
        }
        return compareRows((ReportRow) left, (ReportRow) right);
    }

    private int compareRows(ReportRow a, ReportRow b) {
        int result = compareDates(a.getDueDate(), b.getDueDate());
        if (result == 0) {
            result = compareDates(a.getBillDate(), b.getBillDate());
        }
        if (result == 0) {
            result = ItemComparator.compareValues(a.getBillNo(), b.getBillNo());
        }
        return result;
    }

    private int compareAccounts(Account a, Account b) {
        int result = ItemComparator.compareValues(a.getParentName(), b.getParentName());
        if (result == 0) {
            result = ItemComparator.compareValues(a.getGroupName(), b.getGroupName());
        }
        if (result == 0) {
            // More days first: the older account comes first.
            result = Long.compare(ageOf(b), ageOf(a));
        }
        if (result == 0) {
            result = ItemComparator.compareValues(a.getName(), b.getName());
        }
        return result;
    }

    /**
     * Dates ascending, with a missing date after every present one.
     */
    private static int compareDates(Date a, Date b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        return a.compareTo(b);
    }

    /**
     * Age of an account in days up to today: from its last receipt, or from its opening date when
     * it has received nothing. An account with neither date has age 0.
     */
    static long ageOf(Account account) {
        Date from = account.getLastReceiptDate() != null ? account.getLastReceiptDate() : account.getOpeningDate();
        if (from == null) {
            return 0L;
        }
        return AmountUtil.daysBetween(from, new Date());
    }
}
