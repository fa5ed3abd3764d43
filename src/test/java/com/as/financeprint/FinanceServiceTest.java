/*
 * Tests FinanceService, which prints vouchers, ledgers, sale books and invoices. It also turns a
 * list of PrintRequests into one report view, one invoice view or a server submission, and answers
 * account, group and right lookups from the ClientContext cache. The context, DATE and several
 * helpers come from SalePrintServiceTest. company() sets the name and address that head the
 * voucher print. printTypeId() registers a voucher type that changes how printReports handles
 * invoice requests, and restore() removes it again.
 */
package com.as.financeprint;

import static com.as.financeprint.SalePrintServiceTest.CTX;
import static com.as.financeprint.SalePrintServiceTest.DATE;
import static com.as.financeprint.SalePrintServiceTest.account;
import static com.as.financeprint.SalePrintServiceTest.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.common.Branch;
import com.as.common.SubAccount;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BackgroundTask;
import com.as.common.messages.Bill;
import com.as.common.messages.BookEntry;
import com.as.common.messages.Invoice;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.PrintRequest;
import com.as.common.messages.PrintableVoucher;
import com.as.common.messages.VoucherType;
import com.as.server.AppServerStub;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FinanceServiceTest {

    final FinanceService service = FinanceService.getInstance();
    /**
     * Holds the type added by printTypeId, so restore() can take it out of the context's voucher
     * types after the test.
     */
    VoucherType printType;

    @BeforeEach
    void company() {
        CTX.getCompany().setName("Shree Traders");
        CTX.getCompany().setAddress("MG Road, Pune");
    }

    @AfterEach
    void restore() {
        CTX.getVoucherTypes().remove(printType);
        Shown.disposeAll();
    }

    static <T extends PrintableVoucher> T voucher(T voucher) {
        voucher.setBillNumber("V-1001");
        voucher.setBillDate(DATE);
        voucher.setPartyName("Mehta Stores");
        voucher.setRemarks("cash paid");
        voucher.setAmount(new BigDecimal("2500.00"));
        return voucher;
    }

    static List<String> shown() {
        // Null texts become empty strings, so the expected lists can use "" for blank fields.
        return Shown.texts(Shown.report()).stream().map(t -> t == null ? "" : t).toList();
    }

    @Test
    void voucherPrintsItsValuesAndThePartyOnlyWhenAsked() {
        // A true third argument puts the party name after the company name, address and Voucher
        // title; the call also returns true.
        assertTrue(service.printVoucher(voucher(new PrintableVoucher()), false, true));
        assertEquals(List.of("Shree Traders", "MG Road, Pune", "Voucher", "Mehta Stores"), shown().subList(0, 4));

        service.printVoucher(voucher(new PrintableVoucher()), true, false);
        JasperPrint print = Shown.report();
        // The second call, with true then false, prints on a page 842 wide and leaves the party
        // slot at index 3 blank, before the column labels and then the values.
        assertEquals(842, print.getPageWidth());
        assertEquals(List.of("", "billNumber", "billDate", "remarks", "amount", "V-1001", "15/07/2026", "cash paid",
                "2500.00"), Shown.texts(print).subList(3, 12).stream().map(t -> t == null ? "" : t).toList());
    }

    @Test
    void ledgerPrintsTheCashVoucher() {
        service.printLedger(voucher(new PrintableVoucher()), false);
        // The ledger form is titled Cash Voucher and, unlike the voucher, has partyName among its
        // columns.
        assertEquals(List.of("Cash Voucher", "billNumber", "billDate", "partyName", "remarks", "amount", "V-1001",
                "15/07/2026", "Mehta Stores", "cash paid", "2500.00"), shown().subList(2, 13));
    }

    @Test
    void ledgerCopyPrintsTheBookEntryWithItsParty() {
        service.printLedgerCopy(voucher(new BookEntry()), false);
        List<String> texts = shown();
        assertEquals("Mehta Stores", texts.get(3));
        // For a BookEntry the party prints at index 3, and the four values start at index 8.
        assertEquals(List.of("V-1001", "15/07/2026", "cash paid", "2500.00"), texts.subList(8, 12));
    }

    @Test
    void saleBookDetailsListsEveryBill() {
        Bill first = SalePrintServiceTest.bill(1001, "S-1", "Mehta Stores");
        first.setAmount(new BigDecimal("120.00"));
        Bill second = SalePrintServiceTest.bill(1001, "S-2", "Shah Bros");
        second.setAmount(new BigDecimal("80.50"));
        service.printSaleBookDetails(new Vector<>(List.of(first, second)));
        List<String> texts = shown();
        assertEquals("Sale Book Details Report", texts.get(2));
        // Each bill gives date, number, party and amount, in the order the bills were passed.
        assertEquals(List.of("15/07/2026", "S-1", "Mehta Stores", "120.00", "15/07/2026", "S-2", "Shah Bros", "80.50"),
                texts.subList(7, 15));
    }

    static Invoice invoice(long accountId, String number, String amount) {
        Invoice invoice = new Invoice();
        invoice.setAccountId(accountId);
        invoice.setInvoiceNo(number);
        invoice.setInvoiceDate(DATE);
        invoice.setPartyName("Shah Bros");
        invoice.setAmount(new BigDecimal(amount));
        invoice.getLines().add(line(1, "1", amount, amount));
        return invoice;
    }

    @Test
    void invoiceInPreviewIsShownInsteadOfPrinted() {
        // With both flags false the invoice opens in a viewer titled Invoice, with the values
        // after three column labels.
        service.printInvoice(invoice(1002, "INV-7", "640.00"), false, false);
        assertEquals(List.of("Invoice", "", "invoiceNo", "invoiceDate", "amount", "INV-7", "15/07/2026", "640.00"),
                shown().subList(2, 10));
    }

    @Test
    void submittedInvoicesPrintAsSalesInOnePrint() {
        account(1003, 10, 0, null);
        BackgroundTask task = new BackgroundTask();
        task.setData(new Vector<>(List.of(invoice(1003, "INV-8", "10.00"), invoice(1003, "INV-9", "20.00"))));

        // Both invoices of the task go into one print, one page each. INV-8 is on page 0 under the
        // Tax Invoice title, and INV-9 is on page 1 with amount 20.00 at index 12.
        FinanceService.submitPrintJobs(task);

        JasperPrint print = Shown.report();
        assertEquals(List.of("Tax Invoice", "INV-8", "15/07/2026", "Shah Bros"), Shown.texts(print, 0).subList(2, 6));
        assertEquals("INV-9", Shown.texts(print, 1).get(3));
        assertEquals("20.00", Shown.texts(print, 1).get(12));
    }

    static PrintRequest request(String type, String title, String account) {
        PrintRequest request = new PrintRequest();
        request.setPrintType(type);
        request.setTitle(title);
        // All requests share account 1004 and use DATE as both ends of their range, so only type,
        // title and account name tell them apart.
        request.setAccountId(1004);
        request.setAccountName(account);
        request.setFromDate(DATE);
        request.setToDate(DATE);
        request.setSummaryText("Closing " + account);
        return request;
    }

    void printTypeId(long id) {
        printType = new VoucherType();
        printType.setTypeCode("P");
        printType.setId(id);
        CTX.getVoucherTypes().add(printType);
    }

    @Test
    void reportRequestsAreJoinedIntoOneViewAndInvoiceRequestsLeftOut() {
        // R1 and RX each become a page of one report; P1, an invoice request, is left out, which
        // gives two pages.
        service.printReports(new Vector<>(List.of(request("R1", "Ledger", "Mehta Stores"),
                request("P1", "Invoice", "Shah Bros"), request("RX", "Ledger 2", "Patel & Co"))));
        JasperPrint print = Shown.report();
        assertEquals(2, print.getPages().size());
        assertEquals(List.of("Ledger", "Closing Mehta Stores", "accountName", "fromDate", "toDate", "Mehta Stores",
                "15/07/2026", "15/07/2026"), Shown.texts(print, 0).subList(2, 10));
        assertEquals(List.of("Ledger 2", "Closing Patel & Co"), Shown.texts(print, 1).subList(2, 4));
    }

    @Test
    void invoiceRequestsAreJoinedOrSentToTheServerWhenThePrintTypeIs24() {
        // With print type id 1005 the P requests print together in one invoice view, one page per
        // request.
        printTypeId(1005);
        service.printReports(new Vector<>(List.of(request("P1", "Invoices", "Mehta Stores"),
                request("P2", "Invoices", "Shah Bros"))));
        JasperPrint print = Shown.report();
        assertEquals(List.of("Invoice", "Mehta Stores"), Shown.texts(print, 0).subList(2, 4));
        assertEquals("Shah Bros", Shown.texts(print, 1).get(3));

        CTX.getVoucherTypes().remove(printType);
        printTypeId(24);
        // Counts what the stub has received so far, so that only this call's messages are checked.
        int sent = AppServerStub.getInstance().getReceived().size();
        service.printReports(new Vector<>(List.of(request("P1", "Invoices", "Mehta Stores"),
                request("P2", "Invoices", "Shah Bros"))));
        List<AppServerStub.Received> received = AppServerStub.getInstance().getReceived();
        // Type id 24 sends two messages and shows nothing. The second message is a submit with
        // code 5001 carrying a VOU_PRINT_CHEQUE task of module FIN.
        assertEquals(sent + 2, received.size());
        BackgroundTask task = (BackgroundTask) received.get(sent + 1).getMessage();
        assertEquals(List.of("submit", 5001, "VOU_PRINT_CHEQUE", "FIN"),
                List.of(received.get(sent + 1).getKind(), received.get(sent + 1).getCode(), task.getTaskName(),
                        task.getModuleName()));
        Invoice invoice = (Invoice) task.getData().get(0);
        // That message's invoice comes from the second request: account id 1004, its account name
        // as the party, and DATE as the invoice date.
        assertEquals(List.of(1004L, "Shah Bros", DATE),
                List.of(invoice.getAccountId(), invoice.getPartyName(), invoice.getInvoiceDate()));
        assertTrue(Shown.viewers().isEmpty());
    }

    @Test
    void requestsOfNeitherKindHaveNothingToPrint() throws Exception {
        // A type that is neither a report nor an invoice leaves nothing to print, and the dialog
        // says No Data to Print.
        assertEquals("No Data to Print", Shown.dialog(() -> service.printReports(
                new Vector<>(List.of(request("X", "Other", "Mehta Stores"))))));
    }

    static AccountGroup group(long id, String name, long linkedTo) {
        AccountGroup group = new AccountGroup();
        group.setId(id);
        group.setName(name);
        group.setDisplayName(name + " (group)");
        // A linked id of 0 makes a root group; any other id names the group it hangs under.
        group.setLinkedGroupId(linkedTo);
        CTX.getAccountGroupMap().put(id, group);
        return group;
    }

    @Test
    void lookupsAnswerFromTheClientCache() {
        AccountGroup debtors = group(1010, "Debtors", 0);
        // The same group is put in both the group map and the parent map, and getAccountById(1010)
        // returns that instance.
        CTX.getParentGroupMap().put(1010L, debtors);
        LedgerAccount item = new LedgerAccount();
        CTX.getLedgerAccountMap().put(1011L, item);
        Account account = new Account();
        account.setId(1012);
        account.setName("Mehta Stores");
        account.setDisplayName("Mehta Stores, Pune");
        CTX.getAccountMap().put(1012L, account);
        CTX.getAccountNameMap().put("Mehta Stores", account);
        SubAccount sub = new SubAccount();
        CTX.getSubAccountMap().put(1013L, sub);
        Branch branch = new Branch();
        CTX.getBranchMap().put(1014L, branch);
        CTX.lookupTables.put(1015, Map.of(1015L, "cached object"));
        CTX.itemDecimals.put(1011L, 3);
        Vector<AmountRecord> records = new Vector<>(List.of(new AmountRecord()));
        CTX.amountRecords.put(1010L, records);
        VoucherType sale = new VoucherType();
        sale.setId(1016);
        sale.setTypeCode(" SB ");
        CTX.getVoucherTypeMap().put(1016L, sale);
        CTX.rightNames.add("N1017");
        CTX.rightCodes.add("C1017");

        // Rights by name and by code are kept apart: a name is not found as a code, and a code is
        // not found as a name.
        assertTrue(service.hasName("N1017") && service.hasCode("C1017"));
        assertFalse(service.hasName("C1017") || service.hasCode("N1017"));
        assertSame(debtors, service.getAccountById(1010));
        assertSame(debtors, service.getGroupById(1010));
        assertSame(item, service.getItemById(1011));
        assertSame(account, service.getTransactionById(1012));
        assertSame(account, service.getTransactionByName("Mehta Stores"));
        assertSame(sub, service.getSubAccountById(1013));
        // getRecordList returns the context's own list instance.
        assertSame(CTX.getRecords(), service.getRecordList());
        assertEquals("cached object", service.lookupObject(1015, 1015));
        // getNameById reads the group map when the flag is true and the account map when it is
        // false. getFormattedCode trims the type code, so " SB " becomes SB.
        assertEquals(List.of("Debtors", "Mehta Stores", "Mehta Stores, Pune", "SB"), List.of(service.getNameById(1010,
                true), service.getNameById(1012, false), service.getDisplayName(1012), service.getFormattedCode(1016)));
        // getCountOf gives item 1011's cached 3 decimals and 2 for an item with none cached; a
        // root group is level 1.
        assertEquals(List.of(3, 2, 1), List.of(service.getCountOf(1011), service.getCountOf(1999), service.getLevel(1010)));
        assertEquals(1012L, service.getIdByName("Mehta Stores"));
        assertSame(records, service.getItemsOf(1010));
        assertSame(branch, service.getBranchById(1014));
        // A group with no children lists none, but getLinkedIds includes the group itself.
        assertEquals(List.of(), service.getChildIds(1010));
        assertEquals(List.of(1010L), service.getLinkedIds(1010));
        CTX.rightNames.remove("N1017");
        CTX.rightCodes.remove("C1017");
    }

    @Test
    void groupTreeRulesAndMissingEntries() {
        // Builds Assets over Current Assets over Debtors, with Cash also under Assets, plus two
        // groups linked to each other.
        group(1020, "Assets", 0);
        group(1021, "Current Assets", 1020);
        group(1022, "Debtors", 1021);
        group(1023, "Cash", 1020);
        group(1024, "Loop A", 1025);
        group(1025, "Loop B", 1024);

        // Levels count the chain up to the root, so Debtors under Current Assets under Assets is
        // 3. The loop still ends, with Loop A at 2, and an unknown id gives 0.
        assertEquals(List.of(3, 2, 0), List.of(service.getLevel(1022), service.getLevel(1024), service.getLevel(1999)));
        // getChildIds returns every descendant, not only direct children; the result is sorted
        // before comparing.
        assertEquals(List.of(1021L, 1022L, 1023L), service.getChildIds(1020).stream().sorted().toList());
        // getLinkedIds is the group itself plus its descendants, here 1021 and 1022.
        assertEquals(List.of(1021L, 1022L), service.getLinkedIds(1021));
        // Missing ids give empty names and codes, an unknown name gives id 0, and an unknown group
        // has an empty item list.
        assertEquals(List.of("", "", "", 0L), List.of(service.getNameById(1999, true), service.getDisplayName(1999),
                service.getFormattedCode(1999), service.getIdByName("nobody")));
        assertTrue(service.getItemsOf(1999).isEmpty());
    }
}
