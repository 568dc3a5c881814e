/*
 * Holds process-wide app details that the ad module reads through App.get(). onCreate fills them
 * once at start: the package name, the manifest's CHANNEL value, the version code, the debuggable
 * flag, the start orientation and whether shared-storage writing is granted. MainActivity sets
 * mainActivity later, and the notch lookup needs it.
 */
package com.jalnoren.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.jalnoren.utils.ManifestUtil;

/**
 * The application: package, channel and version details that the ad module reads.
 */
public class App extends Application {

    /**
     * Set in onCreate; get() returns null before the application is created.
     */
    private static App instance;

    /**
     * Whether the app may write shared storage.
     */
    public static boolean writeSDCard;

    public String   packName;
    public String   channel;
    public int      versionCode;
    public boolean  debug;
    public boolean  isScreenVertical;
    public Activity mainActivity;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        packName = getPackageName();
        channel = ManifestUtil.getValueWithSubString("CHANNEL");
        try {
            // The long version code is cast to int; if the lookup fails, the field stays 0.
            versionCode = (int) getPackageManager().getPackageInfo(packName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Read once at start, so a later rotation does not change it.
        isScreenVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Checked only here; BaseAdStrategy uses it to choose between the shared folder and the
        // app's files folder.
        writeSDCard = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The application's meta-data from the manifest, never null.
     */
    public static Bundle getMetaData() {
        Bundle metaData = null;
        try {
            metaData = get().getPackageManager().getApplicationInfo(get().getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An app without meta-data gets an empty Bundle, so callers never need a null check.
        return metaData == null ? new Bundle() : metaData;
    }

    /**
     * The display cutout's top inset on the main activity's window, 0 without one.
     */
    public int getNotchHeighByGoogle() {
        if (mainActivity == null) {
            return 0;
        }
        // Root insets are null until the decor view is attached to a window, and that case gives 0
        // here.
        WindowInsets insets = mainActivity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
