/*
 * Drives PluginIronSource through check, init and show and compares the callbacks recorded by
 * TestSupport.recorder. IronSource reports its results on the main looper, which TestSupport.idle
 * runs. check depends on the A13_1 entry in the shared meta-data bundle, so the test removes it
 * first and then puts it back.
 */
package com.jalnoren.plugin.ironsource;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginIronSourceTest {

    @Test
    public void checksLoadsAndShowsWithConfigOrManifestIds() {
        List<String> calls = new ArrayList<>();
        IInterstitialCallback cb = TestSupport.recorder(calls);
        Bundle metaData = TestSupport.metaData();
        PluginIronSource plugin = new PluginIronSource();
        metaData.remove("A13_1");
        assertFalse(plugin.check());
        metaData.putString("A13_1", "ironsource-test-instance");
        assertTrue(plugin.check());
        plugin.init(cb, "2", "key", "inst");
        TestSupport.idle(100);
        assertTrue(plugin.isLoaded("inst"));
        // An empty id also counts as loaded right after inst has loaded.
        assertTrue(plugin.isLoaded(""));
        plugin.show("inst");
        TestSupport.idle(100);
        // Showing inst takes it out of the ready set, so it is no longer loaded.
        assertFalse(plugin.isLoaded("inst"));
        assertEquals(Arrays.asList("sendUmAdKey IronSource", "loadSuccess IronSource_key", "sendShowCb IronSource_key", "sendCloseCb IronSource_key"), calls);
        calls.clear();
        // With an empty instance, the callback names switch from the key argument to
        // ironsource-test-key.
        plugin.init(cb, "2", "key", "");
        TestSupport.idle(100);
        assertTrue(plugin.isLoaded(""));
        plugin.show("");
        TestSupport.idle(100);
        assertEquals(Arrays.asList("sendUmAdKey IronSource", "loadSuccess IronSource_ironsource-test-key", "sendShowCb IronSource_ironsource-test-key", "sendCloseCb IronSource_ironsource-test-key"), calls);
        calls.clear();
        // With "1" as the first argument, loadFailure is already recorded without any idle, so it
        // is reported synchronously.
        plugin.init(cb, "1", "key", "inst");
        assertEquals(Arrays.asList("sendUmAdKey IronSource", "loadFailure IronSource_key"), calls);
    }
}
