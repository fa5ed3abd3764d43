package com.as.common.messages;

/**
 * An entry of a ledger book, printed as a ledger copy by the voucher printer.
 */
public class BookEntry extends PrintableVoucher {

    private static final long serialVersionUID = 1L;
}
