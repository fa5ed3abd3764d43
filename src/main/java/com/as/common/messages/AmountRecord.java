package com.as.common.messages;

import java.math.BigDecimal;
import java.util.Date;

/**
 * An amount record: an account's latest receipt (amount and date) for the city-wise report, or
 * an interest rate record (a percentage or a fixed rate per unit) found for a price list and item.
 */
public class AmountRecord {

    private long accountId;
    private BigDecimal amount;
    private Date receiptDate;
    private BigDecimal ratePercent;
    private BigDecimal rateAmount;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(Date receiptDate) {
        this.receiptDate = receiptDate;
    }

    /**
     * The rate as a percentage; another name for {@link #getRatePercent()}.
     */
    public BigDecimal getPercentage() {
        return getRatePercent();
    }

    /**
     * The fixed rate per unit; another name for {@link #getRateAmount()}.
     */
    public BigDecimal getFixedRate() {
        return getRateAmount();
    }

    public BigDecimal getRatePercent() {
        return ratePercent;
    }

    public void setRatePercent(BigDecimal ratePercent) {
        this.ratePercent = ratePercent;
    }

    public BigDecimal getRateAmount() {
        return rateAmount;
    }

    public void setRateAmount(BigDecimal rateAmount) {
        this.rateAmount = rateAmount;
    }
}
