package com.as.common.messages;

import java.io.Serializable;

/**
 * A ledger (item) account as the client caches it: its name, its group and the sub-account that
 * holds its code and unit.
 */
public class LedgerAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String displayName;
    private long groupId;
    private long subAccountId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getSubAccountId() {
        return subAccountId;
    }

    public void setSubAccountId(long subAccountId) {
        this.subAccountId = subAccountId;
    }
}
