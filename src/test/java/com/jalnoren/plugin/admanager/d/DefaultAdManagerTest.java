/*
 * Checks DefaultAdManager against the bundled assets: init serves the wallad and welcomeRe arrays
 * of res/android_<lang>.json by list id, and the welcome list is filtered to drop this app, with P
 * put before each image. asset() reads the JSON straight from src/main/assets, so expectations
 * follow the files; kept() reduces a filtered list to "appKey image" strings.
 */
package com.jalnoren.plugin.admanager.d;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.TestSupport;
import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultAdManagerTest {

    /**
     * The prefix the manager puts before each welcome image name.
     */
    private static final String P = "res/img/xx/g/recommend/";

    private static JsonObject asset(String lang) throws Exception {
        return JsonParser.parseString(Files.readString(Paths.get("src/main/assets/res/android_" + lang + ".json"))).getAsJsonObject();
    }

    private static List<String> kept(String json) {
        List<String> kept = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            kept.add(e.getAsJsonObject().get("appKey").getAsString() + " " + e.getAsJsonObject().get("image").getAsString());
        }
        return kept;
    }

    @Test
    public void initServesTheAssetListsAndTheFilteredWelcomeList() throws Exception {
        DefaultAdManager manager = DefaultAdManager.getInstance();
        manager.init();
        JsonObject zh = asset("zh");
        // Id "19" gives wallad and id "4" gives welcomeRe; an id with no list, like "3", gives "".
        assertEquals(zh.get("wallad"), JsonParser.parseString(manager.getListJson("19")));
        assertEquals(zh.get("welcomeRe"), JsonParser.parseString(manager.getListJson("4")));
        assertEquals("", manager.getListJson("3"));
        JsonArray expected = new JsonArray();
        // In the zh asset only the first two welcomeRe entries survive filtering, each with P
        // added before its image.
        for (int i = 0; i < 2; i++) {
            JsonObject o = zh.getAsJsonArray("welcomeRe").get(i).getAsJsonObject().deepCopy();
            o.addProperty("image", P + o.get("image").getAsString());
            expected.add(o);
        }
        assertEquals(expected, JsonParser.parseString(manager.getFilteredWelcomeJson()));
    }

    @Test
    public void filterDropsThisAppByAppKeyOrByThisChannelsEntryOnly() throws Exception {
        TestSupport.metaData().putString("INTERNATIONAL", "true");
        // A new instance rather than getInstance(), so the international flag set above is read;
        // before init the filtered list is "".
        DefaultAdManager en = new DefaultAdManager();
        assertEquals("", en.getFilteredWelcomeJson());
        en.init();
        assertEquals(asset("en").get("wallad"), JsonParser.parseString(en.getListJson("19")));
        assertEquals(Arrays.asList("com.example.promo.ocean " + P + "ocean.png"), kept(en.getFilteredWelcomeJson()));

        TestSupport.metaData().putString("INTERNATIONAL", "false");
        // With the domestic asset and channel "other", three entries survive, where the first test
        // kept two.
        App.get().channel = "other";
        DefaultAdManager zh = new DefaultAdManager();
        zh.init();
        assertEquals(Arrays.asList("com.example.promo.farm " + P + "farm.png", "com.example.promo.ocean " + P + "ocean.png",
                "com.example.promo.self " + P + "self.png"), kept(zh.getFilteredWelcomeJson()));
    }
}
