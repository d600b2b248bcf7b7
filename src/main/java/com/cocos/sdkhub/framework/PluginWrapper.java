package com.cocos.sdkhub.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cocos.sdkhub.framework.ifs.InterfaceAds;
import com.cocos.sdkhub.framework.ifs.InterfaceCustom;
import com.cocos.sdkhub.framework.ifs.InterfacePush;

/**
 * The game's entry to the plug-in framework: keeps the game's context, creates plug-ins by class
 * name and hands their results on to the listener the game sets.
 */
public class PluginWrapper {
    private static final String LOG_TAG = "PluginWrapper";
    /**
     * Holds the context given to init strongly. It is null until init runs.
     */
    private static Context sContext = null;
    private static OnResultListener sListener = null;

    /**
     * Receives every plug-in result; the name is the plug-in's simple class name.
     */
    public interface OnResultListener {
        void onResult(String pluginName, int code, String msg);
    }

    /**
     * Called by the game with its activity before any plug-in is created.
     */
    public static void init(Context context) {
        sContext = context;
        Statistics.initInfo();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setResultListener(OnResultListener listener) {
        sListener = listener;
    }

    /**
     * Posts the work to the main looper, so it runs after the caller has returned, even on the
     * main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Creates a plug-in through its constructor taking a Context; returns null when the class or
     * that constructor cannot be found.
     */
    public static Object createPlugin(String className) {
        try {
            Class<?> c = Class.forName(className);
            // getConstructor finds only a public constructor taking a Context. Before init, the
            // plug-in receives a null context.
            Object plugin = c.getConstructor(Context.class).newInstance(sContext);
            Statistics.createPlugin(c.getSimpleName(), getPluginType(plugin));
            return plugin;
        } catch (Exception e) {
            PluginHelper.logE(LOG_TAG, "createPlugin(" + className + ") failed", e);
            return null;
        }
    }

    /**
     * The first match wins, so a plug-in that is both ads and push counts as ads (2). A plug-in
     * implementing none of the three gets 0.
     */
    private static int getPluginType(Object plugin) {
        if (plugin instanceof InterfaceAds) {
            return InterfaceAds.PluginType;
        }
        if (plugin instanceof InterfacePush) {
            return InterfacePush.PluginType;
        }
        if (plugin instanceof InterfaceCustom) {
            return InterfaceCustom.PluginType;
        }
        return 0;
    }

    /**
     * Records a plug-in's result and hands it on to the game's listener.
     */
    public static void onPluginResult(Object plugin, int code, String msg) {
        // plugin must not be null, because its class name is read first.
        String name = plugin.getClass().getSimpleName();
        Statistics.onResult(name, code, msg);
        // Without a listener, the result only goes to Statistics.
        if (sListener != null) {
            sListener.onResult(name, code, msg);
        }
    }
}
