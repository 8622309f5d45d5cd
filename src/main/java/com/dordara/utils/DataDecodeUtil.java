/*
 * Decrypts the "data" string of a server JSON reply and parses the plaintext as a JSON object or
 * array. The key comes from the application's current user, with a fixed fallback key used when
 * that is null or empty. The result is logged before it is returned.
 */
package com.dordara.utils;

import android.util.Log;

import com.dordara.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CryptoUtils;
import app.util.StringUtils;

public class DataDecodeUtil {
	/**
	 * Throws JSONException when "data" is missing or the plaintext is not a JSON object.
	 */
	public static JSONObject decryptDataToJSON(MyApplication application,JSONObject jsonReturn) throws JSONException {
		String encryptedMessage = jsonReturn.getString("data");
		String decryptedData = CryptoUtils.decrypt(
				StringUtils.isNullOrEmpty(application.getCurrentUserDESKEY()) ? "YOUR_KEY" : application.getCurrentUserDESKEY(),
				encryptedMessage);
		JSONObject decryptedDataJSON = new JSONObject(decryptedData.toString());
		Log.d("json_return", decryptedDataJSON.toString());
		return decryptedDataJSON;
	}

	/**
	 * Same steps as decryptDataToJSON, but the plaintext must be a JSON array.
	 */
	public static JSONArray decryptDataToJSONArray(MyApplication application,JSONObject jsonReturn)
			throws JSONException {
		String encryptedMessage = jsonReturn.getString("data");
		String decryptedData = CryptoUtils.decrypt(
				StringUtils.isNullOrEmpty(application.getCurrentUserDESKEY())?"YOUR_KEY":application.getCurrentUserDESKEY(),
				encryptedMessage);
		JSONArray decryptedDataJSONArray = new JSONArray(decryptedData);
		Log.d("json_array_return", decryptedDataJSONArray.toString());
		return decryptedDataJSONArray;
	}
}
