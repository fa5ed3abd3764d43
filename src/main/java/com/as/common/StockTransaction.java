package com.as.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One stock movement of a stock voucher: date, item, quantity and rate, and the source it came
 * from (a source type code and the id of that ledger, store or item).
 */
public class StockTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date entryDate;
    private long itemId;
    private String description;
    private String note;
    private String invoiceNo;
    private String sourceType;
    private long sourceId;
    private BigDecimal quantity;
    private BigDecimal rate;

    public Date getEntryDate() {
        return entryDate;
    }

    public long getItemId() {
        return itemId;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getSourceType() {
        return sourceType;
    }

    public long getSourceId() {
        return sourceId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getRate() {
        return rate;
    }
}
