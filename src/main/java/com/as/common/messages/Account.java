/*
 * Holds one account as a mutable serializable bean. Each plain field has a getter and a setter
 * that store and return the value as given, with no checks or copies. The four detail parts and
 * the impact part are created along with the account and are reached only through their getters.
 * Three extra getters read through the main getters under other names. Amounts and rates are
 * BigDecimal fields that start null, while ids and day counts start at zero. The whole graph
 * serializes together with the message slots inherited from BaseMessage.
 */
package com.as.common.messages;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * An account of the chart of accounts as the client caches it: identity, group, contact and tax
 * details, balances, credit terms and interest rates. Report code also hands an Account around
 * as a holder of report totals (item track) and uses the message slots of {@link BaseMessage}
 * for formatted values.
 */
public class Account extends BaseMessage {

    /**
     * Fixed so that adding fields keeps accounts serialized earlier readable; changing it makes
     * those fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This id, like groupId, parentId, ledgerId, agentId and addressId, is a primitive that reads
     * 0 until set, so 0 is what an unset id looks like to callers.
     */
    private long id;
    private String name;
    private String alias;
    private String code;
    private String description;
    private String displayName;
    private String fullName;
    private String partyName;
    private long seq;
    private long groupId;
    private String groupName;
    private long parentId;
    private String parentName;
    private long ledgerId;
    private long agentId;
    private long addressId;
    private String address;
    private String city;
    private String tin;
    /**
     * These parts are created with the account and have no setters, so callers fill them in place
     * through their getters. On a fresh account, getContact().getMobile() gives null rather than
     * throwing.
     */
    private Contact contact = new Contact();
    private BusinessInfo businessInfo = new BusinessInfo();
    private Registration registration = new Registration();
    private TaxInfo taxInfo = new TaxInfo();
    /**
     * Amounts start null rather than zero, so a report that adds getDebit() to a running total
     * must check for null first, since BigDecimal.add(null) throws.
     */
    private BigDecimal debit;
    private BigDecimal credit;
    private BigDecimal opening;
    private BigDecimal balance;
    private BigDecimal closingBalance;
    /**
     * Each date is stored as the instance given and returned as that same instance, so changing a
     * returned Date changes the account's value too.
     */
    private Date openingDate;
    private Date openingDueDate;
    private Date lastReceiptDate;
    /**
     * Day counts are plain ints starting at 0, and nothing here limits their range, so negative
     * values pass through.
     */
    private int creditDays;
    private int dueDays;
    /**
     * Rates follow the amounts: they are null until set, with no scale or range imposed.
     */
    private BigDecimal interestRate;
    private BigDecimal overdueRate;
    private BigDecimal creditInterestRate;
    private BigDecimal debitInterestRate;
    /**
     * Nothing ties value or balanceAmount to debit, credit or balance here, so report code that
     * fills them must keep them consistent itself.
     */
    private String reportTitle;
    private BigDecimal value;
    private BigDecimal balanceAmount;
    private BigDecimal valueRate;
    private BigDecimal balanceRate;
    /**
     * Like the detail parts, impact is created with the account and has no setter, so the item
     * track amount is set through getImpact().setAmount.
     */
    private Impact impact = new Impact();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The account name; another name for {@link #getName()}.
     */
    public String getAccountName() {
        // Reads through getName rather than the field, so both give the same value even if a
        // subclass overrides getName.
        return getName();
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * The id of the account's group; another name for {@link #getGroupId()}.
     */
    public long getAccountGroupId() {
        // Delegates in the same way, so a value stored by setGroupId is the one returned here.
        return getGroupId();
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(long ledgerId) {
        this.ledgerId = ledgerId;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    /**
     * Returns the held part rather than a copy, so changes made through it stay on this account.
     */
    public Contact getContact() {
        return contact;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public Registration getRegistration() {
        return registration;
    }

    public TaxInfo getTaxInfo() {
        return taxInfo;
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

    public BigDecimal getOpening() {
        return opening;
    }

    public void setOpening(BigDecimal opening) {
        this.opening = opening;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getClosingBalance() {
        return closingBalance;
    }

    /**
     * Stored apart from balance; nothing here computes one from the other or from opening, debit
     * and credit.
     */
    public void setClosingBalance(BigDecimal closingBalance) {
        this.closingBalance = closingBalance;
    }

    public Date getOpeningDate() {
        return openingDate;
    }

    public void setOpeningDate(Date openingDate) {
        this.openingDate = openingDate;
    }

    /**
     * The date the account's opening balance stands at; another name for
     * {@link #getOpeningDate()}.
     */
    public Date getStartDate() {
        // Uses the same delegation, so setOpeningDate is the only way to change what this returns.
        return getOpeningDate();
    }

    public Date getOpeningDueDate() {
        return openingDueDate;
    }

    public void setOpeningDueDate(Date openingDueDate) {
        this.openingDueDate = openingDueDate;
    }

    public Date getLastReceiptDate() {
        return lastReceiptDate;
    }

    public void setLastReceiptDate(Date lastReceiptDate) {
        this.lastReceiptDate = lastReceiptDate;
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

    public BigDecimal getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(BigDecimal interestRate) {
        this.interestRate = interestRate;
    }

    public BigDecimal getOverdueRate() {
        return overdueRate;
    }

    public void setOverdueRate(BigDecimal overdueRate) {
        this.overdueRate = overdueRate;
    }

    public BigDecimal getCreditInterestRate() {
        return creditInterestRate;
    }

    public void setCreditInterestRate(BigDecimal creditInterestRate) {
        this.creditInterestRate = creditInterestRate;
    }

    public BigDecimal getDebitInterestRate() {
        return debitInterestRate;
    }

    public void setDebitInterestRate(BigDecimal debitInterestRate) {
        this.debitInterestRate = debitInterestRate;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(BigDecimal balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public BigDecimal getValueRate() {
        return valueRate;
    }

    public void setValueRate(BigDecimal valueRate) {
        this.valueRate = valueRate;
    }

    public BigDecimal getBalanceRate() {
        return balanceRate;
    }

    public void setBalanceRate(BigDecimal balanceRate) {
        this.balanceRate = balanceRate;
    }

    public Impact getImpact() {
        return impact;
    }

    /**
     * Contact details of an account.
     */
    public static class Contact implements Serializable {

        /**
         * Each part class is Serializable because Account serializes its parts with it; a part
         * that was not would make writing an Account throw NotSerializableException.
         */
        private static final long serialVersionUID = 1L;

        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Business registration details of an account (MSME number).
     */
    public static class BusinessInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String msmeNumber;

        public String getMsmeNumber() {
            return msmeNumber;
        }

        public void setMsmeNumber(String msmeNumber) {
            this.msmeNumber = msmeNumber;
        }
    }

    /**
     * The tax registration of an account.
     */
    public static class Registration implements Serializable {

        private static final long serialVersionUID = 1L;

        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * Income tax details of an account.
     */
    public static class TaxInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String pan;

        /**
         * Returned as stored; no format check is made on the text.
         */
        public String getPan() {
            return pan;
        }

        public void setPan(String pan) {
            this.pan = pan;
        }
    }

    /**
     * The impact amount of an item track summary.
     */
    public static class Impact implements Serializable {

        private static final long serialVersionUID = 1L;

        private BigDecimal amount;

        /**
         * Null until set, like the account's own amounts.
         */
        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }
}
