/*
 * Unwraps the common {success, data} response envelope: each method returns "data" only when
 * "success" is exactly 1. Bad JSON, a missing key or data of the other type give null after
 * printing the stack trace.
 */
package com.dordara.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {

	/**
	 * 从Json里取出JsonObject类型的data
	 */
	public static JSONObject resolveDataJson(String result) {
		JSONObject data = null;
		try {
			JSONObject jso = new JSONObject(result);
			int success = jso.getInt("success");
			if (success == 1) {
				data = jso.getJSONObject("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 从Json里取出数组array类型的data
	 */
	public static JSONArray resolveDataArray(String result) {
		JSONArray data = null;
		try {
			JSONObject jso = new JSONObject(result);
			int success = jso.getInt("success");
			if (success == 1) {
				data = jso.getJSONArray("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
