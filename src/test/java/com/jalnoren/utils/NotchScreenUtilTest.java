/*
 * Checks NotchScreenUtil's notch detection for each device brand, which is set through Build.BRAND
 * by reflection. An unrecognised brand follows the cutout on the main activity's window, OPPO and
 * vivo depend on a system feature, and HUAWEI depends on a device class loaded through the
 * context's class loader plus a settings switch. A separate test checks that DownloadSoundApi
 * hands out one shared service and builds its language URL from the server.url property.
 */
package com.jalnoren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Insets;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googledownloadsound.api.DownloadSoundApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchScreenUtilTest {

    private final Context context = App.get();

    @Test
    public void unknownBrandFollowsTheCutoutOnTheMainActivitysWindow() {
        // google counts as an unrecognised brand here, so the answer has to come from the window
        // cutout.
        brand("google");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is set as App's mainActivity, since the test expects the cutout to be read
        // from that window.
        App.get().mainActivity = activity;
        assertFalse(NotchScreenUtil.hasNotch(activity));
        assertEquals(0, NotchScreenUtil.getNotchSize(activity));
        // the window manager's insets state now carries a cutout, as on a notched device
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        InsetsState state = new InsetsState(root.getInsetsController().getState());
        // The cutout has an 80-pixel top safe inset, and the four nulls are its bounding rects.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null));
        root.getInsetsController().onStateChanged(state);
        // Runs the main looper's pending work so that the new state reaches the window before
        // NotchScreenUtil reads it.
        ShadowLooper.idleMainLooper();
        assertTrue(NotchScreenUtil.hasNotch(activity));
        assertEquals(80, NotchScreenUtil.getNotchSize(activity));
    }

    @Test
    public void downloadSoundApiGivesOneServiceAndTheLangUrlUnderTheServer() {
        // The base ends in x with no slash, and the expected URL shows "/api.php" appended
        // directly after it.
        System.setProperty("server.url", "http://127.0.0.1:8/x");
        assertSame(DownloadSoundApi.getService(), DownloadSoundApi.getService());
        assertEquals("http://127.0.0.1:8/x/api.php/v4/get_audio_app_lang/flag/1", DownloadSoundApi.getAudioLangUrl());
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void oppoWithTheFeatureGives80InPixelsAndUnits() {
        brand("OPPO");
        shadowOf(context.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(NotchScreenUtil.hasNotch(context));
        assertEquals(80, NotchScreenUtil.getNotchSize(context));
        // AutoLayout's unit size is 540 / 1080
        assertEquals(160, NotchScreenUtil.getNotchUnitSize(context));
    }

    @Test
    public void vivoWithoutFtFeatureHasNone() {
        brand("vivo");
        // No vivo feature is declared, so no notch is found.
        assertFalse(NotchScreenUtil.hasNotch(context));
        assertEquals(0, NotchScreenUtil.getNotchSize(context));
    }

    @Test
    public void huaweiNotchClosedInSettingsGives0() {
        brand("HUAWEI");
        // Every class name resolves to HwNotchSizeUtil through this loader, so the util's
        // reflective lookup of the device class finds the test's class.
        Context huawei = new ContextWrapper(context) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader() {
                    @Override
                    public Class<?> loadClass(String name) {
                        return HwNotchSizeUtil.class;
                    }
                };
            }
        };
        assertTrue(NotchScreenUtil.hasNotch(huawei));
        // 90 is the second element of {200, 90}.
        assertEquals(90, NotchScreenUtil.getNotchSize(huawei));
        // With DISPLAY_NOTCH_STATUS set to 1 the size drops to 0, even though the device class
        // still reports a notch.
        Settings.Secure.putInt(context.getContentResolver(), NotchScreenUtil.DISPLAY_NOTCH_STATUS, 1);
        assertEquals(0, NotchScreenUtil.getNotchSize(huawei));
    }

    private static void brand(String brand) {
        // Build.BRAND is final, so it is set through ReflectionHelpers rather than by assignment.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    /** The device's com.huawei.android.util.HwNotchSizeUtil: a notch 90 high. */
    public static class HwNotchSizeUtil {
        public static boolean hasNotchInScreen() {
            return true;
        }

        public static int[] getNotchSize() {
            return new int[]{200, 90};
        }
    }
}
