/*
 * Tests FinanceReport, which prints a list of purchase StatementLines in the form its report kind
 * picks and can first merge lines when built as consolidated. master() loads the shared
 * ClientContext once with a company, one item, three groups and one party. line() builds lines
 * that point at these by id, so every printed name comes from those maps. print() builds, runs and
 * returns the report, and the tests find rows in the flat text list by their first text.
 * ChequePrinterTest also reaches the context through CTX.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.client.asui.common.ClientContext;
import com.as.common.StatementLine;
import com.as.common.SubAccount;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.Party;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class FinanceReportTest {

    static final ClientContext CTX = ClientContext.getInstance();

    /** An item (ledger account) with its sub-account, whose unit id is the quantity's decimals. */
    static void item(long id, String name) {
        LedgerAccount item = new LedgerAccount();
        item.setName(name);
        item.setDisplayName(name);
        item.setSubAccountId(id + 100);
        CTX.getLedgerAccountMap().put(id, item);
        SubAccount sub = new SubAccount();
        sub.setUnitId(2);
        CTX.getSubAccountMap().put(id + 100, sub);
    }

    @BeforeAll
    static void master() {
        CTX.getCompany().setName("Shree Traders");
        item(4001, "Cotton Yarn");
        // Groups 4201 and 4202 serve as item types and 4211 as the category that line() uses.
        String[][] groups = {{"4201", "Raw"}, {"4202", "Dyed"}, {"4211", "Yarn 40s"}};
        for (String[] g : groups) {
            AccountGroup group = new AccountGroup();
            group.setId(Long.parseLong(g[0]));
            group.setName(g[1]);
            CTX.getAccountGroupMap().put(group.getId(), group);
        }
        Party party = new Party();
        party.setName("Mehta Stores");
        CTX.partiesById.put(4301L, party);
    }

    @AfterEach
    void restore() {
        // Only the rate-mode test changes this, and resetting to A keeps every other test in mode
        // A.
        CTX.setRateMode("A");
    }

    /** A purchase line of Cotton Yarn, category Yarn 40s, remaining ten times the quantity. */
    static StatementLine line(long type, String qty, String rate, String remarks) {
        StatementLine line = new StatementLine();
        line.setAccountId(4001);
        line.setItemTypeId(type);
        line.setCategoryId(4211);
        line.setPartyId(4301);
        line.setQuantity(new BigDecimal(qty));
        line.setBaseQuantity(new BigDecimal(qty));
        line.setRemaining(new BigDecimal(qty).multiply(BigDecimal.TEN));
        line.setRate(new BigDecimal(rate));
        line.setRemarks(remarks);
        line.setPackCount(2);
        line.setRows(1);
        line.setUnit("Kg");
        // The invoice number carries the quantity, so P-9 marks the nine-unit line in the
        // unknown-party test.
        line.setInvoiceNo("P-" + qty);
        line.setDate(Date.valueOf("2024-04-02"));
        return line;
    }

    static JasperPrint print(int kind, boolean consolidated, String type, StatementLine... lines) {
        FinanceReport report = new FinanceReport(new Vector<>(List.of(lines)), type, consolidated);
        report.setTitle("Purchases");
        report.setReportKind(kind);
        report.print();
        assertEquals("Purchases : www.finance-suite.example", Shown.viewers().get(0).getTitle());
        return Shown.report();
    }

    static List<String> row(List<String> texts, String first, int size) {
        // indexOf takes the first match, so the same text appearing earlier shifts the row. A
        // missing text gives -1, and subList then throws.
        int at = texts.indexOf(first);
        return texts.subList(at, at + size);
    }

    @Test
    void purchaseDetailShowsEachLineWithItsValues() {
        List<String> texts = Shown.texts(print(0, false, "Account", line(4201, "5", "40.5", " urgent ")));
        assertEquals(List.of("Shree Traders", "", "Purchases"), texts.subList(0, 3));
        // Quantity 5.00 and rate 40.50, then remaining 5 x 10 = 50.00, amount 5 x 40.50 = 202.50,
        // one row, and the remarks trimmed to urgent.
        assertEquals(List.of("02/04/2024", "P-5", "Cotton Yarn", "Raw", "Kg", "5.00", "40.50", "50.00",
                "202.50", "1", "urgent"), row(texts, "02/04/2024", 11));
    }

    /**
     * Kinds 0 to 3 share PurchaseDetail but put the item, item type, category or remarks in the
     * account column. Kinds 10 and 13 join item, type and category into one name.
     */
    @ParameterizedTest
    @CsvSource({"0,PurchaseDetail,16,Cotton Yarn", "1,PurchaseDetail,16,Raw", "2,PurchaseDetail,16,Yarn 40s",
        "3,PurchaseDetail,16,urgent", "10,PurchaseItemDetail,14,Cotton Yarn [Raw] [Yarn 40s]",
        "13,Stock_Report_ITS,9,Cotton Yarn [Raw] [Yarn 40s]"})
    void eachKindHasItsTemplateAndAccountColumn(int kind, String template, int at, String acname) {
        JasperPrint print = print(kind, false, "Account", line(4201, "5", "40.5", "urgent"));
        assertEquals(template, print.getName());
        assertEquals(acname, Shown.texts(print).get(at));
    }

    @Test
    void itemDetailRemainingIsQuantityTimesRate() {
        List<String> texts = Shown.texts(print(10, false, "Account", line(4201, "4", "2.5", null)));
        // Quantity 4 x rate 2.50 gives 10.00 in the column after the rate, and null remarks print
        // as an empty text.
        assertEquals(List.of("Kg", "4.00", "2.50", "10.00", ""), row(texts, "Kg", 5));
    }

    @Test
    void consolidatedMergesLinesOfOneItemRateAndTrimmedRemarks() {
        // Lines merge when item, rate and trimmed remarks match. The 5 and 3 urgent lines give
        // 8.00 with remaining 50 + 30 = 80.00. Blank and null remarks merge 1 and 4 into 5.00 and
        // 50.00. The rate 41 line stays alone.
        JasperPrint print = print(0, true, "Account", line(4201, "5", "40.5", " urgent "),
                line(4201, "2", "41", "urgent"), line(4201, "3", "40.5", "urgent"),
                line(4201, "1", "40.5", " "), line(4201, "4", "40.5", null));
        assertEquals("PurchaseDetailCONSitmWise", print.getName());
        assertEquals(List.of("Cotton Yarn", "Kg", "5.00", "40.50", "50.00", "",
                "Cotton Yarn", "Kg", "8.00", "40.50", "80.00", "urgent",
                "Cotton Yarn", "Kg", "2.00", "41.00", "20.00", "urgent"), Shown.texts(print).subList(9, 27));
    }

    @Test
    void stockKindMergesBaseQuantityAndPacksPerItemType() {
        // Kind 13 merges by item type. The Raw lines give base quantity 5 + 3 = 8, packs 2 + 2 = 4
        // and value 8 x 40.50 = 324.00; Dyed keeps 2, 2 and 81.00.
        List<String> texts = Shown.texts(print(13, false, "Account", line(4201, "5", "40.5", null),
                line(4202, "2", "40.5", null), line(4201, "3", "40.5", null)));
        assertEquals(List.of("Cotton Yarn [Dyed] [Yarn 40s]", "Dyed", "2", "2.00", "40.50", "81.00",
                "Cotton Yarn [Raw] [Yarn 40s]", "Raw", "4", "8.00", "40.50", "324.00"), texts.subList(9, 21));
    }

    @Test
    void rateModeBaseQuantityTypeAndUnknownParty() {
        // Under rate mode B with type AccountPur, the row starting at the first 5.00 reads blank,
        // 5.00 and 0.00 next. The line whose party id has no map entry still prints.
        CTX.setRateMode("B");
        StatementLine stranger = line(4201, "9", "40.5", null);
        stranger.setPartyId(4399);
        List<String> texts = Shown.texts(print(0, false, "AccountPur", line(4201, "5", "40.5", null), stranger));
        assertEquals(List.of("5.00", "", "5.00", "0.00"), row(texts, "5.00", 4));
        assertTrue(texts.contains("P-9"));
    }
}
