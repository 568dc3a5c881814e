/*
 * Lazily builds a single Retrofit with a Gson converter and the server base as its base URL, and
 * hands out service proxies made from it.
 */
package com.jalnoren.utils.downloadutils;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.utils.UrlUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app's services; they pass each URL whole. Callbacks run on the main
 * looper.
 */
public class ApiManager {

    private static ApiManager instance;

    private final Retrofit retrofit;

    private ApiManager() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The base URL is read once, here; Retrofit rejects a base whose path does not end in "/",
        // which UrlUtil's normalising ensures. handler::post runs every callback on the main
        // thread.
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlUtil.getURL4JalnorenManager())
                .callbackExecutor(handler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * synchronized so that two threads asking at the same time for the first time share one
     * instance.
     */
    public static synchronized ApiManager get() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
