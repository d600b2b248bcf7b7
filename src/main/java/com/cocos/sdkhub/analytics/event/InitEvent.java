/*
 * Initialization event in category "init": the base JSON plus eventTag "successed" and eventID
 * "init". If a put fails, the error goes to the agent and the JSON is still returned, possibly
 * without those fields.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.CAAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class InitEvent extends BaseEvent implements IEvent {

    public InitEvent(Context context) {
        super(context);
    }

    @Override
    public String getCategory() {
        return "init";
    }

    @Override
    public JSONObject getEventJSON() {

        JSONObject json = getBaseJSON();
        try {
            json.put("eventTag", "successed");
            json.put("eventID", "init");
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        return json;
    }

}
