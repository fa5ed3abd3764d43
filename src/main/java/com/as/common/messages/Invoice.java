package com.as.common.messages;

import com.as.common.BillLine;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

/**
 * A sale invoice as the client hands it to the print module: its account, number, date, party,
 * amount and lines. Printed by the invoice printer, or sent back in a background print task and
 * then converted to a printable voucher (a bill).
 */
public class Invoice extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private long accountId;
    private String invoiceNo;
    private Date invoiceDate;
    private String partyName;
    private BigDecimal amount;
    private Vector<BillLine> lines = new Vector<>();

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Vector<BillLine> getLines() {
        return lines;
    }
}
