package com.jalnoren.plugin.interstitial.constants;

import com.jalnoren.analytics.AiolosAnalytics;

public class AnalyticsEvents {

    private static String defaultEventId = "ccd28a19-798e-442f-a9d4-ff6c86b2a204";
    private static String fallbackEventId = "adff7a2f-ab02-419f-87d4-64cd58f43d73";

    public static String adShowEventId = "da1fd06d-67aa-4497-9020-99f2575ec1be";
    public static String adLoadEventId = "df454908-32d9-42af-86d8-8fca5c091e23";
    public static String adCloseEventId = "f06150b6-f632-4d1d-962c-275f22ea50a4";
    public static String adClickEventId = "c632a96a-9191-42ae-acde-3d490a46a7d4";
    public static String adReadyEventId = "74017f15-6a73-4ebe-b2ba-b41ff3be23bc";


    /**
     * An idIndex of 0 records the tag twice, first under the fallback id and then under the
     * default id. Any other index records it only under the default id.
     */
    public static void recordEvent2(int idIndex, String eventTag) {
        if (idIndex == 0) {
            AiolosAnalytics.get().recordEvent(fallbackEventId, eventTag);
        }
        AiolosAnalytics.get().recordEvent(defaultEventId, eventTag);
    }

}
