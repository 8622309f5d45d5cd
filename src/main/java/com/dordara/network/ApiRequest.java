/*
 * Describes one API call for the thread-pool path. Callers add parameters and optional files,
 * usually replace the parameters through buildSignedParams, and pass the request to
 * RequestExecutor, whose task posts it through HttpHelper and then calls handleResponse or
 * reportError. handleResponse turns the server's JSON success code into a Handler message: what is
 * urlType, arg1 is requestCode and arg2 is the outcome, so the result reaches the caller on the
 * Handler's own thread. resolveUrl picks the endpoint from urlType and serverIndex.
 */
package com.dordara.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import util.CryptoUtils;
import app.util.StringUtils;

import com.dordara.application.AppConstants;
import com.dordara.application.MyApplication;
import com.dordara.util.HashUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	/**
	 * Both constructors start in MODE_JSON, and setMode maps any value other than MODE_JSON to
	 * MODE_FORM.
	 */
	public static final int MODE_FORM = 1;
	public static final int MODE_JSON = 2;

	
	/**
	 * LOGIN_EXPIRED and FAILED are compared against the server's success field; FAILED and
	 * NETWORK_ERROR are sent as arg2 of the result message.
	 */
	public final static int RESULT_LOGIN_EXPIRED = -1;
	public final static int RESULT_FAILED = -2;
	public final static int RESULT_NETWORK_ERROR = -3;

	
	public final static int FLAG_DEFAULT = 1;
	
	private ArrayList<NameValuePair> params;
	/**
	 * When this is non-null, RequestExecutor sends the request as multipart instead of as a form.
	 */
	private Map<String,File> files;
	protected String url;
	protected int mode = MODE_FORM;
	private Context context;
	protected Handler handler;
	protected int urlType;
	private int serverIndex;

	/**
	 * Returned as arg1 of every result message so one Handler can tell requests apart; it stays 0
	 * when the four-argument constructor is used.
	 */
	protected int requestCode;

	public ApiRequest(Context context, Handler handler, int urlType, int serverIndex) {
		super();
		this.handler = handler;
		this.urlType = urlType;
		this.serverIndex = serverIndex;
		this.context = context;
		this.mode = MODE_JSON;

		this.params = new ArrayList<NameValuePair>();
	}
	
	public ApiRequest(Context context, Handler handler, int urlType, int serverIndex, int reqCode) {
		super();
		this.handler = handler;
		this.urlType = urlType;
		this.requestCode = reqCode;
		this.serverIndex = serverIndex;
		this.context = context;
		this.mode = MODE_JSON;

		this.params = new ArrayList<NameValuePair>();
	}

	public void addParam(String key, String value) {
		this.params.add(new BasicNameValuePair(key, value));
	}
	
	public void setFiles(Map<String,File> files){
		this.files = files;
	}
	
	public Map<String,File> getFiles(){
		return files;
	}


	// Replaces the given parameters with a signed set whose "message" is the encrypted JSON of the originals.
	public void buildSignedParams(List<? extends NameValuePair> orginParams) {
		String key = "";
		MyApplication mApp = MyApplication.getInstance();
		
		// A stored user key, when present, encrypts the message; otherwise a fixed default key
		// does.
		if (!StringUtils.isEmpty(MyApplication.getInstance().getUserKey())) {
			key = mApp.getUserKey();
		}else {
			key = "YOUR_DEFAULT_MESSAGE_KEY";
		}

		// The input is copied first because callers may pass getParams() itself, and the clear
		// below would otherwise empty the very list being signed.
		orginParams = new ArrayList<NameValuePair>(orginParams);
		params.clear();
		params = new ArrayList<NameValuePair>(orginParams);

		String signature = null;
		// The timestamp is epoch milliseconds and the nonce a random integer from 0 to 9999.
		String timestamp = String.valueOf(new Date().getTime());
		Random rand = new SecureRandom();
		String nonce = String.valueOf(rand.nextInt(10000));

		String myKey = "YOUR_SIGNATURE_TOKEN";
		String[] forMd5_str = { myKey, timestamp, nonce };

		// The token, timestamp and nonce are sorted case-insensitively and joined before hashing;
		// for example, a timestamp starting with '1' sorts before the nonce "42" because '1' <
		// '4'.
		Arrays.sort(forMd5_str, String.CASE_INSENSITIVE_ORDER);

		String temp_str = "";
		for (int i = 0; i < forMd5_str.length; ++i) {
			temp_str += forMd5_str[i];
		}

		// A hashing failure leaves the signature empty, and the request is still built.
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
			// The original parameters become one flat JSON object, and a name that repeats keeps
			// only its last value.
			for (int i = 0; i < orginParams.size(); ++i) {
				jsonObject.put(orginParams.get(i).getName(), orginParams.get(i)
						.getValue());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String encrypt_str = "";
		String lang = MyApplication.getInstance().getLangPref();

		// If encryption throws, message is sent as an empty string.
		try {
			encrypt_str = CryptoUtils.encrypt(key, jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// params held the copied originals until now and is rebuilt here with only the six signed
		// fields.
		params.clear();
	
		// Callers without an account id are sent as id "0".
		if(StringUtils.isEmpty(MyApplication.getInstance().getAccountId())){
			addParam("id", "0");
		}else{
			addParam("id", MyApplication.getInstance().getAccountId());
		}
		
		addParam("signature", signature);
		addParam("timestamp", timestamp);
		addParam("nonce", nonce);
		addParam("message", encrypt_str);
		addParam("lang", lang);
	}

	public ArrayList<NameValuePair> getParams() {
		return params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(List<? extends NameValuePair> params) {
		this.params = new ArrayList<NameValuePair>(params);
	}
	
	/**
	 * urlType 1 overrides serverIndex with a fixed endpoint; otherwise serverIndex 0, 1 and 2
	 * select the account, story and message URLs, and anything else yields an empty string.
	 */
	protected String resolveUrl() {
		if (urlType == 1) {
			return "http://api3.app-backend.example:8956/account.inc.php";
		} else if (serverIndex == 0) {
			return AppConstants.ACCOUNT_URL;
		} else if (serverIndex == 1) {
			return AppConstants.STORY_URL;
		} else if(serverIndex == 2){
			return AppConstants.MESSAGE_URL;
		}
		return "";
	}

	protected int getMode() {
		return this.mode;
	}

	public void setMode(int mode) {
		if (mode == MODE_JSON) {
			this.mode = MODE_JSON;
		} else {
			this.mode = MODE_FORM;
		}
	}

	/**
	 * Runs on the executor's worker thread. success 1 sends arg2 1 with the raw JSON as obj, -2
	 * sends -2 with the server's message, and any other code is sent as RESULT_NETWORK_ERROR with
	 * the server's message.
	 */
	void handleResponse(String jsonString) {
		Message message = null;
		try {
			MyApplication.getInstance().logDebug("requestApiReturn", jsonString);
			JSONObject object = new JSONObject(jsonString);
			int success = object.getInt("success");
			if (success == 1) { // OK
				message = handler.obtainMessage(urlType, requestCode, 1, jsonString);
			} else if (success == RESULT_LOGIN_EXPIRED) { // fall back to guest and log out
				// No message is sent in this branch, so the caller's Handler receives no reply for
				// this request.
				MyApplication.getInstance().setIsGuest("1");
				MyApplication.getInstance().logout();
			} else if (success == RESULT_FAILED) {
				message = handler.obtainMessage(urlType, requestCode, success, object.getString("message"));
			} else {
				message = handler.obtainMessage(urlType, requestCode, RESULT_NETWORK_ERROR, object.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			message = handler.obtainMessage(urlType, requestCode, RESULT_NETWORK_ERROR, "网络错误");
		}
		if (message != null) {
			handler.sendMessage(message);
		}
	}

	/**
	 * Only logs the text; the Handler is not notified.
	 */
	protected void reportError(String message) {
		MyApplication.getInstance().logError("ReturnError", message);
	}

}
