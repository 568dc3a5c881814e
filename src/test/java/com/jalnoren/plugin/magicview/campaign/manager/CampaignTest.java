/*
 * Checks CampaignCache and CampaignShowCountStore. The tests cover fetching the campaigns of the
 * device's AB group along with their images, keeping the cache when the server is down, resetting
 * show counts when a campaign's updateTime changes, and emptying the cache when an answer has no
 * data. Each test starts its own StubServer. The last test instead answers from a local HttpServer
 * that it reaches by setting the server.url property. Both singletons are shared with the code
 * under test, which fills and reads them.
 */
package com.jalnoren.plugin.magicview.campaign.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.TestSupport;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bean.CampaignBean;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    private final StubServer server = TestSupport.startServer();
    private final CampaignCache cache = CampaignCache.getInstance();
    private final CampaignShowCountStore store = CampaignShowCountStore.getInstance();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startFetchesCampaignsOfThisGroupWithImagesAndCounts() {
        // The device id is set before MainActivity starts, so the fetch carries dsn1.
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "dsn1");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both types are awaited together, since the fetch fills them asynchronously.
        TestSupport.waitFor(() -> cache.getCampaignByType("1") != null && cache.getCampaignByType("2") != null);
        CampaignBean welcome = cache.getCampaignByType("1");
        CampaignBean card = cache.getCampaignByType("2");
        assertTrue(new File(welcome.getImgPath()).exists());
        assertTrue(new File(card.getImgPath()).exists());
        // the server puts dsn1 in userA, whose campaigns are 101 (showNum "3") and 102 ("-1")
        assertEquals("userA", CampaignCache.abTestGroup);
        assertEquals("101", welcome.getId());
        assertEquals("102", card.getId());
        // showNum "3" allows exactly three consumes, and the fourth gives false.
        for (int i = Integer.parseInt(welcome.getShowNum()); i > 0; i--) {
            assertTrue(store.consumeShowCount(welcome));
        }
        assertFalse(store.consumeShowCount(welcome));
        // showNum "-1" never runs out in five tries.
        for (int i = 0; i < 5; i++) {
            assertTrue(store.consumeShowCount(card));
        }

        // With the server down, the new fetch is logged as a failure under UmPao. The assertSame
        // checks then require the very same cached objects, not reloaded copies.
        TestSupport.serverDown();
        cache.fetchCampaigns();
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("UmPao").stream().anyMatch(l -> l.msg.equals("D56A8E819F0AAC017AFC2173F63A0C98")));
        assertSame(welcome, cache.getCampaignByType("1"));
        assertSame(card, cache.getCampaignByType("2"));
    }

    @Test
    public void changedUpdateTimeResetsTheCountAndTheSameOneKeepsIt() {
        // bean is a separate object from every list passed in, so the store must match campaigns
        // by their contents rather than by identity.
        CampaignBean bean = beans("a").get(0);
        store.updateShowCounts(beans("a"));
        // With showNum 1, one consume succeeds and the next fails.
        assertTrue(store.consumeShowCount(bean));
        assertFalse(store.consumeShowCount(bean));
        // The same updateTime keeps the spent count.
        store.updateShowCounts(beans("a"));
        assertFalse(store.consumeShowCount(bean));
        // A new updateTime, b, resets the count so that one more show is allowed.
        store.updateShowCounts(beans("b"));
        assertTrue(store.consumeShowCount(bean));
        store.updateShowCounts(beans("b"));
        assertFalse(store.consumeShowCount(bean));
    }

    /**
     * Body that the local HttpServer returns; each step sets it before calling fetchCampaigns.
     */
    private String answer;

    @Test
    public void aSecondCampaignOfATypeKeepsTheFirstImageAndAnAnswerWithoutDataEmptiesTheList() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = answer.getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        System.setProperty("server.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        String a = "{\"id\":\"1\",\"type\":\"1\",\"img\":\"a.png\",\"updateTime\":\"1\",\"showNum\":\"1\"}";
        String b = "{\"id\":\"2\",\"type\":\"1\",\"img\":\"b.png\",\"updateTime\":\"1\",\"showNum\":\"1\"}";
        answer = "{\"status\":\"1\",\"data\":[" + a + "]}";
        cache.fetchCampaigns();
        TestSupport.waitFor(() -> cache.getCampaignByType("1") != null && "1".equals(cache.getCampaignByType("1").getId()));
        File dir = new File(cache.getCampaignByType("1").getImgPath()).getParentFile();
        answer = "{\"status\":\"1\",\"data\":[" + a + "," + b + "]}";
        cache.fetchCampaigns();
        // A second file in the image folder shows the second campaign of type 1 was handled, yet
        // type 1 still gives campaign 1.
        TestSupport.waitFor(() -> dir.list().length == 2);
        assertEquals("1", cache.getCampaignByType("1").getId());
        // status "1" without a data array empties the cache, so type 1 becomes null.
        answer = "{\"status\":\"1\"}";
        cache.fetchCampaigns();
        TestSupport.waitFor(() -> cache.getCampaignByType("1") == null);
        http.stop(0);
    }

    /**
     * Returns a one-item list with id 7, type 1, showNum 1 and the given updateTime; every call
     * makes new objects.
     */
    private static List<CampaignBean> beans(String updateTime) {
        return new Gson().fromJson("[{id:'7',type:'1',updateTime:'" + updateTime + "',showNum:'1'}]",
                new TypeToken<List<CampaignBean>>() {
                }.getType());
    }
}
