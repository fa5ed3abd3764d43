/*
 * Carries one voucher as a serializable bean whose setters store the given value and whose getters
 * return it with no checks or copies. Amount, discount and net amount are separate BigDecimal
 * fields that start null, and the bill items are kept as the Vector passed in.
 */
package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

/**
 * A voucher of an adjustment bundle (a receipt, payment or PDC cheque) with the bill items it
 * settles, as the bill-wise statements read and rebuild it.
 */
public class Voucher implements Serializable {

    /**
     * Fixed at 1L so that adding a field keeps vouchers serialized earlier readable; changing it
     * makes those fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Date voucherDate;
    private long accountId;
    private String accountName;
    private long ledgerId;
    private String referenceNo;
    private BigDecimal amount;
    private BigDecimal discount;
    /**
     * Nothing here derives netAmount from amount and discount (for example 1000 less 50 giving
     * 950), so a caller that changes either must set netAmount as well.
     */
    private BigDecimal netAmount;
    private String narration;
    /**
     * The balance is held as text, so it keeps whatever formatting the caller gave it and needs
     * parsing before any arithmetic.
     */
    private String accountBalance;
    private String remarks;
    private Vector<BillItem> billItems;

    public Date getVoucherDate() {
        return voucherDate;
    }

    public void setVoucherDate(Date voucherDate) {
        this.voucherDate = voucherDate;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public long getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(long ledgerId) {
        this.ledgerId = ledgerId;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns the held Vector itself, so adding or removing bill items through it changes this
     * voucher; it is null until setBillItems is called.
     */
    public Vector<BillItem> getBillItems() {
        return billItems;
    }

    public void setBillItems(Vector<BillItem> billItems) {
        this.billItems = billItems;
    }
}
