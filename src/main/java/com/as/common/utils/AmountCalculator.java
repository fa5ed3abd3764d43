package com.as.common.utils;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates a running amount from left to right, such as
 * {@code calculate(balance, "+", debit, "-", credit)}.
 */
public final class AmountCalculator {

    private AmountCalculator() {
    }

    /**
     * Starts from the base and applies each operator ("+", "-", "*" or "/") with the operand that
     * follows it, in order. Null base and operands count as zero; operands may be numbers or
     * numeric text (see ConversionUtils.toBigDecimal).
     */
    public static BigDecimal calculate(BigDecimal base, Object... steps) {
        BigDecimal result = base == null ? BigDecimal.ZERO : base;
        if (steps == null) {
            return result;
        }
        if (steps.length % 2 != 0) {
            throw new IllegalArgumentException("Each operator needs an operand");
        }
        for (int i = 0; i < steps.length; i += 2) {
            String operator = String.valueOf(steps[i]).trim();
            BigDecimal operand = ConversionUtils.toBigDecimal(steps[i + 1]);
            switch (operator) {
                case "+":
                    result = result.add(operand);
                    break;
                case "-":
                    result = result.subtract(operand);
                    break;
                case "*":
                    result = result.multiply(operand);
                    break;
                case "/":
                    result = result.divide(operand, MathContext.DECIMAL64);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown operator: " + operator);
            }
        }
        return result;
    }
}
