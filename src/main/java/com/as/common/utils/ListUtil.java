package com.as.common.utils;

import java.util.Vector;

/**
 * Checks on vectors.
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
}
