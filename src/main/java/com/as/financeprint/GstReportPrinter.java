/*
 * Builds and shows GST and VAT Jasper reports from an invoice vector given at construction.
 * Callers set the title, dates and reportType through the setters, then call one print method.
 * Each print method prepares rows, loads a compiled report resource, fills it with company
 * parameters and opens a ReportViewer. printGstr1Report and printGstReport change the invoices in
 * place and replace the vector's contents with one merged invoice per oldName, so a second call
 * works on those altered rows. GstRecordDataSource reads reportType and service back from this
 * object while the report is filled.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.FormatUtils;
import com.as.common.Invoice;
import com.as.common.VatRow;
import com.as.common.messages.Account;
import com.as.common.messages.BaseEntity;
import com.as.common.utils.NumberUtils;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.StringUtils;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;
import com.as.report.RowDataSource;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.openide.util.Exceptions;

public final class GstReportPrinter {

    /**
     * This is the caller's own Vector. The GSTR1 path and the type 2 path clear and refill it, so
     * the caller sees the merged list afterwards.
     */
    private Vector<Invoice> vouchers;
    /**
     * Used in every viewer title and in the GST parameters; if setTitle is never called, the
     * viewer title starts with "null".
     */
    private String title;
    /**
     * Package-private because GstRecordDataSource reads reportType and service while filling.
     */
    int reportType;
    /**
     * fromDate and toDate only reach the report as formatted parameters; the invoices are not
     * filtered by them.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * Package-private so GstRecordDataSource can call service lookups during the fill.
     */
    FinanceService service;
    /**
     * The context formatter, used for display dates and for the multi-key sorts.
     */
    AmountUtil formatter;

    /**
     * These totals stay null with the one-argument constructor; the non-type-1 GST reports receive
     * them as oCgst, oSgst, oIgst and oCess.
     */
    private BigDecimal cgstTotal = null;
    private BigDecimal sgstTotal = null;
    private BigDecimal igstTotal = null;
    private BigDecimal cessTotal = null;

    public GstReportPrinter(Vector<Invoice> vouchers) {
        this.vouchers = vouchers;
        service = FinanceService.getInstance();
        formatter = service.context.getFormatter();
    }

    /**
     * The parameters come in the order sgst, cgst, igst, cess, which differs from the field order,
     * and each one is normalised with setAmount before it is stored.
     */
    public GstReportPrinter(Vector<Invoice> vouchers, BigDecimal sgst,
                            BigDecimal cgst, BigDecimal igst, BigDecimal cess) {
        this.vouchers = vouchers;
        service = FinanceService.getInstance();
        formatter = service.context.getFormatter();
        cessTotal = AdcNumberFormatter.getDefault().setAmount(cess);
        cgstTotal = AdcNumberFormatter.getDefault().setAmount(cgst);
        sgstTotal = AdcNumberFormatter.getDefault().setAmount(sgst);
        igstTotal = AdcNumberFormatter.getDefault().setAmount(igst);
    }

    /**
     * Builds one VatRow per invoice with party, tax and amount details, then fills form_vat19 with
     * company details and the date range.
     */
    public void printVatForm() {
        VatRow row;
        Vector rows = new Vector();
        Invoice invoice;
        Account party;
        for (int i = 0; i < vouchers.size(); i++) {
            row = new VatRow();
            invoice = vouchers.elementAt(i);
            // lookup result is not used
            service.getItemById(invoice.getNatureId());
            party = service.getTransactionById(
                    invoice.getPartyId());
            // For a positive nature id, the name comes from the formatter's getPartyName when
            // AmountUtil.compare of IGST against null returns 1, and from the nature's transaction
            // otherwise; without a nature id, the account's display name is used.
            row.setName((invoice.getNatureId() > 0
                    ? (AmountUtil.compare(invoice.getIgst(), null) == 1 ? service.context.getFormatter().getPartyName(invoice.getNatureId(), 0L, 0L) : service.getTransactionById(invoice.getNatureId()).getName())
                    : service.getAccountById(invoice.getAccountId())
                    .getDisplayName()));
            // The tax rate comes from the invoice's tax category, passed through the formatter's
            // round with 3.
            row.setTaxRate(service.context.getFormatter().round(3, invoice.getTaxCategory()));
            row.setAccountName(party.getName());
            row.setTin(party.getTin());
            row.setRegistrationNo(party.getRegistration().getNumber());
            // Gives text in the form "<display date> { <invoice no> }".
            row.setInvoiceDetails(service.context.getFormatter().toDisplayDate(
                    invoice.getInvoiceDate())
                    + " { "
                    + invoice.getInvoiceNo()
                    + " }");
            // The amount column carries only the normalised CGST; the gross and net amounts are
            // copied as they are.
            BigDecimal amount = AdcNumberFormatter.getDefault().setAmount(invoice.getCgst());
            row.setAmount(amount);
            row.setGrossAmount(invoice.getGrossAmount());
            row.setNetAmount(invoice.getNetAmount());
            rows.add(row);
        }
        // Any failure, including a missing report resource, is printed and shown in an error
        // dialog.
        try {
            RowDataSource source = new RowDataSource(
                    rows);
            ReportCompiler compiler = new ReportCompiler();
            JasperReport report = compiler.load(getClass().getResourceAsStream("/com/as/financeprint/objects/form_vat19.rep"));
            HashMap params = new HashMap();
            params.put("comp_name", service.context.getCompany().getName());
            params.put("comp_vat_no", service.context.getCompany().getRegistration().getNumber());
            params.put("comp_state", service.context.getCompany().getState());
            params.put("fdt", service.context.getFormatter().formatDate(fromDate));
            params.put("tdt", service.context.getFormatter().formatDate(toDate));
            params.put("print_date", service.context.getFormatter().formatDate(new Date()));

            JasperPrint print = JasperFillManager.fillReport(
                    report, params, source);
            // The viewer's two flags come from service.hasName("R") and service.hasCode("R"); the
            // other print methods build their viewers the same way.
            ReportViewer viewer = new ReportViewer(service.hasName(
                    "R"), service.hasCode("R"), print);
            viewer.setTitle(
                    this.title + " : www.bookkeeper.example");
            viewer.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showError(null, e.getMessage());
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    /**
     * Labels each invoice and marks it intra- or inter-state. It then merges invoices that share
     * an oldName, sorts them, and fills GSTR1_Category through TaxInvoiceDataSource.
     */
    public void printGstr1Report() {
        try {
            String typeName;
            for (Invoice inv : vouchers) {
                typeName = FormatUtils.getTypeName(inv.getVoucherType(), inv.getAccountId());
                inv.setFailMessage(typeName);
                // The debug flag is set for sale returns, purchases and credit notes, the reverse
                // of the set that printGstReport marks.
                inv.setDebug(StringUtils.equalsAny(inv.getFailMessage(), new String[]{"Sale Return", "Purchase", "SR Credit Note", "Sale Credit Note"}));
                // The ternary stores the inverse of isInterState, so backgroundTask is true for
                // intra-state supplies.
                inv.setBackgroundTask(FormatUtils.getInstance().checkSupply(inv.getPartyId(), false, inv.getSupplyState(), inv.getBillingState()).isInterState() ? false : true);
            }

            Map<String, Invoice> map = new HashMap<>();
            for (Invoice inv : vouchers) {
                // The key is oldName; a HashMap accepts a null key, so every invoice with a null
                // oldName merges into one row.
                String key = inv.getOldName();
                if (map.get(key) == null) {
                    // The first invoice seen for a key becomes that key's accumulator and stays in
                    // the report, while later invoices with the same key are dropped after being
                    // added into it.
                    inv.setCount(1);

                    // For an intra-state first invoice, the SGST is split by
                    // NumberUtils.divide(sgst, 2, 2) into CGST and SGST entries in localData, and
                    // the SGST field is zeroed.
                    if (inv.isBackgroundTask()) {
                        inv.getLocalData().put("CGST", AdcNumberFormatter.getDefault().setAmount(NumberUtils.divide(inv.getSgst(), 2, 2)));
                        inv.getLocalData().put("SGST", AdcNumberFormatter.getDefault().setAmount(NumberUtils.divide(inv.getSgst(), 2, 2)));
                        inv.setSgst(BigDecimal.ZERO);
                    }
                    map.put(key, inv);
                } else {
                    // Later invoices add their cess, taxable amount and IGST into the accumulator
                    // and raise its count by one.
                    Invoice accumulator = map.get(key);
                    accumulator.setCount(accumulator.getCount() + 1);
                    accumulator.setCess(NumberUtils.sum(new Object[]{accumulator.getCess(), inv.getCess()}));
                    accumulator.setTaxableAmount(NumberUtils.sum(new Object[]{accumulator.getTaxableAmount(), inv.getTaxableAmount()}));
                    accumulator.setIgst(NumberUtils.sum(new Object[]{accumulator.getIgst(), inv.getIgst()}));

                    // Intra-state invoices add their split halves to the localData entries;
                    // inter-state ones add their SGST to the accumulator's SGST field.
                    if (inv.isBackgroundTask()) {
                        accumulator.getLocalData().put("CGST", NumberUtils.sum(new Object[]{accumulator.getLocalData().get("CGST"), AdcNumberFormatter.getDefault().setAmount(NumberUtils.divide(inv.getSgst(), 2, 2))}));
                        accumulator.getLocalData().put("SGST", NumberUtils.sum(new Object[]{accumulator.getLocalData().get("SGST"), AdcNumberFormatter.getDefault().setAmount(NumberUtils.divide(inv.getSgst(), 2, 2))}));
                    } else {
                        accumulator.setSgst(NumberUtils.sum(new Object[]{accumulator.getSgst(), inv.getSgst()}));
                    }
                }
            }
            // Only the merged accumulators remain. HashMap order is arbitrary, so the sort below
            // fixes the row order by oldName.
            vouchers.clear();
            vouchers.addAll(map.values());

            formatter.sort(vouchers, new Function[]{(Function<BaseEntity, String>) BaseEntity::getOldName});

            TaxInvoiceDataSource dataSource = new TaxInvoiceDataSource(this, vouchers);
            ReportCompiler compiler = new ReportCompiler();
            JasperReport report = compiler.loadResource("/com/as/report/objects/GSTR1_Category.rep");
            Map<String, Object> params = new HashMap<>();
            params.put("logo", service.context.getLogo());
            params.put("compname", service.context.getCompany().getName());
            params.put("compaddress", service.context.getCompanyAddress());
            params.put("frmDate", service.context.getFormatter().formatDate(fromDate));
            params.put("toDate", service.context.getFormatter().formatDate(toDate));
            params.put("title", this.title);
            params.put("Seprator", service.context.getSettings().getSeparator());

            JasperPrint print = JasperFillManager.fillReport(report, params, dataSource);
            ReportViewer viewer = new ReportViewer(service.hasName(
                    "R"), service.hasCode("R"), print);
            viewer.setTitle(this.title + " : www.bookkeeper.example");
            viewer.setVisible(true);

        } catch (JRException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Labels and dates every invoice. Type 1 is sorted by date, and type 2 is split by oldName and
     * merged with signed amounts. The matching report resource is then filled through
     * GstRecordDataSource.
     */
    public void printGstReport() {
        try {
            for (Invoice inv : vouchers) {
                inv.setFailMessage(FormatUtils.getTypeName(inv.getVoucherType(), inv.getAccountId()));
                // Marks sales, purchase returns and debit notes; GstRecordDataSource negates the
                // amounts of invoices whose canDebug is true, except in type 2.
                inv.setDebug(StringUtils.equalsAny(inv.getFailMessage(), new String[]{"Sale", "Purchase Return", "PR Debit Note", "Sale Debit Note"}));
                // moduleName holds the display date as text.
                inv.setModuleName(formatter.toDisplayDate(inv.getInvoiceDate()));
            }

            if (reportType == 1) {
                // Ordered by invoice date, then voucher number, then user id; a null date or
                // voucher number makes the natural-order comparator throw NullPointerException.
                Collections.sort(vouchers, Comparator.comparing(Invoice::getInvoiceDate).thenComparing(Comparator.comparing(Invoice::getVoucherNo)).thenComparingLong(BaseEntity::getUserId));
            }

            if (reportType == 2) {
                Invoice invoice;
                Invoice accumulator;

                for (int i = 0; i < vouchers.size(); i++) {
                    invoice = vouchers.elementAt(i);
                    // Any oldName other than "00" is split: the last character becomes the type
                    // version and everything before the last two characters becomes the user name.
                    // For example, "AB-1" gives version "1" and name "AB". Such names must be at
                    // least two characters long, or substring throws.
                    if (invoice.getOldName() != null) {
                        if (!invoice.getOldName().equals("00")) {
                            String version = invoice.getOldName().substring(invoice.getOldName().length() - 1);
                            String name = invoice.getOldName().substring(0, invoice.getOldName().length() - 2);
                            if (version != null) {
                                invoice.setTypeVersion(version);
                            }
                            invoice.setUserName(name);
                        } else { // also handle invoice has oldName = 00
                            invoice.setTypeVersion("00");
                            invoice.setUserName("00");
                        }
                    }
                }

                Map<String, Invoice> map = new HashMap<>();
                for (int i = 0; i < vouchers.size(); i++) {
                    invoice = vouchers.elementAt(i);
                    // The first invoice per oldName signs its own amounts by voucher type and
                    // becomes the accumulator. Each later one adds its signed amounts, so a CGST
                    // of 90 plus a later 30 signed negative gives 60.
                    String key = invoice.getOldName();
                    accumulator = map.get(key);

                    if (accumulator == null) {
                        invoice.setIgst(FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(invoice.getIgst()), invoice.getVoucherType()));
                        invoice.setCgst(FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(invoice.getCgst()), invoice.getVoucherType()));
                        invoice.setSgst(FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(invoice.getSgst()), invoice.getVoucherType()));
                        invoice.setTaxableAmount(FormatUtils.applySign(invoice.getTaxableAmount(), invoice.getVoucherType()));
                        invoice.setCess(FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(invoice.getCess()), invoice.getVoucherType()));
                        map.put(key, invoice);
                    } else {
                        accumulator.setIgst(AdcNumberFormatter.getDefault().setAmount(accumulator.getIgst()).add(FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(invoice.getIgst()), invoice.getVoucherType())));
                        accumulator.setCgst(AdcNumberFormatter.getDefault().setAmount(accumulator.getCgst()).add(FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(invoice.getCgst()), invoice.getVoucherType())));
                        accumulator.setSgst(AdcNumberFormatter.getDefault().setAmount(accumulator.getSgst()).add(FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(invoice.getSgst()), invoice.getVoucherType())));
                        accumulator.setTaxableAmount(AdcNumberFormatter.getDefault().setAmount(accumulator.getTaxableAmount()).add(FormatUtils.applySign(invoice.getTaxableAmount(), invoice.getVoucherType())));
                        accumulator.setCess(AdcNumberFormatter.getDefault().setAmount(accumulator.getCess()).add(FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(invoice.getCess()), invoice.getVoucherType())));
                    }
                }
                // The vector is rebuilt from the merged rows and then sorted by userName and
                // oldName, because the map's iteration order is arbitrary.
                vouchers.clear();
                map.entrySet().forEach((entry) -> {
                    vouchers.add(entry.getValue());
                });
                formatter.sort(vouchers, new Function[]{(Function<BaseEntity, String>) BaseEntity::getUserName, (Function<BaseEntity, String>) BaseEntity::getOldName});
            }
            // Built only after the vector has been rebuilt, because the data source takes its
            // iterator at construction.
            GstRecordDataSource dataSource = new GstRecordDataSource(this, vouchers);
            ReportCompiler compiler = new ReportCompiler();
            JasperReport report;
            // Report type 1 loads the sale report as a stream, 2 loads the category report, and 3
            // loads the percentage-wise report; any other value, including the default 0, loads
            // GST3B.
            switch (reportType) {
                case 1:
                    report = compiler.load(getClass().getResourceAsStream("/com/as/financeprint/objects/GST_sale_Report.rep"));
                    break;
                case 2:
                    report = compiler.loadResource("/com/as/report/objects/GST3B_Category.rep");
                    break;
                case 3:
                    report = compiler.loadResource("/com/as/report/objects/GST3B_PercentageWise.rep");
                    break;
                default:
                    report = compiler.loadResource("/com/as/report/objects/GST3B.rep");
                    break;
            }
            Map<String, Object> params = new HashMap<>();
            // Type 1 gets company, title, fixed sale settings and the session currency. Every
            // other type gets the logo, the date range, the separator and the four constructor
            // totals.
            if (reportType == 1) {
                params.put("CompName", service.context.getCompany().getName());
                params.put("CompAddress", service.context.getCompanyAddress());
                params.put("RTitle", this.title);
                params.put("Purbook", false);
                params.put("type", "Sale");
                params.put("printType", null);

                params.put("curr", SessionInfo.getSession().getCurrency());

            } else {
                params.put("logo", service.context.getLogo());
                params.put("compname", service.context.getCompany().getName());
                params.put("compaddress", service.context.getCompanyAddress());
                params.put("frmDate", service.context.getFormatter().formatDate(fromDate));
                params.put("toDate", service.context.getFormatter().formatDate(toDate));
                params.put("title", this.title);
                params.put("Seprator", service.context.getSettings().getSeparator());
                params.put("oCgst", cgstTotal);
                params.put("oSgst", sgstTotal);
                params.put("oIgst", igstTotal);
                params.put("oCess", cessTotal);
            }
            JasperPrint print = JasperFillManager.fillReport(report, params, dataSource);
            ReportViewer viewer = new ReportViewer(service.hasName(
                    "R"), service.hasCode("R"), print);
            viewer.setTitle(this.title + " : www.bookkeeper.example");
            viewer.setVisible(true);
        } catch (JRException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Must be called before printGstReport for types 1 to 3. printGstr1Report and printVatForm do
     * not read this value, although GstRecordDataSource does.
     */
    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

}
