/*
 * Declares the campaign request and two helpers: the campaign URL under the manager host, and a
 * new Retrofit proxy. The request sends the wanted types and the A/B group as query parameters.
 */
package com.jalnoren.plugin.magicview.campaign.api;

import com.jalnoren.plugin.magicview.campaign.bean.CampaignResponseBean;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.ApiManager;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CampaignService {

    static String getCampaignUrl() {
        return UrlUtil.getURL4JalnorenManager() + "api/campaign";
    }

    static CampaignService getApi() {
        // Creates a new proxy on every call.
        return ApiManager.get().create(CampaignService.class);
    }

    @GET
    Call<CampaignResponseBean> getCampaigns(@Url String url, @Query("types") String types, @Query("group") String abGroup);
}
