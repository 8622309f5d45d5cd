/*
 * Builds a list of Chancel objects from the data array of a channel response. Unlike the other
 * parsers, it returns null rather than an empty list when there is no data, so callers must check
 * for null. An entry missing a required key is skipped.
 */
package com.dordara.JsonParser;

import com.dordara.model.entity.Chancel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelParser extends BaseParser {

	public static List<Chancel> resolveStory(String result) {
		List<Chancel> list = new ArrayList<Chancel>();
		JSONArray array = resolveDataArray(result);
		if (array == null || array.length() == 0) {
			list = null;
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			Chancel chancel = new Chancel();
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				chancel.setChancelid(jsonObject.getInt("id"));
				chancel.setTitle(jsonObject.getString("title"));
				chancel.setImg_url(jsonObject.getString("img_url"));
				chancel.setContent(jsonObject.getString("content"));
				// A channel without "order_idx" gets 66.
				if (jsonObject.has("order_idx")) {
					chancel.setOrder_idx(jsonObject.getInt("order_idx"));
				} else {
					chancel.setOrder_idx(66);
				}
				// showchannellogo and the icon URL stay unset when their keys are absent.
				if (jsonObject.has("showchannellogo")) {
					chancel.setShowchannellogo(jsonObject
							.getString("showchannellogo"));
				}
				if (jsonObject.has("icon_url")) {
					
					chancel.setChannel_icon_url(jsonObject
							.getString("icon_url"));
				}
				// Every parsed channel starts with status "0".
				chancel.setStatus("0");
				list.add(chancel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
