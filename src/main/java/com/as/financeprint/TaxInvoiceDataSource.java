/*
 * Feeds a JasperReports fill one Invoice per row from a Vector: next() advances, and getFieldValue
 * maps field names to the current invoice's values. Tax amounts are formatted by
 * FormatUtils.formatAmount together with the invoice's canDebug flag.
 */
package com.as.financeprint;

import com.as.client.asui.common.FormatUtils;
import com.as.common.Invoice;
import com.as.common.utils.ConversionUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

final class TaxInvoiceDataSource implements JRDataSource {

    private Iterator<Invoice> invoices;
    private Invoice invoice;

    public TaxInvoiceDataSource(GstReportPrinter printer, Vector vouchers) {
        invoices = vouchers.listIterator();
    }

    @Override
    public final Object getFieldValue(JRField field) {
        switch (field.getName()) {
            case "typ_ver":
                return invoice.getOldName();
            case "total_inv":
                // The invoice count is returned as a BigDecimal.
                return new BigDecimal(invoice.getCount());
            case "Amt":
                return FormatUtils.formatAmount(invoice.getTaxableAmount(), invoice.canDebug());
            case "cgst":
                // CGST and SGST come from the invoice's local data map, converted by
                // ConversionUtils, while IGST and cess have their own getters.
                return FormatUtils.formatAmount(ConversionUtils.toBigDecimal(invoice.getLocalData().get("CGST")), invoice.canDebug());
            case "sgst":
                return FormatUtils.formatAmount(ConversionUtils.toBigDecimal(invoice.getLocalData().get("SGST")), invoice.canDebug());
            case "igst":
                return FormatUtils.formatAmount(invoice.getIgst(), invoice.canDebug());
            case "cess":
                return FormatUtils.formatAmount(invoice.getCess(), invoice.canDebug());
        }
        // Field names not handled above yield null.
        return null;
    }

    @Override
    public final boolean next() {
        if (invoices.hasNext()) {
            invoice = invoices.next();
            return true;
        }
        return false;
    }
}
