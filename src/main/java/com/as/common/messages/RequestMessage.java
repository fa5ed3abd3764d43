package com.as.common.messages;

import java.util.Map;
import java.util.Vector;

/**
 * A request to the application server, or the server's answer to one: the action asked for, the
 * record it refers to, the data carried (bills) and the parameters of the answer's print.
 */
public class RequestMessage extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private String action;
    private long referenceId;
    private Vector data;
    private Map<String, Object> parameters;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public Vector getData() {
        return data;
    }

    public void setData(Vector data) {
        this.data = data;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

}
