package com.as.common.utils;

import java.math.BigDecimal;

/**
 * Builds short description texts from a leading value and its parts.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Joins the leading value and each part with single spaces, skipping nulls; amounts are
     * written in plain notation. For example 100, {"*", 5, "/", 20} gives "100 * 5 / 20".
     */
    public static String format(Object head, Object[] parts) {
        StringBuilder text = new StringBuilder();
        append(text, head);
        if (parts != null) {
            for (Object part : parts) {
                append(text, part);
            }
        }
        return text.toString();
    }

    private static void append(StringBuilder text, Object value) {
        if (value == null) {
            return;
        }
        String piece = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString()
                : value.toString().trim();
        if (piece.isEmpty()) {
            return;
        }
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(piece);
    }
}
