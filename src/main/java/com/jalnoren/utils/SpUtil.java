/*
 * Reads and writes strings and ints in one private preferences file, fetched from the application
 * context on every call.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * Values kept in the app's one SharedPreferences file.
 */
public class SpUtil {

    private static SharedPreferences sp() {
        return App.get().getSharedPreferences("jalnoren", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value, but a process that dies before the write may lose it.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        // A key stored as a string makes getInt throw ClassCastException, so each key must be read
        // with the same type it was put with.
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
