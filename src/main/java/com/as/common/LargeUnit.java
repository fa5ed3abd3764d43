package com.as.common;

import java.io.Serializable;

/**
 * A large unit of measure (a box, a bag) that stock quantities are shown in.
 */
public class LargeUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
