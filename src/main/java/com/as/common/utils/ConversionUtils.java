package com.as.common.utils;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converts loosely typed values (numbers, numeric text, null) into BigDecimal amounts.
 */
public final class ConversionUtils {

    private ConversionUtils() {
    }

    /**
     * Returns the value as a BigDecimal. Null and blank text give zero; numbers keep their value;
     * text is trimmed and read without thousands separators. Text that is not a number throws a
     * NumberFormatException.
     */
    public static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        String text = value.toString().trim().replace(",", "");
        if (text.isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(text);
    }
}
