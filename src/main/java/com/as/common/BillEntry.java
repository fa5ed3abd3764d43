/*
 * Carries one bill's values as private fields, each with its own getter and setter. There is no
 * validation, defaulting or computed value: a getter returns exactly what the last setter stored.
 * No field is tied to another, so the setters can be called in any order. Quantity, gross amount
 * and the two weights are never worked out from amount, adjustment or case count here; the caller
 * sets each one. The class is serializable, so its set of fields is part of its stream form.
 */
package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A sale bill as the bill sticker prints it: bill and challan numbers, party, transport and GR
 * details, case count, weights and amounts.
 */
public class BillEntry implements Serializable {

    /**
     * Fixed at 1, so streams written before a field was added or removed still read back. A
     * changed value would make older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primitive ids and the case count start at 0 until set, so an unset value cannot be told
     * apart from a real 0.
     */
    private long voucherTypeId;
    /**
     * Dates, strings and amounts start as null. Any reader must allow for a field that was never
     * set.
     */
    private Date billDate;
    private String invoiceNo;
    private String challanNo;
    private long partyId;
    private long secondaryPartyId;
    private String remarks;
    private String transport;
    private BigDecimal quantity;
    private Date grDate;
    private String grNo;
    private int numberOfCases;
    private BigDecimal amount;
    private BigDecimal adjustment;
    private BigDecimal grossAmount;
    private BigDecimal grossWeight;
    private BigDecimal netWeight;

    public long getVoucherTypeId() {
        return voucherTypeId;
    }

    public void setVoucherTypeId(long voucherTypeId) {
        this.voucherTypeId = voucherTypeId;
    }

    public Date getBillDate() {
        // Returns the stored Date object itself, so a caller that changes it in place changes this
        // bill's date too.
        return billDate;
    }

    public void setBillDate(Date billDate) {
        // Keeps the caller's Date, not a copy, so later changes to that object show up here.
        this.billDate = billDate;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getChallanNo() {
        return challanNo;
    }

    public void setChallanNo(String challanNo) {
        this.challanNo = challanNo;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public long getSecondaryPartyId() {
        return secondaryPartyId;
    }

    public void setSecondaryPartyId(long secondaryPartyId) {
        this.secondaryPartyId = secondaryPartyId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Date getGrDate() {
        return grDate;
    }

    public void setGrDate(Date grDate) {
        // The GR date is shared the same way: the Date passed in is held as is, not copied.
        this.grDate = grDate;
    }

    public String getGrNo() {
        return grNo;
    }

    public void setGrNo(String grNo) {
        this.grNo = grNo;
    }

    /**
     * A plain int with no bound checked, so any whole number set, including 0 or a negative one,
     * is kept.
     */
    public int getNumberOfCases() {
        return numberOfCases;
    }

    public void setNumberOfCases(int numberOfCases) {
        this.numberOfCases = numberOfCases;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(BigDecimal adjustment) {
        this.adjustment = adjustment;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(BigDecimal grossAmount) {
        // Stored as given; this class never adds the adjustment to the amount to produce it.
        this.grossAmount = grossAmount;
    }

    public BigDecimal getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(BigDecimal grossWeight) {
        this.grossWeight = grossWeight;
    }

    public BigDecimal getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(BigDecimal netWeight) {
        this.netWeight = netWeight;
    }
}
