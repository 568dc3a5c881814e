package com.jalnoren.utils;

public class UserUtil {

    /**
     * The child's age that the app stored, "0" when none.
     */
    public static String getAge4SelfAd() {
        return SpUtil.getString("child_age", "0");
    }
}
