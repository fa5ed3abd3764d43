/*
 * Holds one stock movement as a plain serializable bean with no logic: each field has its own
 * getter and setter, and nothing links or checks the fields. Amounts stay null and ids 0 until a
 * caller sets them.
 */
package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One stock movement of a stock voucher: date, item, quantity and rate, and the source it came
 * from (a source type code and the id of that ledger, store or item).
 */
public class StockTransaction implements Serializable {

    /**
     * Fixed serialVersionUID so that compatible edits do not break reading stored movements.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference, so later changes to the passed Date object show through this movement.
     */
    private Date entryDate;
    private long itemId;
    private String description;
    private String note;
    private String invoiceNo;
    /**
     * A String here, whereas StatementLine keeps sourceType as an int; sourceId defaults to 0 when
     * no source is set.
     */
    private String sourceType;
    private long sourceId;
    /**
     * Both are null until set, so computing getQuantity().multiply(getRate()) on a fresh movement
     * throws NullPointerException.
     */
    private BigDecimal quantity;
    private BigDecimal rate;

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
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

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }
}
