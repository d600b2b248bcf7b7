/*
 * Base for analytics events. A subclass takes the shared fields from getBaseJSON and adds its own
 * before returning getEventJSON. The ids and profile come from AppInfo's static state, and each
 * build takes a new message id. The context is held weakly, so an event does not keep the activity
 * alive.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.CALog;
import com.cocos.sdkhub.analytics.utils.CommonUtil;
import com.cocos.sdkhub.analytics.utils.DeviceInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context weakly and builds the fields every event shares; a null context leaves the
 * device and session fields empty.
 */
public abstract class BaseEvent implements IEvent {

    /**
     * Cleared once the activity is collected, after which getBaseJSON sees a null context.
     */
    protected WeakReference<Context> contextWR;

    public BaseEvent(Context context) {
        contextWR = new WeakReference<Context>(context);
    }

    /**
     * Each call advances the message sequence, so building twice for one event uses two ids.
     */
    protected JSONObject getBaseJSON() {
        Context context = contextWR.get();
        JSONObject json = new JSONObject();
        try {
            json.put("appID", AppInfo.getAppID());
            json.put("storeID", AppInfo.getStoreID());
            json.put("callNumber", AppInfo.getCallNumber());
            json.put("engine", AppInfo.getEngine());
            json.put("channelID", AppInfo.getChannelID());
            json.put("userID", AppInfo.getUserID());
            json.put("age", AppInfo.getAge());
            json.put("sex", AppInfo.getSex());
            // lastMsgID is read before getMsgID advances it, so it holds the previous id. For
            // example, after id 41 this puts "41" and msgID "42"; swapping the two lines would
            // make both equal.
            json.put("lastMsgID", AppInfo.getLastMsgID());
            json.put("msgID", AppInfo.getMsgID(context));
            // Unix seconds, taken when the JSON is built.
            json.put("chargeTime", System.currentTimeMillis() / 1000L);
            // With a null context, androidID and sessionID are empty strings, and msgID advances
            // in memory only.
            json.put("androidID", DeviceInfo.getAndroidID(context));
            json.put("sessionID", CommonUtil.getSessionID(context));
        } catch (JSONException e) {
            // On a JSONException, the fields put so far are still returned.
            CALog.e(e);
        }
        return json;
    }
}
