/*
 * Sends library messages to the Android log under one tag, but only while a single static switch
 * is on; otherwise every call is a no-op.
 */
package com.cocos.sdkhub.analytics.utils;

import android.util.Log;

/**
 * The library's log, silent until enableLogging(true).
 */
public class CALog {
    private static final String TAG = "CocosAnalytics";
    /**
     * Static, so one switch covers all callers; off by default.
     */
    private static boolean enabled = false;

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void e(Exception e) {
        if (enabled) {
            // Logs the exception's message together with its stack trace.
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
