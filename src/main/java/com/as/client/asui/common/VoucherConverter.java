package com.as.client.asui.common;

import com.as.common.messages.Bill;
import com.as.common.messages.Invoice;
import com.as.common.messages.PrintableVoucher;

/**
 * Converts an invoice into the printable voucher the sale printing takes: a bill.
 */
public final class VoucherConverter {

    private VoucherConverter() {
    }

    /**
     * Returns a new bill with the invoice's account, number, date, party, amount and lines.
     */
    public static PrintableVoucher toPrintable(Invoice invoice) {
        Bill bill = new Bill();
        bill.setAccountId(invoice.getAccountId());
        bill.setBillNumber(invoice.getInvoiceNo());
        bill.setBillDate(invoice.getInvoiceDate());
        bill.setPartyName(invoice.getPartyName());
        bill.setAmount(invoice.getAmount());
        bill.setLines(invoice.getLines());
        return bill;
    }
}
