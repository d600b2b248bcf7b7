/*
 * Reads and writes strings in one private preferences file, "cocos_analytics". Every instance
 * opens the same file, so short-lived instances share all values.
 */
package com.cocos.sdkhub.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the library's shared preferences file.
 */
public class SharedPrefUtil {
    private static final String PREF_NAME = "cocos_analytics";
    private final SharedPreferences mPref;

    public SharedPrefUtil(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        mPref.edit().putString(key, value).apply();
    }
}
