/*
 * Builds a list of Favorite objects from the data array of a response, reading every field as a
 * string and formatting "updateon" through DateUtils. An empty list comes back when the envelope
 * fails, and an entry missing any key is skipped.
 */
package com.dordara.JsonParser;

import app.util.DateUtils;
import com.dordara.model.entity.Favorite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteParser extends BaseParser{
	
	public static List<Favorite> resolveFavorite(String result,boolean isShowMark){
		List<Favorite> list = new ArrayList<Favorite>();
		JSONArray array = resolveDataArray(result);
		if (array == null || array.length() == 0) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			Favorite bean = new Favorite();
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				bean.setId(jsonObject.getString("id"));
				bean.setTitle(jsonObject.getString("title"));
				bean.setShared(jsonObject.getString("shared"));
				bean.setAccountid(jsonObject.getString("accountid"));
				bean.setSubscription_count(jsonObject.getString("subscription_count"));
				bean.setStory_count(jsonObject.getString("story_count"));
				bean.setIsbookmark(jsonObject.getString("isbookmark"));
				bean.setNickname(jsonObject.getString("nickname"));
				bean.setGender(jsonObject.getString("gender"));
				bean.setLarge_img_url(jsonObject.getString("large_img_url"));
				bean.setSmall_img_url(jsonObject.getString("small_img_url"));
				bean.setUpdateon(DateUtils.formatDate(jsonObject.getString("updateon")));
				bean.setSubscription(jsonObject.getString("subscription"));
				// With isShowMark true every entry is kept; with false only entries whose
				// isbookmark is "0" are kept, e.g. entries with isbookmark "1" and "0" give a list
				// holding just the second.
				if (isShowMark) {
					list.add(bean);
				}else{
					if (!isShowMark&&"0".equals(bean.getIsbookmark())) {
						list.add(bean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
		
	}

}
