package com.as.common.messages;

import java.util.Vector;

/**
 * A job handed to the application server to run in the background: the task name that tells
 * the server what to do, the module it belongs to (see {@link BaseMessage#getModuleName()}) and
 * the data the task works on.
 */
public class BackgroundTask extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private String taskName;
    private Vector data;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Vector getData() {
        return data;
    }

    public void setData(Vector data) {
        this.data = data;
    }
}
