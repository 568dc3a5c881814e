/*
 * Exposes static load and show for the interstitial chain and hands both to InterstitialManager.
 */
package com.jalnoren.plugin.interstitial;

/**
 * The interstitial chain's entry: the start loads it, callers show its ad.
 */
public class PluginInterstitial {

    public static void loadAds() {
        // The plug-ins are checked before loading starts.
        InterstitialManager.checkPlugins();
        InterstitialManager.getInstance().loadAds();
    }

    public static void showAd() {
        InterstitialManager.getInstance().showAd();
    }
}
