/*
 * Holds one report line as a mutable bean of ids, codes, texts, dates and BigDecimal amounts,
 * reached through plain getters and setters, plus a shallow clone so a builder can copy a line and
 * then change the copy's own fields. A static nested class carries interest terms that a line
 * points to through its invoice field. Nothing is computed or checked here. Each field keeps its
 * Java default until a caller sets it: 0 for ids and counts, and null for amounts, texts, dates
 * and the discount info and invoice objects. The one exception is the sale detail, which starts as
 * a fresh object. No call order is required.
 */
package com.as.common;

import com.as.common.messages.SaleItemDetail;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One line of a statement, ledger, stock or sale report: the voucher and bill it comes from, the
 * accounts, item and units involved, quantities, rates and amounts, and the working values the
 * report classes store on it while they build their rows.
 */
public class StatementLine implements Cloneable, Serializable {

    /**
     * Fixed so that serialized lines stay readable after compatible edits to the class; changing
     * it makes streams written with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ids are primitive longs, so an unset id reads as 0 and cannot be told apart from a
     * stored 0; a caller that needs "no id" has to use 0 for that or track it separately.
     */
    private long accountId;
    private long counterAccountId;
    private long contraAccountId;
    private long partyId;
    private long ledgerId;
    private long subAccountId;
    /**
     * transactionId and tranId are separate fields with separate accessors, so setting one leaves
     * the other at whatever it held, 0 by default.
     */
    private long transactionId;
    private long transactionType;
    private long tranId;
    private long salePurchaseId;
    private long itemId;
    private long itemTypeId;
    private long categoryId;
    private long groupId;
    private long priceListId;
    private long rateId;
    private long salesPersonId;
    private long lineId;
    private long voucherId;
    private long statementItemId;
    private long sourceId;
    private long referenceId;
    private long discountId;
    private long schemeId;
    /**
     * largeUnitId and smallUnitId are stored independently; nothing in this class converts between
     * the two units or checks them against packSize.
     */
    private long largeUnitId;
    private long smallUnitId;
    /**
     * These snake_case fields keep their underscores in the accessor names (getFlag_id, setSis_id,
     * getHo_id), so JavaBeans introspection reports the properties as flag_id, sis_id and ho_id
     * rather than camelCase names.
     */
    private long flag_id;
    private long sis_id;
    private long ho_id;
    private long id;
    private long orderNo;
    /**
     * type, entryType, voucherType and module are unchecked strings, so any caller matching on
     * them with String.equals is case- and spelling-sensitive, and a line that was never given a
     * value holds null.
     */
    private String type;
    private String entryType;
    private String voucherType;
    private String module;
    /**
     * sourceType is an int here, while StockTransaction keeps its source type as a String, so
     * moving a source type between the two classes needs an explicit conversion by the caller.
     */
    private int sourceType;
    private int itemType;
    private int skuType;
    /**
     * creditDays and dueDays are ints while days and average are longs; putting getDays() into
     * setDueDays needs a narrowing cast, which keeps only the low 32 bits of a value outside the
     * int range.
     */
    private int creditDays;
    private int dueDays;
    private long days;
    private long average;
    /**
     * packCount and packSize are ints, unlike the BigDecimal quantities, so a fractional pack
     * count or size cannot be stored on a line.
     */
    private int packCount;
    private int packSize;
    private int rows;
    /**
     * date and billDate take java.sql.Date while voucherDate and messageInTime take
     * java.util.Date; since java.sql.Date extends java.util.Date, either kind can be passed to
     * setVoucherDate, but setDate and setBillDate accept only java.sql.Date.
     */
    private java.sql.Date date;
    private java.sql.Date billDate;
    private Date voucherDate;
    /**
     * dateText is kept apart from the Date fields, so setting date or voucherDate does not refresh
     * it, and the two can disagree unless the caller sets both.
     */
    private String dateText;
    private String ref;
    private String period;
    private String reference;
    private String billNo;
    private String invoiceNo;
    private String voucherNo;
    private String chequeNo;
    private String serialNo;
    private String description;
    private String narration;
    private String receiptNarration;
    private String note;
    private String remarks;
    private String remark;
    private String particulars;
    private String itemName;
    private String itemDescription;
    private String itemDetails;
    private String accountLabel;
    private String groupLabel;
    private String partyName;
    private String code;
    private String unit;
    private String batch;
    private String quantityText;
    /**
     * firstColumn, secondColumn and columnText are free text slots with no link to the other
     * fields; whatever a caller places there is returned unchanged.
     */
    private String firstColumn;
    private String secondColumn;
    private String columnText;
    private String taxCode;
    private String taxName;
    private String taxRemark;
    /**
     * msg_key keeps its underscore in getMsg_key and setMsg_key, so bean introspection reports the
     * property as msg_key.
     */
    private String oldName;
    private String msg_key;
    private String payments;
    private Date messageInTime;
    /**
     * Every BigDecimal field is null until set, so arithmetic on a fresh line such as
     * getQuantity().multiply(getRate()) throws NullPointerException; callers must set or
     * null-check both operands first.
     */
    private BigDecimal quantity;
    private BigDecimal baseQuantity;
    private BigDecimal qty;
    private BigDecimal remaining;
    /**
     * BigDecimal.equals also compares scale, so a rate of 10.0 and one of 10.00 are not equal,
     * while compareTo returns 0 for them; amounts read from these fields should be compared with
     * compareTo or tested with signum().
     */
    private BigDecimal rate;
    private BigDecimal amount;
    /**
     * debit and credit form one pair and debitAmount and creditAmount another; the pairs are
     * independent, so setting debit to 50 leaves debitAmount at null or its earlier value.
     */
    private BigDecimal debit;
    private BigDecimal credit;
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    private BigDecimal grossAmount;
    private BigDecimal netAmount;
    private BigDecimal lineTotal;
    private BigDecimal total;
    /**
     * The balance fields are not derived from debit, credit or amount; a line's balance, closing
     * balance and opening balance agree only if the caller sets them consistently.
     */
    private BigDecimal balance;
    private BigDecimal closingBalance;
    private BigDecimal openingBalance;
    private BigDecimal openingAmount;
    private BigDecimal openingInterest;
    private BigDecimal additionalAmount;
    private BigDecimal pending;
    private BigDecimal adjustment;
    /**
     * netAmount and the various discount fields are stored as given; no deduction of trade,
     * scheme, special or cash discount from any amount takes place in this class.
     */
    private BigDecimal discount;
    private BigDecimal discountAmount;
    private BigDecimal tradeDiscount;
    private BigDecimal schemeDiscount;
    private BigDecimal specialDiscount;
    private BigDecimal cashDiscount;
    private BigDecimal otherDeductions;
    private BigDecimal otherCharges;
    private BigDecimal packingAmount;
    /**
     * taxTotal is not summed from tax1, tax2 or cessAmount; with tax1 at 9 and tax2 at 9,
     * getTaxTotal() still returns null until setTaxTotal is called.
     */
    private BigDecimal tax1;
    private BigDecimal tax2;
    private BigDecimal taxAmount;
    private BigDecimal cessAmount;
    private BigDecimal taxTotal;
    private BigDecimal roundOff;
    /**
     * Each new line gets its own SaleItemDetail, so getSaleDetail() returns a non-null object
     * until setSaleDetail(null) is called; clones share this object with the line they came from.
     */
    private SaleItemDetail saleDetail = new SaleItemDetail();
    /**
     * Null until set; nothing on this class reads it.
     */
    private Branch discountInfo;
    /**
     * Null until set, so getInvoice().getInterestRate() on a line without terms throws
     * NullPointerException.
     */
    private InvoiceTerms invoice;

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

