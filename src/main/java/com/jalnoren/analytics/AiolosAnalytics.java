/*
 * Writes analytics events and tags to the Android log under the tag "AiolosAnalytics"; nothing is
 * sent or stored.
 */
package com.jalnoren.analytics;

import android.util.Log;

import java.util.Arrays;

/**
 * Records analytics events. The analytics service is outside the module: each event is written
 * to the log with its values.
 */
public class AiolosAnalytics {

    private static final AiolosAnalytics instance = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return instance;
    }

    public void recordEvent(String eventId, String... values) {
        // Arrays.toString prints the values as [a, b]; with no values it prints [].
        Log.i("AiolosAnalytics", eventId + " " + Arrays.toString(values));
    }

    public void setTag(String key, String value) {
        Log.i("AiolosAnalytics", "tag " + key + "=" + value);
    }
}
