package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;
import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.FormatUtils;
import com.as.common.Invoice;
import com.as.common.utils.ListUtil;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Supplies invoices to Jasper. It reads the owner's context, formatter and reportType at fill
 * time, so the printer's settings decide several fields.
 */
final class GstRecordDataSource implements JRDataSource {

    private Iterator rows;
    private Invoice current;
    private GstReportPrinter owner;

    /**
     * Iterates the given vector live, so it must not be changed during the fill.
     */
    public GstRecordDataSource(GstReportPrinter owner, Vector vouchers) {
        this.owner = owner;
        rows = vouchers.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (Invoice) rows.next();
            return true;
        }
        return false;
    }

    @Override
    public Object getFieldValue(JRField jrf) {
        String name = jrf.getName();

        switch (name) {

            case "book":
                return owner.context.getTransactionById(current.getBookId()).getName();
            case "particulars":
                return owner.context.getTransactionById(current.getBookId()).getName()
                        + "@ " + owner.context.context.getFormatter().formatDate(current.getInvoiceDate())
                        + "@ " + current.getInvoiceNo();
            case "destination":
                return AccountGroupChecker.getDestination(current.getPartyId());

            case "invoice_no":
                if (current.getInvoiceNo() != null) {
                    return current.getInvoiceNo();
                }
                return "";
            case "i_date":
                return SessionInfo.formatDate(current.getInvoiceDate());

            case "cgst":
                // negateIf flips the sign when current.canDebug() is true, so the same invoice can
                // print with opposite signs in different columns.
                return FormatUtils.negateIf(current.getCgst(), current.canDebug());
            case "sgst":
                return FormatUtils.negateIf(current.getSgst(), current.canDebug());
            case "igst":
                return FormatUtils.negateIf(current.getIgst(), current.canDebug());
            case "cess":
                return  FormatUtils.negateIf(current.getCess(), current.canDebug());
            case "type":
                // Type 1 reports expect a numeric type and receive a long. Other types receive the
                // type name text.
                if (owner.reportType == 1) {
                    return ListUtil.parseLong(current.getFailMessage()).longValue();
                }
                return current.getFailMessage();
            case "OuterGroup":
                // Type names starting with "Sale" or "SR" form the Sale group. Every other name is
                // grouped as Purchase.
                if (StringUtils.startsWithAny(current.getFailMessage(), new String[]{"Sale", "SR"})) {
                    return "Sale";
                } else {
                    return "Purchase";
                }
            case "Group":
                return current.getFailMessage();
            case "gst":
                // Text form of the same percentage that gstPer returns as a value.
                return "" + FormatUtils.getInstance().getGstPercent(current, false, true);
            case "gstPer":
                return FormatUtils.getInstance().getGstPercent(current, false, true);

            // Report fields of GSTR1
            case "Invoice_no":
                return current.getVoucherNo();
            case "Amt":
                return FormatUtils.negateIf(current.getTaxableAmount(), current.canDebug());
            case "name":
                return owner.context.getTransactionById(current.getPartyId()).getName();
            case "version":
                return current.getUserName();
            case "typ_ver":
                return current.getTypeVersion();
            case "cgstsgst":
                // A null voucher type gives an empty string instead of a signed amount.
                if (current.getVoucherType() != null) {
                    BigDecimal cgst = current.getCgst();
                    return FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(cgst), current.getVoucherType());
                } else {
                    return "";
                }
            case "TaxableAmt":
                if (current.getVoucherType() != null) {
                    BigDecimal taxable = current.getTaxableAmount();
                    return FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(taxable), current.getVoucherType());
                } else {
                    return "";
                }
            case "afterTax1":
                return current.getCess();
            case "excise_amount":
                // Always zero.
                return AmountUtil.toAmount(0.00d + "");
            case "tax_amount":
                return current.getSgst();
            case "total_amount":
                return current.getCess();

            case "grand_total":
                // Adds the signed taxable, CGST and SGST amounts and the userName text parsed as
                // an amount, each signed by the voucher type.
                BigDecimal taxableamt = FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getTaxableAmount()), current.getVoucherType());
                BigDecimal cgsttotal = FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getCgst()), current.getVoucherType());
                BigDecimal sgsttotal = FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getSgst()), current.getVoucherType());
                BigDecimal total = FormatUtils.applySign(owner.formatter.parseAmount(current.getUserName()), current.getVoucherType());

                return taxableamt.add(cgsttotal).add(sgsttotal).add(total);

            case "bookName":
                return owner.context.getTransactionById(current.getBookId()).getName();
        }
        // Unknown field names yield null.
        return null;
    }
}
