/*
 * Wraps the Google Mobile Ads interstitial so it fits the app's IInterstitial plugin contract.
 * init accepts only the interstitial group and falls back to manifest-supplied ids when either
 * passed id is empty. It then posts a task that initializes the SDK and loads one InterstitialAd,
 * whose listener forwards open, click, close and load results to the stored callback. The
 * loadNotified flag is reset on each init and lets only the first load success or failure reach
 * the callback. show and isLoaded both work on that single ad object, which loadAd creates.
 */
package com.jalnoren.plugin.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.interstitial.constants.AdTypes;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Description:admob
 */
public class PluginAdmob extends BasePlugin implements IInterstitial {
    /**
     * Used as the log prefix, as the analytics key passed to sendUmAdKey, and as the prefix of
     * placementId.
     */
    private static final String TAG = "Admob";
    private IInterstitialCallback callback;
    private String appId;
    private String adUnitId;

    private InterstitialAd interstitialAd;

    private String placementId;
    /**
     * Set once a load result has been forwarded, so a second onAdLoaded or onAdFailedToLoad in the
     * same init cycle is swallowed.
     */
    private boolean loadNotified = false;

    @Override
    public boolean check() {
        // The locals shadow the fields; both getters cache manifest values, so check returns true
        // only when both manifest entries are non-empty.
        String appId = getAppId();
        String unitId = getAdUnitId();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        return true;
    }

    @Override
    public void init(final IInterstitialCallback callback, String group, final String appId, final String unitId) {
        this.callback = callback;
        // Set before the group check so the early failure below still carries an id; for example,
        // unitId "x" gives "Admob_x".
        this.placementId = TAG + "_" + unitId;
        loadNotified = false;
        //只兼容插屏-2
        if (!TextUtils.equals(AdTypes.TypeIds.interstitial, group)) {
            callback.sendUmAdKey(TAG, "无对应广告类型:" + group);
            callback.loadFailure(placementId, "无对应广告类型:" + group);
            return;
        }
        //参数为空时从清单获取对应id
        String appIdValue = appId;
        String unitIdValue = unitId;
        // If either argument is empty, both ids are replaced by the manifest values, even the one
        // that was supplied.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            appIdValue = getAppId();
            unitIdValue = getAdUnitId();
            callback.sendUmAdKey(TAG, "key为空");
        } else {
            callback.sendUmAdKey(TAG, "正常");
        }
        LogUtil.inter(TAG + " init:" + appIdValue + "==" + unitIdValue);
        // Recomputed because the unit id may have come from the manifest rather than from the
        // argument.
        this.placementId = TAG + "_" + unitIdValue;
        final String initId = appIdValue;
        final String initUnitId = unitIdValue;
        // Final copies are needed so the anonymous Runnable can capture them; the SDK is
        // initialized before the load in the same task.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                initSdk(initId);
                loadAd(initUnitId);
            }
        });
    }


    private void loadAd(String unitId) {
        // Created outside the posted task, so isLoaded sees a non-null object at once and returns
        // false until the SDK finishes loading.
        interstitialAd = new InterstitialAd(App.get());
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        LogUtil.inter(TAG + " onAdClosed");
                        if (callback != null) {
                            callback.sendCloseCb(placementId, "");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int code) {
                        LogUtil.inter(TAG + " onAdFailedToLoad:" + code);
                        // A failure after a result has already been reported is only logged.
                        if (loadNotified) {
                            return;
                        }
                        loadNotified = true;
                        if (callback != null) {
                            callback.loadFailure(placementId, code + "");
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        LogUtil.inter(TAG + " onAdLeftApplication");
                    }

                    @Override
                    public void onAdOpened() {
                        LogUtil.inter(TAG + " onAdOpened");
                        if (callback != null) {
                            callback.sendShowCb(placementId);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        LogUtil.inter(TAG + " onAdLoaded");
                        if (callback != null) {
                            // The flag is set only when a callback exists, so a success seen with
                            // no callback does not block a later report.
                            if (loadNotified) {
                                return;
                            } else {
                                callback.loadSuccess(placementId);
                                loadNotified = true;
                            }
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtil.inter(TAG + " onAdClicked");
                        if (callback != null) {
                            callback.sendClickCb(placementId, "");
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        LogUtil.inter(TAG + " onAdImpression");
                    }
                });
                Bundle extras = new Bundle();
                // The consent extra and child-directed tagging are both attached to every request
                // built here.
                extras.putBoolean("tag_for_under_age_of_consent", true);
                // The unit id must be set before loadAd is called on the ad object.
                interstitialAd.setAdUnitId(unitId);
                interstitialAd.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
            }
        });
    }


    private void initSdk(String appId) {
        // Initializes the SDK with the application context and the resolved app id.
        MobileAds.initialize(App.get(), appId);
    }


    @Override
    public void show(String placementId) {
        // The placementId argument is ignored; the single loaded ad is shown on the UI thread.
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
    }

    @Override
    public boolean isLoaded(String placementId) {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Reads the manifest only while the cached value is empty, so a missing entry is looked up
     * again on each call.
     */
    private String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = ManifestUtil.getValueWithSubString("A18");
        }
        return appId;
    }

    private String getAdUnitId() {
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = ManifestUtil.getValueWithSubString("A20");
        }
        return adUnitId;
    }
}
