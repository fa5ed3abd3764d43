/*
 * Checks the texts of each GST report the printer builds: the VAT form, GSTR1, GST 3B and the
 * sale, category and percentage reports. Before each test the shared client context gets a
 * company, two parties, and the ledgers and group that the invoices name. inv builds an invoice
 * from five amount strings, and shown sets the period and runs one job. row or subList then picks
 * the expected texts out of the flat list of report texts.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.ClientContext;
import com.as.common.Invoice;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GstReportPrinterTest {

    /**
     * Calendar months count from zero, so both dates fall in the fourth month, four days apart;
     * the expected texts format them as day, month and year.
     */
    static final Date D1 = new GregorianCalendar(2024, 3, 5).getTime();
    static final Date D2 = new GregorianCalendar(2024, 3, 9).getTime();
    /**
     * These codes are negative so they never clash with the report types 0 to 3 that shown passes
     * to setReportType.
     */
    static final int VAT = -1, GSTR1 = -2;

    /**
     * The client context is one instance shared by every test, so its company, accounts and group
     * are put back before each test.
     */
    @BeforeEach
    void master() {
        ClientContext c = ClientContext.getInstance();
        c.getCompany().setName("Shree Traders");
        c.getCompany().setState("Gujarat");
        c.getCompany().setAddress("");
        c.getCompany().getRegistration().setNumber("24AAACS1111A1Z1");
        account(5001, "Mehta Stores", "24AAAPM2222B1Z2");
        account(5002, "Delhi Mart", "07AAACD3333C1Z3");
        account(5020, "Sales @18%", null);
        account(5040, "Sales Return", null);
        AccountGroup group = new AccountGroup();
        group.setDisplayName("Sales Accounts");
        // The group is only in the group map, not the account map, so an invoice whose account id
        // is 5030 is expected to show this group's display name.
        c.getAccountGroupMap().put(5030L, group);
    }

    static void account(long id, String name, String gstin) {
        Account a = new Account();
        a.setId(id);
        a.setName(name);
        a.setTin("T" + id);
        a.getRegistration().setNumber(gstin);
        ClientContext.getInstance().getAccountMap().put(id, a);
    }

    /** An invoice of the type to the party; amounts are taxable, cgst, sgst, igst, cess. */
    static Invoice inv(String type, long party, String no, Date date, String oldName, String... amounts) {
        Invoice i = new Invoice();
        i.setVoucherType(type);
        i.setPartyId(party);
        i.setInvoiceNo(no);
        i.setVoucherNo(no);
        i.setInvoiceDate(date);
        // The old name carries the category that GSTR1 and the category report group by, such as
        // B2B, B2CS, CDNR or B2B_A.
        i.setOldName(oldName);
        i.setTaxableAmount(new BigDecimal(amounts[0]));
        i.setCgst(new BigDecimal(amounts[1]));
        i.setSgst(new BigDecimal(amounts[2]));
        i.setIgst(new BigDecimal(amounts[3]));
        i.setCess(new BigDecimal(amounts[4]));
        return i;
    }

    static Vector<Invoice> list(Invoice... invoices) {
        return new Vector<>(List.of(invoices));
    }

    /** Runs the job (VAT, GSTR1 or a GST report type) and returns the texts of the report shown. */
    static List<String> shown(GstReportPrinter printer, int job) {
        printer.setTitle("GST Returns");
        printer.setFromDate(D1);
        printer.setToDate(D2);
        if (job == VAT) {
            printer.printVatForm();
        } else if (job == GSTR1) {
            printer.printGstr1Report();
        } else {
            printer.setReportType(job);
            printer.printGstReport();
        }
        return Shown.texts(Shown.report());
    }

    /** The n texts of the row that starts with the first text found after the column header. */
    static List<String> row(List<String> texts, int header, String first, int n) {
        // indexOf searches only from header on, and header is then added back to get an index into
        // the full list. If first is missing, indexOf gives -1 and the slice starts one text
        // before header.
        int at = texts.subList(header, texts.size()).indexOf(first) + header;
        return texts.subList(at, at + n);
    }

    static GstReportPrinter withOpening(Vector<Invoice> v) {
        return new GstReportPrinter(v, new BigDecimal("1"), new BigDecimal("2"), new BigDecimal("3"), new BigDecimal("4"));
    }

    @Test
    void vatFormShowsOneRowPerInvoiceNamedFromNatureOrAccountGroup() {
        Invoice a = inv("S", 5001, "S-1", D1, null, "1000", "90", "90", "0", "0");
        a.setNatureId(5020);
        a.setTaxCategory(new BigDecimal("18"));
        a.setGrossAmount(new BigDecimal("1180"));
        Invoice b = inv("S", 5002, "S-2", D2, null, "500", "0", "0", "25", "0");
        b.setAccountId(5030);
        b.setTaxCategory(new BigDecimal("5"));
        b.setNetAmount(new BigDecimal("525"));

        List<String> t = shown(new GstReportPrinter(list(a, b)), VAT);

        // Today's date closes the header, so the expectation builds it with the same formatter
        // rather than a fixed text.
        assertEquals(List.of("Shree Traders", "24AAACS1111A1Z1", "Gujarat", "05/04/2024", "09/04/2024",
                AmountUtil.toDateString(new Date())), t.subList(0, 6));
        // The row is named from nature 5020, with the rate in three decimals, the gross 1180 after
        // the tax, and the net column left empty.
        assertEquals(List.of("Sales @18%", "18.000", "Mehta Stores", "T5001", "24AAAPM2222B1Z2",
                "05/04/2024 { S-1 }", "90.00", "1180", ""), row(t, 15, "Sales @18%", 9));
        // With no nature, account id 5030 names the row, and the net 525 fills the last column in
        // place of the gross.
        assertEquals(List.of("Sales Accounts", "5.000", "Delhi Mart", "T5002", "07AAACD3333C1Z3",
                "09/04/2024 { S-2 }", "0.00", "", "525"), row(t, 15, "Sales Accounts", 9));
    }

    @Test
    void gstr1SumsEachCategorySplittingIntraStateTaxAndSigningReturns() {
        Invoice inter = inv("S", 5001, "S-2", D1, "B2B", "2000", "0", "0", "360", "0");
        inter.setSupplyState("07");
        Vector<Invoice> v = list(inv("S", 5001, "S-1", D1, "B2B", "1000", "0", "180", "0", "10"), inter,
                inv("S", 5002, "S-3", D1, "B2B", "300", "0", "0", "54", "0"),
                inv("S", 5001, "S-4", D2, "B2CS", "500", "0", "90", "0", "0"),
                inv("SR", 5001, "R-1", D2, "CDNR", "100", "0", "18", "0", "0"));

        List<String> t = shown(new GstReportPrinter(v), GSTR1);

        assertEquals(List.of("Shree Traders", "", "GST Returns", "05/04/2024", "09/04/2024"), t.subList(0, 5));
        // B2B sums three invoices: 1000 + 2000 + 300 = 3300 taxable and 360 + 54 = 414 IGST, and
        // the intra-state 180 of S-1 is split into 90 and 90. B2CS splits 90 into 45 and 45, and
        // the CDNR return is negated.
        assertEquals(List.of("B2B", "3", "3300.00", "90.00", "90.00", "414.00", "10.00",
                "B2CS", "1", "500.00", "45.00", "45.00", "0.00", "0.00",
                "CDNR", "1", "-100.00", "-9.00", "-9.00", "0.00", "0.00"), t.subList(12, 33));
    }

    @Test
    void gst3bGroupsAndSignsEachTypeAndPrintsOpeningTotalsInTheirPlaces() {
        Invoice cn = inv("CN", 5001, "C-1", D1, null, "50", "5", "5", "0", "0");
        cn.setAccountId(5040);
        Vector<Invoice> v = list(inv("S", 5001, "S-1", D1, null, "1000", "90", "90", "0", "0"),
                inv("SR", 5001, "R-1", D1, null, "200", "18", "18", "0", "0"),
                inv("P", 5002, "P-1", D1, null, "300", "0", "0", "54", "0"),
                inv("PR", 5002, "Q-1", D1, null, "100", "0", "0", "18", "1"), cn,
                inv("DN", 5001, "D-1", D1, null, "40", "4", "4", "0", "0"));

        // Report type 0 is the GST 3B report.
        List<String> t = shown(withOpening(v), 0);

        // Openings 1, 2, 3 and 4 print as 2, 1, 3, 4, so each lands in its own place rather than
        // in argument order.
        assertEquals(List.of("2.00", "1.00", "3.00", "4.00"), t.subList(5, 9));
        // Sales, purchase returns and debit notes are negated, and the credit note is grouped with
        // sales as SR Credit Note.
        assertEquals(List.of("Sale", "Sale", "-1000", "-90", "-90", "0", "0",
                "Sale", "Sale Return", "200", "18", "18", "0", "0",
                "Purchase", "Purchase", "300", "0", "0", "54", "0",
                "Purchase", "Purchase Return", "-100", "0", "0", "-18", "-1",
                "Sale", "SR Credit Note", "50", "5", "5", "0", "0",
                "Sale", "Sale Debit Note", "-40", "-4", "-4", "0", "0"), t.subList(16, 58));
    }

    @Test
    void saleReportSortsByDateThenNumberAndShowsTypeNameAndRate() {
        Vector<Invoice> v = list(inv("S", 5001, "S-1", D2, null, "1000", "90", "90", "0", "0"),
                inv("S", 5002, "S-9", D1, null, "500", "0", "0", "90", "0"),
                inv("S", 5001, "S-3", D1, null, "200", "5", "5", "0", "0"));

        List<String> t = shown(new GstReportPrinter(v), 1);

        // Report type 1. S-3 and S-9 share the earlier date and sort by number. The rate is tax
        // over taxable: (5 + 5) / 200 = 5.00 and 90 / 500 = 18.00.
        assertEquals(List.of("05/04/2024", "S-3", "Mehta Stores", "Gujarat", "Sale", "5.00", "-200", "-5", "-5", "0", "0",
                "05/04/2024", "S-9", "Delhi Mart", "Delhi", "Sale", "18.00", "-500", "0", "0", "-90", "0",
                "09/04/2024", "S-1", "Mehta Stores", "Gujarat", "Sale", "18.00", "-1000", "-90", "-90", "0", "0"),
                t.subList(15, 48));
    }

    @Test
    void categoryReportNetsSignedInvoicesOncePerCategory() {
        Vector<Invoice> v = list(inv("SR", 5001, "R-1", D1, "B2B_A", "200", "18", "18", "0", "0"),
                inv("S", 5001, "S-1", D1, "B2B_A", "1000", "90", "90", "0", "2"),
                inv("P", 5002, "P-1", D2, "00", "300", "0", "0", "54", "0"));

        List<String> t = shown(withOpening(v), 2);

        // Report type 2. B2B_A splits into B2B and A, and the return nets against the sale: 1000 -
        // 200 = 800 and 90 - 18 = 72, so 944 is 800 plus twice 72. The purchase under 00 is
        // negated, -300 - 54 = -354.
        assertEquals(List.of("00", "00", "-300.00", "0.00", "-54.00", "0.00", "-354.00",
                "B2B", "A", "800.00", "72.00", "0.00", "2.00", "944.00"), t.subList(16, 30));
    }

    @Test
    void percentageReportShowsEachInvoiceRate() {
        Vector<Invoice> v = list(inv("S", 5001, "S-1", D1, null, "1000", "90", "90", "0", "0"),
                inv("P", 5002, "P-1", D1, null, "400", "0", "0", "20", "0"));

        List<String> t = shown(new GstReportPrinter(v), 3);

        // Report type 3: (90 + 90) / 1000 = 18.00 and 20 / 400 = 5.00, with the sale negated and
        // the purchase kept.
        assertEquals(List.of("Sale", "Sale", "18.00", "-1000", "-90", "-90", "0", "0",
                "Purchase", "Purchase", "5.00", "400", "0", "0", "20", "0"), t.subList(17, 33));
    }
}
