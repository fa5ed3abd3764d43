package com.as.common.gstMessages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An e-way bill as the GST e-way bill system returns it in JSON. A plain bean that the JSON
 * parser fills through its setters; properties of the JSON that the bean does not hold are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EwayBill {

    private String ewbNo;

    public String getEwbNo() {
        return ewbNo;
    }

    public void setEwbNo(String ewbNo) {
        this.ewbNo = ewbNo;
    }
}
