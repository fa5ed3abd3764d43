/*
 * Holds one cheque's date, amount, payee details and drawer details as private fields, each with a
 * getter and setter. Nothing here formats, rounds or checks them. The amount stays a BigDecimal at
 * whatever scale it was set, and no amount in words is produced.
 */
package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The contents of one cheque to print: date, amount, payee and the drawer's organisation,
 * account and signatory.
 */
public class ChequeDetails implements Serializable {

    /**
     * Kept at 1, so serialized cheques stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private Date date;
    /**
     * Null until set. BigDecimal keeps the scale it is given, so 100 and 100.00 are unequal under
     * equals though compareTo finds them the same.
     */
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

    public void setDate(Date date) {
        // Stores the caller's Date object, not a copy, so changing it in place afterwards changes
        // the cheque date.
        this.date = date;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getPayeeAccountNo() {
        return payeeAccountNo;
    }

    public void setPayeeAccountNo(String payeeAccountNo) {
        this.payeeAccountNo = payeeAccountNo;
    }

    public String getOrganisation() {
        return organisation;
    }

    public void setOrganisation(String organisation) {
        this.organisation = organisation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getSignatory() {
        return signatory;
    }

    public void setSignatory(String signatory) {
        this.signatory = signatory;
    }

    public String getStampText() {
        return stampText;
    }

    public void setStampText(String stampText) {
        this.stampText = stampText;
    }
}
