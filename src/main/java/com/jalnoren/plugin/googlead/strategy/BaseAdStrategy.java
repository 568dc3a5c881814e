/*
 * Provides the common flow for one type of self-promotion ad. loadAds asks the server for this
 * type's ads, and handleResult passes an answer with status "1" to requestAd, which hands every ad
 * to the subclass's prepareDetail. The subclass must call onAdComplete once per ad, and when the
 * count reaches the list size, buildAdList fills the cache. getCachedAdData turns the cache, or
 * the defaults when it is empty, into JSON. adType names both the request key and the preference
 * key for shown ads, so setAdType has to run before loading.
 */
package com.jalnoren.plugin.googlead.strategy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.ApiManager;
import com.jalnoren.utils.downloadutils.BBCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Description:自推广告策略的基类。loadAds 向服务器请求本类型的广告，应答交给本策略的
 * handleResult；requestAd 逐条 prepareDetail，全部 onAdComplete 后 buildAdList 的结果成为缓存。
 */
public abstract class BaseAdStrategy {

    /**
     * A default image name without this prefix gets it: "a.png" becomes
     * "res/img/xx/g/recommend/a.png".
     */
    private static final String DEFAULT_IMAGE_DIR = "res/img/xx/g/recommend/";

    /**
     * Shown in this class's log lines.
     */
    protected String                label;
    /**
     * The subfolder under googlead/ where this type's images are saved.
     */
    protected String                folder;
    protected int                   maxCount = 1;
    protected List<DefaultDataBean> defaultAdList;

    private String                   adType;
    private List<GoogleADDetailBean> sourceList;
    /**
     * Counts onAdComplete calls for the current sourceList; requestAd resets it to 0.
     */
    private int                      completeCount;
    /**
     * Replaced only when every ad of a request has completed, so an empty or failed request keeps
     * the old cache.
     */
    private List<ADMediaBean>        cachedList;
    /**
     * Set by downloadAd, so shows are reported only after some download has begun.
     */
    private AdCallback               adCallback;

    public interface AdCallback {
        void onAdShow(GoogleADDetailBean adDetailBean);

        void onDownloadSuccess(GoogleADDetailBean adDetailBean, BaseDownloadInfo downloadInfo);

        void onDownloadFailed(GoogleADDetailBean adDetailBean, BaseDownloadInfo downloadInfo);
    }

    interface SelfAdService {
        @GET
        Call<JsonObject> getAds(@Url String url, @Query("key") String key);
    }

    protected void setAdType(String adType) {
        this.adType = adType;
    }

    protected abstract void prepareDetail(GoogleADDetailBean detailBean);

    protected abstract List<ADMediaBean> buildAdList(List<GoogleADDetailBean> sourceList);

    public abstract List<ADMediaBean> loadDefaultAds();

