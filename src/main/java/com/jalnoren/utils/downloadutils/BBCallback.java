/*
 * Adapts Retrofit's Callback into onSuccess and onFail, and a 2xx reply with a null body also
 * counts as a failure. Exceptions thrown by either hook are logged under the tag BBCallback and
 * swallowed, so an error in a subclass never reaches Retrofit's callback executor.
 */
package com.jalnoren.utils.downloadutils;

import com.jalnoren.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onSuccess for a 2xx reply with a body, onFail otherwise.
 */
public abstract class BBCallback<T> implements Callback<T> {

    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    protected abstract void onFail(String msg) throws Exception;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                onSuccess(call, response);
            } else {
                // A 404 gives the message "http 404"; a 204 reply has no body, so it also lands
                // here, as "http 204".
                onFail("http " + response.code());
            }
        } catch (Exception e) {
            LogUtil.e("BBCallback", String.valueOf(e));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            // A throwable without a message is reported as the text "null".
            onFail(String.valueOf(t.getMessage()));
        } catch (Exception e) {
            LogUtil.e("BBCallback", String.valueOf(e));
        }
    }
}
