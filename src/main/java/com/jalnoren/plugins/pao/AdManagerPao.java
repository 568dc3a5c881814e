/*
 * Reads the ad switches from manifest values, and hands out default self-promotion lists as JSON
 * from DefaultAdManager.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugin.admanager.d.DefaultAdManager;
import com.jalnoren.utils.ManifestUtil;

public class AdManagerPao {

    /**
     * The bottom-left icons' switch, from the manifest.
     */
    public static boolean isMediaWelcomReOpen() {
        // Only the exact string "true" turns a switch on; a missing value or "TRUE" leaves it off.
        return "true".equals(ManifestUtil.getValueWithSubString("MEDIA_WELCOME_RE"));
    }

    /**
     * The 9Logo wall's switch, from the manifest.
     */
    public static boolean isMediaWallAdOpen() {
        return "true".equals(ManifestUtil.getValueWithSubString("MEDIA_WALL_AD"));
    }

    /**
     * The default list of that type as JSON; for "4" the filtered welcome list, without this app.
     */
    public static String getDefaultSelfAdData(String type) {
        // Type "4" goes through the welcome filter; every other type, unknown ones included, goes
        // to getListJson.
        if ("4".equals(type)) {
            return DefaultAdManager.getInstance().getFilteredWelcomeJson();
        }
        return DefaultAdManager.getInstance().getListJson(type);
    }
}
