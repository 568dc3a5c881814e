/*
 * Lazily builds one shared DownloadSoundService through ApiManager, using double-checked locking
 * so concurrent first callers create it once, and composes the audio-language endpoint from the
 * manager base URL.
 */
package com.jalnoren.plugin.googledownloadsound.api;

import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.ApiManager;

public class DownloadSoundApi {

    private static DownloadSoundService service;

    public static DownloadSoundService getService() {
        if (service == null) {
            synchronized (DownloadSoundService.class) {
                if (service == null) {
                    service = ApiManager.get().create(DownloadSoundService.class);
                }
            }
        }
        return service;
    }

    /**
     * 获取音频语言接口地址
     */
    public static String getAudioLangUrl() {
        return UrlUtil.getURL4JalnorenManager() + "api.php/v4/get_audio_app_lang/flag/1";
    }
}
