/*
 * Declares the interstitial config request: a GET to a full URL with package, country, version and
 * type as query parameters, parsed into AdConfigBean.
 */
package com.jalnoren.plugin.interstitial.api;

import com.jalnoren.bean.AdConfigBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface InterstitialService {

    @GET
    Call<AdConfigBean> getAdConfig(@Url String url, @Query("pkg") String packName, @Query("country") String country, @Query("version") String versionCode, @Query("type") String type);
}
