/*
 * Stores string pairs in a Properties file named keychain under C.Path.PUBLIC_PATH. Every get and
 * set reloads the whole file, and set writes all of it back, so the file holds the only state. The
 * methods synchronize on the single instance, so within this process one read-modify-write cannot
 * interleave with another.
 */
package com.jalnoren.utils;

import com.jalnoren.app.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Values kept in a file on shared storage, so that they outlive the app.
 */
public class KeyChainUtil {

    private static final KeyChainUtil instance = new KeyChainUtil();

    public static KeyChainUtil get() {
        return instance;
    }

    private File getFile() {
        return new File(C.Path.PUBLIC_PATH + "keychain");
    }

    /**
     * The stored value, "" when there is none.
     */
    public synchronized String getKeyChain(String key) {
        Properties properties = load();
        return properties.getProperty(key, "");
    }

    public synchronized void setKeyChain(String key, String value) {
        // The file is read again before each change so that keys saved earlier are written back
        // with it.
        Properties properties = load();
        properties.setProperty(key, value);
        File file = getFile();
        // mkdirs creates the directory on the first write; a failing write is only printed, and
        // the caller gets no error.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Properties load() {
        Properties properties = new Properties();
        File file = getFile();
        // A missing or unreadable file gives an empty Properties, so getKeyChain answers ""
        // instead of failing.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties;
    }
}
