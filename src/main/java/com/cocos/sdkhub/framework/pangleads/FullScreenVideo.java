/*
 * Loads and shows full-screen video ads through the ad SDK, using the inherited mCodeId and
 * mTTAdNative. A successful load stores the ad, binds its listener and shows it when asked to.
 * show either plays the stored ad and forgets it, or starts a load that shows on arrival. Shown,
 * closed and load-failed results go to the game through AdsResult.
 */
package com.cocos.sdkhub.framework.pangleads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cocos.sdkhub.framework.wrapper.AdsWrapper;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * 全屏视频广告
 */
public class FullScreenVideo extends AdInterface {
    /**
     * Full-screen video played by the ad SDK over the game's activity. A loaded ad plays once.
     */
    protected static final String LOG_TAG = "FullScreenVideo";
    /**
     * Holds at most one loaded ad; it is null before a load succeeds and after each show.
     */
    TTFullScreenVideoAd mTTAd = null;

    /**
     * Only showing and closing are reported to the game; completion of the video is just logged.
     */
    private void bindAdListener(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogD("广告展示");
                AdsResult(AdsWrapper.RESULT_CODE_ADS_SHOWN, "FullScreenVideo shown");
            }

            @Override
            public void onVideoComplete() {
                LogD("视频播放完成");
            }

            @Override
            public void onAdClose() {
                LogD("广告关闭");
                AdsResult(AdsWrapper.RESULT_CODE_ADS_CLOSED, "FullScreenVideo closed");
            }
        });
    }

    public void load(final boolean isShowAfterLoad) {
        LogD("codeId : " + mCodeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) //广告位id
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogD("load error : " + code + ", " + message);
                // Joins code and message as "code, message"; for example, code 5 with message "x"
                // gives "5, x".
                AdsResult(AdsWrapper.RESULT_CODE_ADS_LOAD_FAILED, code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Replaces any ad loaded earlier that was not shown yet.
                mTTAd = ad;
                bindAdListener(mTTAd);
                if (isShowAfterLoad) {
                    // isShowAfterLoad is true when the load was started by show with no ad stored.
                    show();
                }
                LogD("load success!");
            }
        });
    }

    /**
     * Shows a loaded ad at once and drops it; without one, this triggers a load that shows on
     * success.
     */
    public void show() {
        if (mTTAd != null) {
            // The cast needs SDKWrapper's context to be an Activity; GameActivity passes itself to
            // init.
            mTTAd.showFullScreenVideoAd((Activity) SDKWrapper.getInstance().getContext());
            // Cleared so the next show starts a fresh load instead of replaying this ad.
            mTTAd = null;
        } else {
            // If this load fails, LOAD_FAILED is reported and nothing is shown.
            load(true);
        }
    }
}
