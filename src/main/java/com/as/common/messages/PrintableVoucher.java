package com.as.common.messages;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A voucher in the form the voucher printers take: its number, date, party, remarks and amount.
 * Bills and ledger book entries are printable vouchers too; an invoice becomes one (a bill)
 * through the voucher converter.
 */
public class PrintableVoucher extends BaseMessage {

    private static final long serialVersionUID = 1L;

    private String billNumber;
    private Date billDate;
    private String partyName;
    private String remarks;
    private BigDecimal amount;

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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
