/*
 * The contract of an interstitial plug-in: check its ids, init it with a callback and ids, then
 * query and show by placement.
 */
package com.jalnoren.interfaces;

/**
 * An interstitial ad plug-in.
 */
public interface IInterstitial {

    /**
     * Whether the plug-in has the ids it needs.
     */
    boolean check();

    void init(IInterstitialCallback callback, String group, String appId, String unitId);

    void show(String placementId);

    boolean isLoaded(String placementId);
}
