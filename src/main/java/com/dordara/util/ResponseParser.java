/*
 * Maps each envelope field onto one SelectableItem field and decrypts data only when it arrives as
 * a non-empty string. Callers can then read success, message, total and stop without touching
 * JSON.
 */
package com.dordara.util;

import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;

import org.json.JSONException;
import org.json.JSONObject;

import util.CryptoUtils;
import app.util.StringUtils;

/**
 * Reads the backend's answer {success, message, data, total, stop}; data comes back decrypted with
 * the session key (the default key for a guest). All the parse names do the same.
 */
public class ResponseParser {

    public static SelectableItem parse(JSONObject json) throws JSONException {
        SelectableItem item = new SelectableItem();
        // success is required and throws JSONException when absent; the other fields fall back to
        // empty text, 0 and false.
        item.setType(json.getInt("success"));
        item.setLabel(json.optString("message"));
        item.setIndex(json.optInt("total"));
        // stop counts as true only when it is exactly 1.
        item.setSelected(json.optInt("stop") == 1);
        Object data = json.opt("data");
        // Non-string data such as an object or array is kept as its JSON text, e.g. {"a":1}.
        // Missing or null data becomes empty text, as does an empty string.
        if (data instanceof String && ((String) data).length() > 0) {
            // The key is read at parse time, so an answer parsed after login uses the session key
            // held at that moment.
            String key = MyApplication.getInstance().getDesKey();
            item.setData(CryptoUtils.decrypt(StringUtils.isEmpty(key) ? "DEFAULT_KEY_PLACEHOLDER" : key, (String) data));
        } else {
            item.setData(data == null || data == JSONObject.NULL ? "" : data.toString());
        }
        return item;
    }

    public static SelectableItem parseResult(JSONObject json) throws JSONException {
        return parse(json);
    }

    public static SelectableItem parseResponse(JSONObject json) throws JSONException {
        return parse(json);
    }

    public static SelectableItem parseListResponse(JSONObject json) throws JSONException {
        return parse(json);
    }

    public static SelectableItem parseListResult(JSONObject json) throws JSONException {
        return parse(json);
    }

    public static SelectableItem parseDetails(JSONObject json) throws JSONException {
        return parse(json);
    }

    public static SelectableItem parseWithData(JSONObject json) throws JSONException {
        return parse(json);
    }

    public static SelectableItem parseJsonString(JSONObject json) throws JSONException {
        return parse(json);
    }

    public static SelectableItem parseList(JSONObject json) throws JSONException {
        return parse(json);
    }

    public static SelectableItem parseUserResponse(JSONObject json) throws JSONException {
        return parse(json);
    }
}
