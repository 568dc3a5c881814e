/*
 * Keeps the current list of marketing campaigns and makes sure each campaign's image is stored on
 * disk. fetchCampaigns asks the A/B test for a group, requests campaigns for that group, and on a
 * status "1" reply replaces the list. It then updates the stored show counts and records an event
 * and starts an image download for each campaign. A campaign gets a local image path only once its
 * file exists or its download completes. getCampaignByType returns only campaigns whose image file
 * is present, so callers never get one without an image.
 */
package com.jalnoren.plugin.magicview.campaign.manager;

import android.text.TextUtils;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugin.magicview.campaign.api.CampaignService;
import com.jalnoren.plugin.magicview.campaign.bean.CampaignResponseBean;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.UmPao;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignCache {

    private static String abTestId = "cd4172fe91de42b5178a6db7a2198fcf";
    private static String abTestPlacement = "campaign";
    /**
     * Sent with the campaign request when the A/B test gives no group.
     */
    private static String defaultAbGroup = "userA";

    /**
     * Public and stays "0" until the A/B test returns a non-empty group.
     */
    public static String abTestGroup = "0";

    public static final String typeWelcome = "1";
    public static final String typeCard = "2";

    private static final String welcomeDir = "campaign/welcome/";
    private static final String cardDir = "campaign/card/";

    private static CampaignCache instance = new CampaignCache();

    /**
     * Replaced whole by a successful fetch. getCampaignByType and isCampaignImage both read it.
     */
    private List<CampaignBean> campaigns = new ArrayList<>();

    private CampaignCache() {
    }

    public static CampaignCache getInstance() {
        return instance;
    }

    /**
     * Returns the first campaign of the type whose image path is set and whose file exists, or
     * null for an empty type or when no campaign matches.
     */
    public CampaignBean getCampaignByType(String type) {
        if (TextUtils.isEmpty(type))
            return null;
        for (CampaignBean bean : campaigns) {
            if (type.equals(bean.getType()) && !TextUtils.isEmpty(bean.getImgPath()) && new File(bean.getImgPath()).exists())
                return bean;
        }
        return null;
    }

    /**
     * 获取营销数据
     */
    public void fetchCampaigns() {
        // Without an active network nothing is fetched and the current list stays as it is.
        if (!NetUtil.isNetActive())
            return;
        // The A/B lookup and the request are done in a task handed to ThreadManager, not on the
        // calling thread.
        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                String abGroupKey = Aiolos.getInstance().getABTest(abTestId).request(abTestPlacement).getValue();
                // The default group is used only for the request; abTestGroup and the analytics
                // tag keep their previous values.
                if (TextUtils.isEmpty(abGroupKey)) {
                    abGroupKey = defaultAbGroup;
                } else {
                    abTestGroup = abGroupKey;
                    AiolosAnalytics.get().setTag(abTestId, abTestPlacement + "-" + abGroupKey);
                }
                String url = CampaignService.getCampaignUrl();
                // Asks for both campaign type values, card "2" and welcome "1".
                Call<CampaignResponseBean> call = CampaignService.getApi().getCampaigns(url, "2,1", abGroupKey);
                call.enqueue(new Callback<CampaignResponseBean>() {
                    @Override
                    public void onResponse(Call<CampaignResponseBean> call, Response<CampaignResponseBean> response) {
                        CampaignResponseBean result = response.body();
                        if (result != null) {
                            // Only status "1" replaces the list, with an empty one where it has no
                            // data. Any other status or a null body keeps the previous campaigns.
                            if ("1".equals(result.getStatus())) {
                                CampaignCache.this.campaigns = result.getData() != null ? result.getData() : new ArrayList<>();
                                // Show counts are brought up to date before any image download
                                // starts.
                                CampaignShowCountStore.getInstance().updateShowCounts(CampaignCache.this.campaigns);
                                processCampaigns();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CampaignResponseBean> call, Throwable t) {
                        // A failed request is recorded under the same event id by both analytics
                        // services.
                        UmPao.sendEvent("D56A8E819F0AAC017AFC2173F63A0C98");
                        AiolosAnalytics.get().recordEvent("D56A8E819F0AAC017AFC2173F63A0C98");
                    }
                });
            }
        });
    }

    private void processCampaigns() {
        // For each campaign, an event carrying its code is recorded and then its image download is
        // started.
        if (campaigns != null && campaigns.size() > 0) {
            for (CampaignBean bean : campaigns) {
                UmPao.sendEvent("DDE5DCA996AAEAEC6DA2A8F40626E4F7", bean.getCode());
                AiolosAnalytics.get().recordEvent("DDE5DCA996AAEAEC6DA2A8F40626E4F7", bean.getCode());

                downloadCampaignImage(bean);
            }
        }
    }

    private void downloadCampaignImage(final CampaignBean bean) {
        // Without an image name there is no download and no image path, so getCampaignByType never
        // returns this campaign.
        if (TextUtils.isEmpty(bean.getImg()))
            return;
        String url = UrlUtil.getUrl4ResourceUrl() + bean.getImg();
        String path = App.writeSDCard ? C.Path.PUBLIC_PATH : App.get().getFilesDir().getPath();
        // Campaigns of any other type go straight into the base directory.
        if (typeWelcome.equals(bean.getType()))
            path = path + welcomeDir;
        else if (typeCard.equals(bean.getType()))
            path = path + cardDir;
        // The file name is the MD5 of the full URL, so the same URL always maps to the same file.
        // The extension follows the URL's suffix: "a.JPG" gives ".jpg", and any other suffix such
        // as ".webp" gives ".png".
        String name = MD5.MD5Encode(url);
        String format = ".png";
        if (url.endsWith(".gif") || url.endsWith(".GIF"))
            format = ".gif";
        else if (url.endsWith(".jpg") || url.endsWith(".JPG"))
            format = ".jpg";
        else if (url.endsWith(".jpeg") || url.endsWith(".JPEG"))
            format = ".jpeg";
        final String filePath = path + name + format;
        final File file = new File(filePath);
        // An image that is already on disk is reused without a new download.
        if (file.exists()) {
            bean.setImgPath(filePath);
            return;
        }
        // Every file in the target directory that no current campaign's image is named after is
        // deleted before a new download starts.
        File dir = new File(path);
        // listFiles returns null when the directory does not exist yet, and the null check covers
        // that.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (!isCampaignImage(f.getName()))
                    f.delete();
            }
        }
        // The directory is created before the download writes into it.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        // Only completion sets the image path, so after a failed download the image is tried again
        // on the next fetch.
        DownloadManagerPao.startSimpleDownload(url, DownloadManagerPao.getFilePath(url, format, name, path), false, new DownloadListener() {
            @Override
            public void onStart(BaseDownloadInfo baseDownloadInfo) {

            }

            @Override
            public void onDownloading(BaseDownloadInfo baseDownloadInfo) {

            }

            @Override
            public void onPause(BaseDownloadInfo baseDownloadInfo) {

            }

            @Override
            public void onCompleted(BaseDownloadInfo baseDownloadInfo) {
                bean.setImgPath(filePath);
            }

            @Override
            public void onFailed(BaseDownloadInfo baseDownloadInfo, int reason, String msg) {

            }
        });
    }

    /**
     * Whether the file name starts with the image name of a campaign in the current list.
     */
    private boolean isCampaignImage(String fileName) {
        // Only the hash prefix is compared, so the file's extension does not matter.
        for (CampaignBean bean : campaigns) {
            if (!TextUtils.isEmpty(bean.getImg()) && fileName.startsWith(MD5.MD5Encode(UrlUtil.getUrl4ResourceUrl() + bean.getImg())))
                return true;
        }
        return false;
    }
}
