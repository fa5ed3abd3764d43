package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.common.StatementItem;
import com.as.common.utils.SessionInfo;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds one account group of LedgerStatementPrinter's detail statement to detail_stac_master.rep:
 * one row per StatementItem, in the order the request gave them, with the display text and tag
 * that LedgerStatementPrinter set, the item lines, and a running balance.
 */
final class LedgerDetailDataSource implements JRDataSource {

    private final Iterator rows;
    private StatementItem current;
    private final LedgerStatementPrinter owner;
    /**
     * Debit minus credit of every row up to and including the current one.
     */
    private BigDecimal runningBalance = BigDecimal.ZERO;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public LedgerDetailDataSource(LedgerStatementPrinter owner, Vector items) {
        this.owner = owner;
        rows = items.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (StatementItem) rows.next();
            runningBalance = runningBalance.add(AmountUtil.nullToZero(current.getDebit()))
                    .subtract(AmountUtil.nullToZero(current.getCredit()));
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
                return SessionInfo.formatDate(current.getDate());
            case "voucher":
                return current.getDisplayText() == null ? "" : current.getDisplayText();
            case "ref":
                // The tag is text here: the voucher reference or the formatted title.
                return current.getTag() == null ? "" : current.getTag().toString();
            case "printName":
                return current.getPrintName() != null ? current.getPrintName() : StatementDataSource.voucherName(current.getType());
            case "narration":
                return LedgerStatementPrinter.buildNarration(owner, current);
            case "description":
                return LedgerStatementPrinter.descriptionOf(owner, current);
            case "debit":
                return AdcNumberFormatter.getDefault().setAmount(current.getDebit());
            case "credit":
                return AdcNumberFormatter.getDefault().setAmount(current.getCredit());
            case "balance":
                return owner.dateFormatter.formatBalance(runningBalance);
            case "items":
                return linesHtml(owner, current);
            default:
                return null;
        }
    }

    /**
     * The item's lines as HTML, one "name qty @ rate" per line separated by "<br>". An item
     * without lines gives an empty string.
     */
    static String linesHtml(LedgerStatementPrinter owner, StatementItem item) {
        if (item.getLines() == null || item.getLines().isEmpty()) {
            return "";
        }
        StringBuilder html = new StringBuilder("<html>");
        for (int i = 0; i < item.getLines().size(); i++) {
            if (i > 0) {
                html.append("<br>");
            }
            html.append(DetailDataSource.describeLine(owner.lookup, item.getLines().elementAt(i)));
        }
        return html.append("</html>").toString();
    }
}
