/*
 * Bottom-left promotional icon strategy under type "4", keeping at most four ads. Downloads each
 * detail image and reports completion either way, and sends analytics events on show and on
 * successful download. Filtering and the default list both return null while the welcome switch in
 * AdManagerPao is off.
 */
package com.jalnoren.plugin.googlead.strategy;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:左下角图标交叉推广(互推图标)
 */
public class WelcomeAdStrategy extends BaseAdStrategy {

    public WelcomeAdStrategy() {
        label = "左下角互推";
        folder = "welcomere/";
        setAdType("4");
        // Caps how many entries filterAdList keeps.
        maxCount = 4;
    }

    @Override
    protected void prepareDetail(GoogleADDetailBean detailBean) {
        downloadAd(detailBean, new AdCallback() {
            @Override
            public void onAdShow(GoogleADDetailBean adDetailBean) {
                UmengAnalytics.get().sendEvent("71273BC52ED8A521D15A9D8697D7102C");
            }

            @Override
            public void onDownloadSuccess(GoogleADDetailBean adDetailBean, BaseDownloadInfo downloadInfo) {
                UmengAnalytics.get().sendEvent("B8978887FC993D44CD3FB78CE2F901EF");
                // Completion is also reported on failure below, so one failed image does not stall
                // the pipeline.
                onAdComplete(adDetailBean);
            }

            @Override
            public void onDownloadFailed(GoogleADDetailBean adDetailBean, BaseDownloadInfo downloadInfo) {
                onAdComplete(adDetailBean);
            }
        });
    }

    @Override
    public List<ADMediaBean> buildAdList(List<GoogleADDetailBean> sourceList) {

        List<ADMediaBean> mediaDataList = null;

        //开关打开时才筛选数据
        if (AdManagerPao.isMediaWelcomReOpen()) {
            mediaDataList = filterAdList(sourceList);
        }
        return mediaDataList;
    }

    private List<ADMediaBean> filterAdList(List<GoogleADDetailBean> sourceList) {
        List<ADMediaBean> mediaDataList = new ArrayList<>();

        // A null sourceList throws here; empty input yields null.
        for (GoogleADDetailBean bean : sourceList) {
            if (!isValidAd(bean)
                    || !isAvailable(bean)
                    || !isAdOnline(bean)
                    || isInstalled(bean.getAppKey())) {
                // Invalid, unavailable, offline or already installed apps are skipped.
                continue;
            }

            mediaDataList.add(toMediaBean(bean));

            // For example, with 6 eligible ads only the first 4, in source order, are kept.
            if (mediaDataList.size() >= maxCount) {
                break;
            }
        }

        //有一条数据也可以
        return mediaDataList.size() > 0 ? mediaDataList : null;
    }

    @Override
    public List<ADMediaBean> loadDefaultAds() {
        // Skips parsing the defaults entirely while the switch is off.
        if (!AdManagerPao.isMediaWelcomReOpen()) {
            return null;
        }

        String jsonData = AdManagerPao.getDefaultSelfAdData("4");
        defaultAdList = new Gson().fromJson(jsonData, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return buildDefaultList();
    }
}
