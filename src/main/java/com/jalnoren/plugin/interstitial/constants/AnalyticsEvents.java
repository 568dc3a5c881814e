package com.jalnoren.plugin.interstitial.constants;

import com.jalnoren.analytics.AiolosAnalytics;

public class AnalyticsEvents {

    private static String initEventId = "ccd28a19-798e-442f-a9d4-ff6c86b2a204";
    private static String firstInitEventId = "adff7a2f-ab02-419f-87d4-64cd58f43d73";

    public static String loadSuccessEventId = "da1fd06d-67aa-4497-9020-99f2575ec1be";
    public static String showEventId = "df454908-32d9-42af-86d8-8fca5c091e23";
    public static String loadFailureEventId = "f06150b6-f632-4d1d-962c-275f22ea50a4";
    public static String closeEventId = "c632a96a-9191-42ae-acde-3d490a46a7d4";
    public static String clickEventId = "74017f15-6a73-4ebe-b2ba-b41ff3be23bc";


    /**
     * The init of the config at configIndex. The first config's init is recorded twice, first
     * under its own id and then under the init id; any other only under the init id.
     */
    public static void recordInit(int configIndex, String eventTag) {
        if (configIndex == 0) {
            AiolosAnalytics.get().recordEvent(firstInitEventId, eventTag);
        }
        AiolosAnalytics.get().recordEvent(initEventId, eventTag);
    }

}
