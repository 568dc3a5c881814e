/*
 * Checks that an asset path can be opened and closes the stream at once; any failure, not only a
 * missing asset, returns false.
 */
package com.jalnoren.utils;

import android.content.Context;

import java.io.InputStream;

public class AssetsUtil {

    public static boolean checkFileExist(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
