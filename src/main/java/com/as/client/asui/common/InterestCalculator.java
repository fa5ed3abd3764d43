package com.as.client.asui.common;

import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.Bill;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The interest and day rules of the overdue, statement and sale prints, shared as one object:
 * the rate in force for a ledger or price list on a date (from the amount records the client
 * caches, remembered until the next reset), the days a balance counts for, rate texts, the
 * payment summary the adjustment reports print, and whether a sale bill is printed at all.
 */
public class InterestCalculator {

    private static final InterestCalculator INSTANCE = new InterestCalculator();

    /** Rates already looked up, by group id, the two ids and the day. */
    private final Map<String, AmountRecord> rates = new HashMap<>();

    /** The record vector each group's lookups were made on, and its size then. */
    private final Map<Long, Object[]> seenRecords = new HashMap<>();

    public static InterestCalculator getInstance() {
        return INSTANCE;
    }

    public static InterestCalculator getCalculator() {
        return getInstance();
    }

    /**
     * A bill with nothing to print (none, or no lines) is skipped.
     */
    public static boolean shouldSkip(Bill bill) {
        return bill == null || bill.getLines() == null || bill.getLines().isEmpty();
    }

    /**
     * Forgets the rate lookups remembered for one group id (null: for every group), so the next
     * lookups read the client's cache again; with missesOnly, only the lookups that found no
     * rate, so records cached since then are seen while the rates found stay.
     */
    public synchronized void reset(Long groupId, boolean missesOnly) {
        String prefix = groupId == null ? "" : groupId + "|";
        for (Iterator<Map.Entry<String, AmountRecord>> entries = rates.entrySet().iterator(); entries.hasNext();) {
            Map.Entry<String, AmountRecord> entry = entries.next();
            if (entry.getKey().startsWith(prefix) && (!missesOnly || entry.getValue() == null)) {
                entries.remove();
            }
        }
    }

    /**
     * The summary of the payments (advances, on-account receipts) that a report settles against
     * its bills: their number and total, the total starting from the opening amount, as
     * "Advances: 2, Total: 1,500.00"; detailed adds each amount, "Advances: 2 (1,000.00,
     * 500.00), Total: 1,500.00". Signs are ignored, as settlement does. No payments and no
     * opening amount give an empty text.
     */
    public String buildPaymentInfo(Vector lines, BigDecimal opening, boolean detailed) {
        BigDecimal total = AmountUtil.orZero(opening);
        StringBuilder amounts = new StringBuilder();
        int count = 0;
        if (lines != null) {
            for (Object entry : lines) {
                if (!(entry instanceof StatementLine)) {
                    continue;
                }
                BigDecimal amount = AmountUtil.orZero(((StatementLine) entry).getAmount()).abs();
                total = total.add(amount);
                if (count > 0) {
                    amounts.append(", ");
                }
                amounts.append(AmountUtil.formatAmount(amount));
                count++;
            }
        }
        if (count == 0 && total.signum() == 0) {
            return "";
        }
        return "Advances: " + count + (detailed && count > 0 ? " (" + amounts + ")" : "")
                + ", Total: " + AmountUtil.formatAmount(total);
    }

    /**
     * Puts the interest terms into report parameters: "interestDaysInYear", the days a yearly
     * rate is spread over. A key already in the map is replaced only when overwrite is set.
     */
    public void populateInterest(Map<String, Object> params, boolean overwrite) {
        if (overwrite || params.get("interestDaysInYear") == null) {
            params.put("interestDaysInYear", Integer.valueOf(AmountUtil.DAYS_IN_YEAR));
        }
    }

    /**
     * The rate in force on the date among the amount records the client caches for the group
     * (a ledger or price list): the record for the first id, else for the second, else the
     * group's general record (id 0). A record applies from its date on (no date: always), and
     * the latest one that applies wins. Null when none applies. Lookups are remembered until a
     * reset or until the group's cached records change in number.
     */
    public synchronized AmountRecord findRate(long groupId, long primaryId, long secondaryId, Date date) {
        Vector<AmountRecord> records = ClientContext.getInstance().getAmountRecords(groupId);
        Object[] seen = seenRecords.get(Long.valueOf(groupId));
        if (seen == null || seen[0] != records || !seen[1].equals(Integer.valueOf(records.size()))) {
            reset(Long.valueOf(groupId), false);
            seenRecords.put(Long.valueOf(groupId), new Object[] {records, Integer.valueOf(records.size())});
        }
        String key = groupId + "|" + primaryId + "|" + secondaryId + "|" + AmountUtil.toDateString(date);
        if (rates.containsKey(key)) {
            return rates.get(key);
        }
        AmountRecord found = latestFor(records, primaryId, date);
        if (found == null && secondaryId > 0) {
            found = latestFor(records, secondaryId, date);
        }
        if (found == null) {
            found = latestFor(records, 0L, date);
        }
        rates.put(key, found);
        return found;
    }

