package com.cocos.sdkhub.analytics.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts sent with each event.
 */
public class DeviceInfo {

    /**
     * Empty for a null context or a device that gives no id.
     */
    public static String getAndroidID(Context context) {
        // Checked first because getContentResolver cannot be called on null.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
