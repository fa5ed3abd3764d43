package com.as.common.utils;

import java.util.Vector;

/**
 * Checks on vectors and list-held text.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * True when there are no vectors, or every one of them is null or empty.
     */
    public static boolean isEmpty(Vector... vectors) {
        if (vectors == null) {
            return true;
        }
        for (Vector vector : vectors) {
            if (vector != null && !vector.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when at least one of the vectors holds an element.
     */
    public static boolean hasElements(Vector... vectors) {
        return !isEmpty(vectors);
    }

    /**
     * Reads the trimmed text as a long. Null or blank text gives 0; text that is not a whole
     * number throws a NumberFormatException.
     */
    public static Long parseLong(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0L;
        }
        return Long.valueOf(text.trim());
    }
}
