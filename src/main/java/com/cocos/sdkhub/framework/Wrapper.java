/*
 * Loads plugin_config.json from the game's assets on first use and caches the parsed object
 * statically under a lock. The getters turn its "channelId", "channelInfo", "plugins" and
 * "pluginParams" sections into strings and Hashtables. The assets come from PluginWrapper's
 * context, so PluginWrapper.init must run first. A missing section gives an empty string or empty
 * table.
 */
package com.cocos.sdkhub.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The channel and plug-in settings, read once from the config file in the game's assets.
 */
public class Wrapper {
    private static final String LOG_TAG = "Wrapper";
    private static final String CONFIG_FILE = "plugin_config.json";
    /**
     * Null until the first successful parse, then reused for the rest of the run.
     */
    private static JSONObject sConfig = null;

    /**
     * An unreadable file gives an empty config and is read again on the next call.
     */
    private static synchronized JSONObject getConfig() {
        // The method is synchronized, so two first callers cannot read and parse the file twice.
        if (sConfig == null) {
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PluginWrapper.getContext().getAssets().open(CONFIG_FILE), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing does not need.
                    sb.append(line);
                }
                sConfig = new JSONObject(sb.toString());
            } catch (IOException | JSONException e) {
                PluginHelper.logE(LOG_TAG, "cannot read " + CONFIG_FILE, e);
                // A fresh empty object is returned and not cached, so the next call tries the file
                // again.
                return new JSONObject();
            }
        }
        return sConfig;
    }

    /**
     * Every value is flattened with optString, so {"a":1,"b":true} gives a:"1" and b:"true". A
     * null object gives an empty table.
     */
    private static Hashtable<String, String> toTable(JSONObject json) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                table.put(key, json.optString(key));
            }
        }
        return table;
    }

    public static String getChannelId() {
        // Empty when the key is absent.
        return getConfig().optString("channelId");
    }

    public static Hashtable<String, String> getChannelInfo() {
        return toTable(getConfig().optJSONObject("channelInfo"));
    }

    /**
     * Each plug-in's type, idPlugin and version, by plug-in name.
     */
    public static Hashtable<String, Hashtable<String, String>> getPluginInfo() {
        Hashtable<String, Hashtable<String, String>> plugins = new Hashtable<String, Hashtable<String, String>>();
        JSONObject json = getConfig().optJSONObject("plugins");
        if (json != null) {
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                // An entry that is not a JSON object gives an empty table for that name.
                plugins.put(name, toTable(json.optJSONObject(name)));
            }
        }
        return plugins;
    }

    public static Hashtable<String, String> getPluginParams() {
        return toTable(getConfig().optJSONObject("pluginParams"));
    }
}
