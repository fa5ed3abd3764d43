/*
 * Holds one invoice's ids, numbers, states, tax split and totals as private fields, each with a
 * getter and setter. It extends BaseEntity and adds only these fields and their accessors. No
 * field is derived from another. Taxable amount, the IGST, CGST, SGST and cess parts, and the
 * gross and net totals are stored as set. Code that merges invoices must add them up and raise the
 * count itself. Primitive ids and the count start at 0, and every other field at null.
 */
package com.as.common;

import com.as.common.messages.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A sale or purchase invoice as the GST reports read it: party, book and nature, supply and billing
 * states, and its taxable, tax and total amounts. The reports also group invoices, keeping the
 * count of those merged into one and the split of the name into type version and user name.
 */
public class Invoice extends BaseEntity {

    /**
     * Takes effect only if the class is serializable through BaseEntity. While it stays at 1,
     * streams remain readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The four ids are primitive longs that read 0 until set, so 0 also stands for "not set".
     */
    private long accountId;
    private long partyId;
    private long bookId;
    private long natureId;
    private String invoiceNo;
    private Date invoiceDate;
    private String voucherNo;
    private String voucherType;
    /**
     * State texts are kept exactly as given, with no case or whitespace normalised. Comparing the
     * supply state with the billing state works only if callers use the same form.
     */
    private String supplyState;
    private String billingState;
    /**
     * The tax amounts start as null. Summing across invoices without a null check throws
     * NullPointerException on any invoice whose part was never set.
     */
    private BigDecimal taxableAmount;
    private BigDecimal igst;
    private BigDecimal cgst;
    private BigDecimal sgst;
    private BigDecimal cess;
    /**
     * A number, not a code or a name. Under equals 5 and 5.00 are unequal because scale is
     * compared, while compareTo treats them as the same.
     */
    private BigDecimal taxCategory;
    private BigDecimal grossAmount;
    private BigDecimal netAmount;
    /**
     * Starts at 0 and changes only through setCount; nothing here increments it when invoices are
     * combined.
     */
    private int count;
    private String typeVersion;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getNatureId() {
        return natureId;
    }

    public void setNatureId(long natureId) {
        this.natureId = natureId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        // Keeps the caller's Date object, not a copy, so changing that object later changes this
        // invoice's date.
        this.invoiceDate = invoiceDate;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public String getSupplyState() {
        return supplyState;
    }

    public void setSupplyState(String supplyState) {
        this.supplyState = supplyState;
    }

    public String getBillingState() {
        return billingState;
    }

    public void setBillingState(String billingState) {
        this.billingState = billingState;
    }

    public BigDecimal getTaxableAmount() {
        return taxableAmount;
    }

    public void setTaxableAmount(BigDecimal taxableAmount) {
        this.taxableAmount = taxableAmount;
    }

    public BigDecimal getIgst() {
        return igst;
    }

    public void setIgst(BigDecimal igst) {
        this.igst = igst;
    }

    public BigDecimal getCgst() {
        return cgst;
    }

    public void setCgst(BigDecimal cgst) {
        this.cgst = cgst;
    }

    public BigDecimal getSgst() {
        return sgst;
    }

    public void setSgst(BigDecimal sgst) {
        this.sgst = sgst;
    }

    public BigDecimal getCess() {
        return cess;
    }

    public void setCess(BigDecimal cess) {
        this.cess = cess;
    }

    public BigDecimal getTaxCategory() {
        return taxCategory;
    }

    public void setTaxCategory(BigDecimal taxCategory) {
        this.taxCategory = taxCategory;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTypeVersion() {
        return typeVersion;
    }

    public void setTypeVersion(String typeVersion) {
        this.typeVersion = typeVersion;
    }
}
