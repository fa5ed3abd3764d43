/*
 * Checks the overdue interest report for a sales ledger and provides the static builders that
 * OverdueInterestAdjustmentReportTest also imports. The builders write into ClientContext
 * singletons (the account map and amountRecords), so registered data stays visible to later tests
 * until the same key is overwritten. report() passes receipts to initialize, the statement to
 * loadDocument and adjustment entries to indexItems. Each test then prints and reads the page
 * through shown(), which needs exactly one open viewer. Interest figures follow amount × rate ×
 * days / 36500.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.client.asui.common.ClientContext;
import com.as.common.AdjustmentEntry;
import com.as.common.Branch;
import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BillWiseStatement;
import com.as.common.messages.PrintStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;

import org.junit.jupiter.api.Test;

/** I1: overdue interest over a sales statement; interest figures worked by hand (x × rate × days / 36500). */
class OverdueInterestReportTest {

    static java.sql.Date d(String date) {
        // valueOf accepts only yyyy-[m]m-[d]d text and throws IllegalArgumentException for
        // anything else.
        return java.sql.Date.valueOf(date);
    }

    /**
     * Every account gets 30 credit days and an opening date of 01/04/2023. rate fills both the
     * interest and credit-interest rates, and overdueRate fills the overdue and debit rates.
     */
    static Account account(long id, String name, long group, String rate, String overdueRate) {
        Account account = new Account();
        account.setId(id);
        account.setName(name);
        account.setGroupId(group);
        account.setCreditDays(30);
        account.setOpeningDate(d("2023-04-01"));
        account.setInterestRate(new BigDecimal(rate));
        account.setOverdueRate(new BigDecimal(overdueRate));
        account.setCreditInterestRate(new BigDecimal(rate));
        account.setDebitInterestRate(new BigDecimal(overdueRate));
        // The map is keyed by id, so re-registering an id replaces the earlier account.
        ClientContext.getInstance().getAccountMap().put(id, account);
        return account;
    }

    /** A bill line: voucher (also its type), date, account, item, quantity × rate. */
    static StatementLine line(String vno, String date, long acc, long item, String qty, String rate) {
        StatementLine line = new StatementLine();
        // The voucher number doubles as the voucher type, so lines with the same number are
        // treated as one bill.
        line.setVoucherType(vno);
        line.setVoucherNo(vno);
        line.setDate(d(date));
        line.setVoucherDate(d(date));
        line.setAccountId(acc);
        line.setItemId(item);
        line.setQuantity(new BigDecimal(qty));
        line.setRate(new BigDecimal(rate));
        line.setInvoice(new StatementLine.InvoiceTerms());
        line.setDiscountInfo(new Branch());
        // The narration is what appears in the particulars column, e.g. "Bill S-101".
        line.setNarration(vno.equals("Opng") ? "Opening Balance" : "Bill " + vno);
        return line;
    }

    /** A receipt or payment the report settles against the bills. */
    static StatementLine payment(String vno, String date, String amount, long contra) {
        // Account, item, quantity and rate are all zero, so only the amount and the contra account
        // distinguish a payment.
        StatementLine line = line(vno, date, 0, 0, "0", "0");
        line.setAmount(new BigDecimal(amount));
        line.setReceiptNarration("Receipt " + vno);
        // The contra account's group decides the cash and bank flags in the adjustment report, and
        // 0 sets neither.
        line.setContraAccountId(contra);
        return line;
    }

    static PrintStatement statement(long acc, String name, StatementLine... lines) {
        PrintStatement statement = new PrintStatement();
        statement.setAccountId(acc);
        // The interest ledger is the statement's own account.
        statement.setInterestLedgerId(acc);
        statement.setName(name);
        statement.setAccountName(name);
        // The day counts that run to the end of a statement match this date, e.g. 121 days from
        // 01/12/2023 and 51 days from 09/02/2024.
        statement.setFy_from_date(d("2024-03-31"));
        statement.setLines(new Vector<>(List.of(lines)));
        return statement;
    }

    /**
     * Records are keyed by the group argument, which the tests pass as the bill lines' ledger id.
     * Each call replaces that key's vector with a single record.
     */
    static void rateRecord(long group, long acc, String percent, String amount) {
        AmountRecord record = new AmountRecord();
        record.setAccountId(acc);
        record.setRatePercent(new BigDecimal(percent));
        record.setRateAmount(new BigDecimal(amount));
        ClientContext.getInstance().amountRecords.put(group, new Vector<>(List.of(record)));
    }

