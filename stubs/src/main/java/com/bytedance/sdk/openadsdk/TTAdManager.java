// Stand-in for the ad SDK's TTAdManager class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Creates the ad loaders.
 */
public class TTAdManager {

    TTAdManager() {
    }

    /**
     * The stand-in needs no permission, so it asks for none.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
