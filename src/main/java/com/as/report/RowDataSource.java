package com.as.report;

import com.as.common.VatRow;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * A JasperReports data source over VatRow rows (the VAT form). Each field is named after the
 * row property it shows: name, taxRate, accountName, tin, registrationNo, invoiceDetails,
 * amount, grossAmount, netAmount. Other field names give null.
 */
public class RowDataSource implements JRDataSource {

    private final Iterator rows;
    private VatRow current;

    /**
     * The rows must be VatRow objects.
     */
    public RowDataSource(Vector rows) {
        this.rows = rows == null ? Collections.emptyIterator() : rows.iterator();
    }

    @Override
    public boolean next() {
        if (!rows.hasNext()) {
            current = null;
            return false;
        }
        current = (VatRow) rows.next();
        return true;
    }

    @Override
    public Object getFieldValue(JRField field) {
        switch (field.getName()) {
            case "name":
                return current.getName();
            case "taxRate":
                return current.getTaxRate();
            case "accountName":
                return current.getAccountName();
            case "tin":
                return current.getTin();
            case "registrationNo":
                return current.getRegistrationNo();
            case "invoiceDetails":
                return current.getInvoiceDetails();
            case "amount":
                return current.getAmount();
            case "grossAmount":
                return current.getGrossAmount();
            case "netAmount":
                return current.getNetAmount();
            default:
                return null;
        }
    }
}
