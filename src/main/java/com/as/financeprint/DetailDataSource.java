package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.common.StatementLine;
import com.as.common.utils.SessionInfo;

import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Sub-source of StatementPrinter's item-wise layouts, passed as the "datasource" parameter: one
 * row per statement line of every item, each line carrying its parent item's type.
 */
final class DetailDataSource implements JRDataSource {

    private final Iterator rows;
    private StatementLine current;
    private final StatementPrinter owner;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public DetailDataSource(StatementPrinter owner, Vector lines) {
        this.owner = owner;
        rows = lines.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (StatementLine) rows.next();
            return true;
        }
        return false;
    }

    /**
     * Valid only after next() has returned true. Unknown field names give null.
     */
    @Override
    public Object getFieldValue(JRField field) {
        switch (field.getName()) {
            case "v_date":
                return SessionInfo.formatDate(current.getDate());
            case "voucherName":
                return StatementDataSource.voucherName(current.getType());
            case "item":
                return itemName(owner.service, current.getItemId());
            case "qty":
                return AmountUtil.formatNumber(current.getQuantity());
            case "rate":
                return AmountUtil.formatNumber(current.getRate());
            case "unit":
                return current.getUnit();
            case "amount":
                return AdcNumberFormatter.getDefault().setAmount(current.getAmount());
            case "description":
                return current.getDescription() == null ? "" : current.getDescription();
            default:
                return null;
        }
    }

    /**
     * Name of an item; an item id of 0 or less, or one that is not found, gives an empty string.
     */
    static String itemName(FinanceService service, long itemId) {
        if (itemId > 0 && service.getItemById(itemId) != null) {
            return service.getItemById(itemId).getDisplayName();
        }
        return "";
    }

    /**
     * A line as "name qty @ rate", for example "Rice 5 @ 40", with the numbers as formatNumber
     * renders them. Without an item the text starts with a space.
     */
    static String describeLine(FinanceService service, StatementLine line) {
        return itemName(service, line.getItemId()) + " " + AmountUtil.formatNumber(line.getQuantity()) + " @ "
                + AmountUtil.formatNumber(line.getRate());
    }
}
