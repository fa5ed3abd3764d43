package com.as.common.messages;

/**
 * A sale invoice as the client hands it to the print module: printed by the invoice printer, or
 * sent back in a background print task and then converted to a printable voucher.
 */
public class Invoice extends BaseMessage {

    private static final long serialVersionUID = 1L;
}
