/*
 * Holds one statement entry as a large set of private fields, each with a plain getter and setter.
 * It also has three Vectors of child rows and an untyped tag, and offers a shallow clone. None of
 * the amounts is computed from another here. Debit, credit, amount, pending, balance, running
 * balance and the rest are stored as set, so code that settles or accumulates them must write each
 * result back. Primitive ids and counters start at 0 and every reference field at null, including
 * the Vectors, which a caller must create before adding rows. A clone keeps sharing the dates and
 * the tag with its original.
 */
package com.as.common;

import com.as.common.messages.WageLine;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

/**
 * One entry of an account statement (a sale, purchase, receipt, payment or opening balance) with
 * its statement lines and adjustments, and the working values the statement printers store on it:
 * the pending amount while debits are settled against credits, averages, running balance and the
 * texts a row prints.
 */
public class StatementItem implements Cloneable, Serializable {

    /**
     * Kept at 1, so entries written before a compatible field change still read back. The serial
     * form covers every non-static field, including the tag and the Vector contents. If any of
     * them is not serializable, writing the entry fails with NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ids are primitive longs, so an id that was never set reads as 0.
     */
    private long id;
    private long accountId;
    private long counterAccountId;
    private long groupId;
    private long formatId;
    private long refId;
    private long billId;
    private long voucherId;
    private long lotId;
    private long seq;
    private long orderNo;
    private long salesPersonId;
    private long linkedPersonId;
    /**
     * Type, mode, tran type and entry kind are free text, and no set of allowed values is kept or
     * checked here.
     */
    private String type;
    /**
     * Kind and return flag are plain ints with no range check, so any value set is kept as is.
     */
    private int kind;
    private String mode;
    private String tranType;
    private String entryKind;
    private int returnFlag;
    /**
     * Each Date field holds the caller's object, not a copy, and a clone holds the same one.
     * Changing a date in place on one entry therefore changes it on every copy.
     */
    private Date date;
    private Date dueDate;
    private Date throughDate;
    private String throughNote;
    private Date messageTime;
    private String key;
    private String title;
    private String description;
    private String narration;
    private String remarks;
    private String ref;
    private String refNo;
    private String period;
    private String reference;
    private String openReference;
    private String voucherNo;
    private String voucherRef;
    private String billNo;
    private String serialNo;
    private String displayCode;
    private String displayText;
    private String printName;
    private String detailName;
    private String detailCode;
    private String detailText;
    private String taxCode;
    private String taxName;
    private String taxRemark;
    private String unit;
    /**
     * Quantity and every amount below are BigDecimal and start as null. Arithmetic on an entry
     * that was never filled throws NullPointerException unless the caller checks first or sets
     * zero.
     */
    private BigDecimal qty;
    /**
     * Debit and credit are independent fields. Nothing here stops both being set or ties amount to
     * either of them.
     */
    private BigDecimal debit;
    private BigDecimal credit;
    private BigDecimal amount;
    /**
     * Stored, never derived. Nothing keeps it in step with amount, debit or credit, so code that
     * reduces it must set the new value after each step. On a clone, setting a new value affects
     * only that copy.
     */
    private BigDecimal pending;
    private BigDecimal total;
    private BigDecimal balance;
    private BigDecimal balanceAmount;
    /**
     * This class holds no link to the previous entry, so each row's value must be computed by the
     * code walking the rows in order and then set here.
     */
    private BigDecimal runningBalance;
    private BigDecimal grossAmount;
    private BigDecimal additionalAmount;
    private BigDecimal commission;
    /**
     * Untyped slot: any object may be stored, and a reader must cast it. Clone shares it rather
     * than copying it, and serialization writes it out with the entry.
     */
    private Object tag;
    /**
     * A long with no range check. It defaults to 0, which reads the same as a computed average of
     * zero days.
     */
    private long avgDays;
    /**
     * The underscore names carry into the accessors, getSis_id and setSis_id. Any code that maps
     * properties by name must use these forms.
     */
    private long sis_id;
    private long ho_id;
    /**
     * Vector methods are each synchronized, but iterating while another thread adds rows still
     * needs the caller to lock the Vector.
     */
    private Vector<StatementLine> lines;
    private Vector<AdjustmentEntry> adjustments;
    private Vector<WageLine> wageLines;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getCounterAccountId() {
        return counterAccountId;
    }

