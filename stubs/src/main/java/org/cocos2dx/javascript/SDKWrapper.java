package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Stand-in for the game's own SDKWrapper class (part of the host game, not of this library): it
 * only holds the game's activity, which the game sets with init.
 */
public class SDKWrapper {
    private static final SDKWrapper sInstance = new SDKWrapper();
    private Context mContext = null;

    public static SDKWrapper getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
