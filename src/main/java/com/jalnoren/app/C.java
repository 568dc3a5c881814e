/*
 * Holds app-wide constants; the shared-storage path is computed once, when the Path class is first
 * loaded.
 */
package com.jalnoren.app;

import android.os.Environment;

/**
 * App-wide constants.
 */
public class C {

    public static class Path {
        /**
         * The app's folder on shared storage.
         */
        public static final String PUBLIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/jalnoren/";
    }
}
