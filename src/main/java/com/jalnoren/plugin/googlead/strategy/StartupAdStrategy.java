/*
 * Startup (splash) ad strategy on the shared BaseAdStrategy pipeline, registered under type "1".
 * Each prepared detail has its image downloaded; an analytics event is sent on show and on
 * successful download, and completion is reported whether the download succeeds or fails. Ad
 * selection keeps only the first eligible entry. Every image getter and setter here picks the
 * vertical or landscape field according to App's screen orientation. Default ads are parsed with
 * Gson from JSON supplied by AdManagerPao.
 */
package com.jalnoren.plugin.googlead.strategy;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:开屏广告策略
 */
public class StartupAdStrategy extends BaseAdStrategy {

    public StartupAdStrategy() {
        label = "开屏";
        // Folder name used by the base class to store this strategy's downloads.
        folder = "startup/";
        setAdType("1");
    }

    @Override
    protected void prepareDetail(GoogleADDetailBean detailBean) {
        preloadAd(detailBean);
    }

    /**
     * 预加载广告
     */
    private void preloadAd(GoogleADDetailBean detailBean) {
        downloadAd(detailBean, new AdCallback() {
            @Override
            public void onAdShow(GoogleADDetailBean adDetailBean) {
                UmengAnalytics.get().sendEvent("F6488AC37A1D2D5675B398EF9C9E2921");
            }

            @Override
            public void onDownloadSuccess(GoogleADDetailBean adDetailBean, BaseDownloadInfo downloadInfo) {
                UmengAnalytics.get().sendEvent("038E78A991AC3F4F0C0C5E8BCD313C3C");
                // onAdComplete runs on both success and failure, so the base pipeline moves on
                // even when an image is missing.
                onAdComplete(adDetailBean);
            }

            @Override
            public void onDownloadFailed(GoogleADDetailBean adDetailBean, BaseDownloadInfo downloadInfo) {
                onAdComplete(adDetailBean);
            }
        });
    }

    @Override
    protected List<ADMediaBean> buildAdList(List<GoogleADDetailBean> sourceList) {
        // Returns a one-element list for the first qualifying ad, or null when none qualifies; a
        // null sourceList would throw.
        List<ADMediaBean> mediaBeanList = null;
        for (GoogleADDetailBean bean : sourceList) {
            mediaBeanList = buildSingleAdList(bean);
            if (mediaBeanList != null) {
                break;
            }
        }

        return mediaBeanList;
    }

    @Override
    public String getImagePath(GoogleADDetailBean adDetailBean) {
        String imagePath = "";

        // Portrait screens use the vertical image and landscape screens the normal one.
        if (App.get().isScreenVertical) {
            imagePath = adDetailBean.getVerticalImage();
        } else {
            imagePath = adDetailBean.getImage();
        }

        return imagePath;
    }

    @Override
    public String getDefaultImagePath(DefaultDataBean dataBean) {
        String imagePath = "";

        if (App.get().isScreenVertical) {
            imagePath = dataBean.getVerticalImage();
        } else {
            imagePath = dataBean.getImage();
        }

        return imagePath;
    }

    /**
     * 构建单个广告
     */
    private List<ADMediaBean> buildSingleAdList(GoogleADDetailBean detailBean) {

        // An ad qualifies only if it is non-null, valid, not already installed, not yet shown, and
        // has its image file on disk.
        boolean isShown = isShown(detailBean);
        List<ADMediaBean> adMediaBeanList = new ArrayList<>();
        if (detailBean != null
                && isValidAd(detailBean)
                && !ApkUtil.isInstalled(detailBean.getAppKey())
                && !isShown
                && BBFileUtil.checkFile(detailBean.getLocalImagePath())) {

            adMediaBeanList.add(toMediaBean(detailBean));

        } else {
            // Null rather than an empty list, so buildAdList's loop keeps trying the next ad.
            adMediaBeanList = null;
        }

        return adMediaBeanList;
    }

    @Override
    public List<ADMediaBean> loadDefaultAds() {
        String jsonData = AdManagerPao.getDefaultSelfAdData("1");
        // Stores the parsed defaults in the inherited field that buildDefaultList reads.
        defaultAdList = new Gson().fromJson(jsonData, new TypeToken<List<DefaultDataBean>>() {
        }.getType());

        return buildDefaultList();
    }

    @Override
    protected String getDefaultImage(DefaultDataBean dataBean) {
        String imagePath = "";

        if (App.get().isScreenVertical) {
            imagePath = dataBean.getVerticalImage();
        } else {
            imagePath = dataBean.getImage();
        }

        return imagePath;
    }

    @Override
    protected void setDefaultImage(DefaultDataBean dataBean, String image) {
        // Writes the same orientation-specific field that getDefaultImage reads.
        if (App.get().isScreenVertical) {
            dataBean.setVerticalImage(image);
        } else {
            dataBean.setImage(image);
        }
    }
}
