package com.as.financeprint.example;

import com.as.client.asui.common.ClientContext;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;
import com.as.financeprint.FinanceReportPrinter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

/**
 * A short start of the module: fills the client's cache with a company, its settings, a few
 * account groups and accounts, as the ERP client does from the application server, then shows
 * the trial balance of those accounts in the report viewer.
 */
public final class TrialBalanceExample {

    public static void main(String[] args) {
        ClientContext context = ClientContext.getInstance();
        context.getCompany().setName("Shree Traders");
        context.getCompany().setAddress("12 Market Road, Pune");
        context.getSettings().setSeparator(",");

        group(context, 1, "Capital Account");
        group(context, 2, "Sundry Debtors");
        group(context, 3, "Cash-in-hand");
        Vector<Account> rows = new Vector<>();
        rows.add(account(context, 11, "Proprietor's Capital", 1, null, "50000"));
        rows.add(account(context, 21, "Mehta Stores", 2, "32000", null));
        rows.add(account(context, 22, "Gupta & Sons", 2, "6500", null));
        rows.add(account(context, 31, "Cash", 3, "11500", null));

        new FinanceReportPrinter().showTrialBalance(rows, 0, new Date());
    }

    private static void group(ClientContext context, long id, String name) {
        AccountGroup group = new AccountGroup();
        group.setId(id);
        group.setName(name);
        context.getAccountGroupMap().put(id, group);
    }

    private static Account account(ClientContext context, long id, String name, long groupId,
            String debit, String credit) {
        Account account = new Account();
        account.setId(id);
        account.setName(name);
        account.setGroupId(groupId);
        account.setDescription(context.getAccountGroupMap().get(groupId).getName());
        account.setDebit(debit == null ? null : new BigDecimal(debit));
        account.setCredit(credit == null ? null : new BigDecimal(credit));
        context.getAccountMap().put(id, account);
        context.getAccountNameMap().put(name, account);
        return account;
    }
}
