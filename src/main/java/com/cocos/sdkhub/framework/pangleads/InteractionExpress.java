/*
 * Loads one express interstitial of the size given to init, keeps the first ad returned and binds
 * its listener. show posts the render to the main looper. A successful render places the view at
 * the centre of AdsPangle.adsLayout, the overlay the ad plug-ins share. Dismissal removes that
 * view, destroys the ad and reports closed, so the next show loads a fresh ad. The five-argument
 * init sets the size and must come before load.
 */
package com.cocos.sdkhub.framework.pangleads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.wrapper.AdsWrapper;

import java.util.List;

/**
 * 插屏广告
 */
public class InteractionExpress extends AdInterface {
    /**
     * Express interstitial placed at the centre of the shared overlay. Closing it removes its view
     * and drops the ad, so the next show loads a fresh one.
     */
    protected static final String LOG_TAG = "InteractionExpress";
    /**
     * The view this ad put in the overlay, tracked so it can be removed later.
     */
    private View mExpressView = null;
    protected int mWidth = 0;
    protected int mHeight = 0;
    /**
     * Null before a load succeeds and again after dismissal.
     */
    TTNativeExpressAd mTTAd = null;

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdDismiss() {
                LogD("广告关闭");
                if (mExpressView != null) {
                    // The view is removed before the ad is destroyed, so the overlay keeps no view
                    // of a destroyed ad.
                    AdsPangle.adsLayout.removeView(mExpressView);
                    mExpressView = null;
                }
                mTTAd.destroy();
                // Cleared so the next show calls load(true).
                mTTAd = null;
                AdsResult(AdsWrapper.RESULT_CODE_ADS_CLOSED, "InteractionExpress closed");
            }

            @Override
            public void onAdClicked(View view, int type) {
                LogD("广告被点击:" + type);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogD("广告展示:" + type);
                // The shown result comes from this callback, not from a successful render.
                AdsResult(AdsWrapper.RESULT_CODE_ADS_SHOWN, "InteractionExpress shown");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A failed render is only logged; the game gets no result and mTTAd stays set, so
                // another show renders again.
                LogD(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogD(" width:" + width + " height:" + height);
                LogD("渲染成功");
                // Removes the previous view before adding the new one, so repeated renders do not
                // stack views.
                if (mExpressView != null) {
                    AdsPangle.adsLayout.removeView(mExpressView);
                    mExpressView = null;
                }
                // A null view adds nothing and leaves mExpressView null.
                if (view != null) {
                    mExpressView = view;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    AdsPangle.adsLayout.addView(view, params);
                }
            }
        });
    }

    public void init(Context context, TTAdNative ttAdNative, String codeId, int width, int height) {
        // Stores the context, loader and slot id the base class uses, then keeps the size for the
        // slot request.
        super.init(context, ttAdNative, codeId);
        mWidth = width;
        mHeight = height;
    }

    public void load(final boolean isShowAfterLoad) {
        LogD("codeId : " + mCodeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) //广告位id
                .setAdCount(1) //请求1条广告
                .setExpressViewAcceptedSize(mWidth, mHeight) //期望模板广告view的size
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogD("load error : " + code + ", " + message);
                AdsResult(AdsWrapper.RESULT_CODE_ADS_LOAD_FAILED, code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    // An empty or null list reports nothing to the game and leaves any earlier ad
                    // in place.
                    return;
                }
                // Only the first ad is kept.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                if (isShowAfterLoad) {
                    show();
                }
                LogD("load success!");
            }
        });
    }

    public void show() {
        if (mTTAd != null) {
            // The render is posted, so it runs only after show returns, when the main looper next
            // runs its queue.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // mTTAd is read when the task runs, not when it is posted.
                    mTTAd.render();
                }
            });
        } else {
            // If the load fails, LOAD_FAILED is reported and nothing is shown.
            load(true);
        }
    }
}
