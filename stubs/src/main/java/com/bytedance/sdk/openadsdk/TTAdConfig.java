// Stand-in for the ad SDK's TTAdConfig class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

/**
 * The settings handed to TTAdSdk.init; the stand-in keeps the app id only.
 */
public class TTAdConfig {
    final String mAppId;

    private TTAdConfig(String appId) {
        mAppId = appId;
    }

    public static class Builder {
        private String mAppId = null;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(mAppId);
        }
    }
}
