// Stand-in for the ad SDK's TTAdSdk class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Sets the stand-in up: init creates the manager that getAdManager gives (null before init).
 */
public class TTAdSdk {
    private static TTAdManager sAdManager = null;

    public static void init(Context context, TTAdConfig config) {
        sAdManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
