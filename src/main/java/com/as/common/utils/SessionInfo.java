package com.as.common.utils;

import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;

/**
 * The signed-in session: its currency, its date format and whether the agency module is on.
 */
public class SessionInfo {

    private static SessionInfo instance;

    private String currency = "INR";
    private String datePattern = "dd/MM/yyyy";
    private boolean agencyEnabled;

    /**
     * Creates the shared session on the first call and returns the same one afterwards.
     */
    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public static SessionInfo getSession() {
        return getInstance();
    }

    /**
     * The date in the session's date format; empty for null.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(getInstance().datePattern).format(date);
    }

    public static boolean isAgencyEnabled() {
        return getInstance().agencyEnabled;
    }

    public void setAgencyEnabled(boolean agencyEnabled) {
        this.agencyEnabled = agencyEnabled;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    /** The session's currency code (ISO 4217). */
    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return getCurrency();
    }

    /**
     * The symbol of the session's currency; the code itself when it is not a known currency.
     */
    public String getCurrencySymbol() {
        try {
            return Currency.getInstance(currency).getSymbol();
        } catch (IllegalArgumentException | NullPointerException ex) {
            return currency;
        }
    }
}
