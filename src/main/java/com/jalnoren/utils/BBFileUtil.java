/*
 * Tests whether a path names a non-empty file.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import java.io.File;

public class BBFileUtil {

    /**
     * A file that exists and is not empty.
     */
    public static boolean checkFile(String path) {
        // File.length() returns 0 for a path that does not exist, so one comparison rejects both
        // missing and empty files.
        return !TextUtils.isEmpty(path) && new File(path).length() > 0;
    }
}
