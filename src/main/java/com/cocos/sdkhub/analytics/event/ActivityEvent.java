/*
 * Builds a "view" event with action "background": the base fields from BaseEvent plus an
 * eventValue spanning from the last saved session time to now. The JSON is assembled only when
 * getEventJSON is called, so the end time is the moment of serialization, not of construction.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEvent extends BaseEvent implements IEvent {

    public ActivityEvent(Context context) {
        super(context);
    }

    @Override
    public String getCategory() {
        return "view";
    }

    @Override
    public JSONObject getEventJSON() {
        JSONObject json = getBaseJSON();

        // The start time comes from the weakly held context at serialization time. The end time
        // divides milliseconds by 1000, e.g. 12345678 ms gives 12345.
        long lastSaved = CommonUtil.getSessionSaveTime(contextWR.get());
        long currentTime = System.currentTimeMillis() / 1000L;

        JSONObject eventValue = new JSONObject();

        try {
            eventValue.put("start", lastSaved);
            eventValue.put("end", currentTime);
            eventValue.put("action", "background");

            json.put("eventTag", "successed");
            json.put("eventID", "view");
            json.put("eventValue", eventValue);

        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        return json;
    }

}
