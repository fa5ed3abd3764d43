package com.as.common;

import java.io.Serializable;

/**
 * A sub-account of an item ledger: its code and the unit its quantities are kept in.
 */
public class SubAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private int unitId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }
}
