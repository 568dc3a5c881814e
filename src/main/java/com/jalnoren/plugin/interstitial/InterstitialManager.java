/*
 * Drives a waterfall of interstitial ad plugins: loadAds fetches an ordered config list over
 * Retrofit, or falls back to a built-in list, and loadNext initializes the entry at retryIndex.
 * Plugins report back through the IInterstitialCallback methods; a load failure advances
 * retryIndex and tries the next entry, while a close (and a click on the JalnorenInterstitial
 * plugin) restarts from the first entry. showAd scans entries 0 through retryIndex and shows the
 * first loaded ad. adConfigs, retryIndex and loadState are shared by all these paths, and
 * analytics events report request results, show counts and timing.
 */
package com.jalnoren.plugin.interstitial;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.interstitial.api.InterstitialApi;
import com.jalnoren.plugin.interstitial.constants.AnalyticsEvents;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class InterstitialManager implements IInterstitialCallback {

    /**
     * Holder idiom: the single instance is built when getInstance first touches this class,
     * relying on class initialization running once.
     */
    private static final class InstanceHolder {
        private static final InterstitialManager instance = new InterstitialManager();
    }

    /**
     * Static ordered waterfall list, replaced wholesale by loadAds, onLoadFailed or the offline
     * path rather than edited in place.
     */
    private static List<AdConfigItemBean> adConfigs;
    /**
     * Index in adConfigs of the entry being loaded; -1 means loadNext restarts at 0, and showAd
     * checks every entry up to this index.
     */
    private int retryIndex = 0;
    private boolean configLoaded = false; //配置数据是否已从bi接口加载好
    private String loadState = "2"; //正在加载广告 。1正在加载，2等待展示; 用于判断当前的广告是处于还没展示还是展示失败需要重置下一个
    private long lastRequestTime = -1; //上一次调用展示广告的时间

    private InterstitialManager() {
    }

    @Override
    public void loadSuccess(String advertiserName) {
        LogUtil.inter(advertiserName + " loadSuccess");
        AiolosAnalytics.get().recordEvent(AnalyticsEvents.loadSuccessEventId, advertiserName);
        // Marks waiting-to-show, so a later showAd that finds nothing loaded is allowed to advance
        // to the next entry.
        loadState = "2";
    }

    @Override
    public void loadFailure(String advertiserName, String errorMsg) {
        skipToNextAd(advertiserName + " loadFailure");
        AiolosAnalytics.get().recordEvent(AnalyticsEvents.loadFailureEventId, advertiserName, errorMsg);
    }

    @Override
    public void sendUmAdKey(String advertiserName, String keyStatus) {
        //配置数据是否已从接口加载
        if (configLoaded) {
            AiolosAnalytics.get().recordEvent("3378148c-9de9-4bdb-a54d-a24359008c95", advertiserName, keyStatus);
            LogUtil.inter(advertiserName + " sendUmAdKey " + keyStatus);
        }
    }

    @Override
    public void sendShowCb(String advertiserName) {
        LogUtil.inter(advertiserName + " sendShowCb");
        AiolosAnalytics.get().recordEvent(AnalyticsEvents.showEventId, advertiserName);
        LogUtil.e("AppGlobal", "******* INTERSTITIAL_SHOW *********");
        AppGlobal.set("KEY_AD_SHOW_TIME", System.currentTimeMillis());
    }

    @Override
    public void sendClickCb(String advertiserName, String adId) {
        LogUtil.inter(advertiserName + " sendClickCb");
        // The ad id is attached to the event only when the plugin supplies one.
        if (TextUtils.isEmpty(adId)) {
            AiolosAnalytics.get().recordEvent(AnalyticsEvents.clickEventId, advertiserName);
        } else {
            AiolosAnalytics.get().recordEvent(AnalyticsEvents.clickEventId, advertiserName, adId);
        }
        // Only a click on this plugin restarts the waterfall; clicks on other plugins leave the
        // loading state unchanged.
        if (TextUtils.equals("JalnorenInterstitial", advertiserName)) {
            retryIndex = -1;
            loadNext();
        }
    }

    @Override
    public void sendCloseCb(String advertiserName, String adId) {
        if (TextUtils.isEmpty(adId)) {
            AiolosAnalytics.get().recordEvent(AnalyticsEvents.closeEventId, advertiserName);
        } else {
            AiolosAnalytics.get().recordEvent(AnalyticsEvents.closeEventId, advertiserName, adId);
        }
        // Setting -1 makes loadNext restart at the first entry, so after any close the
        // highest-priority ad is loaded again.
        retryIndex = -1;
        loadNext();
    }

    static InterstitialManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Flushes the stored show count, then resolves the config list: offline it uses the defaults
     * and reports -99, otherwise it requests the list and falls back to the defaults through
     * onLoadFailed on any failure.
     */
    void loadAds() {
        reportAndClearShowCount();
        LogUtil.inter("广告开始请求");
        if (!NetUtil.isNetActive()) {
            adConfigs = buildDefaultConfigs();
            loadNext();
            // onLoadFailed reports -99 and rebuilds the same default list before calling loadNext
            // again.
            onLoadFailed(-99);
            return;
        }
        // The request is asynchronous; adConfigs changes only when a callback below runs, so a
        // showAd before then works on the previous list.
        InterstitialApi.getService().getAdConfig(UrlUtil.getBIAPData(), App.get().packName, Locale.getDefault().getCountry(), App.get().versionCode + "", "2").enqueue(new BBCallback<AdConfigBean>() {
            @Override
            protected void onSuccess(Call<AdConfigBean> call, Response<AdConfigBean> response) throws Exception {
                LogUtil.inter("BIAP onSuccess");
                // Status "1" is the only success value; any other status is reported as -1 and the
                // defaults are used.
                if (TextUtils.equals(response.body().getStatus(), "1")) {
                    try {
                        // The list is read from key "21" of the first data map. Any index or
                        // null failure lands in the catch as error -3.
                        adConfigs = response.body().getData().get(0).get("21");
                        if (App.get().debug){
                            LogUtil.inter("BIAP 请求到的广告数据：" + new Gson().toJson(adConfigs));
                        }
                        // Reports the item count; reportRequestResult groups counts of 5 or more.
                        reportRequestResult(adConfigs.size());
                        // Set only here, so key-status events in sendUmAdKey are sent only once a
                        // server-supplied list has loaded.
                        configLoaded = true;
                        loadNext();
                    } catch (Exception e) {
                        onLoadFailed(-3);
                    }
                } else {
                    onLoadFailed(-1);
                }
            }

            @Override
            protected void onFail(String errorMsg) throws Exception {
                // Transport-level failure, reported as -2 before the defaults are used.
                onLoadFailed(-2);
            }
        });
    }

    List<AdConfigItemBean> getAdConfigs() {
        return adConfigs;
    }

    /**
     * Shared failure path; loading resumes at the current retryIndex, which is not reset here.
     */
    private void onLoadFailed(int errorCode) {
        reportRequestResult(errorCode);
        adConfigs = buildDefaultConfigs();
        loadNext();
    }

    /**
     * Initializes the plugin for the entry at retryIndex; each skip path increments retryIndex and
     * calls back in, so one call can walk several entries until a plugin starts initializing or
     * the list ends.
     */
    private void loadNext() {
        if (!NetUtil.isNetActive()) {
            return;
        }
        if (retryIndex < 0) {
            retryIndex = 0;
        }
        LogUtil.inter("初始化第 " + retryIndex + " 个广告");
        if (!hasAdConfigs()) {
            return;
        }

        // Every entry has been tried: e.g. with 5 entries, the fifth failure makes retryIndex 5,
        // and setting -1 here makes the next loadNext or showAd skip start over at 0.
        if (retryIndex >= adConfigs.size()) {
            loadState = "2";
            retryIndex = -1;
            LogUtil.inter("广告标识越界");
            return;
        }
        // Marks loading so that showAd does not advance the waterfall while this entry
        // initializes.
        loadState = "1";
        AdConfigItemBean bean = adConfigs.get(retryIndex);
        String adType = bean.getAdvertiserType();
        String advertiserName = InterstitialAdNames.getAdvertiserName(adType);
        String adAppId = bean.getAdAppId();
        String adUnitId = bean.getAdUnitId();
        String adFormat = bean.getAdFormat();
        // The unit id is preferred, falling back to the app id; the result feeds only the init
        // event and the log.
        String adId = TextUtils.isEmpty(adUnitId) ? adAppId : adUnitId;
        AnalyticsEvents.recordInit(retryIndex, advertiserName + "_" + adId);
        LogUtil.inter("初始化 " + advertiserName + " 广告，id:" + adId);
        if (TextUtils.isEmpty(adType)) {
            skipToNextAd("adtype null");
            return;
        }

        if (TextUtils.isEmpty(advertiserName)) {
            skipToNextAd("name null");
            return;
        }

        // showAd reads this name back and skips entries that never reached this point.
        bean.setAdvertiserName(advertiserName);
        IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(advertiserName);
        // A missing plugin, or one whose check fails, is skipped the same way as a load failure.
        if (null == plugin || !plugin.check()) {
            skipToNextAd(advertiserName + " 插件为空");
            return;
        }

        // Init runs on the UI thread, and its outcome comes back asynchronously through
        // loadSuccess or loadFailure.
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                plugin.init(InterstitialManager.this, adFormat, adAppId, adUnitId);
            }
        });
    }

    private void skipToNextAd(String msg) {
        retryIndex++;
        LogUtil.inter(msg);
        loadNext();
    }

    private boolean hasAdConfigs() {
        return adConfigs != null && adConfigs.size() > 0;
    }

    /**
     * Walks the default list and toasts the name of any plugin that is present but fails check;
     * absent plugins produce no message.
     */
    static void checkPlugins() {
        List<AdConfigItemBean> beans = buildDefaultConfigs();
        for (AdConfigItemBean bean : beans) {
            String advertiserName = InterstitialAdNames.getAdvertiserName(bean.getAdvertiserType());
            IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(advertiserName);
            if (null != plugin && !plugin.check()){
                LogUtil.inter(advertiserName + "  插件异常");
                ToastUtil.toastShort(advertiserName + "  error");
            }
        }
    }

    /**
     * Reports the time since the previous showAd call, then on the UI thread shows the first
     * loaded ad among entries 0 to retryIndex.
     */
    void showAd() {
        reportShowDuration();
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                if (!hasAdConfigs()) {
                    LogUtil.inter("广告数据为空");
                    return;
                }
                // Entries before retryIndex are checked too, in list order, so a loaded
                // higher-priority ad wins; with retryIndex at -1 the loop body never runs.
                for (int i = 0; i <= retryIndex; i++) {
                    if (i >= adConfigs.size()) {
                        break;
                    }
                    String advertiserName = adConfigs.get(i).getAdvertiserName();
                    if (TextUtils.isEmpty(advertiserName)) {
                        LogUtil.inter(i + "name null");
                        continue;
                    }
                    String unitId = adConfigs.get(i).getAdUnitId();
                    IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(advertiserName);
                    if (null != plugin && plugin.isLoaded(unitId)) {
                        LogUtil.inter("展示 " + advertiserName + " 广告");
                        plugin.show(unitId);
                        recordShowCount();
                        return;
                    }
                }
                // Nothing was shown: if no entry is loading, advance and load the next one, e.g.
                // from -1 the skip moves to 0 and reloads the first entry; while an entry is
                // loading, nothing changes.
                if ("2".equals(loadState)) {
                    skipToNextAd("展示失败,初始化下一个广告");
                }
            }
        });
    }

    /**
     * Counter kept in SpUtil across sessions; the next loadAds reports it and removes it.
     */
    private void recordShowCount() {
        int count = SpUtil.getInt("BIAP_ST", 0);
        count++;
        SpUtil.putInt("BIAP_ST", count);
    }

    private static List<AdConfigItemBean> buildDefaultConfigs() {
        List<AdConfigItemBean> list = new ArrayList<>();
        // Meta-data value 1 selects a one-entry list; any other value, or no value, gives the
        // five-entry list.
        int value = App.getMetaData().getInt("BIAP_LEVEL", 0);
        if (value == 1) {
            list.add(new AdConfigItemBean("15", "2")); //IronSource
        } else {
            list.add(new AdConfigItemBean("8", "2"));  //admob
            list.add(new AdConfigItemBean("15", "2")); //IronSource
            list.add(new AdConfigItemBean("16", "2"));  //vungle
            list.add(new AdConfigItemBean("17", "2"));  //unity
            list.add(new AdConfigItemBean("18", "4"));  //mobvista
        }
        return list;
    }

    /**
     * 获取本次bi接口请求的结果
     *
     * @param value 大于等于0：具体返回的广告数量；小于0：失败原因
     */
    private void reportRequestResult(int value) {
        String data;
        // -99 is tested first because it is also ≤ -3; values of 5 or more are grouped, -3 and
        // below collapse to -3, and -2, -1 or a count from 0 to 4 are sent as the number itself.
        if (value == -99) {
            data = "无网络";
        } else if (value >= 5) {
            data = "5个以上";
        } else if (value <= -3) {
            data = "-3";
        } else {
            data = value + "";
        }
        AiolosAnalytics.get().recordEvent("ed377c6b-79c5-46e0-bbb5-651c83a3cddb", data);
        LogUtil.inter("插屏请求数据结果:" + data);
    }

    /**
     * 上传已记录的广告展示次数并清除
     */
    private void reportAndClearShowCount() {
        // The default of -1 tells "no counter stored" apart from a stored 0, so the event is sent
        // only when a count exists.
        int count = SpUtil.getInt("BIAP_ST", -1);
        if (count >= 0) {
            AiolosAnalytics.get().recordEvent("6717d53f-c625-4d02-b5cf-9bbc965a6a10", count + "");
            SpUtil.remove("BIAP_ST");
        }
    }

    /**
     * 上传距上一次调用展示广告的用时
     */
    private void reportShowDuration() {
        // The first call only records the time; later calls bucket the gap, e.g. 45000 ms falls in
        // 30-60 seconds, and a zero or negative gap is sent as "error".
        if (lastRequestTime > 0) {
            long duration = System.currentTimeMillis() - lastRequestTime;
            String value = "error";
            if (duration > 0 && duration <= 10 * 1000) {
                value = "0-10秒";
            } else if (duration > 10 * 1000 && duration <= 30 * 1000) {
                value = "10-30秒";
            } else if (duration > 30 * 1000 && duration <= 60 * 1000) {
                value = "30-60秒";
            } else if (duration > 60 * 1000 && duration <= 120 * 1000) {
                value = "1-2分钟";
            } else if (duration > 120 * 1000 && duration <= 180 * 1000) {
                value = "2-3分钟";
            } else if (duration > 180 * 1000 && duration <= 240 * 1000) {
                value = "3-4分钟";
            } else if (duration > 240 * 1000 && duration <= 300 * 1000) {
                value = "4-5分钟";
            } else if (duration > 300 * 1000) {
                value = "5分钟以上";
            }
            AiolosAnalytics.get().recordEvent("a2df0e46-85a2-4628-9159-d3848d80ceb5", value);
        }
        // Updated on every call, so each duration is measured from the previous showAd.
        lastRequestTime = System.currentTimeMillis();
    }
}
