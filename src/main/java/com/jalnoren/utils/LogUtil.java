/*
 * Writes module messages to the Android log with a fixed tag per helper: "ad" at a level the
 * caller picks, "interstitial" at info, "test" at debug, and error level under a given tag or a
 * default one.
 */
package com.jalnoren.utils;

import android.util.Log;

/**
 * Log helpers, one tag per part of the module.
 */
public class LogUtil {

    /**
     * @param level an android.util.Log priority, e.g. Log.DEBUG (3)
     */
    public static void ad(String msg, int level) {
        Log.println(level, "ad", msg);
    }

    public static void e(String msg) {
        Log.e("jalnoren", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void inter(String msg) {
        Log.i("interstitial", msg);
    }

    public static void t(String msg) {
        Log.d("test", msg);
    }
}
