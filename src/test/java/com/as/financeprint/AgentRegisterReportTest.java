/*
 * Checks AgentRegisterReport's agent register and tax-quantity register on two challan entries of
 * one party, reading the viewer title and the filled report's texts by position. master() caches
 * the party (city Pune, a TIN), the agent account 4602 and voucher type code CH once for the
 * class. restore() turns narration off after each test because the tax-quantity test turns it on
 * and the context is shared.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.client.asui.common.ClientContext;
import com.as.common.ChallanEntry;
import com.as.common.messages.Account;
import com.as.common.messages.VoucherType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AgentRegisterReportTest {

    static final ClientContext CTX = ClientContext.getInstance();

    @BeforeAll
    static void master() {
        Account party = FinanceReportPrinterTest.account(4601, "Sharma Traders", null, null);
        party.setCity("Pune");
        party.setTin("27AAACS1234F");
        FinanceReportPrinterTest.account(4602, "R. Gupta", null, null);
        VoucherType challan = new VoucherType();
        challan.setTypeCode("CH");
        CTX.getVoucherTypeMap().put(4701L, challan);
    }

    @AfterEach
    void restore() {
        CTX.getSettings().setShowNarration(false);
    }

    static ChallanEntry entry(String no, String amount, String tax, long agent) {
        ChallanEntry entry = new ChallanEntry();
        entry.setLedgerId(4601);
        entry.setVoucherTypeId(4701);
        entry.setVoucherNo(no);
        entry.setDate(java.sql.Date.valueOf("2024-04-02"));
        entry.setAmount(new BigDecimal(amount));
        entry.setTaxAmount(tax);
        // The item amount is the amount less ten, e.g. 100 gives the 90.00 both registers show.
        entry.setItemAmount(new BigDecimal(amount).subtract(BigDecimal.TEN));
        entry.setTax2(new BigDecimal("4.5"));
        // The quantity is the voucher number itself, so entry 12 shows quantity 12 in the
        // tax-quantity register.
        entry.setQuantity(new BigDecimal(no));
        entry.setAgentId(agent);
        entry.setDescription("Bulk");
        return entry;
    }

    /** Prints the two entries (12: 100 + tax 18, agent R. Gupta; 13: 50 + tax 9) and returns the texts. */
    static List<String> print(boolean taxQty, String viewerTitle) {
        AgentRegisterReport report = new AgentRegisterReport(
                new Vector<>(List.of(entry("12", "100", "18", 4602), entry("13", "50", "9", 0))));
        if (taxQty) {
            report.printTaxQtyRegister("April");
        } else {
            report.printAgentRegister("April");
        }
        assertEquals(viewerTitle, Shown.viewers().get(0).getTitle());
        List<String> texts = Shown.texts(Shown.report());
        // Text 2 holds the period passed to the print call.
        assertEquals("April", texts.get(2));
        return texts;
    }

    @Test
    void agentRegisterShowsAmountsWithTaxAndRunningTotal() {
        List<String> texts = print(false, "Agent Register");
        // Amount with tax is 100 + 18 = 118.00 and 50 + 9 = 59.00, the running total goes 118.00
        // then 177.00, and agent id 0 leaves the agent cell empty.
        assertEquals(List.of("02/04/2024", "CH 12", "Sharma Traders", "Pune", "R. Gupta", "90.00", "118.00", "118.00",
                "02/04/2024", "CH 13", "Sharma Traders", "Pune", "", "40.00", "59.00", "177.00"),
                texts.subList(11, 27));
    }

    @Test
    void taxQtyRegisterShowsStateQuantityAndTax() {
        CTX.getSettings().setShowNarration(true);
        List<String> texts = print(true, "Tax Qty Register");
        // With narration on, the description follows the party name in braces; the state cell
        // reads Maharashtra for this party.
        assertEquals(List.of("02/04/2024", "CH 12", "Sharma Traders {Bulk}", "Maharashtra", "12", "90.00", "4.5",
                "118.00", "118.00"), texts.subList(12, 21));
    }
}
