/*
 * Sends one signed POST through Volley. The constructor stores the plain parameters, a URL index
 * and the listeners, and send wraps them in a JsonApiRequest whose form body is the map returned
 * by signParams, then adds it to the application's request queue under a tag. Signing follows
 * ApiRequest.buildSignedParams: the originals are encrypted as JSON into message, next to id,
 * signature, timestamp, nonce and lang. Results reach the given listeners through Volley's normal
 * delivery.
 */
package com.dordara.network;

import util.CryptoUtils;
import app.util.StringUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dordara.application.AppConstants;
import com.dordara.application.MyApplication;
import com.dordara.util.HashUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestSender {
	private Map<String, String> params;
	private int urlIndex;
	private Response.Listener<JSONObject> listener;
	private Response.ErrorListener errorListener;

	public ApiRequestSender(Map<String, String> params, int urlIndex,
			Response.Listener<org.json.JSONObject> listener,
			Response.ErrorListener errorListener) {
		this.params = params;
		this.urlIndex = urlIndex;
		this.listener = listener;
		this.errorListener = errorListener;
	}
	
	/**
	 * Signing happens at send time, so every call to send gets a fresh timestamp and nonce.
	 */
	public void send(String tag) {
        JsonApiRequest jsonObjectRequest = new JsonApiRequest(
        		Request.Method.POST,
        		urlForIndex(urlIndex),
                signParams(params),
                listener,
                errorListener
        );

         // A 30000 ms timeout with zero retries, so a timeout goes straight to errorListener.
         jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                 30000,
                 0,
                 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
         // Adding request to request queue
         MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, tag);
    }
	
	/**
	 * Indexes 0 to 2 match ApiRequest's serverIndex choices, 3 is the fixed account endpoint and 4
	 * the upload URL; unknown indexes give an empty URL.
	 */
	private String urlForIndex(int index) {
		String url;
		switch (index) {
			case 0:
				url = AppConstants.ACCOUNT_URL;
				break;
			case 1:
				url = AppConstants.STORY_URL;
				break;
			case 2:
				url = AppConstants.MESSAGE_URL;
				break;
			case 3:
				url = "http://api3.app-backend.example:8956/account.inc.php";
				break;
			case 4:
				url = AppConstants.UPLOAD_URL;
				break;
			default:
				url = "";
				break;
		}
		
		return url;
	}

	// Builds the signed parameter set whose "message" is the encrypted JSON of the originals.
	private Map<String, String> signParams(final Map<String, String> orginParams) {
		String key = "";
		String signature = "";
		// A fresh map is returned, and the caller's map is only read.
		Map<String, String> params = new HashMap<String, String>();
		
		if (!StringUtils.isEmpty(MyApplication.getInstance().getUserKey())) {
			key = MyApplication.getInstance().getUserKey();
		}else {
			key = "YOUR_DEFAULT_MESSAGE_KEY";
		}

		String timestamp = String.valueOf(new Date().getTime());
		Random rand = new SecureRandom();
		String nonce = String.valueOf(rand.nextInt(10000));

		String myKey = "YOUR_SIGNATURE_TOKEN";
		String[] forMd5_str = { myKey, timestamp, nonce };

		// Uses the same case-insensitive sort and join as ApiRequest, so for the same timestamp
		// and nonce both paths hash the same string.
		Arrays.sort(forMd5_str, String.CASE_INSENSITIVE_ORDER);

		String temp_str = "";
		for (int i = 0; i < forMd5_str.length; ++i) {
			temp_str += forMd5_str[i];
		}

		try {
			signature = HashUtils.hash(temp_str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			signature = "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			signature = "";
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// Every entry is copied into the JSON object; on Android's org.json, a null value
			// removes its key instead of storing it.
			for (Map.Entry<String, String> entry : orginParams.entrySet()) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String encrypt_str = "";
		String lang = MyApplication.getInstance().getLangPref();

		try {
			// If encryption throws, message is sent as an empty string.
			encrypt_str = CryptoUtils.encrypt(key, jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A missing account id is sent as "0".
		params.put("id", StringUtils.isEmpty(MyApplication.getInstance().getAccountId()) ? "0": MyApplication.getInstance().getAccountId());
		params.put("signature", signature);
		params.put("timestamp", timestamp);
		params.put("nonce", nonce);
		params.put("message", encrypt_str);
		params.put("lang", lang);
		return params;
	}

}
