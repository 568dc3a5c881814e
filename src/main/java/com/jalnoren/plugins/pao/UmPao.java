/*
 * Writes analytics event ids to the Android log at info level under the tag UmPao; when a value is
 * given, it follows the id after a single space.
 */
package com.jalnoren.plugins.pao;

import android.util.Log;

/**
 * Analytics events with an optional value, written to the log.
 */
public class UmPao {

    public static void sendEvent(String eventId) {
        Log.i("UmPao", eventId);
    }

    public static void sendEvent(String eventId, String value) {
        Log.i("UmPao", eventId + " " + value);
    }
}
