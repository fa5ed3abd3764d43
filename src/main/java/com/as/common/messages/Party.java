package com.as.common.messages;

import java.io.Serializable;

/**
 * A party (customer or supplier) of the client's shared party table.
 */
public class Party implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
