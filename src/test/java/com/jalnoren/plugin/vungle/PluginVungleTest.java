/*
 * Drives PluginVungle through check, init and show and compares the callbacks recorded by
 * TestSupport.recorder. check depends on the A11 entry in the shared meta-data bundle. A second
 * show after the ad is spent reports loadFailure, and an empty app id switches both the app id and
 * the placement to meta-data values.
 */
package com.jalnoren.plugin.vungle;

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
public class PluginVungleTest {

    @Test
    public void checksLoadsAndShowsWithConfigOrManifestIds() {
        List<String> calls = new ArrayList<>();
        IInterstitialCallback cb = TestSupport.recorder(calls);
        Bundle metaData = TestSupport.metaData();
        metaData.remove("A11");
        assertFalse(new PluginVungle().check());
        metaData.putString("A11", "vungle-test-app");
        PluginVungle plugin = new PluginVungle();
        assertTrue(plugin.check());
        plugin.init(cb, "2", "app", "place");
        TestSupport.idle(100);
        assertTrue(plugin.isLoaded("place"));
        // isLoaded("") is true as well, right after place has loaded.
        assertTrue(plugin.isLoaded(""));
        plugin.show("place");
        TestSupport.idle(100);
        assertFalse(plugin.isLoaded("place"));
        // Nothing is loaded at this point, so the second show adds loadFailure Vungle_place
        // instead of show callbacks.
        plugin.show("place");
        TestSupport.idle(100);
        assertEquals(Arrays.asList("sendUmAdKey Vungle", "loadSuccess Vungle_place", "sendShowCb Vungle_place", "sendCloseCb Vungle_place", "loadFailure Vungle_place"), calls);
        calls.clear();
        // With an empty app id, the Vungle log shows init with the A11 value, and the callbacks
        // name vungle-test-placement instead of place.
        plugin.init(cb, "2", "", "place");
        TestSupport.idle(100);
        assertTrue(plugin.isLoaded(""));
        plugin.show("");
        TestSupport.idle(100);
        assertEquals(Arrays.asList("sendUmAdKey Vungle", "loadSuccess Vungle_vungle-test-placement", "sendShowCb Vungle_vungle-test-placement", "sendCloseCb Vungle_vungle-test-placement"), calls);
        assertEquals("init:vungle-test-app", ShadowLog.getLogsForTag("Vungle").get(1).msg);
        calls.clear();
        // With "1" as the first argument, loadFailure is already recorded without any idle, so it
        // is reported synchronously.
        plugin.init(cb, "1", "app", "place");
        assertEquals(Arrays.asList("sendUmAdKey Vungle", "loadFailure Vungle_place"), calls);
    }
}
