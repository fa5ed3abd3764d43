package com.as.client.asui.common;

import com.as.common.Branch;
import com.as.common.LargeUnit;
import com.as.common.SmallUnit;
import com.as.common.StatementItem;
import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.Ledger;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.Party;
import com.as.common.messages.SaleItemDetail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The client's amount, date and label helper: null-safe arithmetic on amounts, the texts the
 * reports print for amounts, quantities, dates and account labels (read from the client's
 * cache), interest on a balance, amounts in words, and sorting of report rows by several keys.
 * The client context holds one instance; the helpers that need no lookups are static.
 */
public class AmountUtil {

    /** Decimal places of a money amount. */
    private static final int AMOUNT_SCALE = 2;

    /** Scale of a percentage turned into a fraction. */
    private static final int RATE_SCALE = 6;

    /** Days of the year that a yearly interest rate is spread over. */
    static final int DAYS_IN_YEAR = 365;

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private static final String DATE_PATTERN = "dd/MM/yyyy";

    private static final String DB_DATE_PATTERN = "yyyy-MM-dd";

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private static final String[] UNITS = {"", "One", "Two", "Three", "Four", "Five", "Six",
        "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
        "Sixteen", "Seventeen", "Eighteen", "Nineteen"};

    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
        "Seventy", "Eighty", "Ninety"};

    // ---------------------------------------------------------------- null-safe amounts

    /**
     * The amount, or zero when it is null.
     */
    public static BigDecimal orZero(BigDecimal amount) {
        return amount == null ? BigDecimal.ZERO : amount;
    }

    public static BigDecimal nullToZero(BigDecimal amount) {
        return orZero(amount);
    }

    public static BigDecimal zeroIfNull(BigDecimal amount) {
        return orZero(amount);
    }

    public static BigDecimal nonNull(BigDecimal amount) {
        return orZero(amount);
    }

    /**
     * Compares two amounts with null counting as zero: -1, 0 or 1 as the first is smaller, equal
     * or greater, whatever the scales (1.0 equals 1.00).
     */
    public static int compare(BigDecimal first, BigDecimal second) {
        return Integer.signum(orZero(first).compareTo(orZero(second)));
    }

    /**
     * The amount at two decimal places (half up); null gives zero.
     */
    public static BigDecimal round(BigDecimal amount) {
        return round(AMOUNT_SCALE, amount);
    }

    /**
     * The value at the given number of decimal places (half up); null gives zero at that scale.
     */
    public static BigDecimal round(int decimals, BigDecimal value) {
        return orZero(value).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP);
    }

    /**
     * A quantity at the item's number of decimal places.
     */
    public BigDecimal formatQuantity(int decimals, BigDecimal quantity) {
        return round(decimals, quantity);
    }

    // ---------------------------------------------------------------- parsing

    /**
     * The number written in the text (grouping commas and spaces ignored); null, blank or
     * non-numeric text gives zero.
     */
    public static BigDecimal toAmount(String text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        String clean = text.replace(",", "").trim();
        if (clean.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(clean);
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal toDecimal(String text) {
        return toAmount(text);
    }

    public BigDecimal parseAmount(String text) {
        return toAmount(text);
    }

    public BigDecimal parseDecimal(String text) {
        return toAmount(text);
    }

    /**
     * The whole part of the number written in the text; null, blank or non-numeric text gives 0.
     */
    public long parseLong(String text) {
        return toAmount(text).longValue();
    }

    /**
     * The value as an amount: a BigDecimal as it is, any other number by its decimal value, text
     * as toAmount reads it; null gives zero.
     */
    public static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        return toAmount(value.toString());
    }

    // ---------------------------------------------------------------- dates

    /**
     * The same day at midnight, as a new Date; null stays null.
     */
    public static Date clearTime(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date dateOnly(Date date) {
        return clearTime(date);
    }

    public static Date normalizeDate(Date date) {
        return clearTime(date);
    }

    /**
     * The day as an SQL date (time cleared); null stays null.
     */
    public static java.sql.Date toSqlDate(Date date) {
        return date == null ? null : new java.sql.Date(clearTime(date).getTime());
    }

    /**
     * Calendar days from the first date to the second: positive when the second is later, so a
     * due date of 1 March and a statement date of 31 March give 30. A null date gives 0.
     */
    public static int daysBetween(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        return (int) ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    private static LocalDate toLocalDate(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The later of the two dates, or the one that is not null: an entry still open on today's
     * date is due today, a debit settled by a later credit is due on the credit's date.
     */
    public static Date pickDate(Date first, Date second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return second.after(first) ? second : first;
    }

    /**
     * The date as dd/MM/yyyy; null gives an empty text.
     */
    public static String toDateString(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    /**
     * The date as the database writes it, yyyy-MM-dd; null gives an empty text.
     */
    public static String toDbDateString(Date date) {
        return date == null ? "" : new SimpleDateFormat(DB_DATE_PATTERN).format(date);
    }

    public String formatDate(Date date) {
        return toDateString(date);
    }

    public String toDisplayDate(Date date) {
        return toDateString(date);
    }

    public String formatDateValue(Date date) {
        return toDateString(date);
    }

    /**
     * A report cell: a date as formatDate prints it, anything else as formatNumber does.
     */
    public String format(Object value) {
        if (value instanceof Date) {
            return formatDate((Date) value);
        }
        return formatNumber(value);
    }

    // ---------------------------------------------------------------- number texts

    /**
     * A money amount with thousands separators and two decimals ("1,234.50"). A number, or text
     * holding one, is formatted; other text is returned as it is; null, blank or "null" gives an
     * empty text.
     */
    public static String formatAmount(Object value) {
        BigDecimal amount = numberOf(value);
        if (amount == null) {
            return textOf(value);
        }
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(amount.setScale(AMOUNT_SCALE, RoundingMode.HALF_UP));
    }

    /**
     * A number as written, without grouping or trailing zeros: 5.000 gives "5", 40.50 gives
     * "40.5". Text that is no number is returned as it is; null, blank or "null" gives an empty
     * text.
     */
    public static String formatNumber(Object value) {
        BigDecimal number = numberOf(value);
        if (number == null) {
            return textOf(value);
        }
        if (number.signum() == 0) {
            return "0";
        }
        return number.stripTrailingZeros().toPlainString();
    }

    /**
     * A count: the whole number written in the text, or an empty text for zero or no number.
     */
    public static String formatCount(String count) {
        long value = toAmount(count).longValue();
        return value == 0 ? "" : String.valueOf(value);
    }

    /**
     * A balance with its side: a debit (positive) balance ends in " Dr", a credit (negative) one
     * in " Cr", as "1,250.00 Dr"; zero or null gives "0.00".
     */
    public String formatBalance(BigDecimal balance) {
        int sign = compare(balance, null);
        String text = formatAmount(orZero(balance).abs());
        return sign == 0 ? text : text + (sign > 0 ? " Dr" : " Cr");
    }

    /**
     * The base quantity of a stock item at the item's decimal places, as plain text.
     */
    public String formatStockQuantity(long itemId, BigDecimal quantity) {
        return round(ClientContext.getInstance().getCount(itemId), quantity).toPlainString();
    }

    /**
     * The units a stock line is counted in: the large and the small unit names, "Box / Pcs";
     * a unit that is not cached is left out.
     */
    public String formatQuantity(long itemId, long largeUnitId, long smallUnitId) {
        ClientContext context = ClientContext.getInstance();
        LargeUnit large = context.getLargeUnits().get(Long.valueOf(largeUnitId));
        SmallUnit small = context.getSmallUnits().get(Long.valueOf(smallUnitId));
        return combine(large == null ? null : large.getName(),
                small == null ? null : small.getName(), " / ");
    }

    private static BigDecimal numberOf(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        String text = value.toString().replace(",", "").trim();
        if (!NUMBER.matcher(text).matches()) {
            return null;
        }
        return new BigDecimal(text);
    }

    private static String textOf(Object value) {
        if (value == null) {
            return "";
        }
        String text = value.toString().trim();
        return "null".equals(text) ? "" : text;
    }

    /**
     * The rate written in a cheque's through-note ("@ 12.5 %" gives 12.5). Only an instrument
     * with a date carries a rate; no date, or no number in the note, gives zero.
     */
    public static BigDecimal rateOf(Date throughDate, String throughNote) {
        if (throughDate == null || throughNote == null) {
            return BigDecimal.ZERO;
        }
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(throughNote.replace(",", ""));
        return matcher.find() ? new BigDecimal(matcher.group()) : BigDecimal.ZERO;
    }

    // ---------------------------------------------------------------- amounts in words

    /**
     * The amount in words in the Indian system (thousand, lakh, crore): the currency text, the
     * rupees, then "and ... Paise" for a fraction, and "Only" when asked, as "Rupees One Lakh
     * Twenty Thousand and Fifty Paise Only". A null currency text takes the one in the client's
     * settings; null amount counts as zero.
     */
    public String toWords(BigDecimal amount, boolean withOnly, String currencyText) {
        String currency = currencyText != null ? currencyText
                : ClientContext.getInstance().getSettings().getCurrencyText();
        BigDecimal value = round(amount).abs();
        long whole = value.longValue();
        int fraction = value.subtract(BigDecimal.valueOf(whole)).movePointRight(AMOUNT_SCALE).intValue();
        StringBuilder words = new StringBuilder();
        if (currency != null && !currency.trim().isEmpty()) {
            words.append(currency.trim()).append(' ');
        }
        words.append(whole == 0 ? "Zero" : wordsOf(whole));
        if (fraction > 0) {
            words.append(" and ").append(wordsOf(fraction)).append(" Paise");
        }
        if (withOnly) {
            words.append(" Only");
        }
        return words.toString();
    }

    /**
     * The amount written in the text, in words with the currency text and "Only".
     */
    public static String formatAmountText(String amountText, String currencyText) {
        return ClientContext.getInstance().getAmountUtil().toWords(toAmount(amountText), true,
                currencyText == null ? "" : currencyText);
    }

    private static String wordsOf(long number) {
        StringBuilder words = new StringBuilder();
        long rest = number;
        long crores = rest / 10000000L;
        rest %= 10000000L;
        if (crores > 0) {
            words.append(wordsOf(crores)).append(" Crore ");
        }
        long lakhs = rest / 100000L;
        rest %= 100000L;
        if (lakhs > 0) {
            words.append(belowHundred((int) lakhs)).append(" Lakh ");
        }
        long thousands = rest / 1000L;
        rest %= 1000L;
        if (thousands > 0) {
            words.append(belowHundred((int) thousands)).append(" Thousand ");
        }
        long hundreds = rest / 100L;
        rest %= 100L;
        if (hundreds > 0) {
            words.append(UNITS[(int) hundreds]).append(" Hundred ");
        }
        if (rest > 0) {
            words.append(belowHundred((int) rest));
        }
        return words.toString().trim();
    }

    private static String belowHundred(int number) {
        if (number < 20) {
            return UNITS[number];
        }
        return (TENS[number / 10] + " " + UNITS[number % 10]).trim();
    }

    // ---------------------------------------------------------------- texts

    /**
     * Two texts as one: the first, then the second in brackets ("A -B (paid)"), or on a new line
     * when newLine is set. A blank text is left out, so one text alone comes back trimmed; two
     * nulls give an empty text.
     */
    public static String combineText(String first, String second, boolean newLine) {
        String a = first == null ? "" : first.trim();
        String b = second == null ? "" : second.trim();
        if (b.isEmpty()) {
            return a;
        }
        if (a.isEmpty()) {
            return b;
        }
        return newLine ? a + "\n" + b : a + " (" + b + ")";
    }

    public static String joinNumbers(String first, String second, boolean newLine) {
        return combineText(first, second, newLine);
    }

    public String formatRef(String reference, String period, boolean newLine) {
        return combineText(reference, period, newLine);
    }

    public String buildDescription(String text, String reference, boolean newLine) {
        return combineText(text, reference, newLine);
    }

    private static String combine(String first, String second, String separator) {
        String a = first == null ? "" : first.trim();
        String b = second == null ? "" : second.trim();
        if (a.isEmpty() || b.isEmpty()) {
            return a + b;
        }
        return a + separator + b;
    }

    /**
     * The name of an account, falling back to the name of a second id when the first is not
     * cached; a qualifier that is not blank follows in brackets. No name gives an empty text.
     */
    public String describeAccount(long accountId, Object qualifier, long fallbackId) {
        String name = accountName(accountId);
        if (name.isEmpty()) {
            name = accountName(fallbackId);
        }
        String extra = qualifier == null ? "" : qualifier.toString().trim();
        return extra.isEmpty() ? name : combineText(name, extra, false);
    }

    public String formatName(long accountId, Object qualifier, long fallbackId) {
        return describeAccount(accountId, qualifier, fallbackId);
    }

    public String formatParticulars(long ledgerId, Object qualifier, long fallbackId) {
        return describeAccount(ledgerId, qualifier, fallbackId);
    }

    /**
     * The ledger's name: the cached account's, else the ledger's; empty when neither is cached.
     */
    public String getLedgerName(long ledgerId) {
        return accountName(ledgerId);
    }

    /**
     * The ledger's name with the agent's name in brackets when an agent is given and cached,
     * "Sharma Traders (R. Gupta)".
     */
    public String getLedgerNameForAgent(long agentId, long ledgerId) {
        String agent = agentId > 0 ? accountName(agentId) : "";
        return combineText(accountName(ledgerId), agent, false);
    }

    /**
     * The party name of the account, or its name when it has none; when the account is not
     * cached, the name of the party, then of the second party, from the party table. No name
     * gives an empty text.
     */
    public String getPartyName(long accountId, long partyId, long secondPartyId) {
        Account account = ClientContext.getInstance().getAccountMap().get(Long.valueOf(accountId));
        if (account != null) {
            return notBlank(account.getPartyName()) ? account.getPartyName() : textOf(account.getName());
        }
        String name = partyName(partyId);
        return name.isEmpty() ? partyName(secondPartyId) : name;
    }

    /**
     * The item's name followed by its unit and batch when they are given, "Cotton (Kg) [B12]".
     */
    public String getItemName(long itemId, Object unit, Object batch) {
        StringBuilder text = new StringBuilder(itemName(itemId));
        String unitText = textOf(unit);
        String batchText = textOf(batch);
        if (!unitText.isEmpty()) {
            text.append(" (").append(unitText).append(')');
        }
        if (!batchText.isEmpty()) {
            text.append(" [").append(batchText).append(']');
        }
        return text.toString().trim();
    }

    /**
     * The label of an item or account, with the item type and the category in brackets when
     * their ids are given and above 0: "Cotton [Raw] [Yarn]".
     */
    public String getAccountLabel(long accountId, Long itemTypeId, Long categoryId) {
        long type = itemTypeId == null ? 0L : itemTypeId.longValue();
        long category = categoryId == null ? 0L : categoryId.longValue();
        return getFullAccountLabel(accountId, type, category, type > 0, category > 0);
    }

    /**
     * The label of an item or account, followed by the item type's and the category's display
     * names in brackets when asked for and known.
     */
    public String getFullAccountLabel(long accountId, long itemTypeId, long categoryId,
            boolean withItemType, boolean withCategory) {
        StringBuilder label = new StringBuilder(itemName(accountId));
        if (withItemType) {
            String type = getItemTypeName(itemTypeId, true);
            if (!type.isEmpty()) {
                label.append(" [").append(type).append(']');
            }
        }
        if (withCategory) {
            String category = getCategoryName(categoryId, true);
            if (!category.isEmpty()) {
                label.append(" [").append(category).append(']');
            }
        }
        return label.toString().trim();
    }

    /**
     * The name of an item type, an account group of the client's cache: its display name when
     * asked for (falling back to its name), else its name; empty when it is not cached.
     */
    public static String getItemTypeName(long itemTypeId, boolean displayName) {
        return groupName(itemTypeId, displayName);
    }

    /**
     * The name of an item category, an account group of the client's cache, as getItemTypeName
     * gives it.
     */
    public static String getCategoryName(long categoryId, boolean displayName) {
        return groupName(categoryId, displayName);
    }

    private static String groupName(long groupId, boolean displayName) {
        AccountGroup group = ClientContext.getInstance().getAccountGroupMap().get(Long.valueOf(groupId));
        if (group == null) {
            return "";
        }
        if (displayName && notBlank(group.getDisplayName())) {
            return group.getDisplayName().trim();
        }
        return textOf(group.getName());
    }

    /**
     * A voucher line's quantity and rate, " 10 @ 50"; a line without quantity gives an empty
     * text.
     */
    public String describeLine(StatementLine line) {
        if (line == null || compare(line.getQuantity(), null) == 0) {
            return "";
        }
        return " " + formatNumber(line.getQuantity()) + " @ " + formatNumber(line.getRate());
    }

    /**
     * The details printed after a voucher line's narration: the item details in braces and the
     * case note, " {Grade A} Case : 12"; nothing known gives an empty text.
     */
    public String getDetails(StatementLine line) {
        if (line == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (notBlank(line.getItemDetails())) {
            text.append(" {").append(line.getItemDetails().trim()).append('}');
        }
        if (notBlank(line.getNote())) {
            text.append(" Case : ").append(line.getNote().trim());
        }
        return text.toString();
    }

    /**
     * A statement entry's bill number and date, "S-104 dt. 02/04/2024".
     */
    public String describeItem(StatementItem item) {
        if (item == null) {
            return "";
        }
        return combine(textOf(item.getBillNo()), toDateString(item.getDate()), " dt. ");
    }

    /**
     * An item's details: the name, its code in square brackets and the text, each when not
     * blank: "Cotton [CT-4] 40s combed".
     */
    public String formatItemDetails(String name, String code, String text) {
        StringBuilder details = new StringBuilder(textOf(name));
        if (notBlank(code)) {
            details.append(" [").append(code.trim()).append(']');
        }
        if (notBlank(text)) {
            details.append(' ').append(text.trim());
        }
        return details.toString().trim();
    }

    // ---------------------------------------------------------------- interest

    /**
     * Simple interest on the balance at a yearly percentage rate for the number of days, on a
     * 365-day year and at two decimals: 10,000 at 18 % for 30 days gives 147.95. Negative days
     * give a negative amount. Nothing is due (zero) when applies is false or the balance or rate
     * is missing.
     */
    public BigDecimal calculateInterest(BigDecimal balance, BigDecimal yearlyRate, long days, boolean applies) {
        if (!applies || balance == null || yearlyRate == null) {
            return BigDecimal.ZERO;
        }
        return balance.multiply(yearlyRate).multiply(BigDecimal.valueOf(days))
                .divide(HUNDRED.multiply(BigDecimal.valueOf(DAYS_IN_YEAR)), AMOUNT_SCALE, RoundingMode.HALF_UP);
    }

    public BigDecimal interest(BigDecimal balance, BigDecimal yearlyRate, long days, boolean applies) {
        return calculateInterest(balance, yearlyRate, days, applies);
    }

    public BigDecimal computeInterest(BigDecimal balance, BigDecimal yearlyRate, long days, boolean applies) {
        return calculateInterest(balance, yearlyRate, days, applies);
    }

    /**
     * The interest on an overdue balance at the account's overdue rate; an account that is not
     * cached gives zero.
     */
    public BigDecimal calculateOverdue(BigDecimal balance, Long accountId, long overdueDays, boolean applies) {
        Account account = accountId == null ? null
                : ClientContext.getInstance().getAccountMap().get(accountId);
        if (account == null) {
            return BigDecimal.ZERO;
        }
        return calculateInterest(balance, account.getOverdueRate(), overdueDays, applies);
    }

    /**
     * The flat discount of a scheme line: the value at the line's discount rate (percent).
     */
    public BigDecimal calculateFlatAmount(SaleItemDetail detail, BigDecimal value) {
        return percentOf(value, detail == null ? null : detail.getDiscountRate());
    }

    /**
     * The flat commission of a scheme line: the value at the line's commission rate (percent).
     */
    public BigDecimal calculateFlatCommission(SaleItemDetail detail, BigDecimal value) {
        return percentOf(value, detail == null ? null : detail.getCommissionRate());
    }

    /**
     * The interest an invoice's terms charge on an amount: the interest rate as a percentage of
     * it when there is one, else the rate amount for every rate period of the amount (2 per 100
     * on 1,500 gives 30.00), or the rate amount itself when no period is set. No terms give
     * zero.
     */
    public BigDecimal invoiceInterest(StatementLine.InvoiceTerms terms, BigDecimal amount) {
        if (terms == null) {
            return BigDecimal.ZERO;
        }
        if (compare(terms.getInterestRate(), null) > 0) {
            return percentOf(amount, terms.getInterestRate());
        }
        if (compare(terms.getRateAmount(), null) == 0) {
            return BigDecimal.ZERO;
        }
        if (compare(terms.getRatePeriod(), null) > 0) {
            return orZero(amount).multiply(terms.getRateAmount())
                    .divide(terms.getRatePeriod(), AMOUNT_SCALE, RoundingMode.HALF_UP);
        }
        return terms.getRateAmount();
    }

    /**
     * The scheme amount a discount entry gives on an amount: its percentage of the amount in
     * mode "A", else its fixed value. No entry gives zero.
     */
    public BigDecimal calculateSchemeInterest(Branch discount, BigDecimal amount) {
        if (discount == null) {
            return BigDecimal.ZERO;
        }
        if ("A".equals(discount.getMode())) {
            return percentOf(amount, discount.getPercent());
        }
        return orZero(discount.getValue());
    }

    /**
     * The value at a percentage, the percentage taken as a fraction at six decimals as the rate
     * lookups do: 500 at 2.5 gives 12.5. A missing value or rate gives zero.
     */
    private static BigDecimal percentOf(BigDecimal value, BigDecimal percent) {
        if (value == null || percent == null) {
            return BigDecimal.ZERO;
        }
        return value.multiply(percent.divide(HUNDRED, RATE_SCALE, RoundingMode.HALF_UP));
    }

    // ---------------------------------------------------------------- sorting

    /**
     * Sorts the rows in place by the keys in order: a later key decides only between rows the
     * earlier ones find equal, and rows equal on every key keep their order. Keys that are
     * Comparable to each other compare naturally, others by their text; a null key sorts first.
     */
    @SafeVarargs
    public final <T> void sortBy(List<T> rows, Function<? super T, ?>... keys) {
        if (rows == null || rows.size() < 2 || keys == null || keys.length == 0) {
            return;
        }
        Comparator<T> order = (left, right) -> {
            for (Function<? super T, ?> key : keys) {
                int result = compareKeys(key.apply(left), key.apply(right));
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        };
        rows.sort(order);
    }

    @SafeVarargs
    public final <T> void sort(List<T> rows, Function<? super T, ?>... keys) {
        sortBy(rows, keys);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareKeys(Object left, Object right) {
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        if (left instanceof Comparable && left.getClass().isInstance(right)) {
            return ((Comparable) left).compareTo(right);
        }
        if (left instanceof Comparable && right.getClass().isInstance(left)) {
            return -((Comparable) right).compareTo(left);
        }
        return left.toString().compareTo(right.toString());
    }

    // ---------------------------------------------------------------- cache lookups

    /**
     * The name of the cached account with this id, else of the cached ledger; empty when
     * neither is cached.
     */
    static String accountName(long id) {
        ClientContext context = ClientContext.getInstance();
        Account account = context.getAccountMap().get(Long.valueOf(id));
        if (account != null && notBlank(account.getName())) {
            return account.getName().trim();
        }
        Ledger ledger = context.getLedgers().get(Long.valueOf(id));
        return ledger == null ? "" : textOf(ledger.getLedgerName());
    }

    /**
     * The name of the cached item (ledger account) with this id, else of the cached account;
     * empty when neither is cached.
     */
    static String itemName(long id) {
        LedgerAccount item = ClientContext.getInstance().getLedgerAccountMap().get(Long.valueOf(id));
        if (item != null && notBlank(item.getName())) {
            return item.getName().trim();
        }
        return accountName(id);
    }

    private static String partyName(long partyId) {
        if (partyId <= 0 || ClientContext.getInstance().partiesById == null) {
            return "";
        }
        Party party = ClientContext.getInstance().partiesById.get(Long.valueOf(partyId));
        return party == null ? "" : textOf(party.getName());
    }

    static boolean notBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
