package com.as.common.messages;

import java.io.Serializable;

/**
 * A store (godown) that stock vouchers move goods from or to.
 */
public class Store implements Serializable {

    private static final long serialVersionUID = 1L;

    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
