/*
 * Starts the ad module's jobs when the launcher activity is created, and passes pause and resume
 * on to the plug-ins through PluginUtil.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.plugin.admanager.d.DefaultAdManager;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.plugin.interstitial.PluginInterstitial;
import com.jalnoren.plugin.magicview.campaign.manager.CampaignCache;
import com.jalnoren.utils.PluginUtil;

/**
 * The launcher: sets the ad module's jobs going as the host app does.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the ad jobs start, so App's notch lookup has an activity to read.
        App.get().mainActivity = this;
        DefaultAdManager.getInstance().init();
        PluginInterstitial.loadAds();
        GoogleAdManager.getInstance().initAdTypes("0");
        // Each of these calls only starts its job; the order matters only where a later job reads
        // state set by an earlier one.
        CampaignCache.getInstance().fetchCampaigns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginUtil.INSTANCE.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginUtil.INSTANCE.onResume();
    }
}
