package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.common.messages.Account;
import com.as.common.messages.BillWiseStatement;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds BillWiseReportPrinter's PDC detail statement: one row per account group
 * (BillWiseStatement), sorted by alias and name, with the group's totals, its bills as a
 * BillWiseDataSource and its post-dated cheques as a PdcDataSource.
 */
final class BillWiseDetailDataSource implements JRDataSource {

    private final Iterator rows;
    private BillWiseStatement current;
    private final BillWiseReportPrinter printer;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public BillWiseDetailDataSource(BillWiseReportPrinter printer, Vector groups) {
        this.printer = printer;
        rows = groups.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (BillWiseStatement) rows.next();
            return true;
        }
        return false;
    }

    /**
     * Valid only after next() has returned true. The totals are set only when the bundle had a
     * voucher list; otherwise they print as zero. Unknown field names give null.
     */
    @Override
    public Object getFieldValue(JRField field) {
        switch (field.getName()) {
            case "account":
                // The printer keeps the account name in the fail message.
                return current.getFailMessage();
            case "alias":
                // The alias, or "-" when the account has none, travels in the flag message.
                return current.getFlagMessage();
            case "sub_total":
                return AdcNumberFormatter.getDefault().setAmount(current.getSubTotal());
            case "payment":
                // The payment total travels as text in the old name.
                return AdcNumberFormatter.getDefault().setAmount(amountOf(current.getOldName()));
            case "balance":
                // The balance total travels as text in the user name.
                return AdcNumberFormatter.getDefault().setAmount(amountOf(current.getUserName()));
            case "cheque_total":
                return AdcNumberFormatter.getDefault().setAmount(amountOf(current.getChequeTotal()));
            case "l_bal":
                Account account = printer.service.getTransactionById(current.getAccountId());
                return account == null ? "" : printer.formatter.formatBalance(account.getBalance());
            case "items":
                return new BillWiseDataSource(printer, current.getItems() == null ? new Vector() : current.getItems());
            case "pdc":
                return new PdcDataSource(printer, current.getPdcVouchers() == null ? new Vector() : current.getPdcVouchers());
            default:
                return null;
        }
    }

    /**
     * A total kept as text, blank or missing as zero.
     */
    private static BigDecimal amountOf(String text) {
        if (text == null || text.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(text.trim());
    }
}
