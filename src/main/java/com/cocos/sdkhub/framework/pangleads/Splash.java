/*
 * Loads a splash ad through the ad SDK and lays its view over the whole shared overlay, reporting
 * shown, closed and load failures to the game through AdsWrapper result codes. load fetches the ad
 * and binds the interaction listener, and calls show when the load was asked to show. show
 * attaches the ad's view to AdsPangle.adsLayout, or starts such a load when no ad is held. A skip
 * and the end of the countdown both go through close, which detaches the view and reports closed.
 */
package com.cocos.sdkhub.framework.pangleads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cocos.sdkhub.framework.wrapper.AdsWrapper;

/**
 * 开屏广告
 */
public class Splash extends AdInterface {
    /**
     * Splash ad laid over the whole shared overlay at start; skipping it or letting its time run
     * out removes its view.
     */
    protected static final String LOG_TAG = "Splash";
    /**
     * Set by show and cleared by close, so a second close finds null and does not try to remove
     * the view again.
     */
    private View mSplashView = null;
    TTSplashAd mTTAd = null;

    private void bindAdListener(TTSplashAd ad) {
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                LogD("广告展示:" + type);
                AdsResult(AdsWrapper.RESULT_CODE_ADS_SHOWN, "Splash shown");
            }

            @Override
            public void onAdSkip() {
                LogD("跳过广告");
                close();
            }

            @Override
            public void onAdTimeOver() {
                LogD("倒计时结束");
                close();
            }
        });
    }

    /**
     * Removes the view only when one is attached, but reports closed on every call.
     */
    private void close() {
        if (mSplashView != null) {
            AdsPangle.adsLayout.removeView(mSplashView);
            mSplashView = null;
        }
        AdsResult(AdsWrapper.RESULT_CODE_ADS_CLOSED, "Splash closed");
    }

    public void load(final boolean isShowAfterLoad) {
        LogD("codeId : " + mCodeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) //广告位id
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogD("load error : " + code + ", " + message);
                AdsResult(AdsWrapper.RESULT_CODE_ADS_LOAD_FAILED, code + ", " + message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mTTAd = ad;
                bindAdListener(mTTAd);
                if (isShowAfterLoad) {
                    show();
                }
                LogD("load success!");
            }
        });
    }

    /**
     * Without a loaded ad, this triggers a load that shows on success. The view fills the
     * overlay; the ad reports shown once the view is attached.
     */
    public void show() {
        // The held ad is not cleared after showing, so a later show reuses it instead of starting
        // a new load.
        if (mTTAd != null) {
            mSplashView = mTTAd.getSplashView();
            AdsPangle.adsLayout.addView(mSplashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            load(true);
        }
    }
}
