// Stand-in for the ad SDK's TTAdDislike class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    /**
     * Told when the dislike choices show, when one is chosen and when they are cancelled.
     */
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
