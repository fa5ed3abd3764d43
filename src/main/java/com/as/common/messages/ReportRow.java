/*
 * Carries one report row as a large set of independent fields plus a string-keyed map of extra
 * values, all read and written through plain getters and setters. No field is derived from
 * another: day counts, totals and balances hold exactly what was last set. The only logic is
 * clone, which copies every field and gives the copy its own map, so a builder can start a new row
 * from an existing one and then change it. Strings, dates and amounts start null, ids and counts
 * start at 0, and flags start false.
 */
package com.as.common.messages;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One row of an overdue-interest or adjustment report: a bill, a settlement against it or an
 * advance, with its dates, day counts and amounts. The report classes build rows and their data
 * sources read them; {@link #getLocalData()} holds extra values by key (SalePurchaseId, INV_DAYS,
 * DUE_DAYS, TRAN_TYPE, CONSUMABLES_STORES). The text slots of {@link BaseMessage} carry
 * formatted amounts (tax, freight, packing, other charges) and the entry type.
 */
public class ReportRow extends BaseMessage implements Cloneable {

    /**
     * Kept at 1L so serialized rows read back across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The three keys are separate strings, null until set; code that sorts or groups on them must
     * allow for null, which String.compareTo rejects with a NullPointerException.
     */
    private String key;
    private String groupKey;
    private String sortKey;
    private String billNo;
    private String voucherNo;
    private String voucherType;
    private String description;
    private String narration;
    private String particulars;
    /**
     * Rate, discount percent and quantity are kept here as text, apart from the BigDecimal
     * quantity field below; neither one is derived from the other.
     */
    private String rateText;
    private String discountPercent;
    private String quantityText;
    /**
     * Ids are primitive longs, so an id never set reads as 0.
     */
    private long accountId;
    private long itemId;
    private long contraAccountId;
    private int rows;
    /**
     * Dates start null, and the setters keep the caller's Date object, not a copy, so changing
     * that object later changes this row too.
     */
    private Date date;
    private Date billDate;
    private Date dueDate;
    private Date paymentDate;
    private Date receiptDate;
    /**
     * Day counts are longs set from outside; none is worked out from the dates above. For example,
     * moving dueDate ten days later leaves overdueDays unchanged, so the counts must be set again
     * to match.
     */
    private long dueDays;
    private long creditDays;
    private long invoiceAge;
    private long overdueDays;
    private long interestDays;
    private long periodDays;
    private long daysFromDate;
    /**
     * Amounts start null, not zero, so adding one that was never set throws NullPointerException.
     * BigDecimal.equals also weighs scale: 10.0 and 10.00 are not equal, while compareTo returns 0
     * for them, so compare amounts with compareTo.
     */
    private BigDecimal amount;
    private BigDecimal billAmount;
    private BigDecimal grossAmount;
    private BigDecimal otherAmount;
    private BigDecimal netAmount;
    private BigDecimal netTotal;
    private BigDecimal discountAmount;
    /**
     * discAmount is a field of its own beside discountAmount, as nett is beside netAmount and
     * netTotal; setting one leaves the others unchanged.
     */
    private BigDecimal discAmount;
    private BigDecimal lessAmount;
    private BigDecimal lessTotal;
    private BigDecimal othersTotal;
    private BigDecimal totalAmount;
    private BigDecimal balance;
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    private BigDecimal nettPayable;
    private BigDecimal adjustedAmount;
    private BigDecimal openingAmount;
    private BigDecimal interest;
    private BigDecimal interestBase;
    private BigDecimal nett;
    private BigDecimal others;
    private BigDecimal receipt;
    private BigDecimal debit;
    private BigDecimal discountNett;
    private BigDecimal discountedNett;
    private BigDecimal quantity;
    /**
     * Both flags start false.
     */
    private boolean debug;
    private boolean backgroundTask;

    /**
     * Created with the row, so getLocalData never returns null on a new row. A HashMap allows null
     * keys and values and is not synchronized, so a row shared across threads needs outside
     * locking.
     */
    private HashMap<String, Object> localData = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getRateText() {
        return rateText;
    }

