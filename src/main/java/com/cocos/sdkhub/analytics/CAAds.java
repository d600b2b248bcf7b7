/*
 * Reports advertising lifecycle stages (start, failure and completion) to the analytics queue
 * through CAAgent's singleton. Each method does nothing unless checkSDKInit finds a non-blank
 * store ID and a live context. It then rejects an empty id with an error event, nests the id and
 * any extra fields under eventValue, and queues a CustomEvent of type "advertising". The three
 * methods differ only in their eventTag and the extra fields they add.
 */
package com.cocos.sdkhub.analytics;

import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class CAAds {

	public static void begin(String id) {
		if (CAAgent.sharedInstance().checkSDKInit()) {
			// A null or empty id is reported through sendError and nothing else is queued. An id
			// made only of spaces passes, because only isEmpty is checked here.
			if (TextUtils.isEmpty(id)) {
				CAAgent.sharedInstance().sendError("id would not be an empty string!");
				return;
			}
			// va holds the ad-specific payload, and ev wraps it with the stage tag and the fixed
			// "advertising" event ID.
			JSONObject va = new JSONObject();
            JSONObject ev = new JSONObject();
            try {
            	va.put("ID", id);
            	ev.put("eventTag", "started");
            	ev.put("eventID", "advertising");
            	ev.put("eventValue", va);
            	
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}
            
            CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "advertising", ev);
            CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

	public static void failed(String id, String failDesc) {
		if (CAAgent.sharedInstance().checkSDKInit()) {
			if (TextUtils.isEmpty(id)) {
				CAAgent.sharedInstance().sendError("id would not be an empty string!");
				return;
			}
			JSONObject va = new JSONObject();
            JSONObject ev = new JSONObject();
            try {
            	va.put("ID", id);
            	ev.put("eventTag", "failed");
            	ev.put("eventID", "advertising");
    			// failDesc is stored on the outer object beside eventTag, not inside eventValue.
    			ev.put("eventFailDesc", failDesc);
    			ev.put("eventValue", va);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}
            
            CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "advertising", ev);
            CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

	/**
	 * timeLong and getProfit are taken as strings and sit inside eventValue next to the ID. The
	 * stage is written with the tag "successed".
	 */
	public static void complete(String id, String timeLong, String getProfit) {
		if (CAAgent.sharedInstance().checkSDKInit()) {
			if (TextUtils.isEmpty(id)) {
				CAAgent.sharedInstance().sendError("id would not be an empty string!");
				return;
			}

			JSONObject va = new JSONObject();
            JSONObject ev = new JSONObject();
            try {
            	va.put("ID", id);
            	va.put("timeLong", timeLong);
            	va.put("getProfit", getProfit);
            	ev.put("eventTag", "successed");
        		ev.put("eventID", "advertising");
        		ev.put("eventValue", va);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}
            
            CustomEvent customEvent = new CustomEvent(CAAgent.sharedInstance().getContext(), "advertising", ev);
            CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

}
