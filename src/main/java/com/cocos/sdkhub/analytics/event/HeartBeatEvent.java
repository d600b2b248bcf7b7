/*
 * Heartbeat event in category "heartbeat"; its payload is only the base fields, with no eventID or
 * eventValue.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import org.json.JSONObject;

public class HeartBeatEvent extends BaseEvent implements IEvent {

    public HeartBeatEvent(Context context) {
        super(context);
    }

    @Override
    public String getCategory() {
        return "heartbeat";
    }

    @Override
    public JSONObject getEventJSON() {
        return getBaseJSON();
    }

}