    public void setRateText(String rateText) {
        this.rateText = rateText;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getQuantityText() {
        return quantityText;
    }

    public void setQuantityText(String quantityText) {
        this.quantityText = quantityText;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getContraAccountId() {
        return contraAccountId;
    }

    public void setContraAccountId(long contraAccountId) {
        this.contraAccountId = contraAccountId;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Date getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(Date receiptDate) {
        this.receiptDate = receiptDate;
    }

    public long getDueDays() {
        return dueDays;
    }

    public void setDueDays(long dueDays) {
        this.dueDays = dueDays;
    }

    public long getCreditDays() {
        return creditDays;
    }

    public void setCreditDays(long creditDays) {
        this.creditDays = creditDays;
    }

    public long getInvoiceAge() {
        return invoiceAge;
    }

    public void setInvoiceAge(long invoiceAge) {
        this.invoiceAge = invoiceAge;
    }

    public long getOverdueDays() {
        return overdueDays;
    }

    public void setOverdueDays(long overdueDays) {
        this.overdueDays = overdueDays;
    }

    public long getInterestDays() {
        return interestDays;
    }

    public void setInterestDays(long interestDays) {
        this.interestDays = interestDays;
    }

    public long getPeriodDays() {
        return periodDays;
    }

    public void setPeriodDays(long periodDays) {
        this.periodDays = periodDays;
    }

    public long getDaysFromDate() {
        return daysFromDate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(BigDecimal billAmount) {
        this.billAmount = billAmount;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }

    public BigDecimal getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(BigDecimal otherAmount) {
        this.otherAmount = otherAmount;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public BigDecimal getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(BigDecimal netTotal) {
        this.netTotal = netTotal;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getDiscAmount() {
        return discAmount;
    }

    public void setDiscAmount(BigDecimal discAmount) {
        this.discAmount = discAmount;
    }

    public BigDecimal getLessAmount() {
        return lessAmount;
    }

    public void setLessAmount(BigDecimal lessAmount) {
        this.lessAmount = lessAmount;
    }

    public BigDecimal getLessTotal() {
        return lessTotal;
    }

    public void setLessTotal(BigDecimal lessTotal) {
        this.lessTotal = lessTotal;
    }

    public BigDecimal getOthersTotal() {
        return othersTotal;
    }

    public void setOthersTotal(BigDecimal othersTotal) {
        this.othersTotal = othersTotal;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public BigDecimal getNettPayable() {
        return nettPayable;
    }

    public void setNettPayable(BigDecimal nettPayable) {
        this.nettPayable = nettPayable;
    }

    public BigDecimal getAdjustedAmount() {
        return adjustedAmount;
    }

    public void setAdjustedAmount(BigDecimal adjustedAmount) {
        this.adjustedAmount = adjustedAmount;
    }

    public BigDecimal getOpeningAmount() {
        return openingAmount;
    }

    public void setOpeningAmount(BigDecimal openingAmount) {
        this.openingAmount = openingAmount;
    }

    public BigDecimal getInterest() {
        return interest;
    }

    public void setInterest(BigDecimal interest) {
        this.interest = interest;
    }

    public BigDecimal getInterestBase() {
        return interestBase;
    }

    public void setInterestBase(BigDecimal interestBase) {
        this.interestBase = interestBase;
    }

    public BigDecimal getNett() {
        return nett;
    }

    public void setNett(BigDecimal nett) {
        this.nett = nett;
    }

    public BigDecimal getOthers() {
        return others;
    }

    public BigDecimal getReceipt() {
        return receipt;
    }

    public void setReceipt(BigDecimal receipt) {
        this.receipt = receipt;
    }

    public BigDecimal getDebit() {
        return debit;
    }

    public BigDecimal getDiscountNett() {
        return discountNett;
    }

    public BigDecimal getDiscountedNett() {
        return discountedNett;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Reads the debug flag. Because the name has no is or get prefix, JavaBeans introspection sees
     * debug only as a write-only property through setDebug.
     */
    public boolean canDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isBackgroundTask() {
        return backgroundTask;
    }

    public void setBackgroundTask(boolean backgroundTask) {
        this.backgroundTask = backgroundTask;
    }

    /**
     * Returns the row's own map, not a copy, so a put through it changes this row. Values come
     * back as Object and need a cast to the type that was stored.
     */
    public Map<String, Object> getLocalData() {
        return localData;
    }

    /**
     * Copies the row; the copy gets its own local data map, so changes to one row's local data
     * do not reach the other.
     */
    @Override
    public ReportRow clone() {
        // The public ReportRow return type lets callers copy a row without a cast. The try exists
        // only because clone declares the checked CloneNotSupportedException; with Cloneable
        // implemented here, Object.clone does not throw it.
        try {
            // super.clone gives a shallow copy: the copy shares the original's String, BigDecimal
            // and Date objects. The first two are immutable, so sharing them does no harm, but a
            // Date changed in place would show in both rows.
            ReportRow copy = (ReportRow) super.clone();
            // Without a new map, both rows would share one HashMap. The new map is itself shallow:
            // putting a new INV_DAYS value in the copy leaves the original's entry alone, but a
            // mutable object stored under a key is shared by both rows.
            copy.localData = new HashMap<>(localData);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception in an unchecked error, so clone can drop the throws
            // clause and callers need no try block.
            throw new AssertionError(e);
        }
    }
}
