// Stand-in for the Google Mobile Ads SDK: a local interstitial that reports load/show through its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd {
    /** Error code reported when the request has no ad unit id. */
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdListener listener;
    private String adUnitId;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty unit id loads here without a network request, unlike the SDK,
                // which fetches an ad.
                if (TextUtils.isEmpty(unitId)) {
                    Log.d("InterstitialAd", "load failed: no ad unit id");
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The ad closes right after opening here, while the SDK waits for the user to
                // dismiss it.
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
