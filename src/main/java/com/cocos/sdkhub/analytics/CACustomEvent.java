/*
 * Lets the game report custom events in four stages (started, successed, failed and cancelled),
 * each with a caller-chosen event ID and a JSON payload. Each stage has a string overload that
 * parses the payload and delegates to its JSONObject overload. That overload checks
 * initialization, rejects blank or reserved IDs, wraps the payload in an ev object, and queues it
 * through CAAgent as a CustomEvent of type "custom". The reserved IDs come from eventFilter.
 */
package com.cocos.sdkhub.analytics;

import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CACustomEvent {

	// event ids reserved for built-in events
	static HashMap<String, String> reservedIDs = new HashMap<String,String>();

	private static boolean eventFilter(String value){

		// The map is filled only while it is empty, so the eight puts run once per process. The
		// lookup is case-sensitive, so "Pay" is accepted while "pay" is refused.
		if (reservedIDs.size() <= 0){
			reservedIDs.put("init", "");
			reservedIDs.put("pay", "");
			reservedIDs.put("task", "");
			reservedIDs.put("barrier", "");
			reservedIDs.put("item", "");
			reservedIDs.put("advertising", "");
			reservedIDs.put("role", "");
			reservedIDs.put("virtual", "");
		}

		return reservedIDs.containsKey(value);
	}

	public static void onCancelled(String id, String jsonVa) {
		try {
			// Wrapping the text in brackets and reading element 0 turns a single JSON object
			// string into a JSONObject; for example, {"level":3} becomes [{"level":3}]. An empty
			// string gives [], and a non-object such as 5 fails getJSONObject, so both end in a
			// JSONException that is reported through sendError. If several comma-separated objects
			// are passed, only the first is used.
			JSONArray jsonArray = new JSONArray("[" + jsonVa + "]");
			onCancelled(id, jsonArray.getJSONObject(0));
		} catch (JSONException e) {
			CAAgent.sharedInstance().sendError(e.getMessage());
		}
	}

	public static void onCancelled(String id, JSONObject va) {

		// Before init, or after the context has been collected, the call is dropped without
		// sending any error event. The string overload's parse errors are still sent.
		if (CAAgent.sharedInstance().checkSDKInit()) {

			// check whether a valid eventID
			if (TextUtils.isEmpty(id)
					|| TextUtils.getTrimmedLength(id) == 0 || eventFilter(id)) {
				// A reserved ID such as "task" takes this same path and gets this same message,
				// even though it is not empty.
				CAAgent.sharedInstance().sendError("eventID would not be an empty string!");
				return;
			}

			JSONObject ev = new JSONObject();
			try {
				// Only eventTag tells the stages apart; eventID and eventValue are laid out the
				// same way in all four.
				ev.put("eventTag", "cancelled");
				ev.put("eventID", id);
				ev.put("eventValue", va);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			// Every custom stage uses the event type "custom", so the caller's id appears only
			// inside ev.
			CustomEvent customEvent = new CustomEvent(
					CAAgent.sharedInstance().getContext(), "custom", ev);
			CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

	public static void onFailed(String id, String jsonVa, String failDesc) {
		try {
			JSONArray jsonArray = new JSONArray("[" + jsonVa + "]");
			onFailed(id, jsonArray.getJSONObject(0), failDesc);
		} catch (JSONException e) {
			CAAgent.sharedInstance().sendError(e.getMessage());
		}
	}

	public static void onFailed(String id, JSONObject va, String failDesc) {
		if (CAAgent.sharedInstance().checkSDKInit()) {

			// check whether a valid eventID
			if (TextUtils.isEmpty(id)
					|| TextUtils.getTrimmedLength(id) == 0 || eventFilter(id)) {
				CAAgent.sharedInstance().sendError("eventID would not be an empty string!");
				return;
			}

			JSONObject ev = new JSONObject();
			try {
				ev.put("eventTag", "failed");
				ev.put("eventID", id);
				// failDesc sits beside eventTag on the outer object rather than inside eventValue.
				ev.put("eventFailDesc", failDesc);
				ev.put("eventValue", va);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent customEvent = new CustomEvent(
					CAAgent.sharedInstance().getContext(), "custom", ev);
			CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

	public static void onStarted(String id, String jsonVa) {
		try {
			JSONArray jsonArray = new JSONArray("[" + jsonVa + "]");
			onStarted(id, jsonArray.getJSONObject(0));
		} catch (JSONException e) {
			CAAgent.sharedInstance().sendError(e.getMessage());
		}
	}

	public static void onStarted(String id, JSONObject va) {
		if (CAAgent.sharedInstance().checkSDKInit()) {

			// check whether a valid eventID
			if (TextUtils.isEmpty(id)
					|| TextUtils.getTrimmedLength(id) == 0 || eventFilter(id)) {
				// The message here is worded differently ("invalid") from the other stages, but
				// the check is identical.
				CAAgent.sharedInstance().sendError("eventID would not be an invalid string!");
				return;
			}

			JSONObject ev = new JSONObject();
			try {
				ev.put("eventTag", "started");
				ev.put("eventID", id);
				ev.put("eventValue", va);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent customEvent = new CustomEvent(
					CAAgent.sharedInstance().getContext(), "custom", ev);
			CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

	public static void onSuccess(String id, String jsonVa) {
		try {
			JSONArray jsonArray = new JSONArray("[" + jsonVa + "]");
			onSuccess(id, jsonArray.getJSONObject(0));
		} catch (JSONException e) {
			CAAgent.sharedInstance().sendError(e.getMessage());
		}
	}

	public static void onSuccess(String id, JSONObject va) {
		if (CAAgent.sharedInstance().checkSDKInit()) {

			// check whether a valid eventID
			if (TextUtils.isEmpty(id)
					|| TextUtils.getTrimmedLength(id) == 0 || eventFilter(id)) {
				CAAgent.sharedInstance().sendError("eventID would not be an empty string!");
				return;
			}

			JSONObject ev = new JSONObject();
			try {
				// The success stage writes the tag "successed", the same tag that CAEvent and
				// CAAds use for completion.
				ev.put("eventTag", "successed");
				ev.put("eventID", id);
				ev.put("eventValue", va);
			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent customEvent = new CustomEvent(
					CAAgent.sharedInstance().getContext(), "custom", ev);
			CAAgent.sharedInstance().addEvent(customEvent);
		}
	}

}
