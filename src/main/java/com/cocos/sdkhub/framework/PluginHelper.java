package com.cocos.sdkhub.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Logging for the plug-ins, and the game's name and version read from the context PluginWrapper
 * keeps.
 */
public class PluginHelper {

    /**
     * Writes to the Android log unconditionally, unlike CALog, which is silent by default.
     */
    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    public static String getApplicationName() {
        // Needs PluginWrapper.init to have run. A null context throws NullPointerException here.
        Context context = PluginWrapper.getContext();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Returns null when the game's manifest gives no versionName.
     */
    public static String getApplicationVersion() {
        Context context = PluginWrapper.getContext();
        try {
            // Also needs PluginWrapper.init first. A lookup failure is logged and returns null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logE("PluginHelper", "getApplicationVersion failed", e);
            return null;
        }
    }
}
