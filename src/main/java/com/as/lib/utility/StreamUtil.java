package com.as.lib.utility;

import java.util.Collection;
import java.util.stream.Stream;

/**
 * Typed streams over raw collections.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * The elements of the collection that are of the type, in order, as a stream of that type.
     * A null collection gives an empty stream; nulls and elements of other types are skipped.
     */
    public static <T> Stream<T> streamOf(Collection<?> items, Class<T> type) {
        if (items == null) {
            return Stream.empty();
        }
        return items.stream().filter(type::isInstance).map(type::cast);
    }
}