    public AmountRecord findItemDetail(long groupId, long primaryId, long secondaryId, Date date) {
        return findRate(groupId, primaryId, secondaryId, date);
    }

    private static AmountRecord latestFor(Vector<AmountRecord> records, long id, Date date) {
        AmountRecord latest = null;
        if (records == null) {
            return null;
        }
        for (AmountRecord record : records) {
            if (record == null || record.getAccountId() != id) {
                continue;
            }
            Date from = record.getReceiptDate();
            if (from != null && date != null && AmountUtil.daysBetween(from, date) < 0) {
                continue;
            }
            if (isNewer(record, latest)) {
                latest = record;
            }
        }
        return latest;
    }

    /**
     * Whether a record takes the place of the latest found so far: a dated record follows an
     * undated one, and among dated ones the later date (or the later place, on the same date)
     * wins.
     */
    private static boolean isNewer(AmountRecord record, AmountRecord latest) {
        if (latest == null || latest.getReceiptDate() == null) {
            return true;
        }
        return record.getReceiptDate() != null && !record.getReceiptDate().before(latest.getReceiptDate());
    }

    /**
     * The days an amount counts for interest from one date to the other. A debit (positive)
     * amount falls due only after the account's credit days, so they are taken off: a bill of 1
     * March on an account with 15 credit days counts 15 days by 31 March. A credit (advance)
     * counts from its own date. Days before the due date come out negative; a zero amount or a
     * missing date counts no days.
     */
    public static int calculateDueDays(long accountId, Date from, Date to, BigDecimal amount) {
        if (from == null || to == null || AmountUtil.compare(amount, null) == 0) {
            return 0;
        }
        int days = AmountUtil.daysBetween(from, to);
        if (AmountUtil.compare(amount, null) > 0) {
            Account account = ClientContext.getInstance().getAccountMap().get(Long.valueOf(accountId));
            if (account != null) {
                days -= account.getCreditDays();
            }
        }
        return days;
    }

    public int interestDays(long accountId, Date from, Date to, BigDecimal amount) {
        return calculateDueDays(accountId, from, to, amount);
    }

    public int calculatePeriodDays(long accountId, Date from, Date to, BigDecimal amount) {
        return calculateDueDays(accountId, from, to, amount);
    }

    /**
     * The rate cached under a rate (or slab) id as the rate columns print it: a percentage as
     * "2.50", a fixed rate in brackets as "(1.50)"; the latest record counts, and an unknown id
     * gives an empty text.
     */
    public static String describeRate(long rateId) {
        if (rateId <= 0) {
            return "";
        }
        AmountRecord record = null;
        for (AmountRecord candidate : ClientContext.getInstance().getAmountRecords(rateId)) {
            if (candidate != null && isNewer(candidate, record)) {
                record = candidate;
            }
        }
        if (record == null) {
            return "";
        }
        if (AmountUtil.compare(record.getRatePercent(), null) > 0) {
            return AmountUtil.round(record.getRatePercent()).toPlainString();
        }
        return "(" + AmountUtil.round(record.getRateAmount()).toPlainString() + ")";
    }

    /**
     * A rate as the rate column prints it, at two decimals ("12.50"); none gives an empty text.
     */
    public String formatRate(BigDecimal rate) {
        return rate == null ? "" : AmountUtil.round(rate).toPlainString();
    }

    /**
     * Whether a ledger's entries print their description after its name: the client's settings
     * must show narrations, and the ledger must be a cached account.
     */
    public boolean isDescriptionEnabled(long ledgerId) {
        ClientContext context = ClientContext.getInstance();
        return context.getSettings().isShowNarration()
                && context.getAccountMap().get(Long.valueOf(ledgerId)) != null;
    }
}
