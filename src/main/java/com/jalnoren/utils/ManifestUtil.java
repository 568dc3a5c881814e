/*
 * Looks up application meta-data by exact key; any value becomes its text (a boolean true becomes
 * "true"), and a missing key gives "".
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

public class ManifestUtil {

    /**
     * A manifest meta-data value as text, "" when absent.
     */
    public static String getValueWithSubString(String key) {
        Object value = App.getMetaData().get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
