/*
 * Reads a file from the application's assets and returns it as UTF-8 text.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtil {

    /**
     * The asset's text, "" when it is missing.
     */
    public static String getJsonFromAssets(String path) {
        // Any failure, whether a missing asset or a read error, returns "" instead of throwing, so
        // a caller cannot tell a missing file from an empty one.
        try (InputStream in = App.get().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are copied in 4 KB chunks and decoded once at the end, so a multi-byte
            // character split across two chunks still decodes whole.
            byte[] buf = new byte[4096];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
