/*
 * Queues payload-free custom events by name, either as a single occurrence or as a start marker
 * and an end marker. Each method requires initialization through checkSDKInit and refuses null,
 * empty or whitespace-only names with an error event. It then sends a CustomEvent of type "custom"
 * whose eventID is the name. Unlike CACustomEvent, names are not checked against the reserved IDs,
 * so a name such as "pay" is accepted here.
 */
package com.cocos.sdkhub.analytics;

import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class CAEvent {
	public static void onEvent(String eventName){
		if (CAAgent.sharedInstance().checkSDKInit()) {

			// check whether a valid eventID
			if (TextUtils.isEmpty(eventName)
					|| TextUtils.getTrimmedLength(eventName) == 0) {
				CAAgent.sharedInstance().sendError("eventName would not be an empty string!");
				return;
			}

			JSONObject ev = new JSONObject();
			try {
				// A one-off event uses the same "successed" tag as onEventEnd, so the two produce
				// identical payloads.
				ev.put("eventTag", "successed");
				ev.put("eventID", eventName);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent customEvent = new CustomEvent(
					CAAgent.sharedInstance().getContext(), "custom", ev);
			CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

	public static void onEventStart(String eventName) {
		if (CAAgent.sharedInstance().checkSDKInit()) {

			// check whether a valid eventID
			if (TextUtils.isEmpty(eventName)
					|| TextUtils.getTrimmedLength(eventName) == 0) {
				CAAgent.sharedInstance().sendError("eventName would not be an empty string!");
				return;
			}

			// No eventValue is added, so the event carries only its tag and ID.
			JSONObject ev = new JSONObject();
			try {
				ev.put("eventTag", "started");
				ev.put("eventID", eventName);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent customEvent = new CustomEvent(
					CAAgent.sharedInstance().getContext(), "custom", ev);
			CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

	public static void onEventEnd(String eventName) {
		if (CAAgent.sharedInstance().checkSDKInit()) {

			// check whether a valid eventID
			if (TextUtils.isEmpty(eventName)
					|| TextUtils.getTrimmedLength(eventName) == 0) {
				CAAgent.sharedInstance().sendError("eventName would not be an empty string!");
				return;
			}

			JSONObject ev = new JSONObject();
			try {
				// This call pairs with onEventStart only by sharing the eventName; nothing here
				// tracks whether a start was sent first.
				ev.put("eventTag", "successed");
				ev.put("eventID", eventName);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent customEvent = new CustomEvent(
					CAAgent.sharedInstance().getContext(), "custom", ev);
			CAAgent.sharedInstance().addEvent(customEvent);
		}
	}
}
