/*
 * Builds each endpoint by appending a fixed path to the server base, so changing the base moves
 * every request.
 */
package com.jalnoren.utils;

/**
 * Every URL the app calls, built from one server setting: the manifest's SERVER_URL, which the
 * system property server.url overrides.
 */
public class UrlUtil {

    private static String getServer() {
        // The setting is read on every call, so changing server.url affects URLs built afterwards.
        String server = System.getProperty("server.url", ManifestUtil.getValueWithSubString("SERVER_URL"));
        return server.endsWith("/") ? server : server + "/";
    }

    public static String getUrl4PublicKey() {
        return getServer() + "api/pubkey";
    }

    public static String getUrl4Token() {
        return getServer() + "api/token";
    }

    public static String getBIAPData() {
        return getServer() + "api/biap";
    }

    public static String getUrl4ResourceUrl() {
        return getServer() + "res/";
    }

    public static String getURL4JalnorenManager() {
        return getServer();
    }
}
