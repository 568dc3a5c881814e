/*
 * Nine-logo wall strategy under type "19", limited to nine entries. Each detail image is
 * downloaded and completion is reported on success and on failure; onAdShow does nothing. Both
 * list builders return null while the wall switch in AdManagerPao is off.
 */
package com.jalnoren.plugin.googlead.strategy;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.LogPao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:九宫格交叉推广(9Logo)
 */
public class WallAdStrategy extends BaseAdStrategy {

    public WallAdStrategy() {
        label = "9Logo";
        folder = "wallad/";
        setAdType("19");
        // Caps how many entries buildAdList keeps.
        maxCount = 9;
    }

    @Override
    protected void prepareDetail(GoogleADDetailBean detailBean) {
        downloadAd(detailBean, new AdCallback() {
            @Override
            public void onDownloadSuccess(GoogleADDetailBean adDetailBean, BaseDownloadInfo downloadInfo) {
                onAdComplete(adDetailBean);
            }

            @Override
            public void onDownloadFailed(GoogleADDetailBean adDetailBean, BaseDownloadInfo downloadInfo) {
                onAdComplete(adDetailBean);
            }

            @Override
            public void onAdShow(GoogleADDetailBean adDetailBean) {

            }
        });
    }

    @Override
    protected List<ADMediaBean> buildAdList(List<GoogleADDetailBean> sourceList) {
        // Returns null with the switch off, so no list is produced even from cached data.
        if (!AdManagerPao.isMediaWallAdOpen()) {
            return null;
        }

        List<ADMediaBean> mediaDataList = new ArrayList<>();
        //筛选数据
        if (null != sourceList && sourceList.size() > 0) {
            for (GoogleADDetailBean bean : sourceList) {
                // Skips invalid, unavailable, offline or already installed apps.
                if (!isValidAd(bean)
                        || !isAvailable(bean)
                        || !isAdOnline(bean)
                        || isInstalled(bean.getAppKey())) {
                    continue;
                }
                LogPao.addAdLog(label + "dataList.add(bean) ＝ " + bean.getLocalImagePath());

                mediaDataList.add(toMediaBean(bean));

                //如果已经达到9个 则跳出循环
                if (mediaDataList.size() >= maxCount) {
                    break;
                }
            }
        }
        // Null signals that no ad qualified, rather than returning an empty list.
        return mediaDataList.size() > 0 ? mediaDataList : null;
    }

    @Override
    public List<ADMediaBean> loadDefaultAds() {
        if (!AdManagerPao.isMediaWallAdOpen()) {
            return null;
        }

        String jsonData = AdManagerPao.getDefaultSelfAdData("19");
        defaultAdList = new Gson().fromJson(jsonData, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return buildDefaultList();
    }
}
