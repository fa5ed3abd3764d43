package com.as.financeprint;

import com.as.common.StatementItem;
import com.as.common.messages.Account;

import java.util.Comparator;
import java.util.List;

/**
 * Orders two kinds of rows. For StatementPrinter it orders the statement items grouped by date
 * and type: the "Opening Balance" row first, then by date, then by type. For
 * LedgerStatementPrinter it orders the account groups (each a list of one account's items) by
 * the account's name, which fixes the page order of its prints.
 */
final class GroupComparator implements Comparator {

    private final LedgerStatementPrinter ledgerOwner;
    /**
     * Group order: true orders account names A to Z, false Z to A.
     */
    private final boolean ascending;

    /**
     * Orders StatementPrinter's grouped statement items.
     */
    public GroupComparator(StatementPrinter owner) {
        ledgerOwner = null;
        ascending = true;
    }

    /**
     * Orders LedgerStatementPrinter's account groups by account name.
     */
    public GroupComparator(LedgerStatementPrinter owner, boolean ascending) {
        ledgerOwner = owner;
        this.ascending = ascending;
    }

    @Override
    public int compare(Object left, Object right) {
        if (ledgerOwner != null) {
            int result = compareGroups((List) left, (List) right);
            return ascending ? result : -result;
        }
        return compareItems((StatementItem) left, (StatementItem) right);
    }

    private int compareItems(StatementItem a, StatementItem b) {
        boolean openingA = "Opening Balance".equals(a.getDescription());
        boolean openingB = "Opening Balance".equals(b.getDescription());
        if (openingA != openingB) {
            return openingA ? -1 : 1;
        }
        int result = ItemComparator.compareValues(a.getDate(), b.getDate());
        if (result == 0) {
            result = ItemComparator.compareValues(a.getType(), b.getType());
        }
        return result;
    }

    /**
     * Empty groups come first. Names compare ignoring case, and equal names fall back to the
     * account id so that two accounts of one name keep a fixed order.
     */
    private int compareGroups(List a, List b) {
        if (a.isEmpty() || b.isEmpty()) {
            return Boolean.compare(!a.isEmpty(), !b.isEmpty());
        }
        long idA = ((StatementItem) a.get(0)).getAccountId();
        long idB = ((StatementItem) b.get(0)).getAccountId();
        String nameA = accountName(idA);
        String nameB = accountName(idB);
        int result = nameA.compareToIgnoreCase(nameB);
        if (result == 0) {
            result = Long.compare(idA, idB);
        }
        return result;
    }

    private String accountName(long accountId) {
        Account account = ledgerOwner.lookup.getTransactionById(accountId);
        return account == null || account.getName() == null ? "" : account.getName();
    }
}
