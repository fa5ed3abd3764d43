/*
 * Exercises FinanceReportPrinter's account lists: the trial balance, the numbered report types of
 * showReport, the group comparison and the city-wise last-receipt report. The helpers register
 * each Account in the ClientContext account map before it is passed in. cityWise() stores its
 * accounts in CacheStore under CITY_WISE_REPORT and sends a BillWiseStatement whose message key
 * selects the form. Each test reads the filled JasperPrint back through Shown as a flat list of
 * texts and compares slices of it.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.ClientContext;
import com.as.common.messages.Account;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BillWiseStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class FinanceReportPrinterTest {

    /**
     * Registers the account under its id in the shared account map, so a later call with the same
     * id replaces the earlier entry. A null debit or credit stays null and prints as 0.00 in the
     * reports below.
     */
    static Account account(long id, String name, String debit, String credit) {
        Account account = new Account();
        account.setId(id);
        account.setName(name);
        account.setDebit(debit == null ? null : new BigDecimal(debit));
        account.setCredit(credit == null ? null : new BigDecimal(credit));
        ClientContext.getInstance().getAccountMap().put(id, account);
        return account;
    }

    /**
     * A party always has a debit of 1200 and no credit, which is why party rows read 1200.00 and
     * 0.00.
     */
    static Account party(long id, String name, String city, String mobile) {
        Account account = account(id, name, "1200", null);
        account.setCity(city);
        account.getContact().setMobile(mobile);
        return account;
    }

    static Vector<Account> rows(Account... accounts) {
        return new Vector<>(List.of(accounts));
    }

    /** The texts of the first detail row of a report whose title band has three lines. */
    static List<String> firstRow(JasperPrint print) {
        List<String> texts = Shown.texts(print);
        // With a single detail row the texts are three title lines, n headers and n values, so n =
        // (size - 3) / 2. For 11 texts n is 4, and the row is texts 7 to 10.
        int columns = (texts.size() - 3) / 2;
        return texts.subList(3 + columns, 3 + 2 * columns);
    }

    @Test
    void trialBalanceShowsEachAccountWithItsDebitAndCredit() {
        ClientContext.getInstance().getCompany().setName("Shree Traders");
        new FinanceReportPrinter().showTrialBalance(rows(account(3011, "Capital", null, "50000"),
                account(3021, "Mehta Stores", "32000.5", null)), 0, new Date());

        List<String> texts = Shown.texts(Shown.report());
        assertTrue(texts.get(2).startsWith("Trial Balance of Shree Traders as on "), texts.get(2));
        // Three title texts plus four headers put the first row at index 7. Its second column is
        // blank, and the missing debit prints as 0.00.
        assertEquals(List.of("Capital", "", "0.00", "50000.00"), texts.subList(7, 11));
        assertEquals(List.of("Mehta Stores", "", "32000.50", "0.00"), texts.subList(11, 15));
    }

    @Test
    void groupWiseListJoinsDescriptionContactAliasAndMsme() {
        Account account = party(3031, "Kale Bros", "Pune", "98220");
        account.setDescription("Retail");
        account.setAlias("KB");
        account.setGroupName("Sundry Debtors");
        account.getBusinessInfo().setMsmeNumber("UD-7");

        new FinanceReportPrinter().showReport(rows(account), 2, "Debtors", "Group wise", new Date());

        JasperPrint print = Shown.report();
        assertEquals("Debtors", Shown.texts(print).get(2));
        // The description column joins, in this order, the description, M : with the mobile, the
        // city, the alias in brackets, and MSME: with its number.
        assertEquals(List.of("Sundry Debtors", "Kale Bros", "Retail M : 98220 Pune (KB) MSME: UD-7", "1200.00", "0.00"),
                firstRow(print));
    }

    /**
     * Types 0, 1 and 3 share one template. The JasperPrint name equals the template that was
     * filled, and a null date is accepted for every listed type.
     */
    @ParameterizedTest
    @CsvSource({"0,ctrial", "1,ctrial", "3,ctrial", "2,GroupWisectrial", "4,PrintWithConatacNumber",
        "5,BalanceSheetAnnexure", "6,CityWiseLastReceipt", "7,CityWiseLastReceiptWithOutAmt",
        "8,GroupWise_WithOpening", "9,CityWiseLastDateReport", "10,CityWiseLastReceiptOnlyName",
        "11,GroupWiseWithoutContactDetails"})
    void eachReportTypeFillsItsTemplate(int type, String template) {
        new FinanceReportPrinter().showReport(rows(party(3041, "Sai Agencies", "Satara", "90111")), type, "List", "List", null);

        JasperPrint print = Shown.report();
        assertEquals(template, print.getName());
        assertTrue(Shown.texts(print).contains("Sai Agencies"));
    }

    @Test
    void unknownReportTypeEndsInAnErrorDialog() throws Exception {
        // Type 12 has no template, so the print ends in an error dialog with a message and no
        // viewer opens.
        String message = Shown.dialog(() -> new FinanceReportPrinter().showReport(rows(), 12, "List", "List", null));

        assertNotNull(message);
        assertTrue(Shown.viewers().isEmpty());
    }

    @Test
    void groupComparisonIsTitledWithTodayForType11AndTheYearEndOtherwise() {
        ClientContext context = ClientContext.getInstance();
        context.getCompany().setName("Shree Traders");
        Date yearEnd = new Date(1774895400000L);
        context.getFinancialYear().setEndDate(yearEnd);
        FinanceReportPrinter printer = new FinanceReportPrinter();

        // Type 11 titles the comparison with today's date; any other type uses the financial year
        // end date set just above.
        printer.showGroupComparison(rows(account(3051, "Cash", "500", null)), 11);
        assertEquals("Group Comparison Balance of Shree Traders as on " + AmountUtil.toDateString(new Date()),
                Shown.texts(Shown.report()).get(2));
        printer.showGroupComparison(rows(account(3051, "Cash", "500", null)), 2);
        assertEquals("Group Comparison Balance of Shree Traders as on " + AmountUtil.toDateString(yearEnd),
                Shown.texts(Shown.report()).get(2));
    }

    static void cityWise(String kind, Account... accounts) {
        CacheStore.getInstance().put("CITY_WISE_REPORT", rows(accounts));
        AmountRecord receipt = new AmountRecord();
        receipt.setAccountId(3061);
        receipt.setAmount(new BigDecimal("1500"));
        // The single receipt belongs to account 3061, so only that account gets an amount and a
        // date.
        receipt.setReceiptDate(new Date(1767609000000L));
        BillWiseStatement message = new BillWiseStatement();
        message.setAmountRecords(new Vector<>(List.of(receipt)));
        message.setMsg_key(kind);
        new FinanceReportPrinter().printCityWiseReport(message);
    }

    @Test
    void cityWiseReportShowsTheLastReceiptOfEachAccountByCity() {
        cityWise(null, party(3061, "Ravi Traders", "Pune", "98000"), party(3062, "Anand & Co", "Nashik", "97000"),
                account(3063, "Difference in opening balance", null, null));

        List<String> texts = Shown.texts(Shown.report());
        // Rows are grouped by city, so Nashik comes before Pune even though it was cached second.
        // The account with no receipt leaves amount and date blank, and 1500 prints with a
        // thousands separator.
        assertEquals(List.of("Nashik", "Anand & Co", "97000", "", "", "1200.00", "0.00",
                "Pune", "Ravi Traders", "98000", "1,500.00", AmountUtil.toDateString(new Date(1767609000000L)), "1200.00", "0.00"),
                texts.subList(10, 24));
        // Once printed, the cached list is removed from CacheStore.
        assertNull(CacheStore.getInstance().get("CITY_WISE_REPORT"));
    }

    @Test
    void onlyLedgerMobileWithNothingCachedEndsInAnErrorDialog() throws Exception {
        // Clears any list left by an earlier test, so the OnlyLedMobile form finds nothing cached
        // and ends in an error dialog.
        CacheStore.getInstance().remove("CITY_WISE_REPORT");
        BillWiseStatement message = new BillWiseStatement();
        message.setAmountRecords(new Vector<>());
        message.setMsg_key("OnlyLedMobile");

        assertNotNull(Shown.dialog(() -> new FinanceReportPrinter().printCityWiseReport(message)));
        assertTrue(Shown.viewers().isEmpty());
    }

    @ParameterizedTest
    @CsvSource({"WithOutAmt,CityWiseLastReceiptWithOutAmt,true", "DateWise,CityWiseLastDateReport,true",
        "OnlyLedMobile,CityWiseLastReceiptOnlyName,false", "Other,CityWiseLastReceipt,true"})
    void cityWiseKindPicksTheTemplateAndOnlyLedgerMobileDropsOpeningStock(String kind, String template, boolean stock) {
        Account ravi = party(3061, "Ravi Traders", "Pune", "98000");
        ravi.setAlias("RT");
        // The two named accounts test the two exclusions: Difference in opening balance is dropped
        // for every kind, and Opening Stock only for OnlyLedMobile.
        cityWise(kind, ravi, account(3064, "Opening Stock", null, null), account(3063, "Difference in opening balance", null, null));

        JasperPrint print = Shown.report();
        List<String> texts = Shown.texts(print);
        assertEquals(template, print.getName());
        assertEquals(stock, texts.contains("Opening Stock"));
        assertFalse(texts.contains("Difference in opening balance"));
        if (!stock) {
            // With Opening Stock dropped only one row is left, as firstRow needs. This form shows
            // the alias in braces after the name and leaves the last column blank.
            assertEquals(List.of("Pune", "Ravi Traders { RT }", "98000", ""), firstRow(print));
        }
    }
}
