/*
 * A plain holder for one wage line's values as callers set them, with no checks or arithmetic of
 * its own.
 */
package com.as.common.messages;

import java.math.BigDecimal;

/**
 * One wage line of a lot: the lot (head) it belongs to, rate, quantity, amount and a description.
 */
public class WageLine {

    /**
     * Stays zero until setHeadId is called, since a long field starts at zero.
     */
    private long headId;
    /**
     * The rate, qty and amount fields stay null until set.
     */
    private BigDecimal rate;
    private BigDecimal qty;
    /**
     * Stored as given: changing rate or qty leaves amount as it was.
     */
    private BigDecimal amount;
    private String description;

    public long getHeadId() {
        return headId;
    }

    public void setHeadId(long headId) {
        this.headId = headId;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
