/*
 * Checks the interest report built from a list of customer accounts: which accounts it keeps,
 * their order, the rate and days used, and the interest each earns. It covers the report with and
 * without the balance column and the error shown when the list is empty. The accounts and groups
 * are set up once and shared by all three tests.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.ClientContext;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InterestReportPrinterTest {

    /**
     * Filled once by cache and only read by each test.
     */
    static final Vector<Account> ROWS = new Vector<>();

    static void group(long id, String name, long linkedId) {
        AccountGroup group = new AccountGroup();
        group.setId(id);
        group.setName(name);
        group.setLinkedGroupId(linkedId);
        ClientContext.getInstance().getAccountGroupMap().put(id, group);
    }

    /**
     * Entries under keys 16, 19 and 71 point at groups, and the expected heading is the name of
     * the group linked under 71.
     */
    static void link(long key, long groupId) {
        AccountGroup link = new AccountGroup();
        link.setLinkedGroupId(groupId);
        ClientContext.getInstance().getGroupLinkMap().put(key, link);
    }

    /** A customer of the group, owing balance since daysAgo, at 12 % (18 % overdue) or no rate. */
    static void customer(long id, String name, long groupId, String balance, int daysAgo, int dueDays, String rate) {
        Account account = FinanceReportPrinterTest.account(id, name, null, null);
        account.setGroupId(groupId);
        account.setParentId(3300);
        account.setBalance(new BigDecimal(balance));
        account.setDueDays(dueDays);
        account.setInterestRate(new BigDecimal(rate));
        account.setOverdueRate(new BigDecimal("18"));
        // The last receipt falls daysAgo whole days before today at local midnight, so the day
        // counts do not depend on the time the test runs.
        account.setLastReceiptDate(Date.from(LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        ROWS.add(account);
    }

    @BeforeAll
    static void cache() {
        FinanceReportPrinterTest.account(3300, "Head Office", null, null);
        group(3301, "Sundry Debtors", 0);
        group(3302, "Old Customers", 0);
        group(3303, "Interest Received", 0);
        // Pune Debtors is linked to Sundry Debtors, while Creditors has neither a link key nor a
        // linked group.
        group(3304, "Pune Debtors", 3301);
        group(3305, "Creditors", 0);
        link(16, 3301);
        link(19, 3302);
        link(71, 3303);
        customer(3311, "Sai Agencies", 3301, "8000", 10, 30, "0");
        customer(3312, "Kale Bros", 3304, "10000", 90, 30, "12");
        customer(3313, "Joshi & Sons", 3302, "-5000", 30, 0, "12");
        customer(3314, "Zenith Traders", 3301, "2000", 40, 30, "0");
        customer(3315, "Patil Supplies", 3305, "700", 20, 0, "12");
    }

    @Test
    void interestReportListsCustomersByGroupOldestFirstWithTheirInterest() {
        Date date = new Date();
        JasperPrint print = new InterestReportPrinter().buildInterestReport(ROWS, date, true);

        List<String> texts = Shown.texts(print);
        assertEquals(List.of("Interest Received", "Interst Calculation Report  on : " + AmountUtil.toDateString(date)),
                texts.subList(2, 4));
        // Rows are grouped by group name, with the oldest receipt first within a group. Kale Bros,
        // at 90 days with 30 due, earns 60 days at the overdue 18 %: 10000 × 0.18 × 60 / 365 =
        // 295.89. Joshi & Sons, with no due days, earns 12 % for 30 days: -5000 × 0.12 × 30 / 365
        // = -49.32. Zenith Traders shows 10 overdue days yet 0.00, since its own rate is 0.
        assertEquals(List.of(
                "Head Office", "Old Customers", "Joshi & Sons", "-5000.00", "12", "30", "-49.32",
                "Head Office", "Pune Debtors", "Kale Bros", "10000.00", "18", "60", "295.89",
                "Head Office", "Sundry Debtors", "Zenith Traders", "2000.00", "18", "10", "0.00",
                "Head Office", "Sundry Debtors", "Sai Agencies", "8000.00", "0", "0", "0.00"),
                texts.subList(11, texts.size()));
        // Its group, Creditors, has no link, so the account is left out.
        assertFalse(texts.contains("Patil Supplies"));
    }

    @Test
    void balanceColumnShowsOnlyWithNettBalance() {
        List<String> texts = Shown.texts(new InterestReportPrinter().buildInterestReport(ROWS, new Date(), false));

        assertFalse(texts.contains("balance"));
        assertFalse(texts.contains("10000.00"));
        // Without the balance column the Kale Bros row has one text fewer.
        assertEquals(List.of("Head Office", "Pune Debtors", "Kale Bros", "18", "60", "295.89"), texts.subList(16, 22));
    }

    @Test
    void noAccountsShowsAnErrorAndGivesNoReport() throws Exception {
        // An array lets the lambda assign the result; it starts non-null, so assertNull shows that
        // the call returned null.
        JasperPrint[] print = {new JasperPrint()};
        String message = Shown.dialog(() -> print[0] = new InterestReportPrinter().buildInterestReport(new Vector<>(), new Date(), true));

        assertEquals(" No transaction found for \n Profit And Loss Account.", message);
        assertNull(print[0]);
    }
}
