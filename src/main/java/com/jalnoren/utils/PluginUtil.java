/*
 * Keeps one instance of each ad plug-in, loaded by reflection on the first request and cached by
 * advertiser name, and forwards pause and resume to every plug-in made so far. Every method locks
 * the enum's single instance, so lookups and the lifecycle loops never overlap.
 */
package com.jalnoren.utils;

import com.jalnoren.base.BasePlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates each plug-in once, by name: com.jalnoren.plugin.<name in lower case>.Plugin<name>.
 */
public enum PluginUtil {
    INSTANCE;

    private final Map<String, BasePlugin> plugins = new HashMap<>();

    /**
     * The plug-in for an advertiser name, null where the module has none.
     */
    public synchronized BasePlugin getPlugin(String advertiserName) {
        if (advertiserName == null) {
            return null;
        }
        BasePlugin plugin = plugins.get(advertiserName);
        if (plugin == null) {
            try {
                // The name's case matters: "Xy" loads plugin.xy.PluginXy, while "xy" looks for
                // plugin.xy.Pluginxy, and the two are cached under different keys.
                Class<?> cls = Class.forName("com.jalnoren.plugin." + advertiserName.toLowerCase() + ".Plugin" + advertiserName);
                plugin = (BasePlugin) cls.newInstance();
                plugins.put(advertiserName, plugin);
            } catch (Exception e) {
                LogUtil.inter(advertiserName + " has no plug-in");
            }
        }
        return plugin;
    }

    public synchronized void onPause() {
        // Only plug-ins already created through getPlugin receive the call.
        for (BasePlugin plugin : plugins.values()) {
            plugin.onPause();
        }
    }

    public synchronized void onResume() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onResume();
        }
    }
}
