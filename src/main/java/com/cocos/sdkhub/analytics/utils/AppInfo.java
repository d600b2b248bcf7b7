package com.cocos.sdkhub.analytics.utils;

import android.content.Context;

/**
 * The ids and user profile that every event carries, and the message id sequence.
 */
public class AppInfo {
    /**
     * Static, so the values are shared by every event. Until a setter runs, the ids are empty and
     * age and sex are "0".
     */
    private static String appID = "";
    private static String storeID = "";
    private static String callNumber = "";
    private static String engine = "";
    private static String channelID = "";
    private static String userID = "";
    private static String age = "0";
    private static String sex = "0";
    /**
     * 0 means the sequence has not been loaded from preferences in this run.
     */
    private static long msgID = 0;
    private static String lastMsgID = "";

    public static String getAppID() {
        return appID;
    }

    public static void setAppID(String appID) {
        AppInfo.appID = appID;
    }

    public static String getStoreID() {
        return storeID;
    }

    public static void setStoreID(String storeID) {
        AppInfo.storeID = storeID;
    }

    public static String getCallNumber() {
        return callNumber;
    }

    public static void setCallNumber(String callNumber) {
        AppInfo.callNumber = callNumber;
    }

    public static String getEngine() {
        return engine;
    }

    public static void setEngine(String engine) {
        AppInfo.engine = engine;
    }

    public static String getChannelID() {
        return channelID;
    }

    public static void setChannelID(String channelID) {
        AppInfo.channelID = channelID;
    }

    public static String getUserID() {
        return userID;
    }

    public static void setUserID(String userID) {
        AppInfo.userID = userID;
    }

    public static String getAge() {
        return age;
    }

    public static void setAge(String age) {
        AppInfo.age = age;
    }

    public static String getSex() {
        return sex;
    }

    public static void setSex(String sex) {
        AppInfo.sex = sex;
    }

    /**
     * The msgID handed out last, empty before the first one of this run.
     */
    public static synchronized String getLastMsgID() {
        return lastMsgID;
    }

    /**
     * Hands out the next message id; the sequence is kept in shared preferences when a context
     * is given, so it goes on across runs.
     */
    public static synchronized String getMsgID(Context context) {
        // Loads the stored count only while it is still 0. Example: with "41" stored, the first
        // call with a context returns "42" and stores it. A null context neither loads nor stores
        // the count.
        if (context != null && msgID == 0) {
            // A stored value that is not a number throws NumberFormatException.
            msgID = Long.parseLong(new SharedPrefUtil(context).getValue("msgID", "0"));
        }
        msgID++;
        if (context != null) {
            // Stored after every increment. apply writes to disk asynchronously.
            new SharedPrefUtil(context).setValue("msgID", String.valueOf(msgID));
        }
        lastMsgID = String.valueOf(msgID);
        return lastMsgID;
    }
}
