/*
 * Tests how StockSummaryReport prints three statement lines, two of them for the same item. The
 * lines use one box/pcs unit pair, and the item and unit names are registered in the shared
 * FinanceReportTest.CTX. Each test checks the title of the first viewer and the row texts that
 * follow the first ten texts. It covers merging, grouping by description, the rate view and empty
 * input.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.common.LargeUnit;
import com.as.common.SmallUnit;
import com.as.common.StatementLine;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StockSummaryReportTest {

    /**
     * Viewer title expected when the type is "Qty" or null. The "Rate" type shows the report's own
     * title instead.
     */
    static final String SUMMARY = "Stock Summary : www.booksuite.example";

    /**
     * Runs once before all tests. Ids 4501 and 4502 must match the unit ids that line() sets, or
     * the unit columns lose their names.
     */
    @BeforeAll
    static void master() {
        FinanceReportTest.item(4001, "Cotton Yarn");
        FinanceReportTest.item(4002, "Polyester");
        LargeUnit box = new LargeUnit();
        box.setName("Box");
        FinanceReportTest.CTX.getLargeUnits().put(4501L, box);
        SmallUnit pcs = new SmallUnit();
        pcs.setName("Pcs");
        FinanceReportTest.CTX.getSmallUnits().put(4502L, pcs);
    }

    static StatementLine line(long item, String qty, String total, String description) {
        StatementLine line = new StatementLine();
        line.setItemId(item);
        line.setLargeUnitId(4501);
        line.setSmallUnitId(4502);
        line.setQuantity(new BigDecimal(qty));
        line.setLineTotal(new BigDecimal(total));
        // A rate of 100.004 is expected to print as 100.00, rounded to two places.
        line.setRate(new BigDecimal("100.004"));
        line.setDescription(description);
        // The "Rate" view shows this text: the first line gives "MRP 300".
        line.setColumnText("MRP " + total);
        return line;
    }

    /** Prints the lines (Cotton 3, Polyester 1, Cotton 2) and returns the rows' texts. */
    static List<String> print(String type, boolean groupSimilar, String viewerTitle) {
        StockSummaryReport report = new StockSummaryReport(new Vector<>(List.of(line(4001, "3", "300", "Grade A"),
                line(4002, "1", "50", null), line(4001, "2", "200", "Grade B"))), type);
        report.setTitle("Rate List");
        report.setGroupSimilar(groupSimilar);
        report.printSummary();
        assertEquals(viewerTitle, Shown.viewers().get(0).getTitle());
        List<String> texts = Shown.texts(Shown.report());
        // Skips the first ten texts, so each item row spans seven texts.
        return texts.subList(10, texts.size());
    }

    @Test
    void mergesLinesOfOneItemAndUnits() {
        // Cotton's 3 and 2 merge into 5, and 300 + 200 into 500.00. Polyester keeps its
        // single-line values.
        assertEquals(List.of("Cotton Yarn", "Box", "Pcs", "Box / Pcs", "5", "100.00", "500.00",
                "Polyester", "Box", "Pcs", "Box / Pcs", "1", "100.00", "50.00"), print("Qty", false, SUMMARY));
    }

    @Test
    void groupSimilarKeepsOtherDescriptionsApart() {
        // With a null type and grouping on, lines with different descriptions stay apart in input
        // order, each with its description in parentheses. Polyester's null description leaves its
        // name bare.
        assertEquals(List.of("Cotton Yarn (Grade A)", "Box", "Pcs", "Box / Pcs", "3", "100.00", "300.00",
                "Polyester", "Box", "Pcs", "Box / Pcs", "1", "100.00", "50.00",
                "Cotton Yarn (Grade B)", "Box", "Pcs", "Box / Pcs", "2", "100.00", "200.00"), print(null, true, SUMMARY));
    }

    @Test
    void rateSummaryShowsColumnTextAndItsTitle() {
        // Only the first row's first three texts are checked. The viewer title comes from
        // setTitle.
        assertEquals(List.of("Cotton Yarn", "MRP 300", ""), print("Rate", false, "Rate List").subList(0, 3));
    }

    @Test
    void noLinesShowsMessage() throws Exception {
        // An empty vector gives a message dialog instead of a report.
        assertEquals("There is no data to show.",
                Shown.dialog(() -> new StockSummaryReport(new Vector<>(), null).printSummary()));
    }
}