    public void setCounterAccountId(long counterAccountId) {
        this.counterAccountId = counterAccountId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getFormatId() {
        return formatId;
    }

    public void setFormatId(long formatId) {
        this.formatId = formatId;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(long voucherId) {
        this.voucherId = voucherId;
    }

    public long getLotId() {
        return lotId;
    }

    public void setLotId(long lotId) {
        this.lotId = lotId;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public long getSalesPersonId() {
        return salesPersonId;
    }

    public void setSalesPersonId(long salesPersonId) {
        this.salesPersonId = salesPersonId;
    }

    public long getLinkedPersonId() {
        return linkedPersonId;
    }

    public void setLinkedPersonId(long linkedPersonId) {
        this.linkedPersonId = linkedPersonId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getEntryKind() {
        return entryKind;
    }

    public void setEntryKind(String entryKind) {
        this.entryKind = entryKind;
    }

    public int getReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(int returnFlag) {
        this.returnFlag = returnFlag;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getThroughDate() {
        return throughDate;
    }

    public void setThroughDate(Date throughDate) {
        this.throughDate = throughDate;
    }

    public String getThroughNote() {
        return throughNote;
    }

    public void setThroughNote(String throughNote) {
        this.throughNote = throughNote;
    }

    public Date getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Date messageTime) {
        this.messageTime = messageTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getOpenReference() {
        return openReference;
    }

    public void setOpenReference(String openReference) {
        this.openReference = openReference;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getVoucherRef() {
        return voucherRef;
    }

    public void setVoucherRef(String voucherRef) {
        this.voucherRef = voucherRef;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public void setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintName(String printName) {
        this.printName = printName;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getTaxRemark() {
        return taxRemark;
    }

    public void setTaxRemark(String taxRemark) {
        this.taxRemark = taxRemark;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getDebit() {
        return debit;
    }

    public void setDebit(BigDecimal debit) {
        this.debit = debit;
    }

    public BigDecimal getCredit() {
        return credit;
    }

    public void setCredit(BigDecimal credit) {
        this.credit = credit;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPending() {
        return pending;
    }

    public void setPending(BigDecimal pending) {
        this.pending = pending;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(BigDecimal balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public BigDecimal getRunningBalance() {
        return runningBalance;
    }

    public void setRunningBalance(BigDecimal runningBalance) {
        this.runningBalance = runningBalance;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }

    public BigDecimal getAdditionalAmount() {
        return additionalAmount;
    }

    public void setAdditionalAmount(BigDecimal additionalAmount) {
        this.additionalAmount = additionalAmount;
    }

    public BigDecimal getCommission() {
        return commission;
    }

    public void setCommission(BigDecimal commission) {
        this.commission = commission;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public long getAvgDays() {
        return avgDays;
    }

    public void setAvgDays(long avgDays) {
        this.avgDays = avgDays;
    }

    public long getSis_id() {
        return sis_id;
    }

    public void setSis_id(long sis_id) {
        this.sis_id = sis_id;
    }

    public long getHo_id() {
        return ho_id;
    }

    public void setHo_id(long ho_id) {
        this.ho_id = ho_id;
    }

    public Vector<StatementLine> getLines() {
        // Returns the live Vector, or null if none was set, so a caller must check before adding
        // to it.
        return lines;
    }

    public void setLines(Vector<StatementLine> lines) {
        // Stores the caller's Vector as is, so the caller and this entry add to and remove from
        // the same list.
        this.lines = lines;
    }

    public Vector<AdjustmentEntry> getAdjustments() {
        // Returns the stored adjustments Vector itself, or null when none was set.
        return adjustments;
    }

    public void setAdjustments(Vector<AdjustmentEntry> adjustments) {
        this.adjustments = adjustments;
    }

    public Vector<WageLine> getWageLines() {
        // Returns the stored wage-line Vector itself, or null when none was set.
        return wageLines;
    }

    public void setWageLines(Vector<WageLine> wageLines) {
        this.wageLines = wageLines;
    }

    /**
     * A field-by-field copy; the line, adjustment and wage vectors are shared with this item.
     */
    @Override
    public StatementItem clone() {
        // super.clone copies each field as it stands. Primitives, and String and BigDecimal
        // values, which are immutable, become independent once reassigned on the copy. Each Date
        // and the tag remain the same objects on both copies.
        try {
            return (StatementItem) super.clone();
        } catch (CloneNotSupportedException ex) {
            // Cannot be thrown while the class implements Cloneable. Wrapping it in AssertionError
            // lets clone declare no checked exception and return StatementItem directly.
            throw new AssertionError(ex);
        }
    }
}
