/*
 * Adapts the Vungle SDK to the app's interstitial plugin interface. init checks the ad type and
 * resolves the app and placement keys, using manifest values when either argument is empty. It
 * then posts a task that initializes the SDK and, on success, loads that placement. Load outcomes
 * reach the caller through notifyLoadSuccess and notifyLoadFailure, which share the callbackSent
 * flag; each init resets the flag, so at most one load result goes out per init. show and isLoaded
 * act on a given placement, or on the one the last init stored when the id is empty.
 */
package com.jalnoren.plugin.vungle;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.interstitial.constants.AdTypes;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class PluginVungle extends BasePlugin implements IInterstitial {
    private final static String platformName = "Vungle";
    private String               placementId;
    private String               appId;
    private IInterstitialCallback callback;
    /**
     * Key reported with every callback: the platform name, an underscore and the placement key,
     * e.g. placement "P1" gives "Vungle_P1".
     */
    private String               adKey;
    /**
     * The placement that init loaded; show and isLoaded fall back to it for an empty id.
     */
    private String               loadedPlacementId;
    /**
     * Set by the first notify call after init and cleared by init; later load outcomes for the
     * same init are dropped.
     */
    private boolean              callbackSent;

    public PluginVungle () {
        callbackSent = false;
    }

    @Override
    public boolean check() {
        // Ready only when both ids are non-empty; the getters read and cache manifest values, and
        // any exception there counts as not ready.
        try {
            if (!TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(getPlacementId())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void init(IInterstitialCallback callback, String interstitialType, String appKey, String placementKey) {
        this.callback = callback;
        callbackSent = false;
        // Set before the type check so the early failure below already carries a key.
        adKey = platformName + "_" + placementKey;
        // Only the interstitial type is served; any other type fails at once without touching the
        // SDK.
        if (!TextUtils.equals(AdTypes.TypeIds.interstitial, interstitialType)) {
            callback.sendUmAdKey(platformName, "无对应广告类型:" + interstitialType);
            callback.loadFailure(adKey, "无对应广告类型:" + interstitialType);
            return;
        }
        // If either argument is empty, both are replaced by manifest values, so a supplied app key
        // is also dropped when only the placement key is missing.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(placementKey)) {  // 从Manifest里取
            appKey = getAppId();
            placementKey = getPlacementId();
            callback.sendUmAdKey(platformName, "key为空");
        } else {
            callback.sendUmAdKey(platformName, "正常");
        }
        // Recomputed because placementKey may now hold the manifest value.
        adKey = platformName + "_" + placementKey;
        loadedPlacementId = placementKey;

        // Final copies for the anonymous Runnable, since the parameters may have been reassigned.
        final String appKeyValue = appKey;
        final String placementValue = placementKey;
        // SDK init runs in a task posted through UIUtil, so init returns before any load result;
        // results arrive later through the callbacks in initVungle.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                initVungle(appKeyValue, placementValue);
            }
        });
    }

    @Override
    public void show(String placementId) {
        // An empty id falls back to the placement that init loaded.
        if (TextUtils.isEmpty(placementId)) {
            placementId = loadedPlacementId;
        }

        final String target = placementId;
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // Start and end are forwarded as show and close callbacks under adKey, which names
                // the placement from the last init even when target differs.
                Vungle.playAd(target, null, new PlayAdCallback() {
                    @Override
                    public void onAdStart(String s) {
                        LogUtil.t("vungle onAdStart");
                        if (null != callback) {
                            callback.sendShowCb(adKey);
                        }

                    }

                    @Override
                    public void onAdEnd(String s, boolean b, boolean b1) {
                        LogUtil.t("vungle onAdEnd");
                        if (null != callback) {
                            callback.sendCloseCb(adKey, "");
                        }
                    }

                    @Override
                    public void onError(String s, Throwable throwable) {
                        LogUtil.t("vungle onError");
                        // Playback errors bypass the load-result guard, so they reach the caller
                        // after a load result has been sent for this init.
                        if (null != callback) {
                            callback.loadFailure(adKey, throwable.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    private void initVungle(String appKey, final String placementId) {
        // Loading is chained from init success, so loadAd never runs before the SDK is
        // initialized; an init error becomes the single load failure for this init.
        Vungle.init(appKey, App.get(), new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.t("vungle init onSuccess");
                loadAd(placementId);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.t("vungle init onError");
                notifyLoadFailure(throwable.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
                LogUtil.t("vungle init onAutoCacheAdAvailable");
            }
        });
    }

    private void loadAd(String placementId) {
        // Both outcomes go through the guarded notify methods, so they count against callbackSent.
        Vungle.loadAd(placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                LogUtil.t("vungle load onAdLoad");
                notifyLoadSuccess();
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                LogUtil.t("vungle load onError");
                notifyLoadFailure(throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * The flag is set before the task is posted, so a second SDK callback that arrives before the
     * posted task runs is still blocked; the caller is notified on the UI thread.
     */
    private void notifyLoadSuccess() {
        if (null != callback && !callbackSent) {
            callbackSent = true;
            UIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.loadSuccess(adKey);
                }
            });
        }
    }

    /**
     * Shares the guard with notifyLoadSuccess; whichever runs first wins, and the other is dropped
     * until the next init.
     */
    private void notifyLoadFailure(final String error) {
        if (null != callback && !callbackSent) {
            callbackSent = true;
            UIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.loadFailure(adKey, error);
                }
            });
        }
    }

    /**
     * Asks the SDK directly, independent of callbackSent. An empty id falls back to the placement
     * that init loaded, as in show.
     */
    @Override
    public boolean isLoaded(String placementId) {
        return Vungle.canPlayAd(TextUtils.isEmpty(placementId) ? loadedPlacementId : placementId);
    }


    /**
     * Reads the manifest on first use and caches the value in the field; an empty value is read
     * again on the next call.
     */
    private String getPlacementId() {
        if (TextUtils.isEmpty(placementId)) {
            placementId = ManifestUtil.getValueWithSubString("A12");
        }
        return placementId;
    }

    /**
     * Cached like getPlacementId; an empty value triggers another manifest read.
     */
    private String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = ManifestUtil.getValueWithSubString("A11");
        }
        return appId;
    }
}
