package com.as.common.messages;

import com.as.common.BillLine;

import java.util.Date;
import java.util.Vector;

/**
 * One entry of a bill list (a bill as the list screen shows it: account, number, date, party and
 * lines); its message key travels on to the bill printed from it.
 */
public class BillListItem extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private long accountId;
    private String billNumber;
    private Date billDate;
    private String partyName;
    private Vector<BillLine> lines = new Vector<>();

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public Vector<BillLine> getLines() {
        return lines;
    }
}
