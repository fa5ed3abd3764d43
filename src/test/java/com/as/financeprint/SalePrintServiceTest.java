/*
 * Drives SalePrintService's entry points with bills built here and checks what each job produces.
 * That is the texts of the single open report viewer, a dialog message, a written PDF, or the
 * messages recorded by AppServerStub. The account group registered in ClientContext.accounts picks
 * the output: group 237 splits pages by ledger, and group 10 gives a Tax Invoice. Group 96 or
 * payment mode 2 gives a Cash Voucher, group 64 gives an "Error in printing" dialog with no
 * viewer, and group 269 under the hotel module requests room data. Shared settings are restored
 * and windows disposed after each test, because ClientContext is one instance across tests.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.ClientContext;
import com.as.common.BillLine;
import com.as.common.messages.AccountInfo;
import com.as.common.messages.Bill;
import com.as.common.messages.BillListItem;
import com.as.common.messages.EwayBillMessage;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.RequestMessage;
import com.as.server.AppServerStub;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SalePrintServiceTest {

    static final ClientContext CTX = ClientContext.getInstance();
    /**
     * GregorianCalendar counts months from zero, so index 6 is the seventh month, which the
     * assertions print as /07/.
     */
    static final Date DATE = new GregorianCalendar(2026, 6, 15).getTime();

    @BeforeEach
    void company() {
        // The name and address are the first two texts on every invoice page checked below.
        CTX.getCompany().setName("Shree Traders");
        CTX.getCompany().setAddress("MG Road, Pune");
    }

    @AfterEach
    void restore() {
        CTX.setPreviewEnabled(true);
        CTX.getSettings().setHotelModule(false);
        // Disposing every window keeps a viewer left by one test from making the next test's
        // Shown.report see two.
        Shown.disposeAll();
    }

    /**
     * Entries are keyed by the bill's account id; a null multiplier string leaves the multiplier
     * null.
     */
    static AccountInfo account(long id, int group, int purchaseGroup, String multiplier) {
        AccountInfo account = new AccountInfo();
        account.setGroupId(group);
        account.setPurchaseGroupId(purchaseGroup);
        account.setMultiplier(multiplier == null ? null : new BigDecimal(multiplier));
        CTX.accounts.put(id, account);
        return account;
    }

    static BillLine line(long ledgerId, String qty, String rate, String amount) {
        BillLine line = new BillLine();
        line.setLedgerId(ledgerId);
        line.setQuantity(new BigDecimal(qty));
        line.setRate(new BigDecimal(rate));
        line.setAmount(new BigDecimal(amount));
        return line;
    }

    static Bill bill(long accountId, String number, String party, BillLine... lines) {
        Bill bill = new Bill();
        bill.setAccountId(accountId);
        bill.setBillNumber(number);
        // All bills share one date, so each page's date text is identical.
        bill.setBillDate(DATE);
        bill.setPartyName(party);
        bill.getLines().addAll(List.of(lines));
        return bill;
    }

    static Vector<Bill> bills(Bill... bills) {
        return new Vector<>(List.of(bills));
    }

    @Test
    void salesOfALedgerSplitAccountPrintOnePagePerLedger() {
        // Group 237 splits the bill by ledger. Lines for ledgers 7, 9 and 7 give two pages: both
        // ledger 7 lines (2 × 50.00 and 3 × 10.00) sit together on page one even though they are
        // not adjacent, and ledger 9's line is on page two.
        account(1101, 237, 0, null);
        new SalePrintService().printSales(bills(bill(1101, "S-11", "Mehta Stores",
                line(7, "2", "50.00", "100.00"), line(9, "1", "30.00", "30.00"), line(7, "3", "10.00", "30.00"))));

        JasperPrint print = Shown.report();
        assertEquals(2, print.getPages().size());
        List<String> first = Shown.texts(print, 0);
        assertEquals(List.of("Shree Traders", "MG Road, Pune", "Tax Invoice", "S-11", "15/07/2026", "Mehta Stores"),
                first.subList(0, 6));
        assertEquals(List.of("2", "50.00", "100.00", "3", "10.00", "30.00"), first.subList(10, 16));
        assertEquals(List.of("1", "30.00", "30.00"), Shown.texts(print, 1).subList(10, 13));
    }

    @Test
    void cashSalesPrintAsCashVouchersJoinedWithTheInvoices() {
        account(1201, 10, 0, null);
        account(1202, 96, 0, null);
        Bill cash = bill(1201, "S-13", "Cash Party", line(1, "1", "80.00", "80.00"));
        // Payment mode 2 turns this group 10 bill into a Cash Voucher. The group 96 bill below
        // gets one with no payment mode set.
        cash.setPaymentMode(2);
        cash.setAmount(new BigDecimal("80.00"));
        Bill group96 = bill(1202, "S-14", "Counter Sale", line(1, "1", "60.00", "60.00"));
        group96.setAmount(new BigDecimal("60.00"));

        new SalePrintService().printSales(bills(bill(1201, "S-12", "Mehta Stores", line(1, "4", "25.00", "100.00")),
                cash, group96));

        JasperPrint print = Shown.report();
        // The three bills are joined into one viewer, one page each, in input order.
        assertEquals(3, print.getPages().size());
        assertEquals("Tax Invoice", Shown.texts(print, 0).get(2));
        assertEquals("Cash Voucher", Shown.texts(print, 1).get(2));
        assertEquals(List.of("S-13", "15/07/2026", "Cash Party", "", "80.00"),
                Shown.texts(print, 1).subList(8, 13).stream().map(t -> t == null ? "" : t).toList());
        assertEquals(List.of("Cash Voucher", "S-14"), List.of(Shown.texts(print, 2).get(2), Shown.texts(print, 2).get(8)));
    }

    @Test
    void directPrintGroupsGoToThePrinterAndShowNothing() throws Exception {
        account(1301, 64, 0, null);
        // Shown.dialog runs the job on the event thread and returns the message of the modal
        // dialog it closes, or null if none appears.
        String message = Shown.dialog(() -> new SalePrintService().printSales(
                bills(bill(1301, "S-15", "Direct Party", line(1, "1", "10.00", "10.00")))));
        assertTrue(message.startsWith("Error in printing"), message);
        assertTrue(Shown.viewers().isEmpty());
    }

    @Test
    void skippedBillEndsTheRunWithoutShowingAnything() {
        account(1401, 10, 0, null);
        // S-17 has no lines. Neither bill is shown, not even S-16, which comes before it.
        new SalePrintService().printSales(bills(bill(1401, "S-16", "A", line(1, "1", "1.00", "1.00")),
                bill(1401, "S-17", "B")));
        assertTrue(Shown.viewers().isEmpty());
    }

    @Test
    void hotelIpdSaleAsksForRoomDataUntilMarkedPending() {
        // The hotel module plus group 269 sends the bill through the room-data request path
        // instead of printing it.
        CTX.getSettings().setHotelModule(true);
        account(1501, 269, 0, null);
        Bill bill = bill(1501, "IPD-1", "Ward Patient", line(1, "1", "500.00", "500.00"));
        bill.setReferenceId(1550);
        SalePrintService service = new SalePrintService();
        // The stub's received list accumulates across tests, so only the count added after this
        // point is checked.
        int sent = AppServerStub.getInstance().getReceived().size();

        service.printSales(bills(bill));
        service.markIpdSalePending(false);
        // Each of the two runs sends one request and parks the bill vector in CacheStore under
        // "IPD_SALE_DATA"; calling markIpdSalePending(false) between them still leads to a second
        // send.
        service.printSales(bills(bill));

        List<AppServerStub.Received> received = AppServerStub.getInstance().getReceived();
        assertEquals(sent + 2, received.size());
        RequestMessage request = (RequestMessage) received.get(sent).getMessage();
        assertEquals(List.of("send", 1550L, "ROOM_DATA_IPD_SALE", "HOTEL"), List.of(received.get(sent).getKind(),
                request.getReferenceId(), request.getAction(), request.getModuleName()));
        Vector<Bill> parked = CacheStore.getStore().get("IPD_SALE_DATA");
        // assertSame shows the cache holds the caller's bill object itself.
        assertSame(bill, parked.get(0));
        assertTrue(Shown.viewers().isEmpty());

        service.markIpdSalePending(true);
        // Once the sale is marked pending, printing the parked vector shows the bill and clears
        // the cache entry. The count stays at sent + 2, so no further request goes out.
        service.printSales(parked);
        assertEquals("IPD-1", Shown.texts(Shown.report()).get(3));
        assertNull(CacheStore.getStore().get("IPD_SALE_DATA"));
        assertEquals(sent + 2, AppServerStub.getInstance().getReceived().size());
    }

    @Test
    void withoutPreviewTheJoinedPrintIsWrittenAsPdf() throws Exception {
        Path home = Files.createTempDirectory("nbuser");
        // netbeans.user points the service's prints folder into a fresh temporary directory.
        System.setProperty("netbeans.user", home.toString());
        CTX.setPreviewEnabled(false);
        account(1601, 10, 0, null);

        String message = Shown.dialog(() -> new SalePrintService().printSales(bills(
                bill(1601, "S-18", "A", line(1, "1", "1.00", "1.00")), bill(1601, "S-19", "B", line(1, "1", "2.00", "2.00")))));

        // With preview off, the job ends with the "File already opened" message, yet the two bills
        // are joined into a two-page PDF and no viewer opens.
        assertEquals("File already opened", message);
        File pdf = new File(home.resolve("prints").toFile(), "\\MultipleSalePrint.pdf");
        assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
        assertTrue(Shown.viewers().isEmpty());
    }

    @Test
    void purchaseBillsUseTheMultiplierOnlyInItsPurchaseGroups() {
        // Both accounts carry multiplier 1.5 but differ in purchase group: 205 for 1701 and 300
        // for 1702.
        AccountInfo cached = account(1701, 0, 205, "1.5");
        account(1702, 0, 300, "1.5");
        SalePrintService service = new SalePrintService();
        service.printBills(bills(bill(1701, "P-1", "Mill", line(1, "2", "50.00", "100.00")),
                bill(1702, "P-2", "Dealer", line(1, "2", "50.00", "100.00"))), false);

        JasperPrint print = Shown.report();
        assertEquals(List.of("Purchase Bill", "P-1"), Shown.texts(print, 0).subList(2, 4));
        // P-1's amount 100.00 × 1.5 gives 150.00, while P-2 stays 100.00. The cached account's
        // multiplier is still 1.5 after printing.
        assertEquals("150.00", Shown.texts(print, 0).get(12));
        assertEquals("100.00", Shown.texts(print, 1).get(12));
        assertEquals(new BigDecimal("1.5"), cached.getMultiplier());

        // Passing true switches the page title to "E-Bill".
        service.printBills(bills(bill(1702, "P-3", "Dealer", line(1, "1", "5.00", "5.00"))), true);
        assertEquals("E-Bill", Shown.texts(Shown.report()).get(2));
    }

    static EwayBillMessage eway(String json, String title) {
        EwayBillMessage message = new EwayBillMessage();
        message.setJson(json);
        // The old name serves as the title text of a placeholder page.
        message.setOldName(title);
        return message;
    }

    @Test
    void eachInvoicePageIsFollowedByItsEwayBillOrAPlaceholder() {
        account(1801, 10, 0, null);
        Bill withEway = bill(1801, "S-20", "Mehta Stores", line(1, "1", "9.00", "9.00"));
        // The surrounding spaces are kept, and the invoice page prints the number untrimmed.
        withEway.getTransportDetail().setEwayBillNumber(" 331001234567 ");

        // The first message's JSON carries S-20's e-way number and document number. The second is
        // not valid JSON and has a null title. The result is four pages: invoice S-20, its e-way
        // bill, invoice S-21, then a placeholder.
        new SalePrintService().printEWayWithInvoices(new Vector<>(List.of(
                eway("{\"ewbNo\":331001234567,\"docNo\":\"S-20\",\"validUpto\":\"16/07/2026\",\"genMode\":\"API\"}", " July dispatch "),
                eway("{not json", null))),
                bills(withEway, bill(1801, "S-21", "Shah Bros", line(1, "1", "4.00", "4.00"))));

        JasperPrint print = Shown.report();
        assertEquals(4, print.getPages().size());
        assertEquals(List.of("Tax Invoice", "S-20"), Shown.texts(print, 0).subList(2, 4));
        assertEquals(" 331001234567 ", Shown.texts(print, 0).get(6));
        // The e-way page lists the JSON keys and then their values, after a null text mapped to
        // "".
        assertEquals(List.of("E-Way Bill", "", "ewbNo", "docNo", "validUpto", "331001234567", "S-20", "16/07/2026"),
                Shown.texts(print, 1).subList(2, 10).stream().map(t -> t == null ? "" : t).toList());
        assertEquals("S-21", Shown.texts(print, 2).get(3));
        // The placeholder page shows the title " July dispatch " trimmed, followed by "E-Way Bill
        // not generated".
        assertEquals(List.of("July dispatch", "E-Way Bill not generated"), Shown.texts(print, 3).subList(2, 4));
        // Printing leaves no "PrintEWayWithInv_header" entry in the bill's extra map.
        assertFalse(withEway.getExtra().containsKey("PrintEWayWithInv_header"));
    }

    @Test
    void multipleBillsPrintEveryLineWithItsBill() {
        LedgerAccount grey = new LedgerAccount();
        grey.setDisplayName("Poly Viscose Grey");
        // The item name printed for item 1911 is this display name, looked up in the ledger
        // account map.
        CTX.getLedgerAccountMap().put(1911L, grey);
        BillLine greyLine = line(1, "2", "12.50", "25.00");
        greyLine.setItemId(1911);
        Bill first = bill(1901, "D-1", "Rang Dyers", greyLine, line(1, "1", "5.00", "5.00"));
        first.setStation("Surat");
        // Station and remarks are folded into the party text as "Rang Dyers -Surat (urgent)".
        first.setRemarks("urgent");
        Bill second = bill(1902, "D-2", "Neel Prints", line(1, "4", "3.00", "12.00"));
        RequestMessage message = new RequestMessage();
        // printMultipleBills takes its bills from the message's data, and both print in one
        // listing titled "Print Multiple Bills".
        message.setData(bills(first, second));

        new SalePrintService().printMultipleBills(message);

        List<String> texts = Shown.texts(Shown.report());
        assertEquals("Print Multiple Bills", texts.get(2));
        assertEquals(List.of("15/07/2026", "D-1", "Rang Dyers -Surat (urgent)", "Poly Viscose Grey", "2", "12.50", "25.00"),
                texts.subList(10, 17).stream().map(t -> t == null ? "" : t).toList());
        assertEquals("D-2", texts.get(25));
    }

    @Test
    void billListItemsPrintAsSales() {
        account(1951, 10, 0, null);
        BillListItem item = new BillListItem();
        item.setAccountId(1951);
        item.setBillNumber("S-30");
        item.setBillDate(DATE);
        item.setPartyName("List Party");
        // A BillListItem set up like a Bill for a group 10 account prints as a Tax Invoice with
        // its number, date and party.
        item.getLines().add(line(1, "3", "7.00", "21.00"));

        new SalePrintService().printFromBillList(new Vector<>(List.of(item)));

        assertEquals(List.of("Tax Invoice", "S-30", "15/07/2026", "List Party"),
                Shown.texts(Shown.report()).subList(2, 6));
    }
}
