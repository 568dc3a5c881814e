/*
 * Creates one shared InterstitialService on the first getService call, with double-checked
 * locking.
 */
package com.jalnoren.plugin.interstitial.api;

import com.jalnoren.utils.downloadutils.ApiManager;

public class InterstitialApi {

    private static InterstitialService service;

    public static InterstitialService getService() {
        if (service == null) {
            // The second null check stops two threads that both saw null from creating two
            // services.
            synchronized (InterstitialService.class) {
                if (service == null) {
                    service = ApiManager.get().create(InterstitialService.class);
                }
            }
        }
        return service;
    }
}
