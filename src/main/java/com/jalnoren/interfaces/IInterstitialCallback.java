/*
 * Lets a plug-in report load success or failure, key status, and show, click and close events,
 * each tagged with its advertiser name.
 */
package com.jalnoren.interfaces;

/**
 * What an interstitial plug-in reports.
 */
public interface IInterstitialCallback {

    void loadSuccess(String advertiserName);

    void loadFailure(String advertiserName, String errorMsg);

    void sendUmAdKey(String advertiserName, String keyStatus);

    void sendShowCb(String advertiserName);

    void sendClickCb(String advertiserName, String adId);

    void sendCloseCb(String advertiserName, String adId);
}
