/*
 * Supplies stock transaction rows to a Jasper report: next() walks the given Vector, and
 * getFieldValue maps six field names to values through the VoucherContext formatter and lookup.
 * Field names are matched exactly, without trimming, and any other name returns null. acname picks
 * the text by the row's source type, reading a ledger name, a store name, an item name or a fixed
 * label.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.ClientContext;
import com.as.client.asui.common.ItemCodeFormatter;
import com.as.common.StockTransaction;
import com.as.common.messages.Ledger;
import com.as.common.messages.Store;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

public final class VoucherFieldDataSource implements JRDataSource {
    private final Iterator rowIterator;
    /**
     * Stays null until next() first returns true, and keeps the last row once the rows run out.
     */
    private StockTransaction currentRow;
    private VoucherContext voucherContext;

    public VoucherFieldDataSource(VoucherContext voucherContext, Vector rows) {
        this.voucherContext = voucherContext;
        this.rowIterator = rows.listIterator();
    }

    public final Object getFieldValue(JRField field) {
        switch(field.getName()) {
            case "v_date":
                return this.voucherContext.formatter.toDateText(this.currentRow.getEntryDate());
            case "narration":
                return this.voucherContext.formatter.narration(this.currentRow.getItemId(), this.currentRow.getDescription(), this.currentRow.getNote());
            case "invoice_no":
                return this.currentRow.getInvoiceNo() == null ? "" : this.currentRow.getInvoiceNo();
            case "acname": {
                // The source type is trimmed before matching. R reads a ledger from the client
                // context, S reads a store through the lookup, and A, J and P read an item name.
                // Unknown codes give "".
                switch(this.currentRow.getSourceType().trim()) {
                    case "R": {
                        Ledger ledger = ClientContext.getContext().getLedgers().get(this.currentRow.getSourceId());
                        return ledger.getLedgerName();
                    }
                    case "S":
                        Store store = (Store)this.voucherContext.lookup.find(this.currentRow.getSourceId(), 5);
                        return store.getStoreName();
                    case "O":
                        return "Opening Stock";
                    case "T":
                        return "Over Consumed";
                    case "A":
                    case "J":
                    case "P":
                        ItemCodeFormatter.getFormatter();
                        return ItemCodeFormatter.lookupName(this.currentRow.getSourceId(), null);
                    default:
                        return "";
                }
            }
            case "credit": {
                // The item's amount from the lookup is scaled by the row quantity through the
                // formatter. It is then negated, so the credit column shows the value with its
                // sign flipped.
                BigDecimal itemAmount = this.voucherContext.lookup.amountOf(this.currentRow.getItemId());
                return this.voucherContext.formatter.scale(itemAmount, this.currentRow.getQuantity()).negate();
            }
            case "rate":
                return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getRate());
            default:
                return null;
        }
    }

    /**
     * Nothing else advances the row, so every field reads the row set by the last successful call.
     */
    public final boolean next() {
        if(this.rowIterator.hasNext()) {
            this.currentRow = (StockTransaction)this.rowIterator.next();
            return true;
        } else {
            return false;
        }
    }
}
