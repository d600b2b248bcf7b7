// Stand-in for the ad SDK's TTRewardVideoAd class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A reward video that plays as if the user watched it to the end and closed it.
 */
public class TTRewardVideoAd {
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener = null;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Tells onAdShow at once; the end, the slot's reward and the close follow on the main looper.
     */
    public void showRewardVideoAd(Activity activity) {
        mListener.onAdShow();
        TTAdNative.post(() -> {
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, mSlot.mRewardAmount, mSlot.mRewardName);
            mListener.onAdClose();
        });
    }
}
