/*
 * Stores shared values by key in a concurrent map; setting a key again replaces its value.
 */
package com.jalnoren.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide values shared between parts of the app.
 */
public class AppGlobal {

    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    public static void set(String key, Object value) {
        values.put(key, value);
    }
}
