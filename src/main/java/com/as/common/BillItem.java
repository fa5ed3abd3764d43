/*
 * Holds one bill's ids, numbers, dates, amounts and a free-form property map as private fields.
 * There are no checks and no arithmetic. Balance is stored as set and is never derived from the
 * grand total or the payment here. A caller that changes one of these amounts must set the others
 * itself. Primitive ids start at 0 and every other field at null until set.
 */
package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * One bill of a bill-wise (outstanding) statement: the invoice, its due date, grand total, the part
 * paid against it and the balance left.
 */
public class BillItem implements Serializable {

    /**
     * Kept at 1, so serialized items stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private long accountId;
    private long agentId;
    private long voucherId;
    private long voucherTypeId;
    private long sourceId;
    private String voucherNo;
    private String invoiceNo;
    private String billReference;
    /**
     * Both dates hold the caller's Date objects by reference, so changing one in place after
     * setting it changes this item.
     */
    private Date invoiceDate;
    private Date dueDate;
    private String description;
    private String note;
    private BigDecimal grandTotal;
    private BigDecimal payment;
    private BigDecimal balance;
    private BigDecimal overdueAmount;
    /**
     * Values are typed Object, so a reader must cast each entry it takes out. The field is not
     * transient, so the map and every value in it must be serializable. Otherwise writing the item
     * fails with NotSerializableException.
     */
    private Map<String,Object> properties;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(long voucherId) {
        this.voucherId = voucherId;
    }

    public long getVoucherTypeId() {
        return voucherTypeId;
    }

    public void setVoucherTypeId(long voucherTypeId) {
        this.voucherTypeId = voucherTypeId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getBillReference() {
        return billReference;
    }

    public void setBillReference(String billReference) {
        this.billReference = billReference;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The three amounts below start as null. Adding or subtracting them before they are set throws
     * NullPointerException.
     */
    public BigDecimal getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(BigDecimal grandTotal) {
        this.grandTotal = grandTotal;
    }

    public BigDecimal getPayment() {
        return payment;
    }

    public void setPayment(BigDecimal payment) {
        this.payment = payment;
    }

    public BigDecimal getBalance() {
        // Returns whatever was last set. Changing the grand total or payment afterwards does not
        // alter it.
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setOverdueAmount(BigDecimal overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

    public Map<String,Object> getProperties() {
        // Returns the stored map itself, so entries a caller adds or removes through it change
        // this item.
        return properties;
    }

    public void setProperties(Map<String,Object> properties) {
        // Keeps the caller's map, not a copy, and accepts null, after which the getter returns
        // null.
        this.properties = properties;
    }
}
