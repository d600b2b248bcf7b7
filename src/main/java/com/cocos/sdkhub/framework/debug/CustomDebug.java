package com.cocos.sdkhub.framework.debug;

import android.content.Context;
import android.os.Handler;

import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.ifs.InterfaceCustom;
import com.cocos.sdkhub.framework.wrapper.CustomWrapper;

import java.lang.reflect.Method;

public class CustomDebug implements InterfaceCustom {

    private Context      mContext = null;
    /**
     * Always the same object as this; it is what CustomWrapper receives as the result source.
     */
    private CustomDebug mAdapter = null;
    protected static String TAG = "CustomDebug";

    public CustomDebug(Context context) {
        this.mContext = context;
        this.mAdapter = this;

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                /* simulate async method callback */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CustomResult(80000,"CUSTOMRESULT_CUSTOMREXTENSION");
                    }
                }, 1000);
            }
        });

    }

    /**
     * If debug logging throws, the message is logged again through the error logger together with
     * the caught exception.
     */
    protected static void LogD(String msg) {
        try {
            PluginHelper.logD(TAG, msg);
        } catch (Exception e) {
            PluginHelper.logE(TAG, msg, e);
        }
    }

    protected static void LogE(String msg, Exception e) {
        try {
            PluginHelper.logE(TAG, msg, e);
        } catch (Exception e1) {
            PluginHelper.logE(TAG, msg, e1);
        }
    }

    /**
     *  这里是框架提供的同步或异步调用方式，供参考
     * @param ret 自定义返回值
     */
    public void CustomResult(int ret, String msg) {
    	CustomWrapper.onCustomResult(mAdapter, ret, msg);
        LogD("CustomResult result : " + ret + " msg : " + msg);
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return "CustomDebug";
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return "0.1.1";
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return "0.1.1";
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName + ")invoked!");
        // Matching uses the name only and ignores parameters. getMethods also lists public methods
        // inherited from Object, so names such as toString or hashCode return true as well.
        Method[] methods = CustomDebug.class.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void vibrate(int millis) {
    }
}