    /**
     * The shown report's page: its title texts, then the chosen columns (by place, left to right)
     * of each detail row, "|"-joined.
     */
    static List<String> shown(int... columns) {
        // A TreeMap keyed by Y coordinate yields rows top to bottom, and elements sharing a Y keep
        // their page element order.
        Map<Integer, List<String>> lines = new TreeMap<>();
        for (JRPrintElement e : Shown.report().getPages().get(0).getElements()) {
            // Every element is cast to JRPrintText, so a page holding any other element type fails
            // with ClassCastException.
            String text = ((JRPrintText) e).getFullText();
            lines.computeIfAbsent(e.getY(), y -> new ArrayList<>()).add(text == null ? "" : text);
        }
        List<String> out = new ArrayList<>();
        boolean detail = false;
        for (List<String> line : lines.values()) {
            if (!detail) {
                // The first row that contains "vno" is the column header: it switches to detail
                // mode and is not itself added.
                detail = line.contains("vno");
                out.addAll(detail ? List.of() : line);
            } else {
                List<String> row = new ArrayList<>();
                for (int column : columns) {
                    // Asking for a column past the end of a row throws IndexOutOfBoundsException.
                    row.add(line.get(column));
                }
                out.add(String.join("|", row));
            }
        }
        return out;
    }

    /** Opening 5000 (01/12/23), S-101 3000 (10/01/24), S-102 2 × 1000 less 2 % (15/02/24); 30 credit days. */
    static OverdueInterestReport report(boolean consolidate) {
        account(8001, "Mehta Stores", 8100, "12", "18");
        // Only lines on ledger 8050 get the 2 % rate: S-102 is 2 × 1000 less 40 = 1960. S-101 has
        // no ledger set and prints discount 0.00.
        rateRecord(8050, 8001, "2", "0");
        StatementLine s101 = line("S-101", "2024-01-10", 8001, 8201, "10", "300");
        // Id 8301 matches the entry's invoice id below, so S-101's rows show purchase amount 250
        // as others and sale amount 100 as otherneg -100.
        s101.setSalePurchaseId(8301);
        StatementLine s102a = line("S-102", "2024-02-15", 8001, 8202, "5", "200");
        StatementLine s102b = line("S-102", "2024-02-15", 8001, 8202, "2", "500");
        s102a.setLedgerId(8050);
        s102b.setLedgerId(8050);
        OverdueInterestReport report = new OverdueInterestReport();
        // Receipts are negative here. They total 10500 against 5000 + 3000 + 1960 = 9960 billed,
        // leaving the 540 advance.
        report.initialize(new Vector<>(List.of(payment("R-1", "2024-01-20", "-6000", 0),
                payment("R-2", "2024-02-10", "-1500", 0), payment("R-3", "2024-02-25", "-3000", 0))),
                BigDecimal.ZERO, consolidate);
        // The lines arrive out of date order; the output runs Opng, S-101, S-102.
        report.loadDocument(statement(8001, "Mehta Stores", s102a, s101,
                line("Opng", "2023-12-01", 8001, 0, "1", "5000"), s102b));
        AdjustmentEntry entry = new AdjustmentEntry();
        entry.setInvoiceId(8301);
        entry.setSaleAmount(new BigDecimal("100"));
        entry.setPurchaseAmount(new BigDecimal("250"));
        BillWiseStatement billWise = new BillWiseStatement();
        billWise.setEntries(new Vector<>(List.of(entry)));
        report.indexItems(billWise);
        return report;
    }

    /**
     * Remaining figures: S-102 falls due 16/03/2024, and R-3 settles it 20 days early, so 1960 ×
     * 12 × 20 / 36500 = 12.89. The 540 advance gives 540 × 12 × 5 / 36500 = 0.89.
     */
    @Test
    void settlesReceiptsOldestBillFirstAndChargesInterestUpToEachReceipt() {
        ClientContext.getInstance().getCompany().setName("Shree Traders");
        // false selects the detailed layout; the consolidated test passes true for the total
        // layout.
        report(false).printReport(false);
        // vno, date, amt, discper, discamt, netamt, others, otherneg, receipt, balance, overdays, interest

        assertEquals(List.of("Shree Traders", "Mehta Stores { Over Due Interest Calculation }",
                "Advances: 3, Total: 10,500.00", "9960.00", "9960.00",
                "Opng|01/12/2023|5000.00|0.00|0.00|5000.00|0|0|0.00|5000.00|50|123.29",
                "R-1|20/01/2024|5000.00||0.00|5000.00|0|0|5000.00|0.00||0.00",
                "S-101|10/01/2024|3000.00|0.00|0.00|3000.00|250|-100|0.00|3000.00|-20|-19.73",
                "R-1|20/01/2024|3000.00||0.00|3000.00|250|-100|1000.00|2000.00|1|0.99",
                "R-2|10/02/2024|3000.00||0.00|3000.00|250|-100|1500.00|500.00|15|3.70",
                "R-3|25/02/2024|3000.00||0.00|3000.00|250|-100|500.00|0.00||0.00",
                "S-102|15/02/2024|2000.00|2.00|40.00|1960.00|0|0|0.00|1960.00|-20|-12.89",
                "R-3|25/02/2024|2000.00||40.00|1960.00|0|0|1960.00|0.00||0.00",
                "|25/02/2024|0.00||0.00|0.00|0|0|540.00|-540.00|5|-0.89"),
                shown(0, 1, 7, 6, 8, 10, 11, 12, 13, 14, 15, 16));
    }

