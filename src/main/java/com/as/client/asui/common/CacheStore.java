package com.as.client.asui.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's store of values kept by key between a request to the application server and the
 * handling of its answer (statements, bill lists and the like).
 */
public class CacheStore {

    private static CacheStore instance;

    private final Map<String, Object> values = new HashMap<>();

    /**
     * Creates the shared store on the first call and returns the same one afterwards.
     */
    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    public static CacheStore getStore() {
        return getInstance();
    }

    /**
     * Keeps the value under the key, replacing any value kept there before.
     */
    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value kept under the key, as the type the caller reads it as; null when none is kept.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        return (T) values.get(key);
    }

    /**
     * Drops the value kept under the key and returns it; null when none was kept.
     */
    public synchronized Object remove(String key) {
        return values.remove(key);
    }
}
