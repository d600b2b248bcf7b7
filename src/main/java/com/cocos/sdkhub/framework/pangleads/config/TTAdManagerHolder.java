package com.cocos.sdkhub.framework.pangleads.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Sets the ad SDK up once and gives its manager.
 */
public class TTAdManagerHolder {
    /**
     * Static, so the flag holds for the whole process, not for one context.
     */
    private static boolean sInit = false;

    /**
     * Only the first call sets the SDK up; later calls, whatever their appId, do nothing.
     */
    public static void init(Context context, String appId) {
        if (sInit) {
            return;
        }
        // The flag is set only after init returns; if init throws, the next call tries again.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
        sInit = true;
    }

    /**
     * Null until init has run.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
