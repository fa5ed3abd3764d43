/*
 * Declares what a finance print module offers the client: print calls for vouchers, ledgers,
 * invoices, book entries and record lists, all but printReports answering with a boolean, and
 * lookups of cached master data by id, name or code. The interface holds no state and sets no
 * order of calls; each implementation decides how the prints and lookups are served.
 */
package com.as.interfaces;

import com.as.common.Branch;
import com.as.common.SubAccount;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BookEntry;
import com.as.common.messages.Invoice;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.PrintableVoucher;

import java.util.Vector;

/**
 * What the client asks of the finance print module: the print jobs, and the lookups on the
 * client's cached master data that the prints use.
 */
public interface FinancePrintHandler {

    boolean printVoucher(PrintableVoucher voucher, boolean landscape, boolean printPartyName);

    boolean printLedger(PrintableVoucher voucher, boolean landscape);

    boolean printSaleBookDetails(Vector records);

    boolean printInvoice(Invoice invoice, boolean landscape, boolean printPartyName);

    boolean printLedgerCopy(BookEntry bookEntry, boolean landscape);

    void printReports(Vector records);

    boolean hasName(String name);

    boolean hasCode(String code);

    /**
     * Both getAccountById and getGroupById return an AccountGroup, so a caller of either gets a
     * group, not an Account.
     */
    AccountGroup getAccountById(long id);

    AccountGroup getGroupById(long id);

    LedgerAccount getItemById(long id);

    Account getTransactionById(long id);

    Account getTransactionByName(String name);

    SubAccount getSubAccountById(long id);

    Vector getRecordList();

    /**
     * The result is a plain Object for an id and an int type, so the caller must cast it.
     */
    Object lookupObject(long id, int type);

    String getNameById(long id, boolean isAccountGroup);

    int getCountOf(long itemId);

    String getFormattedCode(long voucherTypeId);

    int getLevel(long accountGroupId);

    long getIdByName(String name);

    Vector<AmountRecord> getItemsOf(long groupId);

    Branch getBranchById(long id);

    String getDisplayName(long id);

    Vector<Long> getChildIds(long groupId);

    Vector<Long> getLinkedIds(long id);
}
