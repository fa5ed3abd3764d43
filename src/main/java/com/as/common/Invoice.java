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

    private static final long serialVersionUID = 1L;

    private long accountId;
    private long partyId;
    private long bookId;
    private long natureId;
    private String invoiceNo;
    private Date invoiceDate;
    private String voucherNo;
    private String voucherType;
    private String supplyState;
    private String billingState;
    private BigDecimal taxableAmount;
    private BigDecimal igst;
    private BigDecimal cgst;
    private BigDecimal sgst;
    private BigDecimal cess;
    private BigDecimal taxCategory;
    private BigDecimal grossAmount;
    private BigDecimal netAmount;
    private int count;
    private int invoiceCount;
    private String typeVersion;

    public long getAccountId() {
        return accountId;
    }

    public long getPartyId() {
        return partyId;
    }

    public long getBookId() {
        return bookId;
    }

    public long getNatureId() {
        return natureId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public String getSupplyState() {
        return supplyState;
    }

    public String getBillingState() {
        return billingState;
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

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInvoiceCount() {
        return invoiceCount;
    }

    public String getTypeVersion() {
        return typeVersion;
    }

    public void setTypeVersion(String typeVersion) {
        this.typeVersion = typeVersion;
    }
}
