/*
 * Tests StatementReportContext by loading a company, account groups and accounts into the shared
 * ClientContext. Each test builds statements dated relative to today, runs one context method and
 * reads the filled JasperReports print back as rows keyed by header text. The report tests call
 * setReportKey, setSource (payments, an amount, a consolidate flag), setStatement and showReport
 * in that order. The other entry points join a server answer with a statement cached under a fixed
 * CacheStore key, and the tests expect that key to be removed afterwards. AppServerStub records
 * what is sent to the server.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.ClientContext;
import com.as.common.AdjustmentEntry;
import com.as.common.StatementItem;
import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.AdjustmentBundle;
import com.as.common.messages.BillWiseStatement;
import com.as.common.messages.PrintStatement;
import com.as.common.messages.SaleItemDetail;
import com.as.server.AppServerStub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRTextElement;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StatementReportContextTest {

    /**
     * The singleton the context reads accounts and groups from. The maps filled in cache() stay
     * filled for every test of the class.
     */
    static final ClientContext CTX = ClientContext.getInstance();

    /** Keeps the whole text of each cell in the print, so narrow columns can be read back. */
    @BeforeAll
    static void cache() {
        DefaultJasperReportsContext.getInstance().setProperty(JRTextElement.PROPERTY_PRINT_KEEP_FULL_TEXT, "true");
        // The company name is set with the rest of the shared data loaded below.
        CTX.getCompany().setName("Area J Traders");
        group(9100, "Sundry Debtors", 0);
        group(9101, "Statutory Liabilities", 0);
        group(9102, "Duties & Taxes", 0);
        // HDFC Accounts is the only group linked to parent 14; all the others have parent 0. The
        // receipt test relies on it through HDFC Bank.
        group(9114, "HDFC Accounts", 14);
        Account party = account(9001, "Ravi Textiles", 9100);
        // The party's 12 % interest and 18 % overdue rates are the rates the interest expectations
        // below are worked with.
        party.setInterestRate(new BigDecimal("12"));
        party.setOverdueRate(new BigDecimal("18"));
        account(9011, "GST Output", 9102);
        account(9020, "HDFC Bank", 9114);
        account(9030, "Mohan Agent", 9100);
        account(9040, "Cotton Yarn", 9100);
    }

    @AfterAll
    static void restore() {
        // Puts the JasperReports default back so other test classes run without full cell text.
        DefaultJasperReportsContext.getInstance().removeProperty(JRTextElement.PROPERTY_PRINT_KEEP_FULL_TEXT);
    }

    @AfterEach
    void close() {
        Shown.disposeAll();
        // The interest statement is cached per account, hence the "#9001" suffix.
        for (String key : new String[] {"ITEM_DETAIL_ADJUSTMENTS", "SALE_ADJST_PRINT", "intrest_Statement_CrDr#9001"}) {
            CacheStore.getInstance().remove(key);
        }
    }

    /**
     * Registered both by id and by name, so the group can be found either way.
     */
    static void group(long id, String name, long parent) {
        AccountGroup group = new AccountGroup();
        group.setId(id);
        group.setName(name);
        group.setLinkedGroupId(parent);
        CTX.getAccountGroupMap().put(id, group);
        CTX.getGroupsByName().put(name, group);
    }

    static Account account(long id, String name, long group) {
        Account account = new Account();
        account.setId(id);
        account.setName(name);
        account.setGroupId(group);
        CTX.getAccountMap().put(id, account);
        return account;
    }

    static java.sql.Date day(int offset) {
        // Today shifted by whole days, so ages such as 60 or 20 days stay the same on any run
        // date. The 86400000L literal is milliseconds per day and makes the multiplication long.
        return AmountUtil.toSqlDate(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    static BigDecimal dec(String value) {
        return value == null ? null : new BigDecimal(value);
    }

    /** A sale ("S"), purchase ("I") or receipt line of a bill. */
    static StatementLine line(String type, String bill, int day, String qty, String rate, String debit) {
        StatementLine line = new StatementLine();
        line.setEntryType(type);
        line.setBillNo(bill);
        line.setBillDate(day(day));
        // Every line is described as Cotton Yarn, the text the detail reports show.
        line.setDescription("Cotton Yarn");
        line.setQuantity(dec(qty));
        line.setRate(dec(rate));
        line.setDebitAmount(dec(debit));
        return line;
    }

    /** A payment that the statement settles against its bills, oldest bill first. */
    static StatementLine payment(String bill, int day, String amount) {
        // A payment is an "R" line with no quantity, rate or debit; its value is carried in amount
        // instead.
        StatementLine line = line("R", bill, day, null, null, null);
        line.setAmount(dec(amount));
        line.setParticulars("By cheque " + bill);
        return line;
    }

    static PrintStatement statement(StatementLine... lines) {
        PrintStatement statement = new PrintStatement();
        // The reports print this title before their braced report title, e.g. "Ravi Textiles
        // {Consolidate Calculation Report}".
        statement.setTitle("Ravi Textiles");
        statement.setAccountId(9001);
        statement.setLines(new Vector<>(List.of(lines)));
        return statement;
    }

    static StatementItem item(long id, String type, String bill, int day, String debit, String credit, StatementLine... lines) {
        StatementItem item = new StatementItem();
        item.setId(id);
        item.setAccountId(9001);
        item.setTranType(type);
        item.setBillNo(bill);
        item.setDate(day(day));
        item.setDebit(dec(debit));
        item.setCredit(dec(credit));
        // The narration is built from the bill number;
        // loadInterestStatementShowsCreditsThenDebitsWithTheirInterest overrides it for the
        // opening item.
        item.setNarration("Bill " + bill);
        if (lines.length > 0) {
            item.setLines(new Vector<>(List.of(lines)));
        }
        return item;
    }

    static AdjustmentEntry entry(long saleId, long returnId, String debit) {
        // A tax posting to GST Output (9011). saleId or returnId ties it to an item, and the debit
        // is the tax the reports show, e.g. 180.00.
        AdjustmentEntry entry = new AdjustmentEntry();
        entry.setSaleId(saleId);
        entry.setReturnId(returnId);
        entry.setAccountId(9011);
        entry.setDebit(dec(debit));
        return entry;
    }

    static BillWiseStatement answer(String msgKey, AdjustmentEntry... entries) {
        BillWiseStatement answer = new BillWiseStatement();
        // The message key chooses which statement printItemDetail builds from the cached request.
        answer.setRequestType("ITEM_DETAIL_ADJUSTMENT");
        answer.setMsg_key(msgKey);
        answer.setAccountId(9001);
        answer.setItems(new Vector<>(List.of(entries)));
        return answer;
    }

    /** Caches the statement whose item details the server is asked for. */
    static void cacheRequest(StatementItem... items) {
        BillWiseStatement original = new BillWiseStatement();
        original.setAccountId(9001);
        // The cached request spans the last 90 days up to today.
        original.setFromDate(day(-90));
        original.setToDate(day(0));
        original.setItems(new Vector<>(List.of(items)));
        CacheStore.getInstance().put("ITEM_DETAIL_ADJUSTMENTS", new Vector<>(List.of(original)));
    }

    /** The detail rows of the shown report, each as column name (from the header) to text. */
    static List<Map<String, String>> rows(JasperPrint print) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (JRPrintPage page : print.getPages()) {
            // Text cells grouped by y and then by x, both sorted, so lines come top to bottom and
            // cells left to right.
            TreeMap<Integer, TreeMap<Integer, String>> lines = new TreeMap<>();
            for (JRPrintElement element : page.getElements()) {
                if (element instanceof JRPrintText) {
                    // getFullText needs the keep-full-text property set in cache(), or narrow
                    // columns would read back cut short.
                    lines.computeIfAbsent(element.getY(), y -> new TreeMap<>()).put(element.getX(), ((JRPrintText) element).getFullText());
                }
            }
            Map<Integer, String> header = new TreeMap<>();
            for (TreeMap<Integer, String> line : lines.values()) {
                // On each page, the first line with more than one cell becomes the header;
                // single-cell title lines before it are skipped. Each later line maps the header
                // text at the same x to its cell. A cell whose x is not a header position is
                // stored under a null key.
                if (!header.isEmpty()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    line.forEach((x, text) -> row.put(header.get(x), text));
                    rows.add(row);
                } else if (line.size() > 1) {
                    header.putAll(line);
                }
            }
        }
        return rows;
    }

    static List<Map<String, String>> shownRows() {
        return rows(Shown.report());
    }

    static String col(List<Map<String, String>> rows, String column) {
        StringBuilder text = new StringBuilder();
        // Every value is followed by '|', and an absent cell appends "null". A row with an empty
        // vno therefore shows as "||" at the end, as in "S-9101|R-9101|...||".
        rows.forEach(row -> text.append(row.get(column)).append('|'));
        return text.toString();
    }

    @Test
    void showReportFillsTheTemplateOfEachReportKey() throws Exception {
        // Each case lists the report key, the expected report name, the braced title and an
        // optional mode. Only "plain" cases pass false as the consolidate flag, and only "preview"
        // cases pass true to showReport.
        String[][] cases = {
            {"Account_Print_41", "AdjustmentSaleReport", "{Consolidate Calculation Report}"},
            {"sale_Adj_PrintWithComBal", "AdjustmentSaleComBal", "{Consolidate Calculation Report}"},
            {"sale_Adj_PrintWithComBal_V", "AdjustmentSaleComBal_Vertical", "{Consolidate Calculation Report}"},
            {"sale_Adj_Taxes_H_CommBal_Summary", "AdjustmentSaleTaxes_H_ComBal_summary", "{Consolidate Calculation Report}"},
            {"sale_Adj_Taxes_H_CommBal_Payable_Summary", "AdjustmentSaleTaxes_H_ComBal_Payable_Summary", "{Consolidate Calculation Report}"},
            {"Sale_Adjustment_Print_Without_Summary", "AdjustmentSaleWithoutSummary", "{Consolidate Calculation Report}"},
            {"sale_WithOutAdj_Print", "WithOutAdjustmentSaleReport", "{Consolidate Calculation WithOut Adjustment Report}"},
            {"sale_WithOutAdj_WITH_DISC_Print", "WithOutAdjustmentWithDisc", "{Consolidate Calculation WithOut Adjustment Report}"},
            {"Taxes_Print_42", "AdjustmentSaleTaxes_H", "{Sale Adjustment Taxes (H) Agency}"},
            {"Taxes_Print_43", "AdjustmentSaleTaxesReport", "{Sale Adjustment Taxes Vertical}"},
            {"sale_Adj_Taxes_H_QTY", "AdjSaleTaxes_Disc", "{Sale Adjustment Taxes (H) Agency}"},
            {"Agency_Print_48", "AdjustmentSale_AgencyReport", "{Sale Adjustment Taxes (H)}"},
            {"sale_Adj_Print_GR", "AdjustmentSaleReport_With_GR", "{Consolidate Calculation Report}"},
            {"sale_Adj_Nett_Print_GR", "AdjSaleRep_NetAmt_With_GR", "{Consolidate Calculation Report}"},
            {"sale_Adj_Nett_Print_GR_Other_Detail", "AdjSaleRep_NetAmt_With_GR_Other_Details", "{Consolidate Calculation Report}"},
            {null, "AdjustmentReport", "{Consolidate Over Due Interest Calculation }"},
            // consolidated preview, then the plain (not consolidated) reports
            {null, "ConsolidateTotalOverdueReport", "{Consolidate  Total Over Due Interest Calculation }", "preview"},
            {"Agency_overDue_Group_Wise", "Group_disc_sale_summry_Agent", "{ Agency Group Wise Sale statement }", "plain"},
            {"Agency_Led_Wise", "agency_ledgerWise_Print", "{ Agency Ledger Wise statement }", "plain"},
            {null, "AdjustmentReport", "{ Over Due Interest Calculation }", "plain"},
        };
        for (String[] c : cases) {
            boolean plain = c.length > 3 && c[3].equals("plain");
            StatementReportContext context = new StatementReportContext();
            context.setReportKey(c[0]);
            context.setSource(new Vector<>(), BigDecimal.ZERO, !plain);
            PrintStatement statement = statement(line("S", "S-9001", -40, "10", "50", "500"));
            // This key asks about group discount first; Shown.dialog returns the question it
            // answered.
            if ("sale_Adj_Print_GR".equals(c[0])) {
                assertEquals("Do you want to continue with Group Discount ? ", Shown.dialog(() -> context.setStatement(statement, true)));
            } else {
                context.setStatement(statement, !plain);
            }
            context.showReport(c.length > 3 && c[3].equals("preview"));

            JasperPrint print = Shown.report();
            assertEquals(c[1], print.getName(), c[0]);
            assertTrue(Shown.texts(print).contains("Ravi Textiles " + c[2]), c[0]);
            // Each case prints one sale of 10 at 50 (500.00) on bill S-9001, which must be the
            // first row.
            Map<String, String> row = rows(print).get(0);
            assertEquals("S-9001", row.get("vno"), c[0]);
            assertTrue(row.containsValue("500.00"), c[0] + row);
        }
    }

    @Test
    void paymentsSettleTheOldestBillsFirstAndTheRestIsAnAdvance() {
        StatementReportContext context = new StatementReportContext();
        context.setSource(new Vector<>(List.of(payment("R-9101", -20, "1200"), payment("R-9102", -10, "700"))), new BigDecimal("50"), false);
        // The bills are given newest first, yet the rows run from the oldest bill. R-9101 (1200)
        // clears S-9101 (1000) and puts its remaining 200 on S-9102 (600). R-9102 (700) then pays
        // the last 400 and leaves 300, which becomes an extra row with no vno and a balance of
        // -300.
        context.setStatement(statement(line("S", "S-9102", -30, "6", "100", "600"), line("S", "S-9101", -60, "10", "100", "1000")), true);
        context.showReport(false);

        List<Map<String, String>> rows = shownRows();
        assertEquals("S-9101|R-9101|S-9102|R-9101|R-9102||", col(rows, "vno"));
        assertEquals("0.00|1000.00|0.00|200.00|400.00|300.00|", col(rows, "receipt"));
        assertEquals("1000.00|0.00|600.00|400.00|0.00|-300.00|", col(rows, "balance"));
        assertEquals("Advance Received", rows.get(5).get("particulars"));
        // 1000 at the account's 18 % overdue rate for 60 days less the 20 since the payment
        assertEquals("19.73", rows.get(0).get("interest"));
    }

    @Test
    void eachPaymentLowersTheBalanceOfTheBillItSettles() {
        StatementReportContext context = new StatementReportContext();
        context.setReportKey("Agency_overDue_Group_Wise");
        // Three payments of 400 against a bill of 1000 leave 600, 200 and then 0. The last 200 of
        // P-3 becomes an Advance Given row with a positive balance of 200.
        context.setSource(new Vector<>(List.of(payment("P-1", -30, "400"), payment("P-2", -20, "400"), payment("P-3", -10, "400"))), BigDecimal.ZERO, false);
        context.setStatement(statement(line("S", "S-9201", -40, "10", "100", "1000")), false);
        context.showReport(false);

        List<Map<String, String>> rows = shownRows();
        assertEquals("S-9201|P-1|P-2|P-3||", col(rows, "vno"));
        assertEquals("1000.00|600.00|200.00|0.00|200.00|", col(rows, "balance"));
        assertEquals("Advance Given", rows.get(4).get("particulars"));
    }

    @Test
    void consolidatedRowsShowTheInterestOfTheBillAndItsPayments() {
        StatementReportContext context = new StatementReportContext();
        // With the consolidate flag set, the bill and its payment share one row: 400 received and
        // 600 left.
        context.setSource(new Vector<>(List.of(payment("R-9301", -10, "400"))), BigDecimal.ZERO, true);
        context.setStatement(statement(line("S", "S-9301", -30, "10", "100", "1000")), true);
        context.showReport(false);

        Map<String, String> row = shownRows().get(0);
        assertEquals("400.00", row.get("receipt"));
        assertEquals("600.00", row.get("balance"));
        // 1000 for 20 days (9.86) and 600 for 10 days (2.96) at 18 %
        assertEquals("12.82", row.get("interest"));
    }

    @Test
    void purchaseLinesOfOneBillAddUpNegatedOnTheTaxKeys() {
        StatementReportContext context = new StatementReportContext();
        context.setReportKey("sale_Adj_Taxes_H_CommBal_Payable_Summary");
        context.setSource(new Vector<>(), BigDecimal.ZERO, true);
        // Two purchase lines of the same bill, 100 and 150, are expected as one row of -250.00.
        StatementLine first = line("I", "P-9401", -5, "4", "25", "100");
        StatementLine second = line("I", "P-9401", -5, "6", "25", "150");
        context.setStatement(statement(first, second), true);
        context.showReport(false);

        assertEquals("-250.00", shownRows().get(0).get("amt"));
        // The context changes the line it was given: the second line's quantity 6 is now -6.00.
        assertEquals(new BigDecimal("-6.00"), second.getQuantity());
    }

    @Test
    void loadInterestStatementShowsCreditsThenDebitsWithTheirInterest() {
        StatementItem opening = item(0, "B", null, -50, "300", null);
        opening.setNarration("Opening Balance");
        StatementItem sale = item(9301, "S", "S-9301", -40, "1180", null);
        StatementItem receipt = item(9302, "R", "R-9302", -10, null, "500");
        // Cached under the per-account key loadInterestStatement reads. The items are an opening
        // debit of 300 from 50 days ago, a sale of 1180 from 40 days ago and a receipt of 500 from
        // 10 days ago.
        CacheStore.getInstance().put("intrest_Statement_CrDr#9001", new Vector<>(List.of(opening, sale, receipt)));
        BillWiseStatement answer = answer(null, entry(9301, 0, "180"));
        answer.setFlagMessage("Interest statement of Ravi Textiles");

        new StatementReportContext().loadInterestStatement(answer);

        JasperPrint print = Shown.report();
        assertTrue(Shown.texts(print).contains("Interest statement of Ravi Textiles"));
        List<Map<String, String>> rows = rows(print);
        assertEquals("CR|DR|DR|", col(rows, "tran_type"));
        // The credit comes first, then the debits by date, with the opening item shown as "O Bal".
        assertEquals("R-9302|O Bal|S-9301|", col(rows, "vno"));
        assertEquals("-500.00|300.00|1180.00|", col(rows, "balance"));
        // days counted to the working date, the account's due days being 0
        assertEquals("10.00|50.00|40.00|", col(rows, "inv_days"));
        assertEquals(col(rows, "inv_days"), col(rows, "due_days"));
        assertEquals("180.00", rows.get(2).get("tax"));
        // The sale's amount is its 1180 less the 180 tax from the answer's entry.
        assertEquals("1000.00", rows.get(2).get("amt"));
        // credit at the 12 % interest rate, the overdue sale at 18 %
        assertEquals("-1.64", rows.get(0).get("interest"));
        // 1180 × 0.18 × 40 / 365 = 23.276, rounded to 23.28. The interest is worked on the full
        // 1180, tax included.
        assertEquals("23.28", rows.get(2).get("interest"));
        assertNull(CacheStore.getInstance().get("intrest_Statement_CrDr#9001"));
    }

    @Test
    void printItemDetailHandsItemwiseAndTraderKeysToTheirStatements() {
        // INVOICE_STMT_NET_BAL: the item-wise statement with net balance
        cacheRequest(item(9501, "S", "S-9501", -20, "1180", null), item(9502, "S", "S-9502", -10, "500", null));
        // Each printItemDetail call consumes the cached request, so each case caches its own.
        new StatementReportContext().printItemDetail(answer("INVOICE_STMT_NET_BAL", entry(9501, 0, "180")));
        JasperPrint print = Shown.report();
        assertTrue(Shown.texts(print).contains("Item-wise Statement for Ravi Textiles"));
        // The net balance runs on: 1180 less 180 tax gives 1000, and adding the 500 sale gives
        // 1500.
        assertEquals("1000|1500|", col(rows(print), "netBalance"));

        // ITEMWISE_STAT_AGENCY: the agency form, by agent
        StatementItem agentSale = item(9503, "S", "S-9503", -5, "200", null);
        // The agent column is filled from the account map: 9030 is Mohan Agent.
        agentSale.setSalesPersonId(9030);
        cacheRequest(agentSale);
        new StatementReportContext().printItemDetail(answer("ITEMWISE_STAT_AGENCY"));
        assertEquals("Mohan Agent", shownRows().get(0).get("agent"));

        // Trader_Print_ITEM_WISE: one row per line of each item
        StatementLine yarn = line("S", "S-9504", -5, "3", "40", "120");
        // Item 9040 is looked up in the account map for the item name. The amount cell comes out
        // unformatted as "120".
        yarn.setItemId(9040);
        cacheRequest(item(9504, "S", "S-9504", -5, "120", null, yarn));
        new StatementReportContext().printItemDetail(answer("Trader_Print_ITEM_WISE"));
        Map<String, String> row = shownRows().get(0);
        assertEquals("Cotton Yarn", row.get("item"));
        assertEquals("120", row.get("amount"));
        assertNull(CacheStore.getInstance().get("ITEM_DETAIL_ADJUSTMENTS"));
    }

    @Test
    void printItemDetailPrintsTheAdjustmentStatementOfItsOption() {
        StatementLine yarn = line(null, null, 0, "10", "100", null);
        // The sale detail below reaches this line through line id 77 and supplies its discount
        // rate of 2.5, shown as "2.50".
        yarn.setLineId(77);
        StatementItem sale = item(9601, "S", "S-9601", -20, "1180", null, yarn);
        sale.setSalesPersonId(9030);
        cacheRequest(sale);
        SaleItemDetail detail = new SaleItemDetail();
        detail.setLineId(77);
        detail.setMsg_key("S");
        detail.setDiscountRate(new BigDecimal("2.5"));
        BillWiseStatement answer = answer("sale_Adj_Print_Agency", entry(9601, 0, "180"));
        answer.setSaleDetails(new Vector<>(List.of(detail)));

        new StatementReportContext().printItemDetail(answer);

        JasperPrint print = Shown.report();
        assertEquals("AdjustmentSale_AgencyReport", print.getName());
        Map<String, String> row = rows(print).get(0);
        assertTrue(row.get("particulars").endsWith("{ Mohan Agent } "), row.get("particulars"));
        assertEquals("180.00", row.get("tax"));
        assertEquals("2.50", row.get("discper"));
        assertNull(CacheStore.getInstance().get("ITEM_DETAIL_ADJUSTMENTS"));

        // a receipt into a bank account on the ComBal print
        StatementItem receipt = item(9602, "R", "R-9602", -5, null, "700");
        // The receipt is linked to HDFC Bank, whose group has parent 14. On the ComBal print it is
        // flagged as a bank receipt, not a cash one.
        receipt.setLinkedPersonId(9020);
        cacheRequest(receipt);
        new StatementReportContext().printItemDetail(answer("sale_Adj_PrintWithComBal"));
        row = shownRows().get(0);
        assertEquals("R-9602", row.get("vno"));
        assertEquals("true", row.get("isReceiptBank"));
        assertEquals("false", row.get("isReceiptCash"));
    }

    @Test
    void printSaleAdjustmentPrintsTheCachedBundleWithItsTaxes() {
        StatementItem first = item(9701, "S", "S-9701", -30, "1180", null, line(null, null, 0, "10", "100", null));
        StatementItem second = item(9702, "S", "S-9702", -10, "590", null, line(null, null, 0, "5", "100", null));
        AdjustmentBundle bundle = new AdjustmentBundle();
        // Each due transaction is a vector holding one sale. The first tax entry ties to 9701 by
        // saleId (180), the second to 9702 by returnId (90).
        bundle.setDueTransactions(new Vector<>(List.of(new Vector<>(List.of(first)), new Vector<>(List.of(second)))));
        CacheStore.getInstance().put("SALE_ADJST_PRINT", new Vector<>(List.of(bundle)));
        BillWiseStatement request = answer(null, entry(9701, 0, "180"), entry(0, 9702, "90"));
        request.setFromDate(day(-60));
        request.setToDate(day(0));

        new StatementReportContext().printSaleAdjustment(request);

        JasperPrint print = Shown.report();
        assertEquals("AdjustmentSaleReport", print.getName());
        List<Map<String, String>> rows = rows(print);
        assertEquals("S-9701|S-9702|", col(rows, "vno"));
        assertEquals("180.00|90.00|", col(rows, "tax"));
        // Each amount is the total less its tax: 1180 − 180 = 1000 and 590 − 90 = 500.
        assertEquals("1000.00|500.00|", col(rows, "amt"));
        assertNull(CacheStore.getInstance().get("SALE_ADJST_PRINT"));
    }

    @Test
    void sendItemDetailRequestAsksTheServerForTheSaleAndPurchaseItems() {
        StatementItem returned = item(9803, "S", "S-9803", -1, "50", null);
        // The sale marked with return flag 1 is left out of the ids sent.
        returned.setReturnFlag(1);
        Vector<Vector> lines = new Vector<>();
        lines.add(new Vector<>(List.of(item(9801, "S", "S-9801", -3, "100", null), returned)));
        lines.add(new Vector<>(List.of(item(9802, "I", "P-9802", -2, "70", null))));

        new StatementReportContext().sendItemDetailRequest(lines, 41);

        List<AppServerStub.Received> received = AppServerStub.getInstance().getReceived();
        // Only the last message the stub received is checked.
        BillWiseStatement request = (BillWiseStatement) received.get(received.size() - 1).getMessage();
        assertEquals("ITEM_DETAIL_ADJUSTMENT", request.getRequestType());
        assertEquals(9001, request.getAccountId());
        // Ids are sent grouped as given: [9801] from the first group, without 9803, and [9802]
        // from the second.
        assertEquals(List.of(List.of(9801L), List.of(9802L)), request.getItems());
    }

    @Test
    void missingCachedDataEndsInAnError() throws Exception {
        StatementReportContext context = new StatementReportContext();
        // With no request cached, printItemDetail and printSaleAdjustment both end in the
        // compilation error dialog, while loadInterestStatement reports the missing original data.
        assertEquals("Error in print compilation", Shown.dialog(() -> context.printItemDetail(answer("sale_Adj_Print"))));
        assertEquals("Error in print compilation", Shown.dialog(() -> context.printSaleAdjustment(answer(null))));
        assertEquals("Error in getting  Original requested Data", Shown.dialog(() -> context.loadInterestStatement(answer(null))));
        // A blank answer with no message key returns without opening any viewer.
        context.printItemDetail(new BillWiseStatement());
        assertTrue(Shown.viewers().isEmpty());
    }
}
