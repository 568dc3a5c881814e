/*
 * Main-thread helpers built on one static Handler bound to the main looper, plus two device facts:
 * the Android ID and a language number.
 */
package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.jalnoren.app.App;

import java.util.Locale;

public class UIUtil {

    /**
     * Created when the class loads; Looper.getMainLooper() works from any thread, so the class may
     * first load off the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts the task to the main looper.
     */
    public static void postTaskSafely(Runnable task) {
        // Always queues, even when called on the main thread, so the task runs only after the
        // current message has finished.
        handler.post(task);
    }

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this call returns; on any other thread it runs
        // later, so a caller there cannot rely on its effects right after the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * The device's id.
     */
    public static String getDsn() {
        return Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The UI language as the server's number.
     */
    public static int getLanguageInt() {
        // Only the language code is compared: zh_TW and zh_CN both give 1, and any language not
        // listed, English included, gives 2.
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                return 1;
            case "ja":
                return 3;
            case "ko":
                return 4;
            case "fr":
                return 5;
            case "de":
                return 6;
            case "es":
                return 7;
            case "ru":
                return 8;
            default:
                return 2;
        }
    }
}
