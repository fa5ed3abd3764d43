package com.as.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Null-tolerant arithmetic on amounts.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * Adds up the values, each read by ConversionUtils.toBigDecimal, so nulls count as zero.
     */
    public static BigDecimal sum(Object[] values) {
        BigDecimal total = BigDecimal.ZERO;
        if (values == null) {
            return total;
        }
        for (Object value : values) {
            total = total.add(ConversionUtils.toBigDecimal(value));
        }
        return total;
    }

    /**
     * Divides the value by the divisor, rounded half up to the given scale. A null value counts
     * as zero.
     */
    public static BigDecimal divide(BigDecimal value, int divisor, int scale) {
        BigDecimal dividend = value == null ? BigDecimal.ZERO : value;
        return dividend.divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP);
    }
}
