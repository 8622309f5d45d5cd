/*
 * Works like EncryptedJsonParser, decrypting the reply's "data" string with the application's DES
 * key or the fallback constant. It differs in one way: when the decrypted text is empty according
 * to StringUtils.isEmpty, it returns null instead of handing that text to the JSON constructor.
 * The class is package-private, so only code in com.dordara.util can call it.
 */
package com.dordara.util;

import util.CryptoUtils;
import app.util.StringUtils;

import com.dordara.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析可能为空的服务器加密传回的JSON
 */
class NullableJsonParser {
    /**
     * 解析加密过的json对象
     *
     * @param mApplication 在解析时为了获取 desKey
     * @param json         json对象
     * @return 解析后的json对象, 解密结果为空时返回 null
     */
    public static JSONObject parseJsonObjectOrNull(MyApplication mApplication, JSONObject json) throws JSONException {
        String dataFromInternet = json.getString("data");
        JSONObject result;
        String jsonString = CryptoUtils.decrypt(
                (StringUtils.isEmpty(mApplication.getDesKey()) ? "DEFAULT_KEY_PLACEHOLDER" : mApplication.getDesKey()),
                dataFromInternet);
        // An empty decryption result becomes null and skips the debug log. Callers must check for
        // null before using the result.
        if (StringUtils.isEmpty(jsonString)) {
            result = null;
        } else {
            result = new JSONObject(jsonString);
            mApplication.logDebug("json_return", result.toString());
        }
        return result;
    }

    /**
     * 解析加密过的json数组
     *
     * @param mApplication 在解析时为了获取 desKey
     * @param json         json对象
     * @return 解析后的json数组, 解密结果为空时返回 null
     */
    public static JSONArray parseJsonArrayOrNull(MyApplication mApplication, JSONObject json) throws JSONException {
        String dataFromInternet = json.getString("data");
        JSONArray result;
        String jsonString = CryptoUtils.decrypt((StringUtils.isEmpty(mApplication.getDesKey()) ? "DEFAULT_KEY_PLACEHOLDER"
                : mApplication.getDesKey()), dataFromInternet);
        // Same empty check as the object variant. A non-empty string that is not a valid array
        // still throws JSONException from the JSONArray constructor.
        if (StringUtils.isEmpty(jsonString)) {
            result = null;
        } else {
            result = new JSONArray(jsonString);
            mApplication.logDebug("json_array_return", result.toString());
        }
        return result;
    }
}
