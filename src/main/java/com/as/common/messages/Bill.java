package com.as.common.messages;

import com.as.common.BillLine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A sale or purchase bill: the voucher header it inherits (number, date, party, remarks, amount),
 * its account, station and payment mode, its lines, its transport details and a map of extra
 * values that printers read (layout flags).
 */
public class Bill extends PrintableVoucher implements Cloneable {

    private static final long serialVersionUID = 1L;

    private long accountId;
    private long referenceId;
    private String station;
    private int paymentMode;
    private Vector<BillLine> lines = new Vector<>();
    private TransportDetail transportDetail = new TransportDetail();
    private Map<String, Object> extra = new HashMap<>();

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public Vector<BillLine> getLines() {
        return lines;
    }

    public void setLines(Vector<BillLine> lines) {
        this.lines = lines;
    }

    public TransportDetail getTransportDetail() {
        return transportDetail;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * Returns a copy of this bill. The copy has its own line vector and extra map (holding the
     * same lines and values), so replacing its lines or changing its extra values leaves this
     * bill as it is.
     */
    @Override
    public Bill clone() {
        try {
            Bill copy = (Bill) super.clone();
            copy.lines = lines == null ? null : new Vector<>(lines);
            copy.extra = extra == null ? null : new HashMap<>(extra);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The transport details of a bill.
     */
    public static class TransportDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        private String ewayBillNumber;

        public String getEwayBillNumber() {
            return ewayBillNumber;
        }

        public void setEwayBillNumber(String ewayBillNumber) {
            this.ewayBillNumber = ewayBillNumber;
        }
    }
}