    @Test
    void consolidatedMergesEachBillWithItsReceiptsAndTotalUsesItsOwnTemplate() {
        // One consolidated report is printed twice, once with each layout.
        OverdueInterestReport report = report(true);
        report.printReport(false);
        List<String> rows = shown(0, 1, 2, 13, 14, 15, 16);
        assertEquals("Mehta Stores {Consolidate Over Due Interest Calculation }", rows.get(1));
        // S-101 sums its rows: -19.73 + 0.99 + 3.70 = -15.04. The advance row shows interest 0.00
        // here, where the detailed layout shows -0.89.
        assertEquals(List.of("Opng|01/12/2023|Opening Balance|5000.00|0.00||123.29",
                "S-101|10/01/2024|Bill S-101|3000.00|0.00||-15.04",
                "S-102|15/02/2024|Bill S-102|1960.00|0.00||-12.89",
                "|25/02/2024|Advance Received|540.00|-540.00|0|0.00"), rows.subList(5, rows.size()));

        report.printReport(true);
        List<String> total = shown(0, 2, 3, 4, 7, 8, 9);
        // The total layout's title has a double space before "Total", and the assertion keeps it.
        assertEquals("Mehta Stores {Consolidate  Total Over Due Interest Calculation }", total.get(1));
        // The day column is 121 from 01/12/2023, 51 from 09/02/2024 and 15 from 16/03/2024, each
        // counted to 31/03/2024.
        assertEquals(List.of("Opng|Opening Balance|01/12/2023|121|5000.00|0.00|123.29",
                "S-101|Bill S-101|09/02/2024|51|3000.00|0.00|-15.04",
                "S-102|Bill S-102|16/03/2024|15|1960.00|0.00|-12.89",
                "|Advance Received||0|540.00|-540.00|0.00"), total.subList(5, total.size()));
    }

    /** Days mode 1: due days from the line, interest days its overdue days; a fixed rate per unit. */
    @Test
    void daysModeOneAndFixedRatePerUnit() {
        account(8002, "Rao & Sons", 8100, "12", "18");
        // A percent of 0 with an amount of 1.5 gives a fixed 1.50 per unit, shown as (1.50). For
        // 10 units that is 15.00 off 3000, leaving 2985.
        rateRecord(8051, 8002, "0", "1.5");
        StatementLine bill = line("S-103", "2024-03-01", 8002, 8203, "10", "300");
        bill.setLedgerId(8051);
        // With 10 credit days, 01/03/2024 falls due on 11/03/2024, 20 days before the 31/03/2024
        // statement date.
        bill.setCreditDays(10);
        // a line with no quantity has no interest and still prints
        StatementLine note = line("S-104", "2024-03-01", 8002, 8204, "0", "40");
        // With a null quantity the row still prints, but its net and interest are 0.00 despite the
        // rate of 40, and it shows 30 overdue days against the 01/03/2024 due date.
        note.setQuantity(null);
        note.setLedgerId(8051);
        PrintStatement statement = statement(8002, "Rao & Sons", bill, note);
        statement.setDaysMode(1);
        OverdueInterestReport report = new OverdueInterestReport();
        report.initialize(new Vector<>(), BigDecimal.ZERO, false);
        report.loadDocument(statement);
        report.printReport(false);
        // due, duedate, overdue, discper, discamt, netamt, overdays, interest: 2985 × 18 % × 20 days
        List<String> rows = shown(0, 3, 4, 5, 6, 8, 10, 15, 16);
        // 2985 × 18 × 20 / 36500 = 29.44.
        assertEquals("S-103|10|11/03/2024|20|(1.50)|15.00|2985.00|20|29.44", rows.get(5));
        assertEquals("S-104|0|01/03/2024|30|(1.50)|0.00|0.00||0.00", rows.get(6));
    }
}
