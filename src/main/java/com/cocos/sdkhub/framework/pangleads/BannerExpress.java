/*
 * Banner ad that loads one express ad for the stored placement and size, renders it, and on a
 * successful render puts the returned view at the bottom of the AdsPangle overlay in place of any
 * earlier banner view. show renders an ad that is already loaded, or else loads with
 * isShowAfterLoad set, so the load callback calls show again. hide destroys the ad, removes the
 * view and starts a new load without showing, so the next show can render without waiting for a
 * request. Listeners are bound to each accepted ad; they log events, and a dislike choice removes
 * the view.
 */
package com.cocos.sdkhub.framework.pangleads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.pangleads.dialog.DislikeDialog;

import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * banner广告
 */
public class BannerExpress extends AdInterface {
    protected static final String LOG_TAG = "BannerExpress";
    /**
     * The banner view currently in AdsPangle.adsLayout, kept so that a new render, a dislike
     * choice or hide can remove it before another is added.
     */
    private View mBannerView = null;
    protected int mWidth = 0;
    protected int mHeight = 0;
    /**
     * The loaded ad; null before the first load returns an ad and again right after hide.
     */
    TTNativeExpressAd mTTAd = null;

    /**
     * Runs for each ad that load accepts. It binds the render and click listener and the default
     * dislike popup, and binds download listeners only to ads whose interaction type is a
     * download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                LogD("广告被点击:" + type);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogD("广告展示:" + type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogD(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogD(" width:" + width + " height:" + height);
                LogD("渲染成功");
                // Removing the previous view first keeps at most one banner in the overlay,
                // however many times an ad is rendered.
                if (mBannerView != null) {
                    AdsPangle.adsLayout.removeView(mBannerView);
                    mBannerView = null;
                }
                if (view != null) {
                    mBannerView = view;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    AdsPangle.adsLayout.addView(view, params);
                }
            }

            public void setViewGroupBackground(View view) {
                if (view == null) return;
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);
                        child.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        if (child instanceof ViewGroup) {
                            setViewGroupBackground(child);
                        }
                    }
                }
            }
        });
        // false selects the SDK's default dislike popup.
        bindDislike(ad, false);
        // Ads of any other interaction type stop here without download tracking.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogD("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogD("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogD("下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogD("点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogD("安装完成，点击图片打开");
            }
        });
    }

    /**
     * With customStyle true, a DislikeDialog is attached only when the ad offers filter words.
     * With false, the default popup is used, and it needs the wrapper's context to be an Activity.
     * In both cases a chosen reason removes the banner view but leaves mTTAd loaded.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo info = ad.getDislikeInfo();
            // With no dislike info or an empty word list, no dislike UI is set for a custom-style
            // ad.
            if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                DislikeDialog dialog = new DislikeDialog(SDKWrapper.getInstance().getContext(), info);
                dialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        LogD("点击 " + filterWord.getName());
                        if (mBannerView != null) {
                            AdsPangle.adsLayout.removeView(mBannerView);
                            mBannerView = null;
                        }
                    }
                });
                ad.setDislikeDialog(dialog);
            }
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) SDKWrapper.getInstance().getContext(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
                LogD("点击取消 ");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                LogD("点击 " + position + " " + value);
                //用户选择不喜欢原因后，移除广告展示
                if (mBannerView != null) {
                    AdsPangle.adsLayout.removeView(mBannerView);
                    mBannerView = null;
                }
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Width and height are the express view size in dp; AdsPangle passes the screen width and a
     * quarter of it.
     */
    public void init(Context context, TTAdNative ttAdNative, String codeId, int width, int height) {
        super.init(context, ttAdNative, codeId);
        mWidth = width;
        mHeight = height;
    }

    public void load(final boolean isShowAfterLoad) {
        LogD("codeId : " + mCodeId);
        // Requests a single ad of the stored express size for mCodeId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) //广告位id
                .setAdCount(1) //请求1条广告
                .setExpressViewAcceptedSize(mWidth, mHeight) //期望模板广告view的size
                .setImageAcceptedSize(640, 150)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors are only logged and mTTAd is left as it was, so a show that started this
                // load displays nothing, and the next show starts another load.
                LogD("load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty answer is treated like an error: nothing changes.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (mTTAd != null) {
                    // A second load answered, as a show while hide's preload is pending: keep the
                    // ad that is to be shown and release the other.
                    if (!isShowAfterLoad) {
                        ads.get(0).destroy();
                        return;
                    }
                    mTTAd.destroy();
                }
                // Listeners are bound before any render so that the render result reaches
                // onRenderSuccess.
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(8000);
                bindAdListener(mTTAd);
                // Only a load started by show renders the ad; a preload from hide just stores it.
                if (isShowAfterLoad) {
                    show();
                }
                LogD("load success!");
            }
        });
    }

    public void show() {
        // With an ad loaded, rendering is posted to the main thread; with none, load(true) is
        // started, and it calls show once an ad arrives.
        if (mTTAd != null) {
            //在获取到广告回调后渲染广告
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // hide() may have released the ad before this runs.
                    if (mTTAd != null) {
                        mTTAd.render();
                    }
                }
            });
        } else {
            load(true);
        }
    }

    @Override
    public void hide() {
        // The ad is destroyed and the field cleared first, so a render that is still queued skips
        // it; after the view is removed, a new ad is loaded without showing.
        LogD("hide");
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
        if (mBannerView != null) {
            AdsPangle.adsLayout.removeView(mBannerView);
            mBannerView = null;
        }
        //重新加载广告
        load(false);
    }
}
