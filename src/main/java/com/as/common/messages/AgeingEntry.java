package com.as.common.messages;

import java.math.BigDecimal;

/**
 * One line of a ledger ageing report: the ledger, the amount outstanding and its age in days.
 */
public class AgeingEntry {

    private long ledgerId;
    private BigDecimal amount;
    private long days;

    public long getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(long ledgerId) {
        this.ledgerId = ledgerId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }
}
