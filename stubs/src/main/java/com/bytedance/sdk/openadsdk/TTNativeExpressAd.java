// Stand-in for the ad SDK's TTNativeExpressAd class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;

/**
 * An express ad (banner or interstitial) whose view is a solid box with an "X" button. The X
 * closes an interstitial (its listener is an AdInteractionListener); on a banner it opens the
 * dislike choices.
 */
public class TTNativeExpressAd {
    /**
     * A browser-type ad, never a download.
     */
    private static final int INTERACTION_TYPE = 2;
    private final AdSlot mSlot;
    private final View mView;
    private ExpressAdInteractionListener mListener = null;
    private Dialog mDislikeDialog = null;
    private Activity mDislikeActivity = null;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback = null;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * An interstitial's listener, also told when the ad is closed.
     */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot, int color) {
        mSlot = slot;
        mView = TTAdNative.box(context, slot, color, "X", v -> onCloseClick(),
                v -> mListener.onAdShow(v, INTERACTION_TYPE));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Renders on the main looper: the box, at the slot's express size.
     */
    public void render() {
        TTAdNative.post(() -> mListener.onRenderSuccess(mView, mSlot.mWidth, mSlot.mHeight));
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /**
     * One creative only, so there is nothing to rotate.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    /**
     * The box holds nothing to free.
     */
    public void destroy() {
    }

    /**
     * Never called back, as the ad is never a download.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("Not interested"),
                new FilterWord("Seen too often"), new FilterWord("Poor quality")));
    }

    public void setDislikeDialog(Dialog dialog) {
        mDislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeActivity = activity;
        mDislikeCallback = callback;
    }

    /**
     * Closes an interstitial; else shows the custom dislike dialog if one was set, or else lists
     * the reasons in an AlertDialog and tells the callback what happens.
     */
    private void onCloseClick() {
        if (mListener instanceof AdInteractionListener) {
            ((AdInteractionListener) mListener).onAdDismiss();
        } else if (mDislikeDialog != null) {
            mDislikeDialog.show();
        } else if (mDislikeCallback != null) {
            String[] names = getDislikeInfo().getFilterWords().stream()
                    .map(FilterWord::getName).toArray(String[]::new);
            new AlertDialog.Builder(mDislikeActivity)
                    .setItems(names, (dialog, which) -> mDislikeCallback.onSelected(which, names[which], false))
                    .setOnCancelListener(dialog -> mDislikeCallback.onCancel())
                    .show();
            mDislikeCallback.onShow();
        }
    }
}
