package com.as.common.messages;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The sale and purchase settings of an account that bill printing reads: its sale and purchase
 * groups and the multiplier applied to printed amounts.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int groupId;
    private int purchaseGroupId;
    private BigDecimal multiplier;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPurchaseGroupId() {
        return purchaseGroupId;
    }

    public void setPurchaseGroupId(int purchaseGroupId) {
        this.purchaseGroupId = purchaseGroupId;
    }

    public BigDecimal getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(BigDecimal multiplier) {
        this.multiplier = multiplier;
    }
}
