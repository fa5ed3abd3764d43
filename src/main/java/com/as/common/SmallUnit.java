package com.as.common;

import java.io.Serializable;

/**
 * A small unit of measure (a piece, a kilogram) that stock quantities are shown in.
 */
public class SmallUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
