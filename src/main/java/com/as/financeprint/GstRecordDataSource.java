/*
 * Feeds a vector of Invoice objects to a Jasper fill one row at a time. next() advances a list
 * iterator and holds the current invoice. getFieldValue then turns each field name into a value
 * taken from that invoice, from the owner's service lookups, or from the formatting helpers. Signs
 * depend on owner.reportType, which is read again on every field call, and on the invoice's
 * canDebug flag. Field names not listed return null.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;
import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.FormatUtils;
import com.as.common.Invoice;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Supplies invoices to Jasper. It reads the owner's context and reportType at fill
 * time, so the printer's settings decide several fields.
 */
final class GstRecordDataSource implements JRDataSource {

    /**
     * Iterator over the vector given to the constructor; each element must be an Invoice or next()
     * throws ClassCastException.
     */
    private Iterator rows;
    /**
     * Set only by next(), so calling getFieldValue before the first next() dereferences null and
     * throws NullPointerException.
     */
    private Invoice current;
    /**
     * reportType and service are read from the owner on every field call, so changing the owner's
     * reportType after construction still changes the output.
     */
    private GstReportPrinter owner;

    public GstRecordDataSource(GstReportPrinter owner, Vector vouchers) {
        this.owner = owner;
        // The list iterator of a Vector is fail-fast, so the vector must not be structurally
        // changed after this point; GstReportPrinter builds this source only after it has rebuilt
        // the vector.
        rows = vouchers.listIterator();
    }

    @Override
    public boolean next() {
        // When the rows run out this returns false and leaves current on the last invoice.
        if (rows.hasNext()) {
            current = (Invoice) rows.next();
            return true;
        }
        return false;
    }

    @Override
    public Object getFieldValue(JRField field) {
        String name = field.getName();
        // Type 2 rows are already signed sums (printGstReport), so they are not signed again.
        boolean negate = current.canDebug() && owner.reportType != 2;
        // For type 2, applySign receives a null sign type because those amounts were already
        // signed while being merged; other types pass the invoice's voucher type.
        String signType = owner.reportType == 2 ? null : current.getVoucherType();

        switch (name) {

            case "book":
                // Each call does a fresh lookup by book id; "bookName" at the end of the switch
                // returns the same value.
                return owner.service.getTransactionById(current.getBookId()).getName();
            case "particulars":
                // Joins the book name, the formatted invoice date and the invoice number with "@ "
                // separators.
                return owner.service.getTransactionById(current.getBookId()).getName()
                        + "@ " + owner.service.context.getFormatter().formatDate(current.getInvoiceDate())
                        + "@ " + current.getInvoiceNo();
            case "destination":
                return AccountGroupChecker.getDestination(current.getPartyId());

            case "invoice_no":
                // A null invoice number becomes an empty string, so the cell prints blank.
                if (current.getInvoiceNo() != null) {
                    return current.getInvoiceNo();
                }
                return "";
            case "i_date":
                return SessionInfo.formatDate(current.getInvoiceDate());

            case "cgst":
                // negateIf flips the sign when negate is true, so the same invoice can print with
                // opposite signs in different columns.
                return FormatUtils.negateIf(current.getCgst(), negate);
            case "sgst":
                return FormatUtils.negateIf(current.getSgst(), negate);
            case "igst":
                return FormatUtils.negateIf(current.getIgst(), negate);
            case "cess":
                return  FormatUtils.negateIf(current.getCess(), negate);
            case "type":
                // "type" and "Group" both return the voucher type name that GstReportPrinter
                // stored in failMessage before filling.
                return current.getFailMessage();
            case "OuterGroup":
                // Names starting with "Sale" or "SR", such as "Sale Return" or "SR Credit Note",
                // group under "Sale"; every other name groups under "Purchase".
                if (StringUtils.startsWithAny(current.getFailMessage(), new String[]{"Sale", "SR"})) {
                    return "Sale";
                } else {
                    return "Purchase";
                }
            case "Group":
                return current.getFailMessage();
            case "gst":
                // "gst" returns the text form of the same percentage that "gstPer" returns
                // unconverted.
                return "" + FormatUtils.getInstance().getGstPercent(current, false, true);
            case "gstPer":
                return FormatUtils.getInstance().getGstPercent(current, false, true);

            // Report fields of GSTR1
            case "Invoice_no":
                // Unlike "invoice_no", this field shows the voucher number, not the invoice
                // number.
                return current.getVoucherNo();
            case "Amt":
                return FormatUtils.negateIf(current.getTaxableAmount(), negate);
            case "name":
                // Looks up the party id, whereas the "book" fields look up the book id.
                return owner.service.getTransactionById(current.getPartyId()).getName();
            case "version":
                // For type 2 reports, userName holds the oldName without its last two characters,
                // and typeVersion holds its last character.
                return current.getUserName();
            case "typ_ver":
                return current.getTypeVersion();
            case "cgstsgst":
                // Returns an empty string when the voucher type is null; otherwise it returns the
                // CGST, normalised by setAmount and signed by signType.
                if (current.getVoucherType() != null) {
                    return FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getCgst()), signType);
                } else {
                    return "";
                }
            case "TaxableAmt":
                if (current.getVoucherType() != null) {
                    return FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getTaxableAmount()), signType);
                } else {
                    return "";
                }
            case "afterTax1":
                // These three fields return the raw cess or SGST with no normalising and no
                // negation.
                return current.getCess();
            case "excise_amount":
                // Always builds the amount from the text "0.0".
                return AmountUtil.toAmount(0.00d + "");
            case "tax_amount":
                return current.getSgst();
            case "total_amount":
                return current.getCess();

            case "grand_total":
                // Adds the taxable, CGST, SGST and IGST amounts, each signed by the voucher type.
                BigDecimal taxable = FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getTaxableAmount()), signType);
                BigDecimal cgst = FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getCgst()), signType);
                BigDecimal sgst = FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getSgst()), signType);
                BigDecimal igst = FormatUtils.applySign(AdcNumberFormatter.getDefault().setAmount(current.getIgst()), signType);

                // For example, taxable 1000, CGST 90, SGST 90 and IGST 0, all given the same sign,
                // sum to 1180; cess is not included.
                return taxable.add(cgst).add(sgst).add(igst);

            case "bookName":
                return owner.service.getTransactionById(current.getBookId()).getName();
        }
        // Reached by any field name not listed in the switch.
        return null;
    }
}
