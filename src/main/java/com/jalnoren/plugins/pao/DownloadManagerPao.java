/*
 * Downloads a URL over plain HTTP on a ThreadManager worker into a ".tmp" file next to the target,
 * then renames that file onto the target. Start, progress, completion and failure go to a
 * DownloadListener through UIUtil.runOnUiThread. One BaseDownloadInfo is made per download and
 * every callback shares it, so a listener sees its sizes grow as bytes arrive. An existing
 * non-empty file ends the download at once unless the caller asks to cover it.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP downloads to a file, reported to a DownloadListener on the main looper.
 */
public class DownloadManagerPao {

    /**
     * Reasons passed to onFailed: REASON_HTTP for a status other than 200, REASON_IO for any
     * exception while connecting, copying or renaming.
     */
    public static final int REASON_HTTP = 1;
    public static final int REASON_IO = 2;

    /**
     * The file path for a download: path + name + format.
     */
    public static String getFilePath(String url, String format, String name, String path) {
        // Only path, name and format are joined, and no separator is added: path "/sd/a/", name
        // "b" and format ".mp3" give "/sd/a/b.mp3".
        return path + name + format;
    }

    /**
     * @param cover whether a file already at filePath is downloaded again
     */
    public static void startSimpleDownload(final String url, final String filePath, final boolean cover, final DownloadListener listener) {
        final BaseDownloadInfo info = new BaseDownloadInfo(url, filePath);
        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // onStart is posted before the existence check, so a file that is already present
                // still produces onStart followed by onCompleted.
                UIUtil.runOnUiThread(() -> listener.onStart(info));
                File file = new File(filePath);
                // An existing file counts as finished: both sizes are set to its length, so a
                // listener sees it as complete.
                if (!cover && BBFileUtil.checkFile(filePath)) {
                    info.setTotalSize(file.length());
                    info.setDownloadedSize(file.length());
                    UIUtil.runOnUiThread(() -> listener.onCompleted(info));
                    return;
                }
                // Bytes go to a sibling ".tmp" file so the target path only ever receives a whole
                // download; on failure the temp file is deleted and any earlier target stays
                // untouched.
                File temp = new File(filePath + ".tmp");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    // Any status other than 200, such as 206 or 404, is reported as REASON_HTTP
                    // with a message like "http 404", and no file is written.
                    if (code != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        UIUtil.runOnUiThread(() -> listener.onFailed(info, REASON_HTTP, "http " + code));
                        return;
                    }
                    // This is -1 when the server sends no length, so totalSize can stay -1 while
                    // downloadedSize grows.
                    info.setTotalSize(connection.getContentLengthLong());
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(temp)) {
                        byte[] buf = new byte[8192];
                        int read;
                        while ((read = in.read(buf)) != -1) {
                            out.write(buf, 0, read);
                            info.setDownloadedSize(info.getDownloadedSize() + read);
                            // One post per read: with the 8 KB buffer, a 1 MB body gives about 128
                            // onDownloading calls, and each reads the shared info at whatever size
                            // it holds when the post runs.
                            UIUtil.runOnUiThread(() -> listener.onDownloading(info));
                        }
                    }
                    // renameTo returns false instead of throwing, so its failure is turned into an
                    // IOException to reach the cleanup below.
                    if (!temp.renameTo(file)) {
                        throw new IOException("can't move " + temp + " to " + file);
                    }
                    UIUtil.runOnUiThread(() -> listener.onCompleted(info));
                } catch (Exception e) {
                    // The message comes from String.valueOf(e.getMessage()), so an exception
                    // without a message is reported as "null".
                    temp.delete();
                    UIUtil.runOnUiThread(() -> listener.onFailed(info, REASON_IO, String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
