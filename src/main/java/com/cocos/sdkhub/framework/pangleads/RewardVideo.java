package com.cocos.sdkhub.framework.pangleads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cocos.sdkhub.framework.wrapper.AdsWrapper;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * 激励视频广告
 */
public class RewardVideo extends AdInterface {
    /**
     * Reward video played by the ad SDK over the game's activity. A loaded ad is kept for the
     * next show and plays once.
     */
    protected static final String LOG_TAG = "RewardVideo";
    /**
     * Holds at most one loaded ad. show() clears it once the ad starts, so each ad plays once and
     * a null here makes the next show() load first.
     */
    TTRewardVideoAd mTTAd = null;

    private void bindAdListener(TTRewardVideoAd ad) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogD("广告展示");
                AdsResult(AdsWrapper.RESULT_CODE_ADS_SHOWN, "RewardVideo shown");
            }

            @Override
            public void onVideoComplete() {
                LogD("视频播放完成");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                LogD("奖励验证:" + rewardVerify + " " + rewardName + " x " + rewardAmount);
                // Only a verified reward reaches the game as REWARDED. An unverified one is only
                // logged, so the game gets no reward code for it.
                if (rewardVerify) {
                    AdsResult(AdsWrapper.RESULT_CODE_ADS_REWARDED, rewardName + " x " + rewardAmount);
                }
            }

            @Override
            public void onAdClose() {
                LogD("广告关闭");
                AdsResult(AdsWrapper.RESULT_CODE_ADS_CLOSED, "RewardVideo closed");
            }
        });
    }

    public void load(final boolean isShowAfterLoad) {
        LogD("codeId : " + mCodeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) //广告位id
                .setRewardName("coin") //奖励名称
                .setRewardAmount(1) //奖励数量
                .build();
        // A successful load reports nothing to the game; shown, rewarded and closed come from the
        // listener bound below.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogD("load error : " + code + ", " + message);
                AdsResult(AdsWrapper.RESULT_CODE_ADS_LOAD_FAILED, code + ", " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Kept for the next show when isShowAfterLoad is false (a preload).
                mTTAd = ad;
                // Bound before any show, so the callbacks reach the game even when show() runs
                // straight away on a load that was asked to show.
                bindAdListener(mTTAd);
                if (isShowAfterLoad) {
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
            mTTAd.showRewardVideoAd((Activity) SDKWrapper.getInstance().getContext());
            // Dropped right after showing, so a second show() loads a fresh ad instead of
            // replaying this one.
            mTTAd = null;
        } else {
            // With an empty slot id this load fails and only LOAD_FAILED is reported; nothing is
            // shown.
            load(true);
        }
    }
}
