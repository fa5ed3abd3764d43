/*
 * Checks the item track summary and detail reports: the company and the totals account fill the
 * header, and each map in the data source fills one row.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.client.asui.common.ClientContext;
import com.as.common.messages.Account;
import com.as.report.ItemTrackDataSource;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ItemTrackPrinterTest {

    /**
     * A null name is expected to print as All, and amounts show with two decimals, such as 1200.5
     * as 1200.50 and 3 as 3.00.
     */
    static Account totals(String name) {
        ClientContext.getInstance().getCompany().setName("Shree Traders");
        ClientContext.getInstance().getCompany().setAddress("12 Market Road");
        Account totals = new Account();
        totals.setReportTitle("Item Track 2025-26");
        totals.setName(name);
        totals.setValue(new BigDecimal("5000"));
        totals.setBalanceAmount(new BigDecimal("1200.5"));
        totals.setValueRate(new BigDecimal("12.5"));
        totals.setBalanceRate(new BigDecimal("3"));
        totals.getImpact().setAmount(new BigDecimal("150"));
        return totals;
    }

    @Test
    void summaryShowsTheTotalsForAllItemsAndEachRow() {
        new ItemTrackPrinter().printItemTrackSummary(totals(null), new ItemTrackDataSource(List.of(
                Map.of("name", "Cotton Yarn", "value", "3000.00", "bal_amt", "700.50", "impact", "90.00"))));

        List<String> texts = Shown.texts(Shown.report());
        assertEquals(List.of("Shree Traders", "12 Market Road", "Item Track 2025-26", "All", "5000.00", "1200.50", "12.50", "3.00", "150.00"),
                texts.subList(0, 9));
        // The two empty texts are columns whose keys the row map leaves out.
        assertEquals(List.of("Cotton Yarn", "3000.00", "700.50", "", "", "90.00"), texts.subList(15, 21));
    }

    @Test
    void detailShowsEachMovementOfTheItem() {
        new ItemTrackPrinter().printItemTrackDetail(totals("Cotton Yarn"), new ItemTrackDataSource(List.of(
                Map.of("i_date", "05/01/2026", "invoice_no", "S-17", "item_name", "Cotton Yarn", "qty", 40, "rate", "75.00"))));

        List<String> texts = Shown.texts(Shown.report());
        assertEquals("Item Track 2025-26", texts.get(2));
        // qty is an Integer rather than a String and prints as 40; the last column has no key and
        // is empty.
        assertEquals(List.of("05/01/2026", "S-17", "Cotton Yarn", "40", "75.00", ""), texts.subList(9, 15));
    }
}
