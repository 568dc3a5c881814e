/*
 * A process-wide singleton that routes cross-promotion ad work by type code: "4" selects
 * WelcomeAdStrategy and "19" selects WallAdStrategy. Each entry point first checks the matching
 * AdManagerPao switch, creates the strategy lazily, and then delegates incoming data, load
 * requests and cached-data reads to it. buildAdKey composes an underscore-joined key whose fourth
 * segment dispatchAdResult later reads to send results back to the right strategy. The system
 * version and language code are fixed once, when the instance is built.
 */
package com.jalnoren.plugin.googlead.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.strategy.WallAdStrategy;
import com.jalnoren.plugin.googlead.strategy.WelcomeAdStrategy;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;

/**
 * Description:谷歌广告管理类
 */
public class GoogleAdManager {

    /**
     * 系统版本
     */
    private int systemVersion;
    /**
     * 语言
     */
    private int languageCode;
    /**
     * 左下角互推策略
     */
    private WelcomeAdStrategy welcomeStrategy;
    /**
     * 九宫格策略
     */
    private WallAdStrategy wallStrategy;
    /**
     * 默认数据标识
     */
    public String defaultType = "0";

    /**
     * 广告日志标识
     */
    private String logTag = "BBGADSystem";

    public class SelfAdConstants {
        public static final String selfAdTag = "G_selfad";
    }

    private GoogleAdManager() {
        initConfig();
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization runs the constructor exactly once.
         */
        private static final GoogleAdManager INSTANCE = new GoogleAdManager();
    }

    public static synchronized GoogleAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void initConfig() {
        // Fixed first segment of every key built by buildAdKey.
        systemVersion = 2;
        languageCode = getLanguageCode();
    }

    /**
     * 获取语言编号,编号为1时返回100
     */
    private int getLanguageCode() {
        int language = UIUtil.getLanguageInt();
        // For example, a language value of 1 becomes 100, while 5 stays 5.
        return language == 1 ? 100 : language;
    }

    /**
     * 处理融媒体数据
     *
     * @param dataBean 数据
     * @param adGroup  广告类型
     */
    public void sendAdData(GoogleDataBean dataBean, String adGroup) {

        // Logs the whole bean serialized as JSON before any routing happens.
        LogUtil.e(logTag + " = " + new Gson().toJson(dataBean));

        // Groups other than "4" and "19" are ignored; a null adGroup makes the string switch throw
        // a NullPointerException.
        switch (adGroup) {
            case "4":
                if (AdManagerPao.isMediaWelcomReOpen()) {//获取左下角互推开关状态
                    initWelcomeStrategy();
                    welcomeStrategy.requestAd(dataBean);
                }
                break;
            case "19":
                if (AdManagerPao.isMediaWallAdOpen()) {//获取9Logo开关状态
                    initWallStrategy();
                    wallStrategy.requestAd(dataBean);
                }
                break;
        }
    }

    private void initWelcomeStrategy() {
        if (welcomeStrategy == null) {
            welcomeStrategy = new WelcomeAdStrategy();
        }
    }

    private void initWallStrategy() {
        if (wallStrategy == null) {
            wallStrategy = new WallAdStrategy();
        }
    }

    /**
     * 获取数据
     *
     * @param adGroup 广告类型
     */
    public String getAdData(String adGroup) {
        // Returns "" for an unknown group or when the matching switch is off.
        String mediaData = "";
        switch (adGroup) {
            case "4":
                mediaData = getWelcomeAdData();
                break;
            case "19":
                mediaData = getWallAdData();
                break;
        }
        return mediaData;
    }

    /**
     * 开始请求数据
     * <p>
     * 0-请求左下角互推+9Logo
     * 4-请求左下角互推
     * 19-请求9Logo
     * </p>
     *
     * @param adGroup 广告类型
     */
    public void initAdTypes(String adGroup) {
        // For example, "4" requests only the welcome icons, while "0" requests both types; any
        // unknown code falls through initAdType and does nothing.
        if (!TextUtils.equals("0", adGroup)) {
            initAdType(adGroup);
            return;
        }

        initAdType("4");
        initAdType("19");
    }

    private void initAdType(String adType) {
        switch (adType) {
            case "4"://左下角互推
                requestWelcomeAd();
                break;
            case "19"://9Logo
                requestWallAd();
                break;
        }
    }

    /**
     * 获取9Logo广告数据
     */
    private String getWallAdData() {
        String mediaData = "";
        if (AdManagerPao.isMediaWallAdOpen()) {
            initWallStrategy();
            mediaData = wallStrategy.getCachedAdData();
        }
        return mediaData;
    }

    /**
     * 获取左下角互推广告数据
     */
    private String getWelcomeAdData() {
        String mediaData = "";
        if (AdManagerPao.isMediaWelcomReOpen()) {
            initWelcomeStrategy();
            mediaData = welcomeStrategy.getCachedAdData();
        }
        return mediaData;
    }

    /**
     * 请求左下角互推数据
     */
    private void requestWelcomeAd() {
        if (AdManagerPao.isMediaWelcomReOpen()) {
            initWelcomeStrategy();
            welcomeStrategy.loadAds();
        }
    }

    /**
     * 请求9Logo数据
     */
    private void requestWallAd() {
        if (AdManagerPao.isMediaWallAdOpen()) {
            initWallStrategy();
            wallStrategy.loadAds();
        }
    }

    /**
     * 请求广告数据的结果回调
     *
     * @param adGroup        广告类型
     * @param code           请求结果
     * @param nativeAdObject 广告数据
     */
    public synchronized void dispatchAdResult(String adGroup, String code, String nativeAdObject) {
        // Keys with fewer than four "_" segments are dropped; the fourth segment (the ad type of
        // buildAdKey) selects the strategy.
        String[] str = adGroup.split("_");
        if (str.length < 4) return;

        String adType = str[3];
        // The strategy must already exist from an earlier request or data call for its type. For
        // example, the key "2_ch_100_19_0" splits so that str[3] is "19" and routes to the wall
        // strategy.
        if (TextUtils.equals("19", adType)) {
            wallStrategy.handleResult(adGroup, code, nativeAdObject);
        } else if (TextUtils.equals("4", adType)) {
            welcomeStrategy.handleResult(adGroup, code, nativeAdObject);
        }
    }

    /**
     * 构建请求广告的标识
     */
    public String buildAdKey(String adType) {
        //拼接 "版本_App渠道_语言_广告位_默认图标类型"
        return systemVersion + "_" + App.get().channel + "_" + languageCode + "_" + adType + "_" +
                defaultType;
    }

}
