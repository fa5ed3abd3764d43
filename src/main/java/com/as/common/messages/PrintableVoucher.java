package com.as.common.messages;

/**
 * A voucher in the form the voucher printers take. Bills and ledger book entries are printable
 * vouchers too; an invoice becomes one through the voucher converter.
 */
public class PrintableVoucher extends BaseMessage {

    private static final long serialVersionUID = 1L;
}
