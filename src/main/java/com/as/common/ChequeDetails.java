package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The contents of one cheque to print: date, amount, payee and the drawer's organisation,
 * account and signatory.
 */
public class ChequeDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date date;
    private BigDecimal amount;
    private String payee;
    private String payeeAccountNo;
    private String organisation;
    private String name;
    private String accountNo;
    private String signatory;
    private String stampText;

    public Date getDate() {
        return date;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPayee() {
        return payee;
    }

    public String getPayeeAccountNo() {
        return payeeAccountNo;
    }

    public String getOrganisation() {
        return organisation;
    }

    public String getName() {
        return name;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getSignatory() {
        return signatory;
    }

    public String getStampText() {
        return stampText;
    }
}
