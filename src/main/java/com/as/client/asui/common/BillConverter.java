package com.as.client.asui.common;

import com.as.common.messages.Bill;
import com.as.common.messages.BillListItem;

/**
 * Converts a bill list item into the bill that the sale printers print.
 */
public final class BillConverter {

    private BillConverter() {
    }

    /**
     * Returns a new bill with the item's account, number, date, party and lines.
     */
    public static Bill toBill(BillListItem item) {
        Bill bill = new Bill();
        bill.setAccountId(item.getAccountId());
        bill.setBillNumber(item.getBillNumber());
        bill.setBillDate(item.getBillDate());
        bill.setPartyName(item.getPartyName());
        bill.setLines(item.getLines());
        return bill;
    }
}
