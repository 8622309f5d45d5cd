/*
 * Turns server JSON responses into Account objects. Each method first unwraps the response through
 * BaseParser, which yields "data" only when "success" is 1, then copies fields out of it. The
 * three list methods differ in the key that holds the id ("id", "accountid", "uid") and in which
 * optional fields they read. Optional text fields that are absent or hold the text "null" become
 * empty strings. resolveAPKVersion reads a bare object with no envelope.
 */
package com.dordara.JsonParser;

import app.util.StringUtils;
import com.dordara.model.entity.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser extends BaseParser {

	/**
	 * Returns an empty list, never null, when the envelope fails or data is empty; each entry is
	 * parsed in its own try, so an entry missing a required key is dropped while the rest are
	 * kept, e.g. three entries where the second lacks "city" give a list of two.
	 */
	public static List<Account> resolveAccount(String result) {
		List<Account> list = new ArrayList<Account>();
		JSONArray array = resolveDataArray(result);
		if (array == null || array.length() == 0) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			Account account = new Account();
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				account.setId(jsonObject.getInt("id"));
				account.setNickname(jsonObject.getString("nickname"));
				account.setGender(jsonObject.getString("gender"));
				// Both checks are needed: has() guards an absent key, and comparing with the text
				// "null" catches a JSON null read through getString.
				if (jsonObject.has("email")
						&& !"null".equals(jsonObject.getString("email"))) {
					account.setEmail(jsonObject.getString("email"));
				} else {
					account.setEmail("");
				}
				account.setSmall_img_url(jsonObject
						.getString("small_img_url"));
				if (jsonObject.has("mobile")
						&& !"null".equals(jsonObject.getString("mobile"))) {
					account.setMobile(jsonObject.getString("mobile"));
				} else {
					account.setMobile("");
				}
				account.setLarge_img_url(jsonObject
						.getString("large_img_url"));
				account.setCity(jsonObject.getString("city"));
				if (jsonObject.has("birthday")
						&& !"null".equals(jsonObject.getString("birthday"))) {
					account.setBirthday(jsonObject.getString("birthday"));
				} else {
					account.setBirthday("");
				}
				if (jsonObject.has("signature")
						&& !"null".equals(jsonObject.getString("signature"))) {
					account.setSignature(jsonObject.getString("signature"));
				} else {
					account.setSignature("");
				}  
				// story_count is required here; if it is missing, getInt throws and the whole
				// entry is skipped.
				account.setStory_count(jsonObject.getInt("story_count"));
				list.add(account);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Same shape as resolveAccount, but the id comes from "accountid" and email, mobile and
	 * signature are not read.
	 */
	public static List<Account> resolveUserlist(String result) {
		List<Account> list = new ArrayList<Account>();
		JSONArray array = resolveDataArray(result);
		if (array == null || array.length() == 0) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			Account account = new Account();
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				account.setId(jsonObject.getInt("accountid"));
				account.setNickname(jsonObject.getString("nickname"));
				account.setGender(jsonObject.getString("gender"));
				account.setSmall_img_url(jsonObject
						.getString("small_img_url"));
				account.setLarge_img_url(jsonObject
						.getString("large_img_url"));
				account.setCity(jsonObject.getString("city"));
				if (jsonObject.has("birthday")
						&& !"null".equals(jsonObject.getString("birthday"))) {
					account.setBirthday(jsonObject.getString("birthday"));
				} else {
					account.setBirthday("");
				}
				account.setStory_count(jsonObject.getInt("story_count"));
				list.add(account);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Same as resolveUserlist except that the id comes from "uid".
	 */
	public static List<Account> resolveReaderlist(String result) {
		List<Account> list = new ArrayList<Account>();
		JSONArray array = resolveDataArray(result);
		if (array == null || array.length() == 0) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			Account account = new Account();
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				account.setId(jsonObject.getInt("uid"));
				account.setNickname(jsonObject.getString("nickname"));
				account.setGender(jsonObject.getString("gender"));
				account.setSmall_img_url(jsonObject
						.getString("small_img_url"));
				account.setLarge_img_url(jsonObject
						.getString("large_img_url"));
				account.setCity(jsonObject.getString("city"));
				if (jsonObject.has("birthday")
						&& !"null".equals(jsonObject.getString("birthday"))) {
					account.setBirthday(jsonObject.getString("birthday"));
				} else {
					account.setBirthday("");
				}
				account.setStory_count(jsonObject.getInt("story_count"));
				list.add(account);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Unlike the list methods, this returns null both when the envelope fails and when any
	 * required key is missing; the Account built above is then discarded.
	 */
	public static Account resolveUserInfo(String result) {
		Account account = new Account();
		JSONObject data = resolveDataJson(result);
		if (data == null) {
			return null;
		}
		try {
			account.setId(data.getInt("id"));
			// These fields are required and get no "null" handling, so a JSON null arrives as the
			// text "null".
			account.setState(data.getString("state"));
			account.setNickname(data.getString("nickname"));  
			account.setGender(data.getString("gender"));
			account.setEmail(data.getString("email"));
			account.setSmall_img_url(data.getString("small_img_url"));
			account.setMobile(data.getString("mobile"));		
			account.setLarge_img_url(data.getString("large_img_url"));
			account.setDeskey(data.getString("deskey"));
			account.setCity(data.getString("city"));
			account.setPasswd(data.getString("passwd"));
			account.setBirthday(data.getString("birthday"));
			if (data.has("signature")
					&& !"null".equals(data.getString("signature"))) {
				account.setSignature(data.getString("signature"));
			} else {
				account.setSignature("");
			}	
			account.setCover_url(data.getString("cover_url"));
			account.setStory_count(data.getInt("story_count"));
			account.setFollow_count(data.getInt("follow_count"));

			// The subscription and the two counts are optional and default to 0 when the key is
			// absent.
			if (data.has("subscription")) {
				account.setSubscription(data.getInt("subscription"));
			}else{
				account.setSubscription(0);
			}
			if (data.has("subscription_count")) {
				account.setSubscription_count(data
						.getInt("subscription_count"));
			} else {
				account.setSubscription_count(0);
			}
			if (data.has("reader_count")) {
				account.setReader_count(data.getInt("reader_count"));
			} else {
				account.setReader_count(0);
			}
			if (data.has("bookmark")) {
				// Only the first bookmark is used; an empty array leaves the bookmark title, id
				// and update_on unset, while an absent key gives a default title and an empty
				// update_on.
				JSONArray ja = data.getJSONArray("bookmark");
				if (ja.length() > 0) {
					JSONObject jo = ja.getJSONObject(0);
					account.setBookmarktitle(jo.getString("title"));
					String update_on = jo.getString("update_on");
					// An empty or "null" update time is stored as "", matching the absent-bookmark
					// case.
					if (StringUtils.isNullOrEmpty(update_on) || "null".equals(update_on)) {
						account.setUpdate_on("");
					}else{
						account.setUpdate_on(update_on);
					}
					account.setBookmarkid(jo.getInt("id"));
				}
			} else {
				account.setBookmarktitle("我的书签");
				account.setUpdate_on("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return account;
	}

	/**
	 * Parses the whole string with no success envelope; the array is created before parsing, so a
	 * failure returns two nulls, or only apk[1] null when "App_Version" was read but "App_Url" is
	 * missing.
	 */
	public static String[] resolveAPKVersion(String json) {
		String[] apk = null;
		try {
			apk = new String[2];
			JSONObject jsObj = new JSONObject(json);
			apk[0] = jsObj.getString("App_Version");
			apk[1] = jsObj.getString("App_Url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apk;
	}
}
