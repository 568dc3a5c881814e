/*
 * Maps advertiser type codes from ad config items to the plugin names used to look up interstitial
 * plugins; the table is filled once in the static initializer.
 */
package com.jalnoren.plugin.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:广告商id与名字的对应关系
 */
public class InterstitialAdNames {
    private static Map<String, String> advertiserNames = new HashMap<>();

    static {
        advertiserNames.put("15", "IronSource");
        advertiserNames.put("8", "Admob");
        advertiserNames.put("16", "Vungle");
        advertiserNames.put("18", "Mobvista");
        advertiserNames.put("17", "UnityAds");
        advertiserNames.put("22", "JalnorenInterstitial");
    }

    /**
     * @param advertiserType 广告商类型
     * @return 广告插件名称
     */
    public static String getAdvertiserName(String advertiserType) {
        // Returns null for any code not in the table, which loadNext treats as a reason to skip
        // the entry.
        return advertiserNames.get(advertiserType);
    }

}
