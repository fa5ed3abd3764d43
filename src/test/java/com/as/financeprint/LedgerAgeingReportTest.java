/*
 * Checks the ledger ageing report. Each entry shows its ledger's name, agent, closing balance and
 * other ledger details beside its own amount and days, and the agent-wise types add an agent to
 * the ledger name.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.common.messages.Account;
import com.as.common.messages.AgeingEntry;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class LedgerAgeingReportTest {

    @BeforeAll
    static void accounts() {
        Account ledger = FinanceReportPrinterTest.party(3401, "Verma Textiles", "Surat", "99250");
        ledger.setAgentId(3403);
        ledger.setDescription("Wholesale");
        ledger.setClosingBalance(new BigDecimal("45000"));
        FinanceReportPrinterTest.account(3403, "R. Gupta", null, null);
        FinanceReportPrinterTest.account(3404, "S. Nair", null, null);
    }

    /**
     * Every entry gets the same amount, 12000, and the same 45 days, so the tests differ only in
     * ledger ids, type and agent; the first 11 texts, the header, are dropped.
     */
    static List<String> print(String type, long agentId, long... ledgerIds) {
        Vector<AgeingEntry> entries = new Vector<>();
        for (long ledgerId : ledgerIds) {
            AgeingEntry entry = new AgeingEntry();
            entry.setLedgerId(ledgerId);
            entry.setAmount(new BigDecimal("12000"));
            entry.setDays(45);
            entries.add(entry);
        }
        new LedgerAgeingReport().print(entries, type, agentId, "Ageing");
        List<String> texts = Shown.texts(Shown.report());
        return texts.subList(11, texts.size());
    }

    @Test
    void ageingReportShowsEachEntryWithItsLedgerDetails() {
        // Ledger 3499 has no account, so its row keeps the amount and days but shows blanks for
        // the ledger details and 0 for the closing balance.
        assertEquals(List.of(
                "Verma Textiles", "R. Gupta", "12000.00", "45", "45000", "Surat", "99250", "Wholesale",
                "    ", "", "12000.00", "45", "0", "", "", ""),
                print("dtAgeing", 0, 3401, 3499));
    }

    /**
     * dtAgeingV names the ledger with the chosen agent, dtAgeingProv with agent 0 uses the
     * ledger's own agent, and plain dtAgeing keeps the bare name but still shows the chosen agent.
     */
    @ParameterizedTest
    @CsvSource({"dtAgeingV,3404,Verma Textiles (S. Nair),S. Nair", "dtAgeingProv,0,Verma Textiles (R. Gupta),R. Gupta",
        "dtAgeing,3404,Verma Textiles,S. Nair"})
    void agentWiseTypesNameTheLedgerWithTheChosenOrItsOwnAgent(String type, long agentId, String ledger, String agent) {
        assertEquals(List.of(ledger, agent), print(type, agentId, 3401).subList(0, 2));
    }
}
