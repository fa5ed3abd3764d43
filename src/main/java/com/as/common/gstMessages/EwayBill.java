package com.as.common.gstMessages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An e-way bill as the GST e-way bill system returns it in JSON: its number, the number of the
 * document it covers and the date it is valid up to. Properties of the JSON that the bean does not
 * hold are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EwayBill {

    private String ewbNo;
    private String docNo;
    private String validUpto;

    public String getEwbNo() {
        return ewbNo;
    }

    public String getDocNo() {
        return docNo;
    }

    public String getValidUpto() {
        return validUpto;
    }
}
