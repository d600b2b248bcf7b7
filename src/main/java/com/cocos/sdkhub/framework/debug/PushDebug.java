package com.cocos.sdkhub.framework.debug;

import android.content.Context;
import android.widget.Toast;

import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.ifs.InterfacePush;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PushDebug implements InterfacePush {

    /**
     * Read by every posted Toast runnable when it runs on the main thread, not when it is posted.
     * It must still be a usable context at that point.
     */
    private        Context      mContext = null;

    private        PushDebug mAdapter = null;
    private static String         TAG = "PushDebug";

    public PushDebug(Context context) {
        this.mContext = context;
        this.mAdapter = this;
    }


    /**
     * If debug logging throws, the message is retried through the error logger with the thrown
     * exception.
     */
    private static void LogD(String msg) {
        try {
            PluginHelper.logD(TAG, msg);
        } catch (Exception e) {
            PluginHelper.logE(TAG, msg, e);
        }
    }

    private static void LogE(String msg, Exception e) {
        try {
            PluginHelper.logE(TAG, msg, e);
        } catch (Exception e1) {
            PluginHelper.logE(TAG, msg, e1);
        }
    }

    @Override
    public void startPush() {
        LogD("startPush() invoked!");
        // A Toast has to be created and shown on the main thread, so the call is posted through
        // PluginWrapper instead of being made on the caller's thread.
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "startPush() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void closePush() {
        LogD("closePush() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "closePush() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setTags(final ArrayList<String> tags) {
        // A null tags list throws here, before anything is posted. The parameter is final so the
        // runnable can capture it, and the runnable calls toString again when it runs, so changes
        // made to the list in between show up in the toast.
        LogD("setTags(" + tags.toString() + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "setTags(" + tags.toString() + ") invoked!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void delTags(final ArrayList<String> tags) {
        LogD("delTags(" + tags.toString() + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "delTags(" + tags.toString() + ") invoked!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setAlias(final String alias) {
        // A null alias is not rejected; string concatenation prints it as null in both the log and
        // the toast.
        LogD("setAlias(" + alias + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "setAlias(" + alias + ") invoked!", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public void delAlias(final String alias) {
        LogD("delAlias(" + alias + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "delAlias(" + alias + ") invoked!", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        // The id is returned at once. The toast appears later, whenever the main thread runs the
        // posted runnable.
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "getPluginId() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
        return "PushDebug";
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "getSDKVersion() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
        return "0.1.1";
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "getPluginVersion() invoked!", Toast.LENGTH_SHORT).show();
            }
        });
        return "0.1.1";
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName + ")invoked!");
        // Matching uses the name only, and getMethods includes public methods inherited from
        // Object, so a name such as equals returns true.
        Method[] methods = PushDebug.class.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }
}
