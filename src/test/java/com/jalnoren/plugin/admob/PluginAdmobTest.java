/*
 * Drives PluginAdmob through check, init and show, and compares the callbacks that
 * TestSupport.recorder writes into a list as "callback name" strings. check depends on the A20
 * entry in the shared meta-data bundle. The test therefore removes that entry to see check fail,
 * then puts it back before building the plugin it goes on to use. TestSupport.idle runs the work
 * that InterstitialAd posts to the main looper, so the load and show callbacks land before each
 * assertion.
 */
package com.jalnoren.plugin.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.jalnoren.TestSupport;
import com.jalnoren.app.App;
import com.jalnoren.interfaces.IInterstitialCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginAdmobTest {

    @Test
    public void checksLoadsAndShowsWithConfigOrManifestIds() {
        List<String> calls = new ArrayList<>();
        IInterstitialCallback cb = TestSupport.recorder(calls);
        Bundle metaData = TestSupport.metaData();
        metaData.remove("A20");
        assertFalse(new PluginAdmob().check());
        metaData.putString("A20", "admob-test-unit");
        PluginAdmob plugin = new PluginAdmob();
        assertTrue(plugin.check());
        plugin.init(cb, "2", "app", "unit");
        TestSupport.idle(100);
        assertTrue(plugin.isLoaded("unit"));
        plugin.show("unit");
        TestSupport.idle(100);
        assertFalse(plugin.isLoaded("unit"));
        assertEquals(Arrays.asList("sendUmAdKey Admob", "loadSuccess Admob_unit", "sendShowCb Admob_unit", "sendCloseCb Admob_unit"), calls);
        calls.clear();
        // An empty unit id falls back to the A20 meta-data value, as the loadSuccess entry shows.
        // The second MobileAds log line shows that the app id also comes from meta-data rather
        // than from the "app" argument.
        plugin.init(cb, "2", "app", "");
        TestSupport.idle(100);
        assertEquals(Arrays.asList("sendUmAdKey Admob", "loadSuccess Admob_admob-test-unit"), calls);
        assertEquals("initialize:admob-test-app", ShadowLog.getLogsForTag("MobileAds").get(1).msg);
        calls.clear();
        // With "1" as the first argument, loadFailure is already recorded without any idle, so it
        // is reported synchronously.
        plugin.init(cb, "1", "app", "unit");
        assertEquals(Arrays.asList("sendUmAdKey Admob", "loadFailure Admob_unit"), calls);
    }
}
