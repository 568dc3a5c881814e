// Stand-in for the IronSource SDK: demand-only interstitials served locally, reported on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL }

    private static final int ERROR_LOAD = 1;
    private static final int ERROR_SHOW = 2;

    private static String appKey;
    private static ISDemandOnlyInterstitialListener listener;
    private static final Set<String> ready = Collections.synchronizedSet(new HashSet<String>());

    public static void initISDemandOnly(Activity activity, String key, AD_UNIT... adUnits) {
        // Only records the key here, while the SDK starts its own setup.
        Log.d("IronSource", "initISDemandOnly:" + key);
        appKey = key;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener l) {
        listener = l;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        final ISDemandOnlyInterstitialListener l = listener;
        // Any non-empty key and instance load here with no request made, unlike the SDK.
        final boolean ok = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(instanceId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    ready.add(instanceId);
                    l.onInterstitialAdReady(instanceId);
                } else {
                    l.onInterstitialAdLoadFailed(instanceId, new IronSourceError(ERROR_LOAD, "no app key or instance id"));
                }
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final ISDemandOnlyInterstitialListener l = listener;
        final boolean ok = ready.remove(instanceId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    // The ad closes right after opening here, while the SDK waits for the user.
                    l.onInterstitialAdOpened(instanceId);
                    l.onInterstitialAdClosed(instanceId);
                } else {
                    l.onInterstitialAdShowFailed(instanceId, new IronSourceError(ERROR_SHOW, "no ad loaded for " + instanceId));
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return ready.contains(instanceId);
    }

    /**
     * Empty here, unlike the SDK.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
