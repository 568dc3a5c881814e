package com.jalnoren.plugin.googledownloadsound.api;

/**
 * The audio service's requests; the module calls none of them yet.
 */
public interface DownloadSoundService {
}
