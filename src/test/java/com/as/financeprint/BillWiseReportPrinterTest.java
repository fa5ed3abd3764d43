/*
 * Checks BillWiseReportPrinter's prints against the shared ClientContext cache: the item-detail
 * and summary bill-wise statements, the outstanding statement built from an AdjustmentBundle and
 * cached under OUT_STANDING_REPORT, and the PDC statement and detail that print a statement with
 * cheque vouchers. Helpers cache accounts and branches and build bills dated 20 days back and due
 * 5 days back, cheque vouchers dated 10 days ahead, and statement lines. Tests read the viewer
 * title, the report's texts by position or the cached statement's rows; company() sets the company
 * before each test and closeAll() clears its state and disposes the viewers.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.ClientContext;
import com.as.common.BillItem;
import com.as.common.Branch;
import com.as.common.StatementLine;
import com.as.common.Voucher;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.AdjustmentBundle;
import com.as.common.messages.BillWiseStatement;
import com.as.common.messages.VoucherType;
import com.as.common.utils.SessionInfo;
import com.as.server.AppServerStub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BillWiseReportPrinterTest {

    static final ClientContext CTX = ClientContext.getInstance();
    static final String OUT = "OUT_STANDING_REPORT";
    /**
     * Dates as SessionInfo formats them, 20 days back and 10 days ahead, matching bill invoice
     * dates and voucher dates in the expected texts.
     */
    static final String D20 = SessionInfo.formatDate(daysAgo(20));
    static final String DP10 = SessionInfo.formatDate(daysAgo(-10));

    @BeforeEach
    void company() {
        CTX.getCompany().setName("Shree Traders");
        CTX.getCompany().setAddress("12 Mill Road");
    }

    @AfterEach
    void closeAll() {
        CTX.getCompany().setState(null);
        Shown.disposeAll();
    }

    static Account account(long id, String name, String alias, String balance) {
        Account a = new Account();
        a.setId(id);
        a.setName(name);
        a.setAlias(alias);
        a.setDisplayName(name + " [display]");
        a.setBalance(balance == null ? null : new BigDecimal(balance));
        CTX.getAccountMap().put(id, a);
        CTX.getAccountNameMap().put(name, a);
        return a;
    }

    static Date daysAgo(int days) {
        // The product is taken in long, since e.g. 400 days is 34,560,000,000 ms, past the int
        // range; negative days give a future date.
        return new Date(System.currentTimeMillis() - days * 86_400_000L);
    }

    /** A bill of the account: invoice 20 days ago, due 5 days ago. */
    static BillItem bill(long accountId, String no, String total, String payment, String balance) {
        BillItem b = new BillItem();
        b.setAccountId(accountId);
        b.setInvoiceNo(no);
        b.setVoucherNo(" " + no + " ");
        b.setInvoiceDate(daysAgo(20));
        b.setDueDate(daysAgo(5));
        b.setGrandTotal(new BigDecimal(total));
        b.setPayment(payment == null ? null : new BigDecimal(payment));
        b.setBalance(balance == null ? null : new BigDecimal(balance));
        return b;
    }

    /**
     * A cheque voucher dated ten days ahead whose reference is CHQ- plus the amount, e.g. CHQ-750,
     * the text the PDC prints show.
     */
    static Voucher voucher(long accountId, long ledgerId, String amount, BillItem... bills) {
        Voucher v = new Voucher();
        v.setAccountId(accountId);
        v.setLedgerId(ledgerId);
        v.setReferenceNo("CHQ-" + amount);
        v.setVoucherDate(daysAgo(-10));
        v.setAmount(new BigDecimal(amount));
        v.setBillItems(new Vector<>(List.of(bills)));
        return v;
    }

    static AdjustmentBundle bundle(String code, Voucher... vouchers) {
        AdjustmentBundle b = new AdjustmentBundle();
        b.setResponseCode(code);
        b.setVouchers(vouchers == null ? null : new Vector<>(List.of(vouchers)));
        return b;
    }

    static StatementLine entry(long voucherId, long itemId, String qty, String rate, long discountId, long schemeId) {
        StatementLine l = new StatementLine();
        l.setVoucherId(voucherId);
        l.setItemId(itemId);
        l.setQuantity(new BigDecimal(qty));
        l.setRate(new BigDecimal(rate));
        l.setDiscountId(discountId);
        l.setSchemeId(schemeId);
        return l;
    }

    /**
     * A branch of the given type and percent; in the item test type 5 at 10 prints as (-10.00%)
     * and type 1 at 2.5 as {2.50%}.
     */
    static void branch(long id, int type, String percent) {
        Branch b = new Branch();
        b.setType(type);
        b.setMode("A");
        b.setPercent(new BigDecimal(percent));
        CTX.getBranchMap().put(id, b);
    }

    /** Outstanding rows as description|grand total|payment|balance. */
    static List<String> rows(BillWiseStatement s) {
        List<String> out = new ArrayList<>();
        for (Object o : s.getItems()) {
            BillItem b = (BillItem) o;
            out.add(b.getDescription() + "|" + b.getGrandTotal() + "|" + b.getPayment() + "|" + b.getBalance());
        }
        return out;
    }

    /** The texts from index from on, joined width at a time into rows "a|b|c". */
    static List<String> joined(List<String> texts, int from, int width) {
        List<String> out = new ArrayList<>();
        for (int i = from; i + width <= texts.size(); i += width) {
            out.add(String.join("|", texts.subList(i, i + width)));
        }
        return out;
    }

    @Test
    void itemDetailStatementShowsEachBillWithItsMergedEntries() {
        account(6001, "Mehta Stores", "MS", "1250");
        account(6003, "R. Gupta", null, null);
        account(6050, "Cotton Yarn", null, null);
        account(6051, "Dye", null, null);
        branch(6060, 5, "10");
        branch(6061, 1, "2.5");
        BillItem b = bill(6001, "S-1", "1000", "600", "400");
        // Voucher 6101 ties the bill to the first three statement lines; the line of voucher 6199
        // does not show in the print.
        b.setVoucherId(6101);
        b.setAgentId(6003);
        Vector<StatementLine> entries = new Vector<>(List.of(entry(6101, 6050, "2", "50", 6060, 0),
                entry(6101, 6050, "3", "50", 6060, 0), entry(6101, 6051, "1", "20", 0, 6061),
                entry(6199, 6051, "9", "20", 0, 0)));

        new BillWiseReportPrinter().printBillWiseStatement(new Vector<>(List.of(b)), null, "Bills of Mehta", entries, true);

        assertEquals("BillWise Item Statement", Shown.viewers().get(0).getTitle());
        List<String> texts = Shown.texts(Shown.report());
        assertEquals(List.of("Shree Traders", "12 Mill Road", "Bills of Mehta", "0"), texts.subList(0, 4));
        // The 5 matches the days since the due date; the next assertion strips markup tags and
        // turns non-breaking spaces into spaces so only the plain text of text 19 is compared.
        assertEquals("Mehta Stores|S-1|" + D20 + "|5|R. Gupta|1000.00|400.00", String.join("|", texts.subList(12, 19)));
        // entries of the bill's voucher, like ones merged (2 + 3); a type-5 discount is negated
        assertEquals("Cotton Yarn  5.00 @ 50.00  (-10.00%)\nDye  1.00 @ 20.00  {2.50%}",
                texts.get(19).replaceAll("<[^>]+>", "").replace('\u00a0', ' '));
    }

    @Test
    void summaryStatementRunsTheBalancePerAccount() {
        Account mehta = account(6001, "Mehta Stores", "MS", "1250");
        account(6002, "Bora Textiles", null, "-300");
        account(6003, "R. Gupta", null, null);
        BillItem first = bill(6001, "S-1", "100", null, "100");
        first.setAgentId(6003);
        Vector<BillItem> items = new Vector<>(List.of(first, bill(6001, "S-2", "50", "10", "50"),
                bill(6002, "S-3", "30", null, "30"), bill(0, "S-4", "20", null, "20")));

        // Passing mehta makes its display name the viewer title and its balance text 3.
        new BillWiseReportPrinter().printBillWiseStatement(items, mehta, "Mehta", null, false);

        assertEquals("Mehta Stores [display]", Shown.viewers().get(0).getTitle());
        List<String> texts = Shown.texts(Shown.report());
        // In the rows, 20 and 5 match the days since invoice and due date, a null payment prints
        // 0.00, balance -300 prints 300.00 Cr and 1250 prints 1,250.00 Dr, and only the bill with
        // an agent starts with the agent's name.
        assertEquals("1250", texts.get(3));
        // an account id below 1 stands for the printer's account; r_bal restarts on each change
        assertEquals(List.of("R. Gupta Mehta Stores - MS|S-1|" + D20 + "|20|5|100.00|0.00|100.00|100.00|1,250.00 Dr",
                " Mehta Stores - MS|S-2|" + D20 + "|20|5|50.00|10.00|50.00|150.00|1,250.00 Dr",
                " Bora Textiles|S-3|" + D20 + "|20|5|30.00|0.00|30.00|30.00|300.00 Cr",
                " Mehta Stores - MS|S-4|" + D20 + "|20|5|20.00|0.00|20.00|20.00|1,250.00 Dr"), joined(texts, 14, 10));
    }

    /** Bills of Kapoor &amp; Sons (6010) as the server sends them: 101 (300), 102 of account 1 (500), 103 (100, no type). */
    static AdjustmentBundle kapoor(String code, String balance) {
        Account kapoor = account(6010, "Kapoor & Sons", null, balance);
        kapoor.setOpeningDate(daysAgo(400));
        kapoor.setOpeningDueDate(daysAgo(370));
        VoucherType type = new VoucherType();
        type.setTypeCode("INV");
        CTX.getVoucherTypeMap().put(6070L, type);
        BillItem x = bill(6010, "101", "300", null, "300");
        x.setBillReference("R1");
        // Bill y belongs to account 1 and, though it carries type 6070 below, its row reads SR-
        // 102.
        BillItem y = bill(1, "102", "500", null, "500");
        x.setVoucherTypeId(6070);
        y.setVoucherTypeId(6070);
        // The 700 voucher holds bills of 300, 500 and 100, together 900.
        return bundle(code, voucher(6010, 6010, "700", x, y, bill(6010, "103", "100", null, "100")));
    }

    static BillWiseStatement outstanding(AdjustmentBundle bundle) {
        // The cached statement is removed first so the value read back was stored by this call.
        CacheStore.getInstance().remove(OUT);
        new BillWiseReportPrinter().printOutstandingStatement(bundle);
        return CacheStore.getInstance().get(OUT);
    }

    @Test
    void outstandingStatementAllocatesThePaidPartOrAddsAnOpeningRow() {
        // bills 900, balance 200: 700 paid, from the front of the reversed rows
        BillWiseStatement paid = outstanding(kapoor("VouRes_PACKING_SLIP", "200"));
        // The last message the stub received must be the load of account 6010.
        AppServerStub.Received last = AppServerStub.getInstance().getReceived().get(AppServerStub.getInstance().getReceived().size() - 1);
        assertEquals("load: [6010]", last.toString());
        assertEquals(6010, paid.getAccountId());
        assertEquals("Billwise Detail for Kapoor & Sons", paid.getTitle());
        // 700 covers 103 (100, leaving 600), then 102 (500, leaving 100), then 100 of 101's 300,
        // whose balance stays 200.
        assertEquals(List.of("null|100.00|100.00|0", "SR- 102|500.00|500.00|0", "INV 101 (R1)|300.00|100.00|200.00"), rows(paid));

        // balance 1000 exceeds the bills by 100: an opening row of 100, every bill unpaid
        BillWiseStatement opening = outstanding(kapoor("VouRes_PACKING_SLIP", "1000"));
        assertEquals(List.of("Opening Amount|100.00|null|100.00", "null|100.00|0|100.00", "SR- 102|500.00|0|500.00",
                "INV 101 (R1)|300.00|0|300.00"), rows(opening));
        BillItem row = (BillItem) opening.getItems().get(0);
        // The opening row takes the account's opening date and opening due date.
        assertEquals(List.of(daysAgo(400).toString(), daysAgo(370).toString()), List.of(row.getInvoiceDate().toString(), row.getDueDate().toString()));
    }

    @Test
    void outstandingStatementOfOtherCodesKeepsBillsUnpaidAndNoBillsCachesNothing() throws Exception {
        // Under VouRes_OUTSTANDING nothing is allocated: every payment is 0 and every balance is
        // the full bill.
        assertEquals(List.of("null|100.00|0|100.00", "SR- 102|500.00|0|500.00", "INV 101 (R1)|300.00|0|300.00"),
                rows(outstanding(kapoor("VouRes_OUTSTANDING", "200"))));

        AdjustmentBundle none = bundle("VouRes_OUTSTANDING", voucher(6010, 6010, "700"));
        CacheStore.getInstance().remove(OUT);
        int sent = AppServerStub.getInstance().getReceived().size();
        // A bundle whose one voucher has no bills shows this dialog, caches nothing and sends
        // nothing to the stub.
        assertEquals("No data to process.", Shown.dialog(() -> new BillWiseReportPrinter().printOutstandingStatement(none)));
        assertNull(CacheStore.getInstance().get(OUT));
        assertEquals(sent, AppServerStub.getInstance().getReceived().size());
    }

    @Test
    void pdcStatementPrintsTheCachedOutstandingStatementWithPositiveCheques() {
        AdjustmentBundle two = kapoor("VouRes_OUTSTANDING", "200");
        two.getVouchers().get(0).getBillItems().remove(1); // account 1 (the SR bill) is not cached
        BillWiseStatement cached = outstanding(two);
        // Cheques of 750, -20 and 0; only the 750 one shows in the print.
        AdjustmentBundle pdc = bundle("PDC", voucher(6010, 6010, "750"), voucher(6010, 6010, "-20"), voucher(6010, 6010, "0"));

        new BillWiseReportPrinter().printPdcStatement(cached, pdc);

        assertEquals("Kapoor & Sons [display]", Shown.viewers().get(0).getTitle());
        List<String> texts = Shown.texts(Shown.report());
        String bills = "Kapoor & Sons||" + D20 + "|5|100.00|0.00|100.00|100.00|Kapoor & Sons|INV 101 (R1)|" + D20
                + "|5|300.00|0.00|300.00|400.00";
        assertEquals(List.of("Billwise Detail for Kapoor & Sons", "200"), texts.subList(2, 4));
        // The untyped bill 103 has an empty description, the running balance goes 100 then 400,
        // and the cheque row follows the bills.
        assertEquals(bills + "|" + DP10 + "|Kapoor & Sons|CHQ-750|750.00||", String.join("|", texts.subList(12, texts.size())));
        // After printing, the cached outstanding statement is gone.
        assertNull(CacheStore.getInstance().get(OUT));

        // A null vouchers array leaves the bundle's list null, and the print then holds just the
        // bill rows.
        new BillWiseReportPrinter().printPdcStatement(cached, bundle("PDC", (Voucher[]) null));
        List<String> noPdc = Shown.texts(Shown.report());
        assertEquals(bills, String.join("|", noPdc.subList(12, noPdc.size())));
    }

    @Test
    void pdcDetailGroupsBillsAndChequesPerAccountWithAndWithoutAgent() {
        account(6003, "R. Gupta", null, null);
        account(6021, "Zeta Traders", null, "500");
        account(6022, "Bora Mills", "AB", "0");
        // Arya Fabrics is put in group 6090, cached below, so it counts as a group member.
        account(6023, "Arya Fabrics", "AB", null).setGroupId(6090);
        AccountGroup group = new AccountGroup();
        group.setId(6090);
        CTX.getAccountGroupMap().put(6090L, group);
        // Setting the state adds it upper-cased after the company address, as text 1 shows.
        CTX.getCompany().setState("Gujarat");
        BillItem z = bill(6021, "Z-1", "400", "100", "300");
        z.setAgentId(6003);
        BillWiseStatement stmt = new BillWiseStatement();
        stmt.setAccountId(6021);
        stmt.setTitle("Party bills");
        stmt.setItems(new Vector<>(List.of(bill(6022, "B-1", "200", "0", "200"), z, bill(6023, "A-1", "250", "0", "250"),
                bill(6022, "B-2", "100", "50", "50"))));
        Voucher net = voucher(6023, 6023, "0");
        net.setNetAmount(new BigDecimal("200"));
        AdjustmentBundle pdc = bundle("PDC", voucher(6022, 6022, "300"), voucher(6022, 6022, "-5"), net, voucher(6021, 6099, "80"));

        new BillWiseReportPrinter().printBillWisePdcDetail(stmt, pdc);
        assertEquals("Zeta Traders [display]", Shown.viewers().get(0).getTitle());
        List<String> texts = Shown.texts(Shown.report());
        // The second print sets withoutAgent; the format arguments show the change: Zeta's agent
        // name and the empty agent cells of the other bills drop out.
        stmt.setWithoutAgent(true);
        new BillWiseReportPrinter().printBillWisePdcDetail(stmt, pdc);
        List<String> plain = Shown.texts(Shown.report());

        assertEquals(List.of("Shree Traders", " 12 Mill Road , GUJARAT", "Party bills", "500"), texts.subList(0, 4));
        // sorted by alias ("-" for none), then name; a group member's cheque counts its net amount;
        // negative cheques and cheques of other ledgers stay out
        String groups = "-|Zeta Traders|500.00 Dr|400.00|100.00|300.00|0.00|Z-1|%1$s|5|%2$s400.00|100.00|300.00|300.00"
                + "|AB|Arya Fabrics|0.00|250.00|0.00|250.00|200.00|A-1|%1$s|5|%3$s250.00|0.00|250.00|250.00|%4$s|CHQ-0|200.00|"
                + "|AB|Bora Mills|0.00|300.00|50.00|250.00|300.00|B-1|%1$s|5|%3$s200.00|0.00|200.00|200.00"
                + "|B-2|%1$s|5|%3$s100.00|50.00|50.00|250.00|%4$s|CHQ-300|300.00|";
        // Group totals: Bora Mills bills 200 + 100 = 300, paid 50, balance 250, cheque 300; Arya
        // Fabrics 250 unpaid against a 200 cheque; Zeta Traders 400 less 100 paid is 300, with no
        // cheque counted.
        assertEquals(String.format(groups, D20, "R. Gupta|", "|", DP10), String.join("|", texts.subList(11, texts.size())));
        assertEquals(String.format(groups, D20, "", "", DP10), String.join("|", plain.subList(11, plain.size())));
    }
}
