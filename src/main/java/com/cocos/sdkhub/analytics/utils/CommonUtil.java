package com.cocos.sdkhub.analytics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Session and network helpers; the session id and its pause and save times (Unix seconds) live
 * in shared preferences.
 */
public class CommonUtil {
    /** A pause longer than this many seconds starts a new session on resume. */
    private static final long SESSION_TIMEOUT_IN_SECONDS = 30;

    /**
     * Unix seconds, the unit of pauseTime and sessionSaveTime.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Empty for a null context or before generateSession has run.
     */
    public static String getSessionID(Context context) {
        if (context == null) {
            return "";
        }
        return new SharedPrefUtil(context).getValue("sessionID", "");
    }

    /**
     * Resets pauseTime to "0" so the new session is not judged timed out on the next check.
     */
    public static void generateSession(Context context) {
        new SharedPrefUtil(context).setValue("sessionID", UUID.randomUUID().toString());
        new SharedPrefUtil(context).setValue("pauseTime", "0");
    }

    /**
     * True when no session was started yet, or the last pause lasted longer than the timeout.
     */
    public static boolean isNewSession(Context context) {
        // A null context also returns here, because getSessionID gives an empty string. The
        // preference reads below therefore never get a null context.
        if (getSessionID(context).length() == 0) {
            return true;
        }
        long pauseTime = Long.parseLong(new SharedPrefUtil(context).getValue("pauseTime", "0"));
        // A pauseTime of 0 never times out. Example: paused at 1000, a check at 1031 gives 31 > 30
        // and a new session, while a check at 1030 does not.
        return pauseTime > 0 && now() - pauseTime > SESSION_TIMEOUT_IN_SECONDS;
    }

    public static void updatePauseTime(Context context) {
        new SharedPrefUtil(context).setValue("pauseTime", String.valueOf(now()));
    }

    public static void updateSessionSaveTime(Context context) {
        new SharedPrefUtil(context).setValue("sessionSaveTime", String.valueOf(now()));
    }

    public static long getSessionSaveTime(Context context) {
        return Long.parseLong(new SharedPrefUtil(context).getValue("sessionSaveTime", "0"));
    }

    /**
     * False for a null context, a missing connectivity service, or no connected active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
