// Stand-in for the ad SDK's TTFullScreenVideoAd class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A full-screen video that plays as if the user watched it to the end and closed it.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener mListener = null;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onAdClose();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Tells onAdShow at once; the end and the close follow on the main looper.
     */
    public void showFullScreenVideoAd(Activity activity) {
        mListener.onAdShow();
        TTAdNative.post(() -> {
            mListener.onVideoComplete();
            mListener.onAdClose();
        });
    }
}
