// Stand-in for Umeng push (com.umeng.message.entity.UMessage): a push message read from its JSON
// ({"body": {"title", "ticker", "text", "custom"}, "extra": {key: value}}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String title;
    public String ticker;
    public String text;
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    /**
     * Only the four body fields and extra are read here; the real UMessage also reads more of the
     * same JSON, such as msg_id and display_type.
     */
    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title", null);
        ticker = body.optString("ticker", null);
        text = body.optString("text", null);
        custom = body.optString("custom", null);
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
