/*
 * Checks how GoogleAdManager and StartupAdStrategy fill the per-type ad data that they serve as
 * JSON arrays of ADMediaBean. The data can come from StubServer, from the asset defaults when the
 * server is down, or from beans sent in directly. Each test starts its own StubServer and stops it
 * in tearDown. Tests that must not see data already in the singleton build a separate
 * GoogleAdManager through its declared constructor. served reduces the JSON to app keys so that
 * the expected lists stay short and show at once which images were not downloaded.
 */
package com.jalnoren.plugin.googlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.jalnoren.TestSupport;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.admanager.d.DefaultAdManager;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.plugin.googlead.strategy.StartupAdStrategy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdTest {

    /**
     * Path prefix of the images that the expected lists show for ads whose image is not a
     * downloaded file.
     */
    private static final String P = "res/img/xx/g/recommend/";

    /**
     * JUnit makes a new instance for each test method, so every test gets a server of its own.
     */
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The ads' app keys, each with its image when it is not a downloaded file.
     */
    private static List<String> served(String json) {
        List<String> served = new ArrayList<>();
        for (ADMediaBean ad : new Gson().fromJson(json, ADMediaBean[].class)) {
            // File.length gives 0 for a missing path, so a relative asset path keeps its image in
            // the entry, e.g. "com.example.promo.farm " + P + "farm.png".
            served.add(new File(ad.getImage()).length() > 0 ? ad.getAppKey() : ad.getAppKey() + " " + ad.getImage());
        }
        return served;
    }

    /**
     * A manager of its own, apart from the one that other tests fill.
     */
    private static GoogleAdManager newManager() throws Exception {
        Constructor<GoogleAdManager> constructor = GoogleAdManager.class.getDeclaredConstructor();
        // setAccessible lets newInstance call the constructor even when it is not public.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Builds full package names, e.g. promo("wall01", "exit02") gives com.example.promo.wall01 and
     * com.example.promo.exit02.
     */
    private static List<String> promo(String... names) {
        List<String> keys = new ArrayList<>();
        for (String name : names) {
            keys.add("com.example.promo." + name);
        }
        return keys;
    }

    @Test
    public void startServesDownloadedAdsPerGroupSkippingInstalledApps() {
        // These two packages are installed so that they should be missing from groups 4 and 19
        // below.
        for (String name : promo("wall02", "exit02")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(App.get().getPackageManager()).installPackage(info);
        }
        // The test relies on setting up MainActivity to start the ad fetch that fills
        // GoogleAdManager's singleton.
        Robolectric.buildActivity(MainActivity.class).setup();
        GoogleAdManager manager = GoogleAdManager.getInstance();
        // Polls until group 4 names a welcomere/ path and group 19 a wallad/ path, so that both
        // groups hold fetched data before the asserts.
        TestSupport.waitFor(() -> manager.getAdData("4").contains("welcomere/") && manager.getAdData("19").contains("wallad/"));
        // Every entry is a bare key, so every image is a downloaded file. wall02 and exit02 are
        // absent because they are installed.
        assertEquals(promo("wall01", "wall03", "wall05", "wall06"), served(manager.getAdData("4")));
        assertEquals(promo("exit01", "exit03", "exit04", "exit05", "exit06", "exit08", "exit09", "exit10", "exit11"),
                served(manager.getAdData("19")));
        // Setting MEDIA_WALL_AD to "false" makes group 19 serve an empty string at once, although
        // its data is already loaded.
        TestSupport.metaData().putString("MEDIA_WALL_AD", "false");
        assertEquals("", manager.getAdData("19"));
    }

    @Test
    public void serverDownGivesTheAssetDefaultsWithoutThisApp() throws Exception {
        // With the server down, the separate manager is expected to serve only defaults whose
        // images stay relative asset paths, hence the P prefix.
        TestSupport.serverDown();
        // DefaultAdManager.init runs before initAdTypes, so its defaults are in place when the
        // manager falls back.
        DefaultAdManager.getInstance().init();
        GoogleAdManager manager = newManager();
        manager.initAdTypes("0");
        TestSupport.idle(500);
        // Group 4 expects two defaults and group 19 three. None has a downloaded image, so each
        // entry carries its path.
        assertEquals(Arrays.asList("com.example.promo.farm " + P + "farm.png", "com.example.promo.ocean " + P + "ocean.png"),
                served(manager.getAdData("4")));
        assertEquals(Arrays.asList("com.example.promo.farm " + P + "farm.png", "com.example.promo.ocean " + P + "ocean.png",
                "com.example.promo.zoo " + P + "zoo.png"), served(manager.getAdData("19")));
    }

    @Test
    public void sendAdDataServesOnlyValidDownloadedAds() {
        GoogleAdManager manager = GoogleAdManager.getInstance();
        // Of the four beans only a.good passes. a.lost names an image that is not present, the
        // third has an empty appKey, and a.blank has no image at all.
        manager.sendAdData(new Gson().fromJson("{list:[{appKey:'a.good',image:'selfad/exit01.png',status:'1'},"
                + "{appKey:'a.lost',image:'selfad/lost.png',status:'1'},{appKey:'',image:'selfad/exit02.png',status:'1'},"
                + "{appKey:'a.blank',status:'1'}]}", GoogleDataBean.class), "19");
        // The result is awaited rather than read at once, because the data appears only after
        // sendAdData's work completes.
        TestSupport.waitFor(() -> manager.getAdData("19").contains("a.good"));
        assertEquals(Arrays.asList("a.good"), served(manager.getAdData("19")));
    }

    @Test
    public void dispatchAdResultReachesTheStrategyOfTheKeysType() throws Exception {
        GoogleAdManager manager = newManager();
        // Called for its effect on the fresh manager before dispatching; the returned data is not
        // used.
        manager.getAdData("4");
        // buildAdKey("4") gives the key that dispatchAdResult has to map back to type 4's
        // strategy.
        manager.dispatchAdResult(manager.buildAdKey("4"), "1", "{list:[{appKey:'a.sent',image:'selfad/wall01.png',status:'1'}]}");
        // The test has no assertion beyond this wait: it passes once a.sent shows up in group 4's
        // data.
        TestSupport.waitFor(() -> manager.getAdData("4").contains("a.sent"));
    }

    @Test
    public void startupAdIsOfferedOnceAcrossStarts() {
        DefaultAdManager.getInstance().init();
        List<String> offered = new ArrayList<>();
        // Four rounds, each with a new strategy, stand for four starts that share stored state.
        for (int i = 1; i <= 4; i++) {
            StartupAdStrategy strategy = new StartupAdStrategy();
            strategy.loadAds();
            // The log is never cleared between rounds, so the expected count adds up: 3 after
            // round 1, 6 after round 2, and 12 after round 4.
            long downloads = 3L * i;
            TestSupport.waitFor(() -> ShadowLog.getLogsForTag("UmengAnalytics").stream()
                    .filter(l -> l.msg.equals("038E78A991AC3F4F0C0C5E8BCD313C3C")).count() == downloads);
            // Read only after the wait, when this round's downloads are logged.
            offered.addAll(served(strategy.getCachedAdData()));
        }
        // Across all four rounds, start01 to start03 are offered once each and then zoo with its
        // zoo_start_v.png asset path follows, so nothing is offered twice.
        List<String> expected = promo("start01", "start02", "start03");
        expected.add("com.example.promo.zoo " + P + "zoo_start_v.png");
        assertEquals(expected, offered);
        // A second UmengAnalytics event must also have been logged at least once during the
        // rounds.
        assertTrue(ShadowLog.getLogsForTag("UmengAnalytics").stream().anyMatch(l -> l.msg.equals("F6488AC37A1D2D5675B398EF9C9E2921")));
    }
}
