/*
 * Declares the two requests of the token exchange: fetching the server's public key, and posting
 * the device's dsn, an encrypted key and the client's public key as a form. get() builds a new
 * Retrofit proxy on each call.
 */
package com.jalnoren.dl;

import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.utils.downloadutils.ApiManager;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The token exchange's requests; each URL is passed whole.
 */
public interface BaseManager {

    static BaseManager get() {
        return ApiManager.get().create(BaseManager.class);
    }

    @GET
    Call<PubKeyBean> getPubKey(@Url String url);

    @FormUrlEncoded
    @POST
    Call<TokenBean> postToken(@Url String url, @Field("dsn") String dsn, @Field("aes") String aes, @Field("pubkey") String clientPubKey);
}
