/*
 * Holds one adjustment as plain serializable state: ids of the linked entries and account, a
 * label, and the amounts on each side. Every setter stores its value as given, with no checks,
 * defaults or links between fields, so keeping the ids and amounts consistent is up to the code
 * that fills the entry.
 */
package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One adjustment between two entries of a statement (a sale or purchase settled by a receipt or
 * payment, a tax or charge posted against an item): the entries it links, the account and the
 * amounts on each side.
 */
public class AdjustmentEntry implements Serializable {

    /**
     * Kept fixed so entries serialized before a compatible field change still read back. Changing
     * it makes entries written earlier fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ids are primitive longs, so an id never set reads 0. Callers cannot tell an unset id
     * from an id of 0.
     */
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
    /**
     * The amounts have no default, so one never set reads null. Any sum or comparison over them
     * needs a null check first.
     */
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

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(long voucherId) {
        this.voucherId = voucherId;
    }

    public long getDebitId() {
        return debitId;
    }

    public void setDebitId(long debitId) {
        this.debitId = debitId;
    }

    public long getCreditId() {
        return creditId;
    }

    public void setCreditId(long creditId) {
        this.creditId = creditId;
    }

    public long getSaleId() {
        return saleId;
    }

    public void setSaleId(long saleId) {
        this.saleId = saleId;
    }

    public long getReturnId() {
        return returnId;
    }

    public void setReturnId(long returnId) {
        this.returnId = returnId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Stored as given. BigDecimal is immutable, so sharing the caller's instance cannot change
     * this entry later. Null is accepted and clears the amount.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getDebit() {
        return debit;
    }

    public void setDebit(BigDecimal debit) {
        this.debit = debit;
    }

    public BigDecimal getCredit() {
        return credit;
    }

    public void setCredit(BigDecimal credit) {
        this.credit = credit;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(BigDecimal purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public BigDecimal getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(BigDecimal receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    /**
     * Like the other amount setters, this sets only its own field. The debit, credit and amount
     * fields are not recomputed from it.
     */
    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }
}
