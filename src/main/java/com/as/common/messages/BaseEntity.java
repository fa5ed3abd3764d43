package com.as.common.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * A message that stands for a stored record (an invoice, a report row): besides the message
 * slots it carries the id of the user who entered it, a debug flag, the background-task flag and
 * a map of working values that the client computes for its reports.
 */
public class BaseEntity extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private long userId;
    private boolean debug;
    private boolean backgroundTask;
    private final Map<String, Object> localData = new HashMap<>();

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean canDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isBackgroundTask() {
        return backgroundTask;
    }

    public void setBackgroundTask(boolean backgroundTask) {
        this.backgroundTask = backgroundTask;
    }

    public Map<String, Object> getLocalData() {
        return localData;
    }
}
