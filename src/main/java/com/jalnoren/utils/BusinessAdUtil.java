/*
 * Picks the package key of a promoted app for the app's current channel.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;

import java.util.Map;

public class BusinessAdUtil {

    /**
     * The promoted app's package for this channel: its channel entry where it has one, else its
     * key.
     */
    public static String getAppKeyWithChannel(DefaultDataBean dataBean) {
        Map<String, String> channels = dataBean.getChannels();
        // The test is containsKey, not a null check, so a channel mapped to null yields null
        // rather than the app key; channels {"other": "pkg.x"} with channel "other" give "pkg.x".
        if (channels != null && channels.containsKey(App.get().channel)) {
            return channels.get(App.get().channel);
        }
        return dataBean.getAppKey();
    }
}
