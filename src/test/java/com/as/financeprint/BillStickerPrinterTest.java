/*
 * Checks BillStickerPrinter on one sale bill. print() caches voucher type 4801 (code SB, book-to
 * shown) and party 4802 in the shared context, overwriting them on each call, prints the bill with
 * the given flags and printFrom value, asserts the viewer title and returns the filled report. The
 * tests then read that report's texts by position.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.common.BillEntry;
import com.as.common.messages.Account;
import com.as.common.messages.VoucherType;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class BillStickerPrinterTest {

    static JasperPrint print(boolean nameFlag, boolean addressFlag, boolean inLetters, int printFrom) {
        VoucherType sale = new VoucherType();
        sale.setTypeCode("SB");
        sale.setShowBookTo(true);
        FinanceReportTest.CTX.getVoucherTypeMap().put(4801L, sale);
        Account party = FinanceReportPrinterTest.account(4802, "Mehta Stores", null, null);
        party.setAddress("12 MG Road");
        party.setCity("Pune");
        party.setTin("27AAACM1234F");
        BillEntry bill = new BillEntry();
        bill.setVoucherTypeId(4801);
        bill.setInvoiceNo("104");
        bill.setChallanNo("C-9");
        bill.setBillDate(Date.valueOf("2024-04-02"));
        bill.setGrDate(Date.valueOf("2024-04-03"));
        bill.setGrNo("GR-55");
        bill.setPartyId(4802);
        bill.setRemarks("Fragile");
        bill.setTransport("VRL Logistics");
        bill.setQuantity(new BigDecimal("12"));
        bill.setNumberOfCases(3);
        bill.setAmount(new BigDecimal("1250.5"));
        bill.setAdjustment(new BigDecimal("49.5"));
        bill.setGrossAmount(new BigDecimal("1300"));
        bill.setGrossWeight(new BigDecimal("40.25"));
        bill.setNetWeight(new BigDecimal("38"));
        new BillStickerPrinter().printBillSticker(new Vector<>(List.of(bill)), nameFlag, addressFlag, inLetters,
                printFrom);
        assertEquals("Bill Sticker Print", Shown.viewers().get(0).getTitle());
        return Shown.report();
    }

    @Test
    void stickerShowsTheBillAndRepeatsItsPage() {
        JasperPrint print = print(true, true, false, 3);
        // A printFrom of 3 yields three pages here.
        assertEquals(3, print.getPages().size());
        // Amounts print with two decimals (1250.5 as 1250.50, 38 as 38.00), and the last text
        // joins the address, city with state, remarks and, with showBookTo set on the type, a
        // book-to line for the transport.
        assertEquals(List.of("02/04/2024", "SB 104", "Mehta Stores", "VRL Logistics", "12", "03/04/2024", "GR-55",
                "C-9", "Fragile", "3", "1250.50", "49.50", "1300.00", "40.25", "38.00",
                "12 MG Road\nPune, Maharashtra\nFragile\n{ Book to: VRL Logistics }"),
                Shown.texts(print, 2).subList(2, 18));
    }

    /**
     * Each row gives nameFlag, addressFlag and inLetters, then the expected amount, adjustment and
     * gross texts; an empty cell stands for a blank text.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "false|false|true|One Thousand Two Hundred Fifty and Fifty Paise Only||",
        "false|true|true|One Thousand Two Hundred Fifty and Fifty Paise Only|49.50|One Thousand Three Hundred Only",
        "false|true|false||49.50|1300.00",
        "false|false|false|||"})
    void flagsChooseAmountFigureOrWords(boolean nameFlag, boolean addressFlag, boolean inLetters, String amount,
            String adjust, String gross) {
        List<String> texts = Shown.texts(print(nameFlag, addressFlag, inLetters, 1));
        // Empty CSV cells arrive as null, so the list's text with null removed matches blank
        // texts, e.g. [null, 49.50, 1300.00] becomes [, 49.50, 1300.00].
        assertEquals(java.util.Arrays.asList(amount, adjust, gross).toString().replace("null", ""),
                texts.subList(12, 15).toString());
    }
}
