/*
 * Wraps the IronSource demand-only interstitial SDK as an interstitial plugin that reports its
 * events to the host's callback. check only confirms that the two manifest keys are present. init
 * checks the ad type, picks the app key and instance key, starts the SDK, registers one listener
 * and starts a load. The listener turns SDK events into loadSuccess, loadFailure, close and click
 * callbacks, all tagged with placementId. show and isLoaded fall back to the instance key stored
 * by init, and onPause and onResume pass the main activity's lifecycle on to the SDK.
 */
package com.jalnoren.plugin.ironsource;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.interstitial.constants.AdTypes;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

/**
 * Des:IronSource
 */
public class PluginIronSource extends BasePlugin implements IInterstitial {

    private static final String networkName = "IronSource";
    /**
     * Set by init and used by the listener; each listener method checks it for null before calling
     * it.
     */
    private IInterstitialCallback callback;
    /**
     * The label passed to every callback, built by init as the network name, an underscore and the
     * app key, e.g. "IronSource_abc" for app key "abc".
     */
    private String placementId;
    /**
     * The instance key that init loaded; show and isLoaded fall back to it for an empty placement.
     */
    private String instanceKey;
    /**
     * Lets only the first load outcome after each init reach the callback; init resets it to
     * false.
     */
    private boolean adLoaded = false;

    private void initSdk(String key) {
        // Starts the SDK in demand-only mode for the interstitial ad unit only, using the app's
        // main activity.
        IronSource.initISDemandOnly(App.get().mainActivity, key, IronSource.AD_UNIT.INTERSTITIAL);
    }


    private String getAppKey() {
        // check requires this value, and init uses it as the app key when either passed value is
        // empty.
        return ManifestUtil.getValueWithSubString("A13");
    }

    private String getPlacementKey() {
        // Read like the app key; init uses it as the instance key that is loaded and then shown.
        return ManifestUtil.getValueWithSubString("A13_1");
    }

    private void setupListener(final String key) {
        // The listener is registered before the load at the end of this method, so that load's
        // ready or failed event reaches it.
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            /**
             * Invoked when the interstitial ad was loaded successfully.
             */
            @Override
            public void onInterstitialAdReady(String instanceId) {
                LogUtil.inter(networkName + " onInterstitialAdReady" + ":" + instanceId);
                // A repeated ready or failed event for the same init is ignored.
                if (adLoaded)
                    return;
                adLoaded = true;
                if (callback != null)
                    callback.loadSuccess(placementId);
            }

            /**
             * Called when the load is failed.
             */
            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
                LogUtil.inter(networkName + " onInterstitialAdLoadFailed" + ":" + error.toString());
                if (adLoaded)
                    return;
                // A failure also sets the flag, so a later ready event after this failure is not
                // reported as a success.
                adLoaded = true;
                if (callback != null)
                    callback.loadFailure(placementId, error.toString());
            }

            /**
             * Invoked when the Interstitial Ad View opened.
             */
            @Override
            public void onInterstitialAdOpened(String instanceId) {
                LogUtil.inter(networkName + " onInterstitialAdOpened" + ":" + instanceId);
            }


            /**
             * Invoked when the Interstitial Ad View closed.
             */
            @Override
            public void onInterstitialAdClosed(String instanceId) {
                LogUtil.inter(networkName + " onInterstitialAdClosed" + ":" + instanceId);
                // Close is reported with an empty second argument.
                if (callback != null)
                    callback.sendCloseCb(placementId, "");

            }

            /**
             * Invoked when the ad failed to show for the specific instance.
             * @param instanceId            - the instance id.
             * @param error                 - the reason for showing failure.
             */
            @Override
            public void onInterstitialAdShowFailed(String instanceId, final IronSourceError error) {
                LogUtil.inter(networkName + " onInterstitialAdShowFailed" + ":" + error.toString());
                // A show failure is reported through loadFailure, and the adLoaded flag does not
                // block it.
                if (callback != null)
                    callback.loadFailure(placementId, error.toString());
            }

            /**
             * Invoked when the end user clicked on the Interstitial Ad View.
             */
            @Override
            public void onInterstitialAdClicked(String instanceId) {
                LogUtil.inter(networkName + " onInterstitialAdClicked");
                if (callback != null)
                    callback.sendClickCb(placementId, "");
            }
        });
        IronSource.loadISDemandOnlyInterstitial(key);
    }

    @Override
    public boolean check() {
        String appKey = getAppKey();
        String key = getPlacementKey();
        // True only when both manifest values are non-empty.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(key)) {
            return true;
        }

        return false;
    }

    @Override
    public void init(IInterstitialCallback mCallBack, String type, String v1, String v2) {
        this.callback = mCallBack;
        placementId = networkName + '_' + v1;
        // Any type other than the interstitial id only sends a message and a load failure, and the
        // SDK is not touched.
        if (!TextUtils.equals(AdTypes.TypeIds.interstitial, type)) {
            callback.sendUmAdKey(networkName, "无对应广告类型:" + type);
            callback.loadFailure(placementId, "无对应广告类型:" + type);
            return;
        }
        adLoaded = false;
        String appKey;
        String key;
        // If either value is empty, both come from the manifest. For example, v1 "abc" with an
        // empty v2 uses neither passed value.
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            appKey = getAppKey();
            key = getPlacementKey();
            callback.sendUmAdKey(networkName, "key为空");
        } else {
            appKey = v1;
            key = v2;
            callback.sendUmAdKey(networkName, "正常");
        }
        LogUtil.inter(networkName + " init:" + appKey + "==" + key);
        // Rebuilt from the app key actually used, which is the manifest value when the fallback
        // was taken.
        placementId = networkName + "_" + appKey;
        instanceKey = key;
        // The SDK is started before the listener is set and the load begins.
        initSdk(appKey);
        setupListener(key);

    }

    @Override
    public void show(String placement) {

        LogUtil.inter(networkName + " show");
        // The show callback is sent before the SDK call, whether or not an ad is ready.
        if (callback != null)
            callback.sendShowCb(placementId);
        // An empty placement falls back to the instance key that init loaded.
        if (TextUtils.isEmpty(placement)) {
            placement = instanceKey;
        }
        IronSource.showISDemandOnlyInterstitial(placement);
    }

    @Override
    public boolean isLoaded(String placement) {
        if (TextUtils.isEmpty(placement)) {
            placement = instanceKey;
        }
        return IronSource.isISDemandOnlyInterstitialReady(placement);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the pause on to the SDK after the base plugin has handled it.
        IronSource.onPause(App.get().mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(App.get().mainActivity);
    }
}
