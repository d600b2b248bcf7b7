/*
 * Reports payment attempts in four outcomes (started, failed, cancelled and successed) as
 * CustomEvents of type "paySDK" with eventID "pay". Each outcome has a short overload taking the
 * amount, order, payment method, subject and currency. It fills the remaining fields with empty
 * strings and delegates to the full overload. The full overload checks initialization through
 * CAAgent, copies every argument into an eventValue object and queues it. Unlike the other
 * reporters, the stage goes under the key "expendTag" and the failure text under "expendFailDesc".
 */
package com.cocos.sdkhub.analytics;

import com.cocos.sdkhub.analytics.event.CustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class CAFee {
	/**
	 * The six extra fields (cashNum, user, partner, server, vip and level) are sent as empty
	 * strings rather than omitted.
	 */
	public static void feeBegin(String amount, String orderID, String payway,
			String reason, String currencyType) {
		CAFee.feeBegin(amount, orderID, payway, reason, currencyType, "", "",
				"", "", "", "");
	}

	public static void feeBegin(String amount, String orderID, String payway,
			String reason, String currencyType, String cashNum, String user,
			String partner, String server, String vip, String level) {
		// No argument is validated here, so an empty orderID or amount is sent as is, unlike
		// CAAds, which rejects an empty id.
		if (CAAgent.sharedInstance().checkSDKInit()) {

			JSONObject ev = new JSONObject();
			JSONObject va = new JSONObject();
			try {
				// Argument names differ from the keys they land in: user goes to accountID, reason
				// to subjectID, payway to paymentType, cashNum to virtualCurrencyAmount, vip to
				// level, and level to mission.
				va.put("orderID", orderID);
				va.put("accountID", user);
				va.put("partner", partner);
				va.put("currencyAmount", amount);
				va.put("currencyType", currencyType);
				va.put("virtualCurrencyAmount", cashNum);
				va.put("subjectID", reason);
				va.put("paymentType", payway);
				va.put("gameServer", server);
				va.put("level", vip);
				va.put("mission", level);

				ev.put("expendTag", "started");
				ev.put("eventID", "pay");
				ev.put("eventValue", va);

			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent event = new CustomEvent(CAAgent.sharedInstance()
					.getContext(), "paySDK", ev);
			CAAgent.sharedInstance().addEvent(event);
		}
	}

	public static void feeFailed(String amount, String orderID, String payway,
			String reason, String currencyType) {
		// errorMsg is among the defaults, so a short-form failure is reported with an empty
		// expendFailDesc.
		CAFee.feeFailed(amount, orderID, payway, reason, currencyType, "", "",
				"", "", "", "", "");
	}

	public static void feeFailed(String amount, String orderID, String payway,
			String reason, String currencyType, String cashNum, String user, String partner,
			String server, String vip, String level, String errorMsg) {
		if (CAAgent.sharedInstance().checkSDKInit()) {

			JSONObject ev = new JSONObject();
			JSONObject va = new JSONObject();
			try {
				va.put("orderID", orderID);
				va.put("accountID", user);
				va.put("partner", partner);
				va.put("currencyAmount", amount);
				va.put("currencyType", currencyType);
				va.put("virtualCurrencyAmount", cashNum);
				va.put("subjectID", reason);
				va.put("paymentType", payway);
				va.put("gameServer", server);
				va.put("level", vip);
				va.put("mission", level);

				ev.put("expendTag", "failed");
				ev.put("eventID", "pay");
				// errorMsg is placed on the outer object next to expendTag, not inside eventValue
				// with the payment fields.
				ev.put("expendFailDesc", errorMsg);
				ev.put("eventValue", va);

			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent event = new CustomEvent(CAAgent.sharedInstance()
					.getContext(), "paySDK", ev);
			CAAgent.sharedInstance().addEvent(event);
		}
	}

	public static void feeCanceled(String amount, String orderID,
			String payway, String reason, String currencyType) {
		CAFee.feeCanceled(amount, orderID, payway, reason, currencyType, "",
				"", "", "", "", "");
	}

	public static void feeCanceled(String amount, String orderID,
			String payway, String reason, String currencyType, String cashNum,
			String user, String partner, String server, String vip, String level) {
		if (CAAgent.sharedInstance().checkSDKInit()) {

			JSONObject ev = new JSONObject();
			JSONObject va = new JSONObject();
			try {
				va.put("orderID", orderID);
				va.put("accountID", user);
				va.put("partner", partner);
				va.put("currencyAmount", amount);
				va.put("currencyType", currencyType);
				va.put("virtualCurrencyAmount", cashNum);
				va.put("subjectID", reason);
				va.put("paymentType", payway);
				va.put("gameServer", server);
				va.put("level", vip);
				va.put("mission", level);

				// The cancelled outcome uses the same payload layout as the other outcomes; only
				// the expendTag value differs.
				ev.put("expendTag", "cancelled");
				ev.put("eventID", "pay");
				ev.put("eventValue", va);

			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent event = new CustomEvent(CAAgent.sharedInstance()
					.getContext(), "paySDK", ev);
			CAAgent.sharedInstance().addEvent(event);
		}
	}

	public static void feeSuccess(String amount, String orderID,
			String payway, String reason, String currencyType) {
		CAFee.feeSuccess(amount, orderID, payway, reason, currencyType, "", "",
				"", "", "","");
	}

	public static void feeSuccess(String amount, String orderID,
			String payway, String reason, String currencyType, String cashNum,
			String user, String partner, String server, String vip, String level) {
		if (CAAgent.sharedInstance().checkSDKInit()) {

			JSONObject ev = new JSONObject();
			JSONObject va = new JSONObject();
			try {
				va.put("orderID", orderID);
				va.put("accountID", user);
				va.put("partner", partner);
				va.put("currencyAmount", amount);
				va.put("currencyType", currencyType);
				va.put("virtualCurrencyAmount", cashNum);
				va.put("subjectID", reason);
				va.put("paymentType", payway);
				va.put("gameServer", server);
				va.put("level", vip);
				va.put("mission", level);

				// The success outcome uses the tag "successed", matching the completion tag used
				// by the other reporters.
				ev.put("expendTag", "successed");
				ev.put("eventID", "pay");
				ev.put("eventValue", va);

			} catch (JSONException e) {
				CAAgent.sharedInstance().sendError(e.getMessage());
			}

			CustomEvent event = new CustomEvent(CAAgent.sharedInstance()
					.getContext(), "paySDK", ev);
			CAAgent.sharedInstance().addEvent(event);
		}
	}
}