    public long getContraAccountId() {
        return contraAccountId;
    }

    public void setContraAccountId(long contraAccountId) {
        this.contraAccountId = contraAccountId;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public long getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(long ledgerId) {
        this.ledgerId = ledgerId;
    }

    public long getSubAccountId() {
        return subAccountId;
    }

    public void setSubAccountId(long subAccountId) {
        this.subAccountId = subAccountId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public long getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(long transactionType) {
        this.transactionType = transactionType;
    }

    public long getTranId() {
        return tranId;
    }

    public void setTranId(long tranId) {
        this.tranId = tranId;
    }

    public long getSalePurchaseId() {
        return salePurchaseId;
    }

    public void setSalePurchaseId(long salePurchaseId) {
        this.salePurchaseId = salePurchaseId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(long itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(long priceListId) {
        this.priceListId = priceListId;
    }

    public long getRateId() {
        return rateId;
    }

    public void setRateId(long rateId) {
        this.rateId = rateId;
    }

    public long getSalesPersonId() {
        return salesPersonId;
    }

    public void setSalesPersonId(long salesPersonId) {
        this.salesPersonId = salesPersonId;
    }

    public long getLineId() {
        return lineId;
    }

    public void setLineId(long lineId) {
        this.lineId = lineId;
    }

    public long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(long voucherId) {
        this.voucherId = voucherId;
    }

    public void setStatementItemId(long statementItemId) {
        this.statementItemId = statementItemId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public long getDiscountId() {
        return discountId;
    }

    public void setDiscountId(long discountId) {
        this.discountId = discountId;
    }

    public long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(long schemeId) {
        this.schemeId = schemeId;
    }

    public long getLargeUnitId() {
        return largeUnitId;
    }

    public void setLargeUnitId(long largeUnitId) {
        this.largeUnitId = largeUnitId;
    }

    public long getSmallUnitId() {
        return smallUnitId;
    }

    public void setSmallUnitId(long smallUnitId) {
        this.smallUnitId = smallUnitId;
    }

    public long getFlag_id() {
        return flag_id;
    }

    public void setFlag_id(long flag_id) {
        this.flag_id = flag_id;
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

    public void setId(long id) {
        this.id = id;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSkuType() {
        return skuType;
    }

    public void setSkuType(int skuType) {
        this.skuType = skuType;
    }

    public int getCreditDays() {
        return creditDays;
    }

    public void setCreditDays(int creditDays) {
        this.creditDays = creditDays;
    }

    public int getDueDays() {
        return dueDays;
    }

    public void setDueDays(int dueDays) {
        this.dueDays = dueDays;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public long getAverage() {
        return average;
    }

    public void setAverage(long average) {
        this.average = average;
    }

    public int getPackCount() {
        return packCount;
    }

    public void setPackCount(int packCount) {
        this.packCount = packCount;
    }

    public int getPackSize() {
        return packSize;
    }

    public void setPackSize(int packSize) {
        this.packSize = packSize;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public java.sql.Date getDate() {
        return date;
    }

    /**
     * The setter keeps the caller's Date object rather than a copy, and Date is mutable, so a
     * later setTime on that object changes this line's date as well.
     */
    public void setDate(java.sql.Date date) {
        this.date = date;
    }

    public java.sql.Date getBillDate() {
        return billDate;
    }

    public void setBillDate(java.sql.Date billDate) {
        this.billDate = billDate;
    }

    public Date getVoucherDate() {
        return voucherDate;
    }

    /**
     * Stores the reference as given; java.util.Date is mutable, so later changes to the passed
     * object show through this line and through any clone that shares it.
     */
    public void setVoucherDate(Date voucherDate) {
        this.voucherDate = voucherDate;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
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

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getChequeNo() {
        return chequeNo;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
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

    public String getReceiptNarration() {
        return receiptNarration;
    }

    public void setReceiptNarration(String receiptNarration) {
        this.receiptNarration = receiptNarration;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getItemDetails() {
        return itemDetails;
    }

    public void setItemDetails(String itemDetails) {
        this.itemDetails = itemDetails;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public void setAccountLabel(String accountLabel) {
        this.accountLabel = accountLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getQuantityText() {
        return quantityText;
    }

    public void setQuantityText(String quantityText) {
        this.quantityText = quantityText;
    }

    public String getFirstColumn() {
        return firstColumn;
    }

    public void setFirstColumn(String firstColumn) {
        this.firstColumn = firstColumn;
    }

    public String getSecondColumn() {
        return secondColumn;
    }

    public void setSecondColumn(String secondColumn) {
        this.secondColumn = secondColumn;
    }

    public String getColumnText() {
        return columnText;
    }

    public void setColumnText(String columnText) {
        this.columnText = columnText;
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

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public String getMsg_key() {
        return msg_key;
    }

    public void setMsg_key(String msg_key) {
        this.msg_key = msg_key;
    }

    public String getPayments() {
        return payments;
    }

    public void setPayments(String payments) {
        this.payments = payments;
    }

    public void setMessageInTime(Date messageInTime) {
        this.messageInTime = messageInTime;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Accepts null as well as any scale; no rounding or sign check is applied, so a negative
     * quantity is stored unchanged.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getBaseQuantity() {
        return baseQuantity;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getRemaining() {
        return remaining;
    }

    public void setRemaining(BigDecimal remaining) {
        this.remaining = remaining;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * The value is stored as passed; BigDecimal is immutable, so sharing the same instance between
     * lines or clones cannot change either line's amount.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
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

    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public BigDecimal getLineTotal() {
        return lineTotal;
    }

    public void setLineTotal(BigDecimal lineTotal) {
        this.lineTotal = lineTotal;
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

    /**
     * Holds whatever balance the caller computed; nothing recalculates it when debit, credit or
     * the opening fields change later.
     */
    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getClosingBalance() {
        return closingBalance;
    }

    public void setClosingBalance(BigDecimal closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setOpeningBalance(BigDecimal openingBalance) {
        this.openingBalance = openingBalance;
    }

    public BigDecimal getOpeningAmount() {
        return openingAmount;
    }

    public void setOpeningAmount(BigDecimal openingAmount) {
        this.openingAmount = openingAmount;
    }

    public BigDecimal getOpeningInterest() {
        return openingInterest;
    }

    public void setOpeningInterest(BigDecimal openingInterest) {
        this.openingInterest = openingInterest;
    }

    public void setAdditionalAmount(BigDecimal additionalAmount) {
        this.additionalAmount = additionalAmount;
    }

    public void setPending(BigDecimal pending) {
        this.pending = pending;
    }

    public BigDecimal getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(BigDecimal adjustment) {
        this.adjustment = adjustment;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getTradeDiscount() {
        return tradeDiscount;
    }

    public void setTradeDiscount(BigDecimal tradeDiscount) {
        this.tradeDiscount = tradeDiscount;
    }

    public BigDecimal getSchemeDiscount() {
        return schemeDiscount;
    }

    public void setSchemeDiscount(BigDecimal schemeDiscount) {
        this.schemeDiscount = schemeDiscount;
    }

    public BigDecimal getSpecialDiscount() {
        return specialDiscount;
    }

    public void setSpecialDiscount(BigDecimal specialDiscount) {
        this.specialDiscount = specialDiscount;
    }

    public BigDecimal getCashDiscount() {
        return cashDiscount;
    }

    public void setCashDiscount(BigDecimal cashDiscount) {
        this.cashDiscount = cashDiscount;
    }

    public BigDecimal getOtherDeductions() {
        return otherDeductions;
    }

    public void setOtherDeductions(BigDecimal otherDeductions) {
        this.otherDeductions = otherDeductions;
    }

    public BigDecimal getOtherCharges() {
        return otherCharges;
    }

    public void setOtherCharges(BigDecimal otherCharges) {
        this.otherCharges = otherCharges;
    }

    public BigDecimal getPackingAmount() {
        return packingAmount;
    }

    public void setPackingAmount(BigDecimal packingAmount) {
        this.packingAmount = packingAmount;
    }

    public BigDecimal getTax1() {
        return tax1;
    }

    public void setTax1(BigDecimal tax1) {
        this.tax1 = tax1;
    }

    public BigDecimal getTax2() {
        return tax2;
    }

    public void setTax2(BigDecimal tax2) {
        this.tax2 = tax2;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getCessAmount() {
        return cessAmount;
    }

    public void setCessAmount(BigDecimal cessAmount) {
        this.cessAmount = cessAmount;
    }

    public BigDecimal getTaxTotal() {
        return taxTotal;
    }

    /**
     * Stored as given with no check against tax1, tax2, taxAmount or cessAmount, so a caller that
     * changes a tax component must also update this total.
     */
    public void setTaxTotal(BigDecimal taxTotal) {
        this.taxTotal = taxTotal;
    }

    public BigDecimal getRoundOff() {
        return roundOff;
    }

    /**
     * roundOff keeps its sign and scale as passed; adding it to any total is left to the caller.
     */
    public void setRoundOff(BigDecimal roundOff) {
        this.roundOff = roundOff;
    }

    /**
     * Returns the held object itself, so changes made through it change this line and every clone
     * that shares it.
     */
    public SaleItemDetail getSaleDetail() {
        return saleDetail;
    }

    /**
     * Giving a clone its own SaleItemDetail through this setter is how a copy stops sharing sale
     * details with the line it was cloned from.
     */
    public void setSaleDetail(SaleItemDetail saleDetail) {
        this.saleDetail = saleDetail;
    }

    public Branch getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(Branch discountInfo) {
        this.discountInfo = discountInfo;
    }

    public InvoiceTerms getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceTerms invoice) {
        this.invoice = invoice;
    }

    /**
     * A field-by-field copy; the sale detail, discount info and invoice terms are shared with
     * this line.
     */
    @Override
    public StatementLine clone() {
        // Object.clone copies each field's value: primitives are duplicated, and Strings and
        // BigDecimals are shared but immutable, so changing them on the copy leaves the original
        // alone; the Date fields are shared mutable objects, so after copy = line.clone(),
        // copy.getDate().setTime(0) alters line's date too, while copy.setDate(d) does not.
        try {
            return (StatementLine) super.clone();
        } catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so Object.clone cannot throw here; the catch only
            // satisfies the checked exception, and AssertionError marks it as unreachable.
            throw new AssertionError(ex);
        }
    }

    /**
     * The interest terms of the invoice a line belongs to: the interest rate, and the rate
     * amount charged per rate period.
     */
    public static class InvoiceTerms implements Serializable {

        /**
         * Lines that hold invoice terms are serialized together with them, so this class must stay
         * Serializable; being static, it keeps no hidden reference to a StatementLine and can be
         * built and serialized on its own.
         */
        private static final long serialVersionUID = 1L;

        /**
         * All three values are null until set, and none is computed from the others; the class
         * enforces no relation among the interest rate, the rate amount and the rate period.
         */
        private BigDecimal interestRate;
        private BigDecimal rateAmount;
        private BigDecimal ratePeriod;

        public BigDecimal getInterestRate() {
            return interestRate;
        }

        public void setInterestRate(BigDecimal interestRate) {
            this.interestRate = interestRate;
        }

        public BigDecimal getRateAmount() {
            return rateAmount;
        }

        public void setRateAmount(BigDecimal rateAmount) {
            this.rateAmount = rateAmount;
        }

        public BigDecimal getRatePeriod() {
            return ratePeriod;
        }

        public void setRatePeriod(BigDecimal ratePeriod) {
            this.ratePeriod = ratePeriod;
        }
    }
}
