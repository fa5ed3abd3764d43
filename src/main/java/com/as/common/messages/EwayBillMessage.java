package com.as.common.messages;

/**
 * An e-way bill as the server hands it to the client: the e-way bill's JSON text, with the title
 * of the print in the old name slot.
 */
public class EwayBillMessage extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
