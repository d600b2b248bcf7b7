/*
 * A generic event whose category and extra fields come from the caller, as CAUser does for every
 * account event. getEventJSON starts from the base JSON and copies each top-level key of extra
 * into it. An extra key with the same name as a base field therefore replaces that field.
 */
package com.cocos.sdkhub.analytics.event;

import android.content.Context;

import com.cocos.sdkhub.analytics.CAAgent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends BaseEvent {
    /**
     * Stays null with the one-argument constructor, so getCategory then returns null.
     */
    private String category;
    private JSONObject extra = null;

    public CustomEvent(Context context) {
        super(context);
    }

    public CustomEvent(Context context, String category, JSONObject extra) {
        super(context);
        this.extra = extra;
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public JSONObject getEventJSON() {
        JSONObject json = getBaseJSON();
        try {
            if (extra != null) {
                Iterator<String> iterator = extra.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    json.put(key, extra.get(key));
                }
            }
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        return json;
    }
}
