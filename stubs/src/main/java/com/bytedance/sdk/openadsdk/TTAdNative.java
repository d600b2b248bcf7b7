// Stand-in for the ad SDK's TTAdNative class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Loads the stand-in ads. Every load answers later on the main looper: with an error when the
 * slot has no code id, else with one ad.
 */
public class TTAdNative {
    /**
     * Builds every ad locally and answers each load later on the main looper, failing only when
     * the slot's code id is null or empty; unlike the real SDK, which fetches ads from its
     * servers, this stub makes no network request, and its ad views are plain colored boxes with
     * one button rather than rendered creatives.
     */
    private static final int ERROR_CODE = 40004;
    private final Context mContext;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    private interface OnError {
        void onError(int code, String message);
    }

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(mContext, slot, Color.BLUE))));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(mContext, slot, Color.MAGENTA))));
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(mContext, slot)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }

    private static void answer(AdSlot slot, OnError error, Runnable load) {
        post(() -> {
            if (slot.mCodeId == null || slot.mCodeId.isEmpty()) {
                error.onError(ERROR_CODE, "empty code id");
            } else {
                load.run();
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The stand-in ad view: a solid box of the slot's express size holding one small button.
     * onShow runs each time the box is attached to a window.
     */
    static FrameLayout box(Context context, AdSlot slot, int color, String label,
                           View.OnClickListener onClick, Consumer<View> onShow) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        box.setMinimumWidth((int) slot.mWidth);
        box.setMinimumHeight((int) slot.mHeight);
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(onClick);
        box.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                onShow.accept(view);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        return box;
    }
}
