package com.as.client.asui.common;

import com.as.common.messages.Bill;
import com.as.common.messages.BillListItem;

import java.util.Objects;

/**
 * Converts a bill list item into the bill that the sale printers print.
 */
public final class BillConverter {

    private BillConverter() {
    }

    /**
     * Returns a new bill holding every property of the list item that a bill also has.
     */
    public static Bill toBill(BillListItem item) {
        Objects.requireNonNull(item, "item");
        return VoucherConverter.copyProperties(item, new Bill());
    }
}
