/*
 * Turns a server JSON reply of the form {success, data:[...]} into History objects for one user.
 * resolveDataArray returns the data array only when success is 1, and null otherwise or on a parse
 * error. resolveHistoryArray maps each array element's fields onto a History and tags it with the
 * caller's user id.
 */
package com.dordara.JsonParser;

import com.dordara.model.entity.History;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryParser {

	public static JSONArray resolveDataArray(String result) {
		JSONArray data = null;
		try {
			JSONObject jso = new JSONObject(result);
			int status = jso.getInt("success");
			if (status == 1) {

				data = jso.getJSONArray("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns an empty list, never null, when there is no data. If an element lacks a key, filling
	 * stops at that field and the partly filled History is still added.
	 */
	public static List<History> resolveHistoryArray(String userId, String result) {
		ArrayList<History> historiesRestored = new ArrayList<History>();
		JSONArray jsArray = HistoryParser.resolveDataArray(result);
		if (jsArray == null || jsArray.length() == 0) {
			return historiesRestored;
		}
		for (int i = 0; i < jsArray.length(); i++) {
			History history = new History();
			try {
				JSONObject obj = jsArray.getJSONObject(i);
				history.setUserId(userId);
				history.setReadCount(obj.getString("read_count"));
				history.setBookMark(obj.getString("readmark"));
				history.setStoryDate(obj.getString("latest_update_on"));
				history.setReadDate(obj.getString("lastreadtime"));
				history.setStoryId(obj.getString("storyid"));
				history.setTitle(obj.getString("title"));
				history.setIconUrl(obj.getString("cover1_url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			historiesRestored.add(history);
		}
		return historiesRestored;
	}
}
