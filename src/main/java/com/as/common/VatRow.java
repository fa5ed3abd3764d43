/*
 * Holds one VAT form row as a plain bean with no logic, set and read field by field. Unlike the
 * other beans, it does not implement Serializable, so writing it with ObjectOutputStream, directly
 * or inside a serialized object, throws NotSerializableException.
 */
package com.as.common;

import java.math.BigDecimal;

/**
 * One row of the VAT form: the party and its registration, the invoice, the tax rate and the
 * amounts.
 */
public class VatRow {

    private String name;
    /**
     * Null until set; the rate is kept apart from the amounts, so no tax is computed from it here.
     */
    private BigDecimal taxRate;
    private String accountName;
    /**
     * tin and registrationNo are kept as text, so leading zeros and separators survive, and they
     * are not validated.
     */
    private String tin;
    private String registrationNo;
    private String invoiceDetails;
    /**
     * amount, grossAmount and netAmount are independent BigDecimals; netAmount is not derived from
     * grossAmount, and all three stay null until the caller sets them.
     */
    private BigDecimal amount;
    private BigDecimal grossAmount;
    private BigDecimal netAmount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getInvoiceDetails() {
        return invoiceDetails;
    }

    public void setInvoiceDetails(String invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }
}
