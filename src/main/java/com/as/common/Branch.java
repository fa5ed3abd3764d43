package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A discount or scheme definition that sale lines refer to: its type (5 marks a deduction), its
 * mode ("A" for a percentage) and its percentage and value.
 */
public class Branch implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String mode;
    private BigDecimal percent;
    private BigDecimal value;

    public int getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }

    public BigDecimal getPercent() {
        return percent;
    }

    public BigDecimal getValue() {
        return value;
    }
}
