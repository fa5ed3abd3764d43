package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.common.BillLine;
import com.as.common.utils.SessionInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds every line of every bill of a "print multiple bills" request to Dyeing_H1.rep, one row
 * per BillLine. SalePrintService stamps each line with its bill's date, number and particulars
 * first. A field the line does not answer is looked up in the request's parameters, when they are
 * a map, so the request can carry further values for the template.
 */
final class MultipleBillDataSource implements JRDataSource {

    private final Iterator rows;
    private BillLine current;
    private final SalePrintService service;
    private final Object parameters;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public MultipleBillDataSource(SalePrintService service, Vector lines, Object parameters) {
        this.service = service;
        this.parameters = parameters;
        rows = lines.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (BillLine) rows.next();
            return true;
        }
        return false;
    }

    /**
     * Valid only after next() has returned true. Unknown field names give the request parameter
     * of that name, or null.
     */
    @Override
    public Object getFieldValue(JRField field) {
        switch (field.getName()) {
            case "bill_date":
                return SessionInfo.formatDate(current.getBillDate());
            case "bill_no":
                return current.getBillNumber();
            case "particulars":
                return current.getParticulars();
            case "item":
                return DetailDataSource.itemName(service.service, current.getItemId());
            case "qty":
                return current.getQuantity();
            case "rate":
                return AdcNumberFormatter.getDefault().setAmount(current.getRate());
            case "amount":
                return AdcNumberFormatter.getDefault().setAmount(current.getAmount());
            default:
                if (parameters instanceof Map) {
                    return ((Map) parameters).get(field.getName());
                }
                return null;
        }
    }
}
