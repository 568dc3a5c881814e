/*
 * Keeps one instance, created when the class loads, whose sendEvent writes the event id to the
 * Android info log under the class's own name as tag.
 */
package com.jalnoren.umeng;

import android.util.Log;

/**
 * Sends analytics events. The analytics service is outside the module: each event is written to
 * the log.
 */
public class UmengAnalytics {

    private static final UmengAnalytics instance = new UmengAnalytics();

    public static UmengAnalytics get() {
        return instance;
    }

    public void sendEvent(String eventId) {
        Log.i("UmengAnalytics", eventId);
    }
}
