// Stand-in for the ad SDK's TTSplashAd class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A splash ad whose view is a solid box with a "Skip" button. Once the view is shown, its time
 * runs out after SHOW_TIME_MS unless it is skipped first.
 */
public class TTSplashAd {
    private static final long SHOW_TIME_MS = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdInteractionListener mListener = null;
    private final Runnable mTimeOver = () -> mListener.onAdTimeOver();
    private final View mView;

    public interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, AdSlot slot) {
        mView = TTAdNative.box(context, slot, Color.GREEN, "Skip", v -> {
            mHandler.removeCallbacks(mTimeOver);
            mListener.onAdSkip();
        }, v -> {
            mListener.onAdShow(v, 0);
            mHandler.postDelayed(mTimeOver, SHOW_TIME_MS);
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }
}
