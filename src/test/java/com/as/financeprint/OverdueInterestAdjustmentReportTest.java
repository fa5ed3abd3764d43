/*
 * Checks the overdue interest report for a purchase ledger, using the static builders imported
 * from OverdueInterestReportTest. report() registers four accounts and builds an opening line plus
 * three bill lines for account 8011. It then calls initialize with three payments, indexReceipts
 * with one adjustment entry, and setHeader with the statement, in that order. Each test calls
 * printReport and reads the one open viewer's page through shown(). The accounts go into the
 * shared ClientContext map, so a later account() call with the same id replaces the earlier entry.
 */
package com.as.financeprint;

import static com.as.financeprint.OverdueInterestReportTest.account;
import static com.as.financeprint.OverdueInterestReportTest.line;
import static com.as.financeprint.OverdueInterestReportTest.payment;
import static com.as.financeprint.OverdueInterestReportTest.shown;
import static com.as.financeprint.OverdueInterestReportTest.statement;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.client.asui.common.ClientContext;
import com.as.common.AdjustmentEntry;
import com.as.common.StatementLine;
import com.as.common.messages.BillWiseStatement;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** I2: overdue interest over a purchase statement; interest figures worked by hand (x × rate × days / 36500). */
class OverdueInterestAdjustmentReportTest {

    /** Opening 4000 (01/12/23), P-201 3000 less 50 (10/01/24), P-202 2 × 1000 less 20 and 10 (15/02/24). */
    static OverdueInterestAdjustmentReport report(boolean consolidate) {
        ClientContext.getInstance().getCompany().setName("Shree Traders");
        // Rate 12 and overdue rate 18 produce the figures below: interval days before a due date
        // are charged at 12 % as negative interest, and days past it at 18 %.
        account(8011, "Gupta Suppliers", 8100, "12", "18");
        account(8012, "Purchase A/c", 8100, "0", "0");
        // The contra accounts' groups set the receipt flags: State Bank (group 14) marks PAY-1 as
        // bank and Cash (group 12) marks PAY-2 as cash, while PAY-3's contra 0 leaves both flags
        // false.
        account(8013, "State Bank", 14, "0", "0");
        account(8014, "Cash", 12, "0", "0");
        StatementLine opening = line("Opng", "2023-12-01", 8011, 0, "1", "4000");
        StatementLine p201 = line("P-201", "2024-01-10", 8011, 8401, "10", "300");
        StatementLine p202a = line("P-202", "2024-02-15", 8011, 8402, "5", "200");
        StatementLine p202b = line("P-202", "2024-02-15", 8011, 8403, "2", "500");
        for (StatementLine bill : List.of(opening, p201, p202a, p202b)) {
            // Posting every line, the opening included, to ledger 8012 is why each row's
            // particulars read "Purchase A/c {narration}".
            bill.setLedgerId(8012);
        }
        // Id 8311 matches the adjustment entry's voucher id set below, so only P-201's rows carry
        // its received 75 as others and its paid 25 as otherneg -25.
        p201.setSalePurchaseId(8311);
        // Net amounts: P-201 is 3000 - 50 = 2950, and P-202 is (1000 - 20) + (1000 - 10) = 1970
        // with discount 30, so with the 4000 opening the bills total 8920.
        p201.setTradeDiscount(new BigDecimal("50"));
        p202a.setTradeDiscount(new BigDecimal("20"));
        p202b.setTradeDiscount(new BigDecimal("10"));
        OverdueInterestAdjustmentReport report = new OverdueInterestAdjustmentReport();
        // The payments total 6000 + 1500 + 3000 = 10500, which is 1580 more than the 8920 billed;
        // that surplus is the Advance Given row.
        report.initialize(new Vector<>(List.of(payment("PAY-1", "2024-01-20", "6000", 8013),
                payment("PAY-2", "2024-02-10", "1500", 8014), payment("PAY-3", "2024-02-25", "3000", 0))),
                BigDecimal.ZERO, consolidate);
        AdjustmentEntry entry = new AdjustmentEntry();
        entry.setVoucherId(8311);
        entry.setReceivedAmount(new BigDecimal("75"));
        entry.setPaidAmount(new BigDecimal("25"));
        BillWiseStatement details = new BillWiseStatement();
        details.setEntries(new Vector<>(List.of(entry)));
        report.indexReceipts(details);
        // The lines are passed out of date order, yet the expected rows run opening, P-201, P-202,
        // so the report orders the bills itself.
        report.setHeader(statement(8011, "Gupta Suppliers", p202b, opening, p201, p202a));
        return report;
    }

