// Stand-in for the ad SDK's TTAdConstant class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
