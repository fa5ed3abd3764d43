package com.as.common.messages;

import java.io.Serializable;

/**
 * A group of the chart of accounts as the client caches it. An entry of the client's group link
 * map names, through its linked group id, the group that a fixed link number stands for.
 */
public class AccountGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String displayName;
    private long linkedGroupId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The group's name as a ledger heading; another name for {@link #getName()}.
     */
    public String getLedgerName() {
        return getName();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getLinkedGroupId() {
        return linkedGroupId;
    }

    public void setLinkedGroupId(long linkedGroupId) {
        this.linkedGroupId = linkedGroupId;
    }
}
