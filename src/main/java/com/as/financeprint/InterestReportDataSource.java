package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.common.messages.Account;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds InterestReportPrinter's customer accounts to the interest calculation report: per
 * account its parent and group (for the report's groups), name, balance, the rate applied, the
 * days charged and the interest on the balance for those days.
 */
final class InterestReportDataSource implements JRDataSource {

    private final Iterator rows;
    private Account current;
    private final AmountUtil amounts;
    /**
     * Days of the current account beyond its due days; never negative.
     */
    private long overdueDays;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public InterestReportDataSource(InterestReportPrinter printer, Vector accounts) {
        amounts = InterestReportPrinter.service.context.getAmountUtil();
        rows = accounts.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (Account) rows.next();
            overdueDays = Math.max(0L, AgeComparator.ageOf(current) - current.getDueDays());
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
            case "parent":
                return current.getParentName();
            case "group":
                return current.getGroupName();
            case "name":
                return current.getName();
            case "balance":
                return AdcNumberFormatter.getDefault().setAmount(current.getBalance());
            case "rate":
                return rate();
            case "days":
                return overdueDays;
            case "interest":
                // Charged only when the account has an interest rate above zero.
                return AdcNumberFormatter.getDefault().setAmount(amounts.calculateInterest(current.getBalance(), rate(), overdueDays,
                        AmountUtil.compare(current.getInterestRate(), BigDecimal.ZERO) > 0));
            default:
                return null;
        }
    }

    /**
     * The interest rate while the balance is negative or not overdue, the overdue rate otherwise,
     * as for statement rows.
     */
    private BigDecimal rate() {
        if (AmountUtil.compare(current.getBalance(), BigDecimal.ZERO) == -1 || overdueDays <= 0) {
            return current.getInterestRate();
        }
        return current.getOverdueRate();
    }
}
