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

    public BigDecimal getAmount() {
        return amount;
    }

    public long getDays() {
        return days;
    }
}
