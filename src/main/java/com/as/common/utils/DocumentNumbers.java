package com.as.common.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic and date text conversion for document prints. One shared instance holds the
 * stored ("yyyy-MM-dd") and printed ("dd-MM-yyyy") date formats; units are "D" (days), "M"
 * (months) and "Y" (years).
 */
public final class DocumentNumbers {

    private static DocumentNumbers shared;

    private final DateTimeFormatter storedFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private final DateTimeFormatter printedFormat = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private DocumentNumbers() {
    }

    /**
     * Creates the shared instance if it does not exist yet.
     */
    public static synchronized void init() {
        if (shared == null) {
            shared = new DocumentNumbers();
        }
    }

    /**
     * The shared instance, created on first use.
     */
    public static synchronized DocumentNumbers getShared() {
        init();
        return shared;
    }

    /**
     * Turns a stored date text ("yyyy-MM-dd", anything after the date such as a time is ignored)
     * into the printed form "dd-MM-yyyy". Null or blank text gives "".
     */
    public static String convertDate(String storedDate) {
        if (storedDate == null || storedDate.trim().isEmpty()) {
            return "";
        }
        String text = storedDate.trim();
        if (text.length() > 10) {
            text = text.substring(0, 10);
        }
        DocumentNumbers numbers = getShared();
        return LocalDate.parse(text, numbers.storedFormat).format(numbers.printedFormat);
    }

    /**
     * The date moved by the amount of the unit; null for a null date.
     */
    public static Date addToDate(Date date, int amount, String unit) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.add(calendarField(unit), amount);
        return calendar.getTime();
    }

    /**
     * Whole units from the first date to the second, counted on calendar dates (time of day
     * ignored); negative when the second date is earlier. Null when either date is null.
     */
    public static Long dateDiff(Date from, Date to, String unit) {
        if (from == null || to == null) {
            return null;
        }
        return chronoUnit(unit).between(toLocalDate(from), toLocalDate(to));
    }

    private static LocalDate toLocalDate(Date date) {
        // getTime() rather than toInstant(), which java.sql.Date does not support
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static int calendarField(String unit) {
        switch (unitCode(unit)) {
            case "D":
                return Calendar.DAY_OF_MONTH;
            case "M":
                return Calendar.MONTH;
            default:
                return Calendar.YEAR;
        }
    }

    private static ChronoUnit chronoUnit(String unit) {
        switch (unitCode(unit)) {
            case "D":
                return ChronoUnit.DAYS;
            case "M":
                return ChronoUnit.MONTHS;
            default:
                return ChronoUnit.YEARS;
        }
    }

    private static String unitCode(String unit) {
        String code = unit == null ? "" : unit.trim().toUpperCase();
        if (!code.equals("D") && !code.equals("M") && !code.equals("Y")) {
            throw new IllegalArgumentException("Unknown date unit: " + unit);
        }
        return code;
    }
}
