package com.as.common.utils;

/**
 * Text helpers under the names some reports use; each is the StringUtils helper of the same
 * meaning.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * The text, or "" for null.
     */
    public static String nullToEmpty(String text) {
        return StringUtils.orEmpty(text);
    }

    /**
     * True when the text equals one of the candidates.
     */
    public static boolean equalsAny(String text, String[] candidates) {
        return StringUtils.equalsAny(text, candidates);
    }
}
