/*
 * Shows a short toast from any thread by passing the work to UIUtil.runOnUiThread, because a toast
 * must be made on a looper thread.
 */
package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

public class ToastUtil {

    public static void toastShort(final String msg) {
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
