/*
 * Follows InterstitialManager's load chain through messages under the "interstitial" log tag. The
 * tests cover where its ad configs come from (the server or a built-in list), how it steps past
 * plugins that are missing or fail, and how showing an ad is counted in BIAP_ST and starts a new
 * load. fresh() builds managers through the declared constructor. adConfigs is a static field, set
 * in one test through reflection with a null target, so every instance reads the same list.
 */
package com.jalnoren.plugin.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalnoren.TestSupport;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {

    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Substring match over all messages under the tag, so a short text finds a longer log line.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static boolean chain(String text) {
        return logged("interstitial", text);
    }

    private static InterstitialManager fresh() throws Exception {
        Constructor<InterstitialManager> c = InterstitialManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void loadsServerConfigsShowsCountsAndReloadsFromFirstOnClose() {
        PluginInterstitial.loadAds();
        TestSupport.waitFor(() -> chain("Admob_admob-server-unit loadSuccess"));
        // UnityAds is logged as having no plugin, yet Admob still loads, so the first load steps
        // past the missing plugin.
        assertTrue(chain("UnityAds 插件为空"));
        assertTrue(chain("Admob sendUmAdKey 正常"));
        // Clears the log so that the waits below only see what follows the show.
        ShadowLog.clear();
        PluginInterstitial.showAd();
        TestSupport.waitFor(() -> chain("Admob_admob-server-unit loadSuccess"));
        assertTrue(chain("展示 Admob 广告"));
        assertTrue(chain("初始化第 0 个广告"));
        // One shown ad leaves BIAP_ST at 1.
        assertEquals(1, SpUtil.getInt("BIAP_ST", 0));
        // the next load reports the count and clears it
        PluginInterstitial.loadAds();
        // The stored count 1 is reported under AiolosAnalytics as [1] next to the event id.
        assertTrue(logged("AiolosAnalytics", "6717d53f-c625-4d02-b5cf-9bbc965a6a10 [1]"));
        // The key is removed, not set to 0: reading it with default -1 gives back -1.
        assertEquals(-1, SpUtil.getInt("BIAP_ST", -1));
        TestSupport.waitFor(() -> chain("BIAP onSuccess"));
    }

    @Test
    public void usesBuiltInListOnStatusZeroServerDownOrNoNetwork() throws Exception {
        // BIAP_LEVEL 1 with an unknown package name gives a one-item list that loads IronSource
        // with its meta-data key.
        TestSupport.metaData().putInt("BIAP_LEVEL", 1);
        App.get().packName = "unknown.app";
        InterstitialManager m = fresh();
        m.loadAds();
        TestSupport.waitFor(() -> chain("IronSource_ironsource-test-key loadSuccess"));
        // m reads the static list, so it sees whatever the last load on any instance stored.
        assertEquals(1, m.getAdConfigs().size());
        TestSupport.metaData().remove("BIAP_LEVEL");
        // With the server down, a fresh manager falls back to a five-item list, and m's
        // getAdConfigs reports 5 as well.
        TestSupport.serverDown();
        fresh().loadAds();
        TestSupport.waitFor(() -> chain("Admob_admob-test-unit loadSuccess"));
        assertEquals(5, m.getAdConfigs().size());
        // No sendUmAdKey appears anywhere in the log on these built-in paths.
        assertFalse(chain("sendUmAdKey"));
        ShadowLog.clear();
        TestSupport.metaData().putInt("BIAP_LEVEL", 1);
        // With no active network and BIAP_LEVEL 1 the list has one item again, and no ad is ever
        // initialised.
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fresh().loadAds();
        assertEquals(1, m.getAdConfigs().size());
        assertFalse(chain("初始化第"));
    }

    @Test
    public void skipsMissingUncheckedAndOtherGroupPluginsThenShowRestartsTheChain() throws Exception {
        TestSupport.metaData().remove("A13");
        Field f = InterstitialManager.class.getDeclaredField("adConfigs");
        f.setAccessible(true);
        // Three configs give the chain exactly three steps to fall through before the index runs
        // out.
        f.set(null, Arrays.asList(new AdConfigItemBean("17", "2"), new AdConfigItemBean("15", "2"), new AdConfigItemBean("8", "1")));
        InterstitialManager m = fresh();
        // A close callback drives the chain: each config fails in turn (two missing plugins, then
        // Admob with a null id) until the index goes out of bounds.
        m.sendCloseCb("x", "");
        assertTrue(chain("UnityAds 插件为空"));
        assertTrue(chain("IronSource 插件为空"));
        assertTrue(chain("Admob_null loadFailure"));
        assertTrue(chain("广告标识越界"));
        // with nothing loaded and the list exhausted, a show loads again from the first config
        TestSupport.metaData().putString("A13", "ironsource-test-key");
        m.showAd();
        // The wait passes only once IronSource loads with the restored A13 key, which shows that
        // the chain began again.
        TestSupport.waitFor(() -> chain("IronSource_ironsource-test-key loadSuccess"));
    }
}
