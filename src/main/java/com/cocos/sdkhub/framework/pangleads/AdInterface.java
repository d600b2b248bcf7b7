/*
 * Base class for each ad format. init stores the shared ad loader and placement id and asks the
 * SDK holder to request permissions. Subclasses then override load, show and hide, which do
 * nothing here. AdsResult reports through the adapter that the AdsPangle constructor registers.
 */
package com.cocos.sdkhub.framework.pangleads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.pangleads.config.TTAdManagerHolder;
import com.cocos.sdkhub.framework.wrapper.AdsWrapper;

class AdInterface {
    private static final String LOG_TAG = "AdInterface";
    protected TTAdNative mTTAdNative = null;
    protected String mCodeId = null;

    public void AdsResult(int code, String msg) {
        LogD("adsResult( " + code + ", " + msg + ") invoked!");
        AdsWrapper.onAdsResult(AdsPangle.mAdapter, code, msg);
    }

    protected void LogD(String msg) {
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE(LOG_TAG, e);
        }
    }

    protected void LogE(String msg, Exception e) {
        if (null == e)
            PluginHelper.logE(LOG_TAG, msg);
        else
            PluginHelper.logE(LOG_TAG, msg, e);
    }

    /**
     * Must run before a subclass's load or show, because they use mTTAdNative and mCodeId without
     * null checks.
     */
    public void init(Context context, TTAdNative ttAdNative, String codeId) {
        mTTAdNative = ttAdNative;
        mCodeId = codeId;
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
    }

    public void load(boolean isShowAfterLoad){
    }

    public void show(){
    }

    public void hide() {
    }

    /**
     * Only logs the message; nothing is drawn on screen.
     */
    protected void showToast(String msg){
        LogD(msg);
    }
}
