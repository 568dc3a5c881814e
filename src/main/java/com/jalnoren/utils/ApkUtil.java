/*
 * Answers two questions about the build and the device: whether the manifest marks this build as
 * international, and whether a given package is installed.
 */
package com.jalnoren.utils;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;

public class ApkUtil {

    /**
     * Whether this is the international build, from the manifest.
     */
    public static boolean isInternationalApp() {
        // Only the exact text "true" counts; a missing key reads as "" and gives false.
        return "true".equals(ManifestUtil.getValueWithSubString("INTERNATIONAL"));
    }

    public static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that
            // exception is turned into the false answer.
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
