package com.as.common.messages;

import java.io.Serializable;

/**
 * A flag that marks statement lines, with the colour it is shown in.
 */
public class Flag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
