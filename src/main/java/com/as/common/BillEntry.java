package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A sale bill as the bill sticker prints it: bill and challan numbers, party, transport and GR
 * details, case count, weights and amounts.
 */
public class BillEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private long voucherTypeId;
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

    public Date getBillDate() {
        return billDate;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getChallanNo() {
        return challanNo;
    }

    public long getPartyId() {
        return partyId;
    }

    public long getSecondaryPartyId() {
        return secondaryPartyId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTransport() {
        return transport;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public Date getGrDate() {
        return grDate;
    }

    public String getGrNo() {
        return grNo;
    }

    public int getNumberOfCases() {
        return numberOfCases;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAdjustment() {
        return adjustment;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public BigDecimal getGrossWeight() {
        return grossWeight;
    }

    public BigDecimal getNetWeight() {
        return netWeight;
    }
}
