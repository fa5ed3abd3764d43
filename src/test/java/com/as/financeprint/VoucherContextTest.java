/*
 * Tests VoucherContext.print on six stock transactions whose source types point to different
 * counterparts. It first registers an item, a ledger, a store in lookup table 5 and a cost record
 * in the shared FinanceReportTest.CTX. It then checks the viewer title, the texts of the first row
 * and the counterpart text of every row.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.common.StockTransaction;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.Ledger;
import com.as.common.messages.Store;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class VoucherContextTest {

    /**
     * Every transaction shares the item, date, description, note and rate. The invoice number "S-"
     * plus the quantity tells the rows apart.
     */
    static StockTransaction tx(String type, long source, String qty) {
        StockTransaction tx = new StockTransaction();
        tx.setEntryDate(Date.valueOf("2024-04-02"));
        tx.setItemId(4001);
        tx.setDescription("Grade A");
        tx.setNote("damaged");
        tx.setInvoiceNo("S-" + qty);
        tx.setSourceType(type);
        tx.setSourceId(source);
        tx.setQuantity(new BigDecimal(qty));
        tx.setRate(new BigDecimal("41.5"));
        return tx;
    }

    @Test
    void stockVoucherShowsEachTransactionWithItsCounterpartAndCredit() {
        FinanceReportTest.item(4001, "Cotton Yarn");
        Ledger ledger = new Ledger();
        ledger.setLedgerName("Sharma Traders");
        FinanceReportTest.CTX.getLedgers().put(4901L, ledger);
        Store store = new Store();
        store.setStoreName("Main Godown");
        FinanceReportTest.CTX.lookupTables.computeIfAbsent(5, k -> new HashMap<>()).put(4902L, store);
        // Single cost record for item 4001. The first row's -120.00 matches 3 × 40.00 rather than
        // 3 × 41.5.
        AmountRecord cost = new AmountRecord();
        cost.setAmount(new BigDecimal("40.00"));
        FinanceReportTest.CTX.amountRecords.put(4001L, new Vector<>(List.of(cost)));

        // Type R names ledger 4901 and S names store 4902. The padded " O " gives "Opening Stock",
        // T gives "Over Consumed", A names item 4001 and X gives an empty text.
        new VoucherContext().print(new Vector<>(List.of(tx("R", 4901, "3"), tx("S", 4902, "2"), tx(" O ", 0, "1"),
                tx("T", 0, "4"), tx("A", 4001, "5"), tx("X", 4901, "6"))), "Stock Issue");
        assertEquals("Stock Issue", Shown.viewers().get(0).getTitle());
        List<String> texts = Shown.texts(Shown.report());
        // The first row shows the date as day/month/year and the item as name {description} -
        // note.
        assertEquals(List.of("02/04/2024", "Cotton Yarn {Grade A} - damaged", "S-3", "Sharma Traders", "-120.00",
                "41.50"), texts.subList(9, 15));
        String[] counterparts = {"Sharma Traders", "Main Godown", "Opening Stock", "Over Consumed", "Cotton Yarn", ""};
        for (int i = 0; i < counterparts.length; i++) {
            // Rows start at text 9 and are six texts wide, with the counterpart at offset 3, hence
            // 12 + 6i.
            assertEquals(counterparts[i], texts.get(12 + 6 * i));
        }
    }
}
