package com.as.common.messages;

import com.as.common.AdjustmentEntry;
import com.as.common.Voucher;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

/**
 * A bill-wise statement of one account as the application server sends it and the client caches
 * it (CacheStore) between printers: the period, the items (statement items, adjustment entries,
 * bill items or wage lines, by message), adjustment entries, receipt records and sale details.
 * Bill-wise printers also build it per account and use the {@link BaseMessage} text slots for
 * the account alias and name and for formatted totals.
 */
public class BillWiseStatement extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private long accountId;
    private String title;
    private Date fromDate;
    private Date toDate;
    private String msgType;
    private String requestType;
    private Vector items;
    private Vector<AdjustmentEntry> entries;
    private Vector<AmountRecord> amountRecords;
    private Vector saleDetails;
    private Vector<Voucher> pdcVouchers;
    private BigDecimal subTotal;
    private String chequeTotal;
    private boolean withoutAgent;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public Vector getItems() {
        return items;
    }

    public void setItems(Vector items) {
        this.items = items;
    }

    public Vector<AdjustmentEntry> getEntries() {
        return entries;
    }

    public void setEntries(Vector<AdjustmentEntry> entries) {
        this.entries = entries;
    }

    public Vector<AmountRecord> getAmountRecords() {
        return amountRecords;
    }

    public void setAmountRecords(Vector<AmountRecord> amountRecords) {
        this.amountRecords = amountRecords;
    }

    public Vector getSaleDetails() {
        return saleDetails;
    }

    public void setSaleDetails(Vector saleDetails) {
        this.saleDetails = saleDetails;
    }

    public Vector<Voucher> getPdcVouchers() {
        return pdcVouchers;
    }

    public void setPdcVouchers(Vector<Voucher> pdcVouchers) {
        this.pdcVouchers = pdcVouchers;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public String getChequeTotal() {
        return chequeTotal;
    }

    public void setChequeTotal(String chequeTotal) {
        this.chequeTotal = chequeTotal;
    }

    public boolean isWithoutAgent() {
        return withoutAgent;
    }

    public void setWithoutAgent(boolean withoutAgent) {
        this.withoutAgent = withoutAgent;
    }
}
