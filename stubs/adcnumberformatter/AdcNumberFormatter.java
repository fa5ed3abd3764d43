/*
 * Stand-in for the AdcNumberFormatter number formatter library, which no package registry
 * serves. It provides only what the print module calls: the shared instance, amounts at two
 * decimal places, and currency symbols.
 */
package adcnumberformatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;

/**
 * Rounds amounts for printing and looks up currency symbols.
 */
public final class AdcNumberFormatter {

    private static final AdcNumberFormatter DEFAULT = new AdcNumberFormatter();

    private AdcNumberFormatter() {
    }

    /**
     * The one shared formatter.
     */
    public static AdcNumberFormatter getDefault() {
        return DEFAULT;
    }

    /**
     * The amount rounded half up to two decimal places; null gives 0.00.
     */
    public BigDecimal setAmount(BigDecimal amount) {
        BigDecimal value = amount == null ? BigDecimal.ZERO : amount;
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The symbol of the currency with the ISO 4217 code, e.g. "₹" for "INR". Null or blank gives
     * ""; a code that is not a known currency is returned as given.
     */
    public String getCurrSymbolUnicode(String currencyCode) {
        if (currencyCode == null || currencyCode.trim().isEmpty()) {
            return "";
        }
        try {
            return Currency.getInstance(currencyCode.trim().toUpperCase(Locale.ROOT))
                    .getSymbol(Locale.ENGLISH);
        } catch (IllegalArgumentException ex) {
            return currencyCode;
        }
    }
}
