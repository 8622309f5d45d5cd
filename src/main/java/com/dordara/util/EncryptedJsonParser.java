/*
 * Turns an encrypted server reply into JSON. The reply's "data" string is decrypted with the
 * application's DES key, then parsed as a JSONObject or a JSONArray and logged through the
 * application's debug logger. Both methods throw JSONException when "data" is missing or the
 * decrypted text is not valid JSON.
 */
package com.dordara.util;

import util.CryptoUtils;
import app.util.StringUtils;

import com.dordara.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器加密传回的JSON
 */
public class EncryptedJsonParser {
    /**
     * 解析加密过的json对象
     *
     * @param mApplication 在解析时为了获取 desKey
     * @param json         json对象
     * @return 解析后的json对象
     */
    public static JSONObject parseJsonObject(MyApplication mApplication, JSONObject json) throws JSONException {
        // getString throws JSONException if the reply has no "data" key, so nothing is decrypted
        // in that case.
        String dataFromInternet = json.getString("data");
        // Uses the application's DES key, or the built-in fallback constant when that key is
        // empty. The result is parsed as-is, with no empty check, so an empty decryption result
        // makes the JSONObject constructor throw.
        String jsonString = CryptoUtils.decrypt(
                (StringUtils.isEmpty(mApplication.getDesKey()) ? "DEFAULT_KEY_PLACEHOLDER" : mApplication.getDesKey()),
                dataFromInternet);
        JSONObject result = new JSONObject(jsonString);
        mApplication.logDebug("json_return", result.toString());
        return result;
    }

    /**
     * 解析加密过的json数组
     *
     * @param mApplication 在解析时为了获取 desKey
     * @param json         json对象
     * @return 解析后的json数组
     */
    public static JSONArray parseJsonArray(MyApplication mApplication, JSONObject json) throws JSONException {
        String dataFromInternet = json.getString("data");
        String jsonString = CryptoUtils.decrypt((StringUtils.isEmpty(mApplication.getDesKey()) ? "DEFAULT_KEY_PLACEHOLDER"
                : mApplication.getDesKey()), dataFromInternet);
        JSONArray result = new JSONArray(jsonString);
        mApplication.logDebug("json_array_return", result.toString());
        return result;
    }

}
