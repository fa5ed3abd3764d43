/*
 * Holds one bill line's ledger and item ids, bill date and number, particulars, quantity, rate and
 * amount as private fields. Each has a getter and setter, with no logic. Amount is stored as set
 * and is not worked out from quantity and rate here.
 */
package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One line of a sale or purchase bill, with the bill's date, number and particulars copied on when
 * several bills print in one report.
 */
public class BillLine implements Serializable {

    /**
     * Kept at 1, so serialized lines stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Ids are primitive longs, so an id that was never set reads as 0.
     */
    private long ledgerId;
    private Date billDate;
    private String billNumber;
    private String particulars;
    private long itemId;
    private BigDecimal quantity;
    private BigDecimal rate;
    private BigDecimal amount;

    public long getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(long ledgerId) {
        this.ledgerId = ledgerId;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        // Stores the caller's Date object, not a copy, so changing it in place later changes this
        // line's date.
        this.billDate = billDate;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * Quantity, rate and amount start as null until set. A multiplication or sum over an unfilled
     * line throws NullPointerException.
     */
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
