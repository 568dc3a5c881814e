/*
 * Writes ad log messages to the Android log at info level under the tag AdLog.
 */
package com.jalnoren.plugins.pao;

import android.util.Log;

public class LogPao {

    public static void addAdLog(String msg) {
        Log.i("AdLog", msg);
    }
}