    /**
     * The remaining figures: P-202 is due 16/03/2024, PAY-2 falls 35 days early, so 1970 × 12 × 35
     * / 36500 = 22.67 and 1420 × 12 × 20 / 36500 = 9.34. The advance is 1580 × 12 × 35 / 36500 =
     * 18.18, counting 25/02/2024 to 31/03/2024.
     */
    @Test
    void settlesPaymentsOldestBillFirstAndChargesInterestUpToEachPayment() {
        report(false).printReport();

        // vno, date, particulars, discamt, netamt, others, otherneg, receipt, balance, overdays,
        // interest, isReceiptCash, isReceiptBank
        List<String> rows = shown(0, 1, 2, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18);
        // Worked figures: the opening is due 31/12/2023 and paid by PAY-1 20 days later, so 4000 ×
        // 18 × 20 / 36500 = 39.45. P-201 is due 09/02/2024 and PAY-1 comes 20 days early, so 2950
        // × 12 × 20 / 36500 = 19.40, negative. The 950 left runs 1 day past due to PAY-2: 950 × 18
        // / 36500 = 0.47.
        assertEquals(List.of("Shree Traders", "Gupta Suppliers { Over Due Interest Calculation }",
                "Advances: 3, Total: 10,500.00", "8920.00", "8920.00",
                "Opng|01/12/2023|Purchase A/c {Opening Balance}|0.00|4000.00|0|0|0.00|4000.00|20|39.45|false|false",
                "PAY-1|20/01/2024|Purchase A/c {Opening Balance}|0.00|4000.00|0|0|4000.00|0.00||0.00|false|true",
                "P-201|10/01/2024|Purchase A/c {Bill P-201}|50.00|2950.00|75|-25|0.00|2950.00|-20|-19.40|false|false",
                "PAY-1|20/01/2024|Purchase A/c {Bill P-201}|50.00|2950.00|75|-25|2000.00|950.00|1|0.47|false|true",
                "PAY-2|10/02/2024|Purchase A/c {Bill P-201}|50.00|2950.00|75|-25|950.00|0.00||0.00|true|false",
                "P-202|15/02/2024|Purchase A/c {Bill P-202}|30.00|1970.00|0|0|0.00|1970.00|-35|-22.67|false|false",
                "PAY-2|10/02/2024|Purchase A/c {Bill P-202}|30.00|1970.00|0|0|550.00|1420.00|-20|-9.34|true|false",
                "PAY-3|25/02/2024|Purchase A/c {Bill P-202}|30.00|1970.00|0|0|1420.00|0.00||0.00|false|false",
                "|25/02/2024|Advance Given|0.00|0.00|0|0|-1580.00|-1580.00|35|-18.18|false|false"), rows);
    }

    @Test
    void consolidatedBillOfAnUnknownAccountAddsEveryDiscountAndTakesTheStatementsRates() {
        // 8011 is registered again so this test stands alone. The lines use account 8019, which no
        // test here registers, so the 18 % comes from the statement's account 8011.
        account(8011, "Gupta Suppliers", 8100, "12", "18");
        StatementLine first = line("P-301", "2024-03-01", 8019, 8404, "2", "100");
        StatementLine second = line("P-301", "2024-03-01", 8019, 8405, "1", "100");
        // The cash discounts add up to 4 + 6 = 10, so the consolidated bill is 2 × 100 + 100 - 10
        // = 290.
        first.setCashDiscount(new BigDecimal("4"));
        second.setCashDiscount(new BigDecimal("6"));
        OverdueInterestAdjustmentReport report = new OverdueInterestAdjustmentReport();
        report.initialize(new Vector<>(), BigDecimal.ZERO, true);
        report.setHeader(statement(8011, "Gupta Suppliers", first, second));
        report.printReport();
        // vno, discamt, netamt, balance, interest: 290 × 18 % (the statement account's) × 30 days
        assertEquals("P-301|10.00|290.00|290.00|4.29", shown(0, 8, 10, 14, 16).get(5));
    }

    @Test
    void consolidatedMergesEachBillWithItsPayments() {
        report(true).printReport();
        List<String> rows = shown(0, 1, 4, 5, 13, 14, 15, 16);
        assertEquals("Gupta Suppliers {Consolidate Over Due Interest Calculation }", rows.get(1));
        // Consolidated interest is the sum of a bill's detail rows: P-201 is -19.40 + 0.47 =
        // -18.93 and P-202 is -22.67 - 9.34 = -32.01. The fourth column counts days from the due
        // date to 31/03/2024: 91, 51 and 15.
        assertEquals(List.of("Opng|01/12/2023|31/12/2023|91|4000.00|0.00||39.45",
                "P-201|10/01/2024|09/02/2024|51|2950.00|0.00||-18.93",
                "P-202|15/02/2024|16/03/2024|15|1970.00|0.00||-32.01",
                "|25/02/2024||0|-1580.00|-1580.00|0|-18.18"), rows.subList(5, rows.size()));
    }
}
