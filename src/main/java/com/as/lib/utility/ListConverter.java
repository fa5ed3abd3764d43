package com.as.lib.utility;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Typed lists over raw collections.
 */
public final class ListConverter {

    private ListConverter() {
    }

    /**
     * A new list of the collection's elements that are of the type, in order (see
     * StreamUtil.streamOf).
     */
    public static <T> List<T> convert(Collection<?> items, Class<T> type) {
        return StreamUtil.streamOf(items, type).collect(Collectors.toList());
    }
}
