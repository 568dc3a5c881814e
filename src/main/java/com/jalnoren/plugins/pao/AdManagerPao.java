package com.jalnoren.plugins.pao;

import com.jalnoren.plugin.admanager.d.DefaultAdManager;
import com.jalnoren.utils.ManifestUtil;

public class AdManagerPao {

    /**
     * The bottom-left icons' switch, from the manifest.
     */
    public static boolean isMediaWelcomReOpen() {
        return "true".equals(ManifestUtil.getValueWithSubString("MEDIA_WELCOME_RE"));
    }

    /**
     * The 9Logo wall's switch, from the manifest.
     */
    public static boolean isMediaWallAdOpen() {
        return "true".equals(ManifestUtil.getValueWithSubString("MEDIA_WALL_AD"));
    }

    /**
     * The default list of that type as JSON.
     */
    public static String getDefaultSelfAdData(String type) {
        return DefaultAdManager.getInstance().getListJson(type);
    }
}
