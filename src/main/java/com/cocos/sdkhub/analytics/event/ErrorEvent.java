/*
 * Builds the "error" event for a message string. Unlike the other events, it does not start from
 * the base JSON. It writes its own message IDs, the androidID and a chargeTime in Unix seconds,
 * then nests the message under eventValue. JSON failures are logged through CALog instead of being
 * reported back through the agent.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.CALog;
import com.cocos.sdkhub.analytics.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends BaseEvent implements IEvent {

    private String entry = "";
    private String message = "";

    public ErrorEvent(Context context, String msg) {
        super(context);
        this.message = msg;
    }

    @Override
    public String getCategory() {
        return "error";
    }

    @Override
    public JSONObject getEventJSON() {

        // A null message is dropped by put, so eventValue is then an empty object.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("message", message);
        } catch (JSONException e1) {
            CALog.e(e1);
        }

        JSONObject retJson = new JSONObject();
        try {
            retJson.put("lastMsgID", AppInfo.getLastMsgID());
            retJson.put("msgID", AppInfo.getMsgID(contextWR.get()));
            retJson.put("chargeTime", System.currentTimeMillis() / 1000L);
            retJson.put("androidID", DeviceInfo.getAndroidID(contextWR.get()));

            retJson.put("eventTag", "successed");
            retJson.put("eventID", "error");
            retJson.put("eventValue", jsonobj);

        } catch (JSONException e) {
            CALog.e(e);
        }

        return retJson;
    }

}
