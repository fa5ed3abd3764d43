package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One adjustment between two entries of a statement (a sale or purchase settled by a receipt or
 * payment, a tax or charge posted against an item): the entries it links, the account and the
 * amounts on each side.
 */
public class AdjustmentEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private long accountId;
    private long refId;
    private long referenceId;
    private long invoiceId;
    private long voucherId;
    private long debitId;
    private long creditId;
    private long saleId;
    private long returnId;
    private String label;
    private BigDecimal amount;
    private BigDecimal debit;
    private BigDecimal credit;
    private BigDecimal saleAmount;
    private BigDecimal purchaseAmount;
    private BigDecimal receivedAmount;
    private BigDecimal paidAmount;

    public long getAccountId() {
        return accountId;
    }

    public long getRefId() {
        return refId;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public long getVoucherId() {
        return voucherId;
    }

    public long getDebitId() {
        return debitId;
    }

    public long getCreditId() {
        return creditId;
    }

    public long getSaleId() {
        return saleId;
    }

    public long getReturnId() {
        return returnId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getDebit() {
        return debit;
    }

    public BigDecimal getCredit() {
        return credit;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public BigDecimal getReceivedAmount() {
        return receivedAmount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }
}
