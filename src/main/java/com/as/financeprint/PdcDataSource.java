package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.common.Voucher;
import com.as.common.utils.SessionInfo;

import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds the post-dated cheques (PDC vouchers with a positive amount) of a bill-wise statement to
 * the "Pdc" list of BillWiseAcStmtWithPDC.rep, and to the PDC list of each account group of the
 * detail statement.
 */
final class PdcDataSource implements JRDataSource {

    private final Iterator rows;
    private Voucher current;
    private final BillWiseReportPrinter printer;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public PdcDataSource(BillWiseReportPrinter printer, Vector vouchers) {
        this.printer = printer;
        rows = vouchers.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (Voucher) rows.next();
            return true;
        }
        return false;
    }

    /**
     * Valid only after next() has returned true. Unknown field names give null.
     */
    @Override
    public Object getFieldValue(JRField field) {
        switch (field.getName()) {
            case "pdc_date":
                return SessionInfo.formatDate(current.getVoucherDate());
            case "account":
                // Ids below 1 fall back to the printer's account, as the bill rows do.
                if (current.getAccountId() < 1) {
                    return printer.account == null ? "" : printer.account.getName();
                }
                return printer.formatter.getLedgerName(current.getAccountId());
            case "chq_no":
                return current.getReferenceNo();
            case "amount":
                return AdcNumberFormatter.getDefault().setAmount(current.getAmount());
            case "narration":
                return current.getNarration();
            case "remarks":
                return current.getRemarks();
            default:
                return null;
        }
    }
}
