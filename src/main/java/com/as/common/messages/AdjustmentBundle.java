package com.as.common.messages;

import com.as.common.Voucher;

import java.sql.Date;
import java.util.Vector;

/**
 * The application server's answer to a statement or outstanding request: its response code, the
 * period, the transactions (one vector of statement items per group), the due transactions, the
 * vouchers with their bill items, and whether the statement is item-wise. The old name slot of
 * {@link BaseMessage} marks the groupwise clearing statement.
 */
public class AdjustmentBundle extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private String responseCode;
    private Date fromDate;
    private Date toDate;
    private Vector transactions;
    private Vector dueTransactions;
    private Vector<Voucher> vouchers;
    private boolean itemWise;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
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

    public Vector getTransactions() {
        return transactions;
    }

    public void setTransactions(Vector transactions) {
        this.transactions = transactions;
    }

    public Vector getDueTransactions() {
        return dueTransactions;
    }

    public void setDueTransactions(Vector dueTransactions) {
        this.dueTransactions = dueTransactions;
    }

    public Vector<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(Vector<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public boolean getItemWise() {
        return itemWise;
    }

    public void setItemWise(boolean itemWise) {
        this.itemWise = itemWise;
    }
}
