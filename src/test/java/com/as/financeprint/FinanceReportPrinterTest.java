package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.client.asui.common.ClientContext;
import com.as.common.messages.Account;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class FinanceReportPrinterTest {

    static Account account(long id, String name, String debit, String credit) {
        Account account = new Account();
        account.setId(id);
        account.setName(name);
        account.setDebit(debit == null ? null : new BigDecimal(debit));
        account.setCredit(credit == null ? null : new BigDecimal(credit));
        ClientContext.getInstance().getAccountMap().put(id, account);
        return account;
    }

    @Test
    void trialBalanceShowsEachAccountWithItsDebitAndCredit() {
        ClientContext.getInstance().getCompany().setName("Shree Traders");
        Vector<Account> rows = new Vector<>();
        rows.add(account(11, "Capital", null, "50000"));
        rows.add(account(21, "Mehta Stores", "32000.5", null));

        new FinanceReportPrinter().showTrialBalance(rows, 0, new Date());

        List<String> texts = Shown.texts(Shown.report());
        assertTrue(texts.get(2).startsWith("Trial Balance of Shree Traders as on "), texts.get(2));
        assertEquals(List.of("Capital", "", "0.00", "50000.00"), texts.subList(7, 11));
        assertEquals(List.of("Mehta Stores", "", "32000.50", "0.00"), texts.subList(11, 15));
    }
}
