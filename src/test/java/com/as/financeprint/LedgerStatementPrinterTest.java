/*
 * Checks each statement the ledger statement printer builds from an adjustment bundle, whose
 * transactions hold one vector of items per account. Settings chosen by a test pick the report and
 * are reset after it. shown reads the open viewer's title and report name and splits the report's
 * texts page by page, and has looks for an expected run of texts anywhere in a page.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.client.asui.common.ClientContext;
import com.as.common.StatementItem;
import com.as.common.StatementLine;
import com.as.common.messages.AdjustmentBundle;
import com.as.common.messages.LedgerAccount;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LedgerStatementPrinterTest {

    /**
     * These are the shared client context's settings; restore puts back statement type 0 and
     * non-groupwise after each test so they do not carry over.
     */
    static final ClientContext.Settings SETTINGS = ClientContext.getInstance().getSettings();

    @BeforeAll
    static void cache() {
        ClientContext.getInstance().getCompany().setName("Shree Traders");
        FinanceReportPrinterTest.account(7001, "Arora Traders", null, null);
        FinanceReportPrinterTest.account(7002, "Bansal Mills", null, null);
        LedgerAccount yarn = new LedgerAccount();
        yarn.setName("Cotton Yarn");
        yarn.setDisplayName("Cotton Yarn");
        ClientContext.getInstance().getLedgerAccountMap().put(7101L, yarn);
    }

    @AfterEach
    void restore() {
        SETTINGS.setStatementType(0);
        SETTINGS.setGroupwise(false);
        Shown.disposeAll();
    }

    static BigDecimal amt(String text) {
        return text == null ? null : new BigDecimal(text);
    }

    /** An entry of the account on the day (yyyy-mm-dd), with its lines. */
    static StatementItem item(long account, String type, String day, String debit, String credit, StatementLine... lines) {
        StatementItem item = new StatementItem();
        item.setAccountId(account);
        item.setType(type);
        // The reference is the type plus the day of the month, such as S-05; an entry without a
        // type is an opening balance with no reference.
        item.setRef(type == null ? null : type + "-" + day.substring(8));
        item.setDate(Date.valueOf(day));
        item.setDescription(type == null ? "Opening Balance" : "");
        item.setDebit(amt(debit));
        item.setCredit(amt(credit));
        // Lines are only set when given, so the opening balance made by bansal has none.
        if (lines.length > 0) {
            item.setLines(new Vector<>(List.of(lines)));
        }
        return item;
    }

    /** A line of 7101 Cotton Yarn. */
    static StatementLine line(String qty, String rate, String amount, String tax1) {
        StatementLine line = new StatementLine();
        line.setItemId(7101);
        line.setQuantity(amt(qty));
        line.setRate(amt(rate));
        line.setAmount(amt(amount));
        line.setTax1(amt(tax1));
        return line;
    }

    @SafeVarargs
    static AdjustmentBundle bundle(Vector<StatementItem>... groups) {
        AdjustmentBundle bundle = new AdjustmentBundle();
        bundle.setFromDate(Date.valueOf("2024-04-01"));
        bundle.setToDate(Date.valueOf("2024-04-30"));
        bundle.setTransactions(new Vector<>(List.of(groups)));
        return bundle;
    }

    static void has(List<String> texts, String... row) {
        assertTrue(Collections.indexOfSubList(texts, List.of(row)) >= 0, texts.toString());
    }

    /** The title of the one open viewer and its report's name; its texts, page by page, go to pages. */
    static String shown(List<List<String>> pages) {
        String title = Shown.viewers().get(0).getTitle();
        JasperPrint print = Shown.report();
        pages.clear();
        for (int i = 0; i < print.getPages().size(); i++) {
            pages.add(Shown.texts(print, i));
        }
        return title + " / " + print.getName();
    }

    static Vector<StatementItem> arora() {
        // A purchase of 300 with tax 9 (credit 309) and a sale of 500 with tax 18 (debit 518),
        // listed sale first even though the purchase is earlier.
        StatementItem purchase = item(7001, "I", "2024-04-02", null, "309", line("6", "50", "300", "9"));
        return new Vector<>(List.of(item(7001, "S", "2024-04-05", "518", null, line("10", "50", "500", "18")), purchase));
    }

    static Vector<StatementItem> bansal() {
        return new Vector<>(List.of(item(7002, null, "2024-04-01", null, "250")));
    }

    /**
     * JUnit makes a new instance for each test, and shown clears the list before filling it.
     */
    final List<List<String>> pages = new Vector<>();

    @Test
    void groupStatementShowsLinesTaxRowsAndBalanceRowsPerAccount() {
        // Statement type 5 selects the groupwise report and 6 its horizontal form.
        SETTINGS.setStatementType(5);
        new LedgerStatementPrinter(bundle(bansal(), arora())).printGroupStatement(true);
        assertEquals("Groupwise Statement / Group_disc_sale_statement", shown(pages));
        // accounts by name, rows by date; a purchase's tax row and line are negated, a sale's kept
        has(pages.get(0), "02/04/2024", "", "I-02", "", "Tax-1", "1", "-9.00", "0.00",
                "02/04/2024", "Purchase", "I-02", "", "", "0", "-300.00", "0.00",
                "05/04/2024", "", "S-05", "", "Tax-1", "1", "18.00", "0.00", "05/04/2024", "Sale", "S-05", "", "", "0", "500.00");
        // Bansal Mills comes second although its group is given first, and its opening credit of
        // 250 shows as -250.00.
        has(pages.get(1), "01/04/2024", "Balance", "", "", "Opening Balance", "", "0.00", "-250.00");
        SETTINGS.setStatementType(6);
        new LedgerStatementPrinter(bundle(arora())).printGroupStatement(true);
        assertEquals("Horizontal Groupwise Statement / Group_disc_sale_statement_H", shown(pages));
    }

    @Test
    void groupSummaryKeepsLineRatesAndDropsItemsWithoutLines() {
        new LedgerStatementPrinter(bundle(bansal(), arora())).printGroupSummary(true);
        assertEquals("Group Summary / Group_disc_sale_summry", shown(pages));
        // The opening balance has no lines, so Bansal Mills gets no page.
        assertEquals(1, pages.size());
        has(pages.get(0), "02/04/2024", "I-02", "Cotton Yarn", "6", "50", "-300.00", "05/04/2024", "S-05", "Tax-1", "", "1", "18.00");
    }

    @Test
    void detailStatementRunsTheBalanceInRequestOrder() {
        // Statement type 3 gives the detail statement and 7 the item detail statement.
        SETTINGS.setStatementType(3);
        new LedgerStatementPrinter(bundle(bansal(), arora())).printDetailStatement();
        assertEquals("Detail Statement / detail_stac_master", shown(pages));
        has(pages.get(0), "Ledger Book from 01/04/2024 to 30/04/2024 for Arora Traders", "Arora Traders");
        has(pages.get(0), "05/04/2024", "S-05");
        has(pages.get(0), "518.00", "0.00", "518.00 Dr", "02/04/2024", "P Inv - I-02");
        // The balance follows the given order, sale then purchase: 518 Dr, then 518 - 309 = 209
        // Dr, even though the purchase is dated earlier.
        has(pages.get(0), "0.00", "309.00", "209.00 Dr");
        has(pages.get(1), "0.00", "250.00", "250.00 Cr");
        SETTINGS.setStatementType(7);
        new LedgerStatementPrinter(bundle(arora())).printDetailStatement();
        assertEquals("Item Detail Statement / detail_stac_master", shown(pages));
        // Each line is described as item, then quantity @ rate, here 10 @ 50.
        has(pages.get(0), "05/04/2024", "S-05", "S-05 {  }", "Cotton Yarn 10 @ 50", "518.00");
    }

    @Test
    void invoicewiseStatementSortsByDate() {
        new LedgerStatementPrinter(bundle(bansal(), arora())).printInvoicewiseStatement();
        assertEquals("Invoicewise Statement / AccountSale", shown(pages));
        // Sorted by date, the purchase comes first: -309 gives 309 Cr, then +518 leaves 209 Dr.
        has(pages.get(0), "02/04/2024", "P Inv - I-02", "Purchase", "-309.00", "309.00 Cr", "05/04/2024", "S-05", "Sale", "518.00", "209.00 Dr");
        has(pages.get(1), "01/04/2024", "", "Opening Balance", "-250.00", "250.00 Cr");
    }

    static Vector<StatementItem> settled() {
        // A sale of 1000 on day 1, paid by receipts of 400 on day 11 and 600 on day 21.
        return new Vector<>(List.of(item(7001, "S", "2024-04-01", "1000", null), item(7001, "R", "2024-04-11", null, "400"), item(7001, "R", "2024-04-21", null, "600")));
    }

    @Test
    void ledgerSettlesTheFirstGroupFirstInFirstOut() {
        new LedgerStatementPrinter(bundle(settled(), bansal())).printLedger();
        assertEquals(" / stac_master_days", shown(pages));
        // the sale is settled by the second receipt, 20 days on; receipts are 100% of sales
        has(pages.get(0), "Shree Traders", "Statement of account from 01/04/2024 to 30/04/2024", "100.0000");
        // The sale row carries 20, the days from the sale to the receipt that clears it.
        has(pages.get(0), "01/04/2024", "Sale", "", "1000", "0", "0", "20", "0", "11/04/2024", "Receipt", "", "0", "400", "0", "0");
        // With groupwise set, the same call picks the groupwise report.
        SETTINGS.setGroupwise(true);
        new LedgerStatementPrinter(bundle(settled())).printLedger();
        assertEquals(" / stac_master_days_groupwise", shown(pages));
    }

    @Test
    void clearingStatementCountsDaysAndCarriesTheBalance() {
        Vector<StatementItem> v = settled();
        // The last receipt becomes a Bansal Mills sale of 500 on day 21, so each account gets its
        // own page.
        v.set(2, item(7002, "S", "2024-04-21", "500", null));
        new LedgerStatementPrinter(bundle(v)).printClearingStatement();
        assertEquals(" / stac_master_Interst_Multi_Stmt", shown(pages));
        // Days run to the next entry of the account or to the bundle's last day: 11 - 1 = 10 and
        // 30 - 11 = 19. The balance after the receipt is 1000 - 400 = 600, and the Bansal sale
        // gets 30 - 21 = 9.
        has(pages.get(0), "Arora Traders", "01/04/2024", "Sale", "1000", "0", "10", "1000",
                "Arora Traders", "11/04/2024", "Receipt", "0", "400", "19", "600");
        has(pages.get(1), "Bansal Mills", "21/04/2024", "Sale", "500", "0", "9", "500");
        AdjustmentBundle groupwise = bundle(bansal(), arora());
        // With this old name the groups print in the order given, with Bansal Mills on the first
        // page and its opening credit of 250.
        groupwise.setOldName("FOR_GROUPWISE_CLEARING_STMT");
        new LedgerStatementPrinter(groupwise).printClearingStatement();
        assertEquals(" / stac_master_Interst_Multi_Stmt", shown(pages));
        has(pages.get(0), "Bansal Mills", "01/04/2024", "Opening Balance", "0", "250");
        has(pages.get(1), "Arora Traders", "05/04/2024", "Sale", "518", "0");
    }

    @Test
    void emptyBundleEndsQuietly() throws Exception {
        assertNull(Shown.dialog(() -> {
            // One bundle has no groups and the other has one empty group; no call may show a
            // dialog or open a viewer.
            for (AdjustmentBundle empty : List.of(bundle(), bundle(new Vector<>()))) {
                LedgerStatementPrinter printer = new LedgerStatementPrinter(empty);
                printer.printGroupStatement(false);
                printer.printGroupSummary(false);
                printer.printDetailStatement();
                printer.printInvoicewiseStatement();
            }
        }));
        assertTrue(Shown.viewers().isEmpty());
    }
}
