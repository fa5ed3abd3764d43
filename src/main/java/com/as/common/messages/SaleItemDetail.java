package com.as.common.messages;

import java.math.BigDecimal;

/**
 * Rate details of one sale or purchase line: the line it belongs to, its rate and slab records,
 * and its commission and discount rates. The message
 * key of {@link BaseMessage} holds the entry type the detail matches.
 */
public class SaleItemDetail extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private long lineId;
    private long rateId;
    private long slabId;
    private BigDecimal commissionRate;
    private BigDecimal discountRate;

    public long getLineId() {
        return lineId;
    }

    public void setLineId(long lineId) {
        this.lineId = lineId;
    }

    public long getRateId() {
        return rateId;
    }

    public void setRateId(long rateId) {
        this.rateId = rateId;
    }

    public long getSlabId() {
        return slabId;
    }

    public void setSlabId(long slabId) {
        this.slabId = slabId;
    }

    public BigDecimal getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(BigDecimal commissionRate) {
        this.commissionRate = commissionRate;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

}