    /**
     * 请求本类型的广告
     */
    public void loadAds() {
        final String key = GoogleAdManager.getInstance().buildAdKey(adType);
        ApiManager.get().create(SelfAdService.class).getAds(UrlUtil.getURL4JalnorenManager() + "api/selfad", key).enqueue(new BBCallback<JsonObject>() {
            @Override
            protected void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // The data part goes on as raw JSON text; without it the text is empty and
                // handleResult only logs.
                String data = body.has("data") ? body.get("data").toString() : "";
                handleResult(key, body.get("status").getAsString(), data);
            }

            @Override
            protected void onFail(String msg) {
                LogUtil.e(label + " loadAds fail:" + msg);
                // Code "-1" never matches "1", so a failed request is only logged.
                handleResult(key, "-1", "");
            }
        });
    }

    /**
     * 处理请求结果，成功时转为 GoogleDataBean 交给 requestAd
     */
    public void handleResult(String key, String code, String nativeAdObject) {
        LogUtil.ad(label + " handleResult " + key + " code:" + code, 3);
        // A "1" status and non-empty data are both needed before anything is parsed.
        if ("1".equals(code) && !TextUtils.isEmpty(nativeAdObject)) {
            requestAd(new Gson().fromJson(nativeAdObject, GoogleDataBean.class));
        }
    }

    /**
     * 逐条准备广告，全部完成后生成缓存列表
     */
    public void requestAd(GoogleDataBean dataBean) {
        // Null or empty lists return early and keep the previous sourceList and cache.
        if (dataBean == null || dataBean.getList() == null || dataBean.getList().isEmpty()) {
            return;
        }
        // Assigned before the loop, because prepareDetail may call onAdComplete right away, and
        // onAdComplete compares against this list's size.
        sourceList = dataBean.getList();
        completeCount = 0;
        for (GoogleADDetailBean detailBean : sourceList) {
            prepareDetail(detailBean);
        }
    }

    protected void onAdComplete(GoogleADDetailBean detailBean) {
        completeCount++;
        // With 3 ads, the third call builds the cache. If one ad never completes, the cache is
        // never rebuilt; extra calls pass the size without rebuilding.
        if (completeCount == sourceList.size()) {
            cachedList = buildAdList(sourceList);
        }
    }

    /**
     * 缓存的广告，没有时用默认广告，都没有时为 ""
     */
    public String getCachedAdData() {
        // A local copy, so a cache swap during the loop does not change what is returned.
        List<ADMediaBean> list = cachedList;
        if (list != null && !list.isEmpty()) {
            for (ADMediaBean mediaBean : list) {
                // Only server ads are marked; defaults are returned without being recorded.
                markShown(mediaBean.getAppKey());
            }
        } else {
            list = loadDefaultAds();
        }
        // Null and empty results both become "", so callers see one empty form.
        return list == null || list.isEmpty() ? "" : new Gson().toJson(list);
    }

    private void markShown(String appKey) {
        // The list is stored as comma-joined text that starts with a comma: after a and b it is
        // ",a,b", and split gives "", "a" and "b", so a key is appended only once.
        String shown = SpUtil.getString("selfad_shown_" + adType, "");
        if (!Arrays.asList(shown.split(",")).contains(appKey)) {
            SpUtil.putString("selfad_shown_" + adType, shown + "," + appKey);
        }
        if (adCallback != null && sourceList != null) {
            for (GoogleADDetailBean detailBean : sourceList) {
                // Every source ad with this key is reported, so duplicate keys report more than
                // once.
                if (appKey.equals(detailBean.getAppKey())) {
                    adCallback.onAdShow(detailBean);
                }
            }
        }
    }

    /**
     * 下载广告图片到本策略的目录，设置本地路径后回调
     */
    protected void downloadAd(final GoogleADDetailBean detailBean, final AdCallback callback) {
        adCallback = callback;
        // getImagePath can be overridden, so the image chosen here is the subclass's.
        String image = getImagePath(detailBean);
        if (TextUtils.isEmpty(image)) {
            // A null download info tells the callback that no download was tried.
            callback.onDownloadFailed(detailBean, null);
            return;
        }
        String url = UrlUtil.getUrl4ResourceUrl() + image;
        // With writeSDCard true and folder "x", the directory is the shared jalnoren folder plus
        // "googlead/x"; otherwise it sits under the app's files folder.
        String path = (App.writeSDCard ? C.Path.PUBLIC_PATH : App.get().getFilesDir().getPath() + "/") + "googlead/" + folder;
        int dot = image.lastIndexOf('.');
        // "img/a.jpg" gives ".jpg"; a name with no dot falls back to ".png".
        String format = dot < 0 ? ".png" : image.substring(dot);
        // The path is worked out before the download, so both callbacks can record it on the bean.
        final String filePath = DownloadManagerPao.getFilePath(url, format, MD5.MD5Encode(url), path);
        DownloadManagerPao.startSimpleDownload(url, filePath, false, new DownloadListener() {
            @Override
            public void onStart(BaseDownloadInfo info) {
            }

            @Override
            public void onDownloading(BaseDownloadInfo info) {
            }

            @Override
            public void onPause(BaseDownloadInfo info) {
            }

            @Override
            public void onCompleted(BaseDownloadInfo info) {
                detailBean.setLocalImagePath(filePath);
                callback.onDownloadSuccess(detailBean, info);
            }

            @Override
            public void onFailed(BaseDownloadInfo info, int reason, String msg) {
                LogUtil.e(label + " download fail:" + msg);
                // The path is set on failure too; isAvailable later decides by whether the file
                // exists.
                detailBean.setLocalImagePath(filePath);
                callback.onDownloadFailed(detailBean, info);
            }
        });
    }

    /**
     * 有应用包名和图片
     */
    protected boolean isValidAd(GoogleADDetailBean detailBean) {
        return detailBean != null && !TextUtils.isEmpty(detailBean.getAppKey()) && !TextUtils.isEmpty(getImagePath(detailBean));
    }

    /**
     * 图片已下载
     */
    protected boolean isAvailable(GoogleADDetailBean detailBean) {
        return BBFileUtil.checkFile(detailBean.getLocalImagePath());
    }

    protected boolean isAdOnline(GoogleADDetailBean detailBean) {
        return "1".equals(detailBean.getStatus());
    }

    protected boolean isInstalled(String appKey) {
        return ApkUtil.isInstalled(appKey);
    }

    /**
     * 是否已展示过
     */
    protected boolean isShown(GoogleADDetailBean detailBean) {
        // Whole entries are compared after splitting, so a key that is only a prefix of another
        // does not count as shown.
        return detailBean != null && Arrays.asList(SpUtil.getString("selfad_shown_" + adType, "").split(",")).contains(detailBean.getAppKey());
    }

    protected ADMediaBean toMediaBean(GoogleADDetailBean detailBean) {
        return new ADMediaBean(detailBean.getAppKey(), detailBean.getName(), detailBean.getLocalImagePath(), detailBean.getLink());
    }

    /**
     * 默认广告：图片在 assets 的 recommend 目录中存在的，至多 maxCount 条
     */
    protected List<ADMediaBean> buildDefaultList() {
        // Null when no defaults are set, which callers cannot tell apart from the case where none
        // qualify.
        if (defaultAdList == null) {
            return null;
        }
        List<ADMediaBean> list = new ArrayList<>();
        for (DefaultDataBean dataBean : defaultAdList) {
            String image = getDefaultImage(dataBean);
            if (TextUtils.isEmpty(image)) {
                continue;
            }
            if (!image.startsWith(DEFAULT_IMAGE_DIR)) {
                image = DEFAULT_IMAGE_DIR + image;
            }
            if (!AssetsUtil.checkFileExist(App.get(), image)) {
                continue;
            }
            // The bean is changed in place, so a later call finds the prefix already there and
            // does not add it again.
            setDefaultImage(dataBean, image);
            // The image is read back through getDefaultImagePath after the setter, so a subclass's
            // getter and setter pair has to use the same field.
            list.add(new ADMediaBean(BusinessAdUtil.getAppKeyWithChannel(dataBean), dataBean.getName(), getDefaultImagePath(dataBean), dataBean.getLink()));
            // The check follows the add, so a maxCount of 0 still yields one ad.
            if (list.size() >= maxCount) {
                break;
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * These four hooks decide which image field of a bean is used; by default, the horizontal
     * image.
     */
    public String getImagePath(GoogleADDetailBean adDetailBean) {
        return adDetailBean.getImage();
    }

    public String getDefaultImagePath(DefaultDataBean dataBean) {
        return dataBean.getImage();
    }

    protected String getDefaultImage(DefaultDataBean dataBean) {
        return dataBean.getImage();
    }

    protected void setDefaultImage(DefaultDataBean dataBean, String image) {
        dataBean.setImage(image);
    }
}
