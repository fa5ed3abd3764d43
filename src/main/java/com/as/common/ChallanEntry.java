/*
 * Holds one challan row as private fields, each with a getter and setter, with no checks or
 * arithmetic. The balance, tax and item amounts are stored exactly as the caller sets them, and
 * none is derived from another here. The tax amount is the only money field kept as text; the rest
 * are BigDecimal. It passes through unchanged, and any sum over it has to parse it first.
 */
package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One challan row of the agent and tax-quantity registers: ledger, voucher, amounts with tax,
 * dispatch, quantity and the running total of the register.
 */
public class ChallanEntry implements Serializable {

    /**
     * Kept at 1, so serialized rows stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The three ids are primitive longs that read 0 until set.
     */
    private long ledgerId;
    private long voucherTypeId;
    private long agentId;
    private String displayName;
    private Date date;
    private String voucherNo;
    private String challanNo;
    private BigDecimal amount;
    /**
     * Text, not a number: whatever string is set is returned as is, with any formatting it
     * carries. Null stays null.
     */
    private String taxAmount;
    private BigDecimal tax2;
    private BigDecimal itemAmount;
    /**
     * This class never adds to the balance. Any running figure across rows has to be computed by
     * the code that fills them, in row order, before each is set.
     */
    private BigDecimal balance;
    private String description;
    private String dispatch;
    private BigDecimal quantity;

    public long getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(long ledgerId) {
        this.ledgerId = ledgerId;
    }

    public long getVoucherTypeId() {
        return voucherTypeId;
    }

    public void setVoucherTypeId(long voucherTypeId) {
        this.voucherTypeId = voucherTypeId;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // Keeps the caller's Date object, not a copy, so later in-place changes to it show here.
        this.date = date;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getChallanNo() {
        return challanNo;
    }

    public void setChallanNo(String challanNo) {
        this.challanNo = challanNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Returned exactly as stored; no conversion to a numeric value happens here.
     */
    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getTax2() {
        return tax2;
    }

    public void setTax2(BigDecimal tax2) {
        this.tax2 = tax2;
    }

    public BigDecimal getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(BigDecimal itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
