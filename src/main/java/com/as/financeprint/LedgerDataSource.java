package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.common.StatementLine;
import com.as.common.messages.Account;

import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds one account group of LedgerStatementPrinter's group statement or group summary to its
 * template. The rows are StatementLines: the items' own lines with their item's header copied
 * on, the Tax-1, Tax-2 and R/Off rows made from them, and (statement only) one balance row of
 * type "B" for each item without lines, whose period holds the item's remarks.
 */
final class LedgerDataSource implements JRDataSource {

    private final Iterator rows;
    private StatementLine current;
    private final LedgerStatementPrinter owner;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public LedgerDataSource(LedgerStatementPrinter owner, Vector lines) {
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
            case "date":
                return owner.dateFormatter.formatDate(current.getDate());
            case "type":
                return typeName();
            case "ref":
                return current.getRef() == null ? "" : owner.dateFormatter.formatRef(current.getRef(), current.getPeriod(), false);
            case "account":
                if (current.getCounterAccountId() > 0) {
                    Account account = owner.lookup.getTransactionById(current.getCounterAccountId());
                    return account == null ? "" : account.getName();
                }
                return "";
            case "item":
                return itemLabel();
            case "description":
                return current.getDescription() == null ? "" : current.getDescription();
            case "qty":
                return AmountUtil.formatNumber(current.getQuantity());
            case "rate":
                return AmountUtil.formatNumber(current.getRate());
            case "amount":
                return AdcNumberFormatter.getDefault().setAmount(current.getAmount());
            case "balance":
                return AdcNumberFormatter.getDefault().setAmount(current.getBalance());
            case "period":
                // On balance rows this is the item's remarks.
                return current.getPeriod() == null ? "" : current.getPeriod();
            case "tax_code":
                return current.getTaxCode();
            case "tax_name":
                return current.getTaxName();
            case "tax_remark":
                return current.getTaxRemark();
            case "group":
                // The summary groups its rows by item; the statement groups them by voucher.
                if (owner.summaryMode) {
                    return itemLabel();
                }
                return typeName() + (current.getRef() == null ? "" : " " + current.getRef());
            default:
                return null;
        }
    }

    /**
     * Balance rows (type "B") show "Balance"; tax and round-off rows have no type and show an
     * empty string; other codes are named as on the statements.
     */
    private String typeName() {
        if (current.getType() == null) {
            return "";
        }
        if (current.getType().equals("B")) {
            return "Balance";
        }
        return StatementDataSource.voucherName(current.getType());
    }

    /**
     * The line's item name, or, for tax, round-off and balance rows, which have no item, the
     * row's description.
     */
    private String itemLabel() {
        String name = DetailDataSource.itemName(owner.lookup, current.getItemId());
        if (name.isEmpty() && current.getDescription() != null) {
            return current.getDescription();
        }
        return name;
    }
}
