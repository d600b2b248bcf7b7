/*
 * Ad plugin that adds one full-screen FrameLayout over the activity for ad views. On the main
 * thread it starts the SDK with the PangleId parameter, builds the shared TTAdNative and shows a
 * splash for SplashId. showAds, preloadAds and hideAds choose the format by the adType key. Each
 * creates at most one object per format on first use and reuses it afterwards, keeping that first
 * adId. All work with ad objects is posted through PluginWrapper.runOnMainThread.
 */
package com.cocos.sdkhub.framework.pangleads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.Wrapper;
import com.cocos.sdkhub.framework.ifs.InterfaceAds;
import com.cocos.sdkhub.framework.pangleads.config.TTAdManagerHolder;

import java.util.Hashtable;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;

/**
 * Pangle广告
 */
public class AdsPangle implements InterfaceAds {

    /**
     * Set to the most recently constructed instance; AdInterface.AdsResult reports results through
     * it.
     */
    public static InterfaceAds mAdapter = null;
    /**
     * Overlay shared by the ad classes: BannerExpress adds its rendered banner view here and
     * removes it again.
     */
    static protected FrameLayout adsLayout = null;
    private static final String PLUGIN_VERSION = "1.0";
    private static final String SDK_VERSION = "pangle_1.0";
    private static final String LOG_TAG = "AdsPangle";
    private static final String PLUGIN_ID = "AdsPangle";

    private final Context mContext;

    private BannerExpress mBanner = null;
    private InteractionExpress mInteraction = null;
    private RewardVideo mVideo = null;
    private FullScreenVideo mFullVideo = null;

    /**
     * Assigned in the main-thread runnable from configDeveloperInfo; each format object is given
     * whatever value it holds when that object is created.
     */
    private TTAdNative mTTAdNative;

    public static void init(Context context, String appId) {
        TTAdManagerHolder.init(context, appId);
    }

    public AdsPangle(Context context) {
        mAdapter = this;
        mContext = context;
        configDeveloperInfo(context, Wrapper.getPluginParams());
        // The context is cast to Activity to attach this overlay, so a non-Activity context throws
        // ClassCastException; MATCH_PARENT on both axes lets bottom gravity put a banner at the
        // screen bottom.
        FrameLayout adLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((Activity) context).addContentView(adLayout, params);
        adsLayout = adLayout;
    }

    /**
     * cpInfo supplies PangleId as the SDK app id and SplashId as the splash placement; a missing
     * key passes null on.
     */
    private void configDeveloperInfo(final Context context, final Hashtable<String, String> cpInfo) {
        LogHashtable(cpInfo);
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The SDK is initialised with the application context, while the loader is created
                // with the context passed in.
                init(context.getApplicationContext(), cpInfo.get("PangleId"));
                mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
                Splash splash = new Splash();
                splash.init(context, mTTAdNative, cpInfo.get("SplashId"));
                splash.show();
            }
        });
    }

    protected void LogD(String msg) {
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE(LOG_TAG, e);
        }
    }

    protected void LogE(String msg, Exception e) {
        if (null == e) {
            PluginHelper.logE(LOG_TAG, msg);
        } else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }
    }

    protected void LogHashtable(Hashtable<String, String> table) {
        LogD(new JSONObject(table).toString());
    }

    @Override
    public Hashtable<String, String> getAdsStateInfo() {
        LogD("Hashtable");
        return null;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId AdsPangle");
        return PLUGIN_ID;
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion " + PLUGIN_VERSION);
        return PLUGIN_VERSION;
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion " + SDK_VERSION);
        return SDK_VERSION;
    }

    @Override
    public void hideAds(Hashtable<String, String> info) {
        LogD("hideAds");
        LogHashtable(info);
        // Only Banner can be hidden; a missing adType or any other type is ignored.
        String adsType = info.get("adType");
        if (adsType == null) {
            return;
        }
        if (adsType.equals("Banner")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A hide before any Banner show finds no banner object and does nothing.
                    if (null != mBanner) {
                        mBanner.hide();
                    }
                }
            });
        }
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported");
        return false;
    }

    @Override
    public void preloadAds(Hashtable<String, String> info) {
        LogD("preloadAds");
        LogHashtable(info);
        // Only VideoAd is preloaded, and only while no video object exists; showAds later reuses
        // the same object.
        String adsType = info.get("adType");
        final String adId = info.get("adId");
        // Ad objects are built with the wrapper's context, not mContext.
        final Context context = SDKWrapper.getInstance().getContext();
        if (adsType != null && adsType.equals("VideoAd") && mVideo == null) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because two preload calls can both pass
                    // the outer test before either runnable has created the video.
                    if (mVideo == null) {
                        RewardVideo video = new RewardVideo();
                        video.init(context, mTTAdNative, adId);
                        mVideo = video;
                    }
                    // Loads without showing, so a later VideoAd show can use the ad that was
                    // fetched here.
                    mVideo.load(false);
                }
            });
        }
    }

    @Override
    public void showAds(Hashtable<String, String> info) {
        LogD("showAds");
        LogHashtable(info);
        final Context context = SDKWrapper.getInstance().getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen width in dp, the unit of the express view size; for example, 1080 pixels at
        // density 2.625 give a 411-wide slot.
        final int width = (int) (dm.widthPixels / dm.density);

        // The branches are separate ifs, but a given adType matches at most one of them; an
        // unknown or missing type does nothing.
        String adsType = info.get("adType");
        final String adId = info.get("adId");

        if (adsType != null && adsType.equals("Banner")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mBanner == null) {
                        BannerExpress banner = new BannerExpress();
                        // The banner is created once with a 4:1 size, for example 411 by 102.
                        // Later calls reuse the first adId and size.
                        banner.init(context, mTTAdNative, adId, width, width / 4);
                        mBanner = banner;
                    }
                    mBanner.show();
                }
            });
        }
        if (adsType != null && adsType.equals("InterstitialAd")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteraction == null) {
                        InteractionExpress express = new InteractionExpress();
                        // The interstitial asks for a square slot, for example 411 by 411 on a
                        // screen 411 dp wide.
                        express.init(context, mTTAdNative, adId, width, width);
                        mInteraction = express;
                    }
                    mInteraction.show();
                }
            });
        }
        if (adsType != null && adsType.equals("VideoAd")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A video created earlier by preloadAds is reused here, along with its
                    // original adId.
                    if (mVideo == null) {
                        RewardVideo video = new RewardVideo();
                        video.init(context, mTTAdNative, adId);
                        mVideo = video;
                    }
                    mVideo.show();
                }
            });
        }
        if (adsType != null && adsType.equals("FullVideoAd")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mFullVideo == null) {
                        FullScreenVideo video = new FullScreenVideo();
                        video.init(context, mTTAdNative, adId);
                        mFullVideo = video;
                    }
                    mFullVideo.show();
                }
            });
        }
    }
}
