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
 * Feeds one account group of LedgerStatementPrinter's invoice-wise statement to AccountSale.rep:
 * one row per invoice or voucher (StatementItem), in date order, with its label, value, lines and
 * the running balance.
 */
final class InvoiceDataSource implements JRDataSource {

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
    public InvoiceDataSource(LedgerStatementPrinter owner, Vector items) {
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
                return owner.dateFormatter.formatDate(current.getDate());
            case "invoice":
                // For example "P Inv - 1024" or "SRet - 77", as LedgerStatementPrinter set it.
                return current.getDisplayText() == null ? "" : current.getDisplayText();
            case "ref":
                return current.getTag() == null ? "" : current.getTag().toString();
            case "type":
                return current.getPrintName() != null ? current.getPrintName() : StatementDataSource.voucherName(current.getType());
            case "narration":
                return LedgerStatementPrinter.buildNarration(owner, current);
            case "description":
                return LedgerStatementPrinter.descriptionOf(owner, current);
            case "debit":
                return AdcNumberFormatter.getDefault().setAmount(current.getDebit());
            case "credit":
                return AdcNumberFormatter.getDefault().setAmount(current.getCredit());
            case "amount":
                // The invoice's value: its debit, or its credit as a negative amount.
                return AdcNumberFormatter.getDefault().setAmount(current.getDebit())
                        .subtract(AdcNumberFormatter.getDefault().setAmount(current.getCredit()));
            case "balance":
                return owner.dateFormatter.formatBalance(runningBalance);
            case "items":
                return LedgerDetailDataSource.linesHtml(owner, current);
            default:
                return null;
        }
    }
}
