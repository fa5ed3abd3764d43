package com.as.common.messages;

import java.math.BigDecimal;

/**
 * One wage line of a lot: the lot (head) it belongs to, rate, quantity, amount and a description.
 */
public class WageLine {

    private long headId;
    private BigDecimal rate;
    private BigDecimal qty;
    private BigDecimal amount;
    private String description;

    public long getHeadId() {
        return headId;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
