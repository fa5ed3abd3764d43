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

    public void setType(int type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public BigDecimal getPercent() {
        return percent;
    }

    public void setPercent(BigDecimal percent) {
        this.percent = percent;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }
}
