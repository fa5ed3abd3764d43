/*
 * Gathers the settings of one statement or report print into plain fields, added to those
 * inherited from BaseMessage. Each setter stores its argument as given and each getter returns it,
 * with no checks and no link between fields, so they may be set in any order.
 */
package com.as.common.messages;

import java.util.Date;

/**
 * A request to print a statement or report: the print type ("R" reports, "P" printables), the
 * account and period, title and caption, and the layout flags. The old name slot of
 * {@link BaseMessage} carries the statement kind ("Item", "Wages").
 */
public class PrintRequest extends BaseMessage {

    /**
     * Kept at 1L so serialized requests read back across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String printType;
    private String title;
    private String caption;
    /**
     * The ids are primitive longs, so an id that was never set reads as 0 rather than null.
     */
    private long accountId;
    private String accountName;
    private String accountAddress;
    private long partyId;
    /**
     * Both bounds start null, and nothing here checks that fromDate is not after toDate. The
     * setters keep the caller's Date object itself, so changing that object afterwards changes
     * this request.
     */
    private Date fromDate;
    private Date toDate;
    private String summaryText;
    /**
     * The flags start false until set.
     */
    private boolean itemWise;
    private boolean confirmation;
    private boolean detailed;

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountAddress(String accountAddress) {
        this.accountAddress = accountAddress;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public boolean isItemWise() {
        return itemWise;
    }

    public void setItemWise(boolean itemWise) {
        this.itemWise = itemWise;
    }

    public boolean isConfirmation() {
        return confirmation;
    }

    public void setConfirmation(boolean confirmation) {
        this.confirmation = confirmation;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }
}
