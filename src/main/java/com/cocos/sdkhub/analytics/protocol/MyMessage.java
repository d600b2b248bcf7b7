package com.cocos.sdkhub.analytics.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to one uploaded record. A record the server refused as malformed (an HTTP
 * 4xx answer) is not valid and is dropped; any other failure leaves it valid, to be sent again.
 */
public class MyMessage {
    private final boolean success;
    private final boolean valid;

    public MyMessage(int httpCode, String body) {
        boolean taken = false;
        try {
            // Taken needs both a 2xx code and "success": true in the body. For example, 200 with
            // {"success":false} is not taken but stays valid.
            taken = httpCode / 100 == 2 && new JSONObject(body).optBoolean("success");
        } catch (JSONException e) {
            // an unreadable body counts as not taken
        }
        success = taken;
        // Only 4xx marks a record invalid. 302 or 500 stay valid for a resend.
        valid = httpCode / 100 != 4;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isValid() {
        return valid;
    }
}
