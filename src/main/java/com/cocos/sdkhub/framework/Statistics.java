/*
 * Builds event records as string-to-string tables for framework init, plugin creation, plugin
 * calls and plugin results, and hands each one to countNow as a bracketed string. initInfo formats
 * its record and passes it on directly. The other three append to the shared static list and then
 * call pop, which drains the list in insertion order. Every public method swallows any exception,
 * so a missing channel or plugin entry never reaches the caller.
 */
package com.cocos.sdkhub.framework;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Statistics {
    private static String LOG_TAG = "Statistics";

    private static String appID = "YOUR_APP_ID";
    private static String url = "http://stats.example/k.js";

    /**
     * Queue shared by createPlugin, callFunction and onResult; each appends one record and pop
     * empties it right after.
     */
    private static ArrayList<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();

    /**
     * Turns a table printed as {action=init} into [action=init] by swapping brace characters;
     * braces inside keys or values are swapped too.
     */
    private static String getRef(Hashtable<String, String> info) {
        return info.toString().replace('{', '[').replace('}', ']');
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException. If countNow throws,
     * the loop stops and the remaining entries stay queued for the next pop.
     */
    private static void pop() {
        try {
            Iterator<Hashtable<String, String>> iterator = list.iterator();
            while (iterator.hasNext()) {
                countNow(getRef(iterator.next()));
                iterator.remove();
            }
        } catch (Exception e) {

        }
    }

    // Reporting is disabled; queued entries are simply discarded.
    private static void countNow(String urlref) {
        return;
    }

    public static void initInfo() {
        try {
            Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();

            Hashtable<String, String> record = new Hashtable<String, String>();
            record.put("action", "init");
            record.put("game_name", PluginHelper.getApplicationName());
            record.put("game_version", PluginHelper.getApplicationVersion());
            record.put("channel_id", Wrapper.getChannelId());
            record.put("framework_version", NativeInvoker.getFrameworkVersion());

            // For this literal channel id the channel name is fixed to NONE instead of being read
            // from channelInfo.
            if ("999999".equals(Wrapper.getChannelId())) {
                record.put("channel_name", "NONE");
            } else {
                // If channelInfo has no nameChannel entry, get returns null and Hashtable.put
                // throws NullPointerException; the catch below swallows it, so no init record is
                // passed on.
                record.put("channel_name", channelInfo.get("nameChannel"));
            }

            countNow(getRef(record));
        } catch (Exception e) {

        }
    }

    public static void createPlugin(String name, int type) {
        try {
            // The returned table is discarded, but a throw from this call still ends the method
            // through the catch.
            Wrapper.getChannelInfo();
            Hashtable<String, Hashtable<String, String>> plugins = Wrapper.getPluginInfo();

            Hashtable<String, String> record = new Hashtable<String, String>();
            record.put("action", "createPlugin");
            record.put("plugin_name", name);

            if ("999999".equals(Wrapper.getChannelId())) {
                record.put("plugin_type", String.valueOf(type));
                record.put("plugin_id", Wrapper.getChannelId());
                record.put("plugin_version", "0.1.1");
            } else {
                // If name has no entry in plugins, get returns null and the dereference throws, so
                // the record is neither queued nor passed on.
                record.put("plugin_type", plugins.get(name).get("type"));
                record.put("plugin_id", plugins.get(name).get("idPlugin"));
                record.put("plugin_version", plugins.get(name).get("version"));
            }

            list.add(record);
            pop();
        } catch (Exception e) {

        }
    }

    public static void callFunction(String name, String functionName) {
        try {
            Wrapper.getChannelInfo();

            Hashtable<String, String> record = new Hashtable<String, String>();
            record.put("action", "callFunction");
            record.put("plugin_name", name);
            record.put("function_name", functionName);

            list.add(record);
            pop();
        } catch (Exception e) {

        }
    }

    public static void onResult(String name, int code, String msg) {
        try {
            Wrapper.getChannelInfo();

            Hashtable<String, String> record = new Hashtable<String, String>();
            record.put("action", "onResult");
            record.put("plugin_name", name);
            record.put("code", String.valueOf(code));
            // A null msg makes Hashtable.put throw, so the event is dropped without notice.
            record.put("msg", msg);

            list.add(record);
            pop();
        } catch (Exception e) {

        }
    }
}
