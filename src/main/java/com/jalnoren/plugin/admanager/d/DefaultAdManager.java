/*
 * Loads the bundled default ad config from an assets JSON file, English or Chinese by build,
 * parses it with Gson into a DefaultSelfAdBean and serves its lists as JSON strings. init must run
 * first; until then both getters return "". The welcome list is filtered once and cached: entries
 * are kept only if their image exists in assets and their key is not this app's package name.
 */
package com.jalnoren.plugin.admanager.d;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.DefaultSelfAdBean;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.IOUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化默认配置
 */

public class DefaultAdManager {
    /**
     * Built on the first getFilteredWelcomeJson call and never rebuilt, even by a later init. An
     * empty result is cached too, because only null triggers the build.
     */
    public      List<DefaultDataBean> filteredList;
    private     String                jsonData;
    private     DefaultSelfAdBean     selfAdData;

    private static class Holder {
        private static final DefaultAdManager instance = new DefaultAdManager();
    }


    public static synchronized DefaultAdManager getInstance() {
        return Holder.instance;
    }

    public void init() {
        loadConfig();
    }

    /**
     * 按类型获取json列表
     */
    public String getListJson(String type) {
        // Unknown types and empty lists both yield "".
        List<DefaultDataBean> list = getListByType(type);
        if (list != null && !list.isEmpty()) {
            return new Gson().toJson(list);
        }
        return "";
    }

    private void loadConfig() {
        jsonData = IOUtil.getJsonFromAssets(ApkUtil.isInternationalApp() ? "res/android_en.json" : "res/android_zh.json");
        selfAdData = parseConfig();
    }

    /**
     * 获取过滤后的welcomejson列表
     */
    public String getFilteredWelcomeJson() {
        if (!TextUtils.isEmpty(jsonData) && selfAdData != null) {
            List<DefaultDataBean> welcomeRe = selfAdData.getWelcomeRe();
            if (welcomeRe != null && welcomeRe.size() > 0) {
                //==========> 开始过滤

                if (filteredList == null) {
                    // Keeps the entries whose prefixed image exists in assets and whose key
                    // differs from this app's package name.
                    filteredList = new ArrayList<>();
                    for (int i = 0; i < welcomeRe.size(); i++) {
                        DefaultDataBean dataBean = welcomeRe.get(i);

                        String imagePath = dataBean.getImage();

                        // 图片路径处理
                        if (!imagePath.startsWith("res/img/xx/g/recommend/")) {
                            // "a.png" becomes "res/img/xx/g/recommend/a.png". Paths already
                            // carrying the prefix are left unchanged.
                            imagePath = "res/img/xx/g/recommend/" + imagePath;
                        }
                        // 查看离线图片是否存在,不存在则踢除
                        if (AssetsUtil.checkFileExist(App.get(), imagePath)) {
                            // 过滤当前应用自身
                            String keyChannel = BusinessAdUtil.getAppKeyWithChannel(dataBean);
                            if (!App.get().packName.equals(keyChannel)) {
                                // This mutates the bean held inside selfAdData, so
                                // getListJson("4") called afterwards shows prefixed paths for the
                                // kept entries.
                                dataBean.setImage(imagePath);
                                filteredList.add(dataBean);
                            }
                        }
                    }
                }

                if (filteredList != null && !filteredList.isEmpty()) {
                    return new Gson().toJson(filteredList);
                }
            }
        }
        return "";
    }


    private List<DefaultDataBean> getListByType(String type) {
        if (!TextUtils.isEmpty(jsonData) && selfAdData != null) {
            return selectListByType(selfAdData, type);
        }
        return null;
    }

    /**
     * type 类型
     * 1:startUp; 2:shutDown; 4:welcomeRe; 19:wallad
     */
    private List<DefaultDataBean> selectListByType(DefaultSelfAdBean selfAdData, String type) {
        List<DefaultDataBean> list = null;
        // Unlisted codes leave list null. A null type would throw NullPointerException at the
        // switch.
        switch (type) {
            case "1":
                list = selfAdData.getStartUp();
                break;
            case "2":
                list = selfAdData.getShutDown();
                break;
            case "4":
                list = selfAdData.getWelcomeRe();
                break;
            case "19":
                list = selfAdData.getWallad();
                break;
        }
        return list;
    }

    private DefaultSelfAdBean parseConfig() {
        // Gson returns null for a null string, which the getters treat as no config. Malformed
        // JSON throws out of init uncaught.
        return new Gson().fromJson(jsonData, DefaultSelfAdBean.class);
    }
}
