/*
 * Tests StatementPrinter's print entry points by feeding them a fixed set of items for account
 * 7001 and reading back what the viewer shows, through helpers shared with
 * LedgerStatementPrinterTest (shown, has, item, line, amt). The class setup caches the account and
 * its ledger group once. Each test then prints through print or a direct printer call, checks the
 * title and report name that shown(pages) returns, and checks cells in pages. After each test the
 * two settings flags, two cache keys and all open viewers are reset, so no test sees another's
 * state.
 */
package com.as.financeprint;

import static com.as.financeprint.LedgerStatementPrinterTest.amt;
import static com.as.financeprint.LedgerStatementPrinterTest.has;
import static com.as.financeprint.LedgerStatementPrinterTest.item;
import static com.as.financeprint.LedgerStatementPrinterTest.line;
import static com.as.financeprint.LedgerStatementPrinterTest.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.ClientContext;
import com.as.common.AdjustmentEntry;
import com.as.common.StatementItem;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.BillWiseStatement;
import com.as.common.messages.PrintRequest;
import com.as.common.messages.WageLine;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StatementPrinterTest {

    /**
     * The same settings object LedgerStatementPrinterTest uses, so the groupwise and
     * show-reference flags set here change it for both classes; restore sets them back to false.
     */
    static final ClientContext.Settings SETTINGS = LedgerStatementPrinterTest.SETTINGS;

    @BeforeAll
    static void cache() {
        // Reuses the other class's cached data, then adds account 7001 with ledger id 7501. Group
        // 7501 is registered as Sundry Debtors so the type 27 print has a group name to head its
        // rows with.
        LedgerStatementPrinterTest.cache();
        FinanceReportPrinterTest.account(7001, "Arora Traders", null, null).setLedgerId(7501);
        AccountGroup debtors = new AccountGroup();
        debtors.setName("Sundry Debtors");
        ClientContext.getInstance().getAccountGroupMap().put(7501L, debtors);
    }

    @AfterEach
    void restore() {
        SETTINGS.setGroupwise(false);
        SETTINGS.setShowReference(false);
        // Clears the two keys printAdjustments reads. The error loop in
        // printAdjustmentsJoinsTheCachedStatementWithTheAnswer leaves null statements cached under
        // both keys.
        List.of("ITEM_DETAIL_ADJUSTMENTS", "OPBAL_PRINT").forEach(CacheStore.getInstance()::remove);
        Shown.disposeAll();
    }

    /**
     * Every request is for account 7001 over April 2024; the title comes back first in shown, so
     * "T14" or "Cash" tells which print opened the viewer.
     */
    static PrintRequest request(String title) {
        PrintRequest request = new PrintRequest();
        request.setTitle(title);
        request.setAccountId(7001);
        request.setAccountName("Arora Traders");
        request.setFromDate(Date.valueOf("2024-04-01"));
        request.setToDate(Date.valueOf("2024-04-30"));
        return request;
    }

    /**
     * Three items: an opening debit of 200 on 1 Apr with no type, a sale of 500 on 5 Apr with one
     * line of 10 at 50, and a receipt crediting 300 on 15 Apr. The sale also carries ref INV-5,
     * quantity 10 and two adjustments: a debit of 120 against id 7301 and a credit of 30 against
     * id 7302.
     */
    static Vector<StatementItem> sales() {
        StatementItem sale = item(7001, "S", "2024-04-05", "500", null, line("10", "50", "500", null));
        sale.setRefNo("INV-5");
        sale.setQty(amt("10"));
        sale.setAdjustments(new Vector<>(List.of(entry(7301, "120", null), entry(7302, null, "30"))));
        Vector<StatementItem> items = new Vector<>(List.of(item(7001, null, "2024-04-01", "200", null), sale, item(7001, "R", "2024-04-15", null, "300")));
        for (StatementItem i : items) {
            // An item with no type is keyed "S" like the sale. Its total is its debit, or its
            // credit when there is no debit, giving 200, 500 and 300.
            i.setKey(i.getType() == null ? "S" : i.getType());
            i.setTotal(i.getDebit() == null ? i.getCredit() : i.getDebit());
        }
        return items;
    }

    /** An adjustment of account 7001 on the entry with that debit (or, for a credit, credit) id. */
    static AdjustmentEntry entry(long id, String debit, String credit) {
        AdjustmentEntry entry = new AdjustmentEntry();
        entry.setRefId(7001);
        // A null debit marks a credit adjustment: the id goes to creditId and debitId stays 0.
        // entry(7302, null, "30") therefore has creditId 7302.
        entry.setDebitId(debit == null ? 0 : id);
        entry.setCreditId(debit == null ? id : 0);
        entry.setDebit(amt(debit));
        entry.setCredit(amt(credit));
        return entry;
    }

    /**
     * After each shown call the tests expect this to hold just that print's pages: 2 for the
     * per-group printGrouped and 1 for the merged one.
     */
    final List<List<String>> pages = new Vector<>();

    /** Prints sales() and the extra entries with printReport as the type and flags say; returns the viewer's title and report name. */
    String print(int type, boolean itemWise, boolean confirmation, StatementItem... extra) {
        StatementPrinter printer = new StatementPrinter();
        // Each call uses a fresh printer. The report type and the two request flags are the only
        // inputs that change between calls.
        printer.setReportType(type);
        printer.setFromDate(Date.valueOf("2024-04-01"));
        PrintRequest request = request("T" + type);
        request.setItemWise(itemWise);
        request.setConfirmation(confirmation);
        Vector<StatementItem> items = sales();
        // The extra items go after the three sales() items, so they are the last rows handed to
        // printReport.
        items.addAll(List.of(extra));
        // The trailing 4, 6 and 2.5 come back on the type 28 page as "4", "6" and "2.5%".
        printer.printReport(items, request, false, 4, 6, new BigDecimal("2.5"));
        return shown(pages);
    }

    @Test
    void printReportPicksTheLayoutByTypeAndFlags() throws Exception {
        // Report type to layout name with neither flag set; types 0 and 27 both use stac_master.
        Object[][] layouts = {{0, "stac_master"}, {14, "stac_master_days"}, {26, "voucharPrintFormat"}, {27, "stac_master"},
            {28, "stac_master_Interst"}, {31, "sale_person_consolidate"}, {33, "detail_stac_master_with_days"},
            {37, "stac_masterwithOPbal"}, {38, "detail_stac_Wages"}, {39, "detail_stac_masterItemWise"}};
        for (Object[] layout : layouts) {
            assertEquals("T" + layout[0] + " / " + layout[1], print((Integer) layout[0], false, false));
        }
        // Type 14 keeps its layout with both flags set. Type 0 switches to
        // detail_stac_masterItemWise with both flags, and to stac_master_confirmation with
        // confirmation alone.
        assertEquals("T14 / stac_master_days", print(14, true, true));
        // a balance the server sent is no day count
        StatementItem carried = item(7001, "R", "2024-04-20", null, "50");
        // The receipt carries a server balance of 650 and a due date of 30 Apr. The expected cells
        // hold its 50 credit, and 650 is not among them.
        carried.setBalance(amt("650"));
        carried.setDueDate(Date.valueOf("2024-04-30"));
        print(14, false, false, carried);
        has(pages.get(0), "20/04/2024", "Receipt", "", "0", "50", "", "10", "0");
        assertEquals("T0 / detail_stac_masterItemWise", print(0, true, true));
        // The sale's two adjustments share one cell: the debit of 120 as "120.00" and the credit
        // of 30 negated to "-30.00".
        has(pages.get(0), "05/04/2024", "Sale", "", "500", "0", "120.00\n-30.00", "15/04/2024", "Receipt");
        assertEquals("T0 / stac_master_confirmation", print(0, false, true));
        // With groupwise on, type 14 prints the _groupwise form of its layout; restore turns the
        // flag off again.
        SETTINGS.setGroupwise(true);
        assertEquals("T14 / stac_master_days_groupwise", print(14, false, false));
        PrintRequest request = request(null);
        // An empty item list opens no report; the dialog names the request's account instead.
        assertEquals("There is no data for printing in Arora Traders account",
                Shown.dialog(() -> new StatementPrinter().printReport(new Vector<>(), request, false, 0, 0, BigDecimal.ZERO)));
    }

    @Test
    void printReportMergesRowsAsItsTypeSays() {
        // Type 26 folds the extra 2 Apr debit of 50 into the opening 200, giving one Opening
        // Balance row of 250.00 dated 1 Apr.
        print(26, false, false, item(7001, null, "2024-04-02", "50", null));
        has(pages.get(0), "01/04/2024", "Opening Balance", "Opening Balance", "250.00", "0.00");
        print(27, false, false);
        // Type 27 heads the rows with the ledger group name from cache() as bold styled markup,
        // followed by 90.00.
        has(pages.get(0), "<style isBold=\"true\">@ Sundry Debtors</style> 90.00\n");
        print(28, false, false);
        has(pages.get(0), "Arora Traders", "2.5%", "6", "4");
        print(31, false, false);
        // Type 31 folds the opening 200 and the sale 500 into one 700.00 opening row under the
        // account name; the 300 receipt on 15 Apr stays a row of its own.
        has(pages.get(0), "01/04/2024", "Arora Traders", "Opening Balance", "700.00", "15/04/2024", "Arora Traders", "", "300");
    }

    @Test
    void printGroupedShowsEveryGroupOrAllMerged() {
        Vector<StatementItem> bansal = LedgerStatementPrinterTest.bansal();
        // With the last argument false, each account of the map gets its own page (2 pages); with
        // true, both accounts' rows share one page.
        new StatementPrinter().printGrouped(Map.of(7001L, sales(), 7002L, bansal), request("Grouped"), false);
        assertEquals("Grouped / stac_master_Interst_Multi_Stmt", shown(pages));
        assertEquals(2, pages.size());
        new StatementPrinter().printGrouped(Map.of(7001L, sales(), 7002L, bansal), request("Merged"), true);
        assertEquals("Merged / stac_master_Interst_Multi_Stmt", shown(pages));
        assertEquals(1, pages.size());
        has(pages.get(0), "Arora Traders", "05/04/2024", "Sale", "500", "0");
        has(pages.get(0), "Bansal Mills", "01/04/2024", "Opening Balance", "0", "250");
    }

    @Test
    void buildStatementsSettlesCreditsAgainstTheOldestDebitsAndRatiosRelateTheTypes() {
        StatementPrinter printer = new StatementPrinter();
        // Type 33 with no viewer argument builds the rows and shows nothing, as the next assertion
        // checks.
        Vector rows = printer.buildStatements(Date.valueOf("2024-04-01"), sales(), Date.valueOf("2024-04-30"), null, 33, "", false);
        assertTrue(Shown.viewers().isEmpty());
        // the receipt of 300 closes the opening 200 and leaves 400 of the sale pending
        assertEquals(List.of("0", "400", "0"), rows.stream().map(r -> ((StatementItem) r).getPending().toPlainString()).toList());
        // The opening row's due date becomes 15 Apr, the date of the receipt that settled it.
        assertEquals(Date.valueOf("2024-04-15"), ((StatementItem) rows.get(0)).getDueDate());
        Vector<StatementItem> items = sales();
        // A purchase ("I") of 25 is added for the two ratio methods; both results come back at
        // scale 4.
        items.add(item(7001, "I", "2024-04-20", "25", null));
        assertEquals(new BigDecimal("5.0000"), printer.computeRatios(items));
        assertEquals(new BigDecimal("2000.0000"), printer.computeRatiosAlt(items));
    }

    @Test
    void printDetailedShowsEachLineWithItsEntrysValues() {
        // With show-reference on, the sale's ref appears bracketed as "[ INV-5 ]".
        SETTINGS.setShowReference(true);
        // each line prints its own quantity, not its entry's
        Vector<StatementItem> items = sales();
        // The sale's own quantity becomes 14 while its line keeps 10; the expected cell is 10.
        items.get(1).setQty(amt("14"));
        new StatementPrinter().printDetailed(items, request("Detailed"));
        assertEquals("Detailed / stac_master", shown(pages));
        has(pages.get(0), "05/04/2024", "Sale", "[ INV-5 ]", "10", "500", "0");
        StatementPrinter printer = new StatementPrinter();
        PrintRequest request = request("Tabular");
        request.setItemWise(true);
        printer.printDetailed(sales(), request);
        assertEquals("Tabular / stac_master", shown(pages));
        // The item-wise request keeps stac_master on a plain printer. Report type 35 turns the
        // same request into the tabular layout, which adds the line's description cell.
        printer.setReportType(35);
        printer.printDetailed(items, request);
        assertEquals("Tabular / detail_stac_master_tabular", shown(pages));
        has(pages.get(0), "05/04/2024", "Sale", "[ INV-5 ]", "Cotton Yarn 10 @ 50", "10", "50", "500", "0");
        // an account id that names no account prints without the party's PAN
        PrintRequest cash = request("Cash");
        // Account 0 is never cached, so the print has no party account to look up.
        cash.setAccountId(0);
        new StatementPrinter().printDetailed(sales(), cash);
        assertEquals("Cash / stac_master", shown(pages));
    }

    /**
     * The msgType and key decide which cached statement printAdjustments joins with this answer.
     */
    static BillWiseStatement statement(String msgType, String key, Vector items) {
        BillWiseStatement statement = new BillWiseStatement();
        statement.setMsgType(msgType);
        statement.setMsg_key(key);
        statement.setAccountId(7001);
        statement.setFromDate(Date.valueOf("2024-04-01"));
        statement.setToDate(Date.valueOf("2024-04-30"));
        statement.setItems(items);
        return statement;
    }

    /**
     * The printer reads its cached statement as the first element of a Vector. Passing null caches
     * a one-element Vector holding null, which drives the error path.
     */
    static void cache(String key, Object statement) {
        Vector<Object> cached = new Vector<>();
        cached.add(statement);
        CacheStore.getInstance().put(key, cached);
    }

    @Test
    void printAdjustmentsJoinsTheCachedStatementWithTheAnswer() throws Exception {
        Vector<StatementItem> items = sales();
        // The answer's entry for 7301 joins to the sale through this ref id, so the sale row shows
        // its debit of 75 as 75.00.
        items.get(1).setRefId(7301);
        cache("ITEM_DETAIL_ADJUSTMENTS", statement(null, null, items));
        new StatementPrinter().printAdjustments(statement("ITEM_DETAIL_ADJUSTMENT", "Item_detail_Qty", new Vector<>(List.of(entry(7301, "75", null)))));
        assertEquals(" / detail_stac_masterItemWise", shown(pages));
        has(pages.get(0), "05/04/2024", "Sale", "", "500", "0", "75.00");
        // Printing consumes the cached statement, so its key is gone afterwards.
        assertNull(CacheStore.getInstance().get("ITEM_DETAIL_ADJUSTMENTS"));

        cache("OPBAL_PRINT", statement(null, null, sales()));
        // With no msgType the answer is joined with the OPBAL_PRINT statement. Its opening item of
        // 750 shows as the Opening Balance row instead of the cached 200.
        new StatementPrinter().printAdjustments(statement(null, null, new Vector<>(List.of(item(7001, null, "2024-04-01", "750", null)))));
        assertEquals(" / stac_masterwithOPbal", shown(pages));
        has(pages.get(0), "01/04/2024", "Opening Balance", "Opening Balance", "750", "0");

        // Both branches, with a null statement cached, end in the same error dialog. thrown stays
        // null, so no RuntimeException leaves printAdjustments.
        for (String type : new String[]{"ITEM_DETAIL_ADJUSTMENT", null}) {
            cache("ITEM_DETAIL_ADJUSTMENTS", null);
            cache("OPBAL_PRINT", null);
            Throwable[] thrown = new Throwable[1];
            assertEquals("Error in print compilation", Shown.dialog(() -> {
                try {
                    new StatementPrinter().printAdjustments(statement(type, null, null));
                } catch (RuntimeException e) {
                    thrown[0] = e;
                }
            }));
            assertNull(thrown[0]);
        }
    }

    @Test
    void printWagesDescribesTheWagesOnTheLotsLastEntry() {
        StatementItem first = item(7001, "W", "2024-04-03", null, null);
        StatementItem last = item(7001, "W", "2024-04-09", null, null);
        first.setLotId(7401);
        last.setLotId(7401);
        // Two wage entries on lot 7401, ordered by seq. The wage line's head id 7401 ties it to
        // that lot.
        first.setSeq(1);
        last.setSeq(2);
        cache("WagesLot_Print", statement(null, null, new Vector<>(List.of(first, last))));
        WageLine wage = new WageLine();
        wage.setHeadId(7401);
        wage.setRate(amt("5"));
        wage.setQty(amt("20"));
        wage.setAmount(amt("100"));
        new StatementPrinter().printWages(statement(null, null, new Vector<>(List.of(wage))));
        assertEquals(" / detail_stac_Wages", shown(pages));
        // The wage text "100 * 5 / 20" (amount, rate, quantity) is expected after the 9 Apr entry,
        // the lot's last.
        has(pages.get(0), "03/04/2024", "", "", "", "09/04/2024", "", "", "100 * 5 / 20");
        // Printing consumes WagesLot_Print; restore does not clear this key.
        assertNull(CacheStore.getInstance().get("WagesLot_Print"));
    }

    @Test
    void deliverySummaryAndVoucherWiseTotals() {
        // A null title is replaced by the print's own default: "Delivery Detail Report" here and
        // "Statement of Account" for the voucher-wise print.
        new StatementPrinter().printDeliverySummary(sales(), request(null));
        assertEquals("Delivery Detail Report / DeliveryDetailSummary", shown(pages));
        has(pages.get(0), "Statement of account from 01/04/2024 to 30/04/2024 for Arora Traders");
        has(pages.get(0), "05/04/2024", "Sale", "Cotton Yarn 10 @ 50", "10", "500", "0");
        Vector<StatementItem> items = sales();
        StatementItem saleReturn = item(7001, "I", "2024-04-20", null, "40");
        // A purchase-type item with kind 1 is counted as "Sale Return" (40). The extra sale of 60
        // joins the 500 sale for a total of 560.
        saleReturn.setKind(1);
        items.addAll(List.of(saleReturn, item(7001, "S", "2024-04-22", "60", null)));
        new StatementPrinter().printVoucherWise(items, request(null));
        assertEquals("Statement of Account / voucher_wise_print", shown(pages));
        has(pages.get(0), "Receipt", "300", "Sale", "560", "Sale Return", "40");
    }
}
