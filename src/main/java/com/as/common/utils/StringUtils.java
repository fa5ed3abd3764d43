package com.as.common.utils;

import java.util.Objects;

/**
 * Null-safe text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text, or "" for null.
     */
    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * The value's text, or "" for null.
     */
    public static String asString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * The text as shown in a report field: "" for null.
     */
    public static Object formatText(String text) {
        return orEmpty(text);
    }

    /**
     * The value, or the default when the value is null.
     */
    public static String valueOrDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * True when the text is null or equals the other text.
     */
    public static boolean isNullOrEquals(String text, String other) {
        return text == null || text.equals(other);
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a text are not.
     */
    public static boolean safeEquals(String first, String second) {
        return Objects.equals(first, second);
    }

    /**
     * Same as safeEquals.
     */
    public static boolean isSame(String first, String second) {
        return safeEquals(first, second);
    }

    /**
     * True when the text equals one of the candidates.
     */
    public static boolean equalsAny(String text, String[] candidates) {
        if (candidates == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (Objects.equals(text, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text starts with one of the prefixes. A null text matches none.
     */
    public static boolean startsWithAny(String text, String[] prefixes) {
        if (text == null || prefixes == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (prefix != null && text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text contains one of the parts. A null text matches none.
     */
    public static boolean containsAny(String text, String[] parts) {
        if (text == null || parts == null) {
            return false;
        }
        for (String part : parts) {
            if (part != null && text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text trimmed, or "" for null; used for lookup keys such as e-way bill numbers.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * The text as a window title: trimmed, inner runs of whitespace made one space, "" for null.
     */
    public static String format(String text) {
        return normalize(text).replaceAll("\\s+", " ");
    }
}
