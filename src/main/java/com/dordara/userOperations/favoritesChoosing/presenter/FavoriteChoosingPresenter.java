/*
 * Loads the interest themes from the server, merges the user's current follows into a fixed local
 * set of options, and later posts the checked ids back. The option list is created here and handed
 * to the view, whose adapter flips each option's checked flag in place. As a result, getInterests,
 * isUnchanged and saveChoices all read the user's latest taps from that same list. onDone must run
 * first, because the list stays null until a load succeeds; results reach the view through its
 * callbacks.
 */
package com.dordara.userOperations.favoritesChoosing.presenter;

import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.selector.SelectableOption;
import com.dordara.network.ApiRequestSender;
import com.dordara.userOperations.favoritesChoosing.FavoriteChoosingContract;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteChoosingPresenter implements FavoriteChoosingContract.ChoosingPresenter {
	private static final String TAG = FavoriteChoosingPresenter.class.getSimpleName();
	//view to be controlled
	private FavoriteChoosingContract.ChoosingView view;
	/**
	 * Null until the first successful load; after that, the adapter's checkbox clicks change its
	 * options in place.
	 */
	private List<SelectableOption> interests;
	/**
	 * Comma-terminated ids that were checked right after loading, e.g. "20,9,"; isUnchanged
	 * compares against this baseline.
	 */
	private String originalIds = "";
	private String selectedIds = "";

	/**
	 * Registers itself on the view through setPresenter, so the view holds its presenter before
	 * any load happens.
	 */
	public FavoriteChoosingPresenter(FavoriteChoosingContract.ChoosingView view) {
		this.view = view;
		view.setPresenter(this);
	}

	@Override
	public void onDone() {
		// Called by the activity right after construction; starts the theme request.
		loadThemes();
	}

	private void loadThemes() {
		Map<String, String> params = new HashMap<>();
		params.put("action", "getthemelist");
		new ApiRequestSender(params, 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject vObject) {
				try {
					SelectableItem result =ResponseParser.parseWithData(vObject);
					// Type 1 means success; the value then holds a JSON array of the server's
					// theme entries.
					if(1 == result.getType()){
						JSONArray interestArray = new JSONArray(result.getValue());

						// The fixed list sets the displayed themes, their order and their icons;
						// the server only decides which ids start checked.
						interests = new ArrayList<SelectableOption>();
						interests.add(new SelectableOption(20, "散文", "drawable://" + R.drawable.icon_interest_prose, "drawable://" + R.drawable.icon_interest_prose_checked));
						interests.add(new SelectableOption(18, "乡土", "drawable://" + R.drawable.icon_interest_rural, "drawable://" + R.drawable.icon_interest_rural_checked));
						interests.add(new SelectableOption(19, "微型小说", "drawable://" + R.drawable.icon_interest_flash_fiction, "drawable://" + R.drawable.icon_interest_flash_fiction_checked));
						interests.add(new SelectableOption(17, "游记", "drawable://" + R.drawable.icon_interest_travel, "drawable://" + R.drawable.icon_interest_travel_checked));
						interests.add(new SelectableOption(10, "言情", "drawable://" + R.drawable.icon_interest_romance, "drawable://" + R.drawable.icon_interest_romance_checked));
						interests.add(new SelectableOption(9, "悬疑", "drawable://" + R.drawable.icon_interest_suspense, "drawable://" + R.drawable.icon_interest_suspense_checked));
						interests.add(new SelectableOption(8, "志怪", "drawable://" + R.drawable.icon_interest_supernatural, "drawable://" + R.drawable.icon_interest_supernatural_checked));
						interests.add(new SelectableOption(14, "童话", "drawable://" + R.drawable.icon_interest_fairy_tale, "drawable://" + R.drawable.icon_interest_fairy_tale_checked));
						interests.add(new SelectableOption(6, "奇幻", "drawable://" + R.drawable.icon_interest_fantasy, "drawable://" + R.drawable.icon_interest_fantasy_checked));
						interests.add(new SelectableOption(5, "仙侠", "drawable://" + R.drawable.icon_interest_xianxia, "drawable://" + R.drawable.icon_interest_xianxia_checked));
						interests.add(new SelectableOption(12, "艺术", "drawable://" + R.drawable.icon_interest_art, "drawable://" + R.drawable.icon_interest_art_checked));
						interests.add(new SelectableOption(1, "非虚构", "drawable://" + R.drawable.icon_interest_nonfiction, "drawable://" + R.drawable.icon_interest_nonfiction_checked));
						interests.add(new SelectableOption(11, "青春", "drawable://" + R.drawable.icon_interest_youth, "drawable://" + R.drawable.icon_interest_youth_checked));
						interests.add(new SelectableOption(13, "历史", "drawable://" + R.drawable.icon_interest_history, "drawable://" + R.drawable.icon_interest_history_checked));
						interests.add(new SelectableOption(7, "科幻", "drawable://" + R.drawable.icon_interest_scifi, "drawable://" + R.drawable.icon_interest_scifi_checked));
						interests.add(new SelectableOption(15, "试试手气", "drawable://" + R.drawable.icon_interest_lucky, "drawable://" + R.drawable.icon_interest_lucky_checked));
						interests.add(new SelectableOption(16, "秘密", "drawable://" + R.drawable.icon_interest_secret, "drawable://" + R.drawable.icon_interest_secret_checked));
						interests.add(new SelectableOption(4, "穿越", "drawable://" + R.drawable.icon_interest_time_travel, "drawable://" + R.drawable.icon_interest_time_travel_checked));
						interests.add(new SelectableOption(3, "架空", "drawable://" + R.drawable.icon_interest_alternate_world, "drawable://" + R.drawable.icon_interest_alternate_world_checked));
						interests.add(new SelectableOption(2, "职场", "drawable://" + R.drawable.icon_interest_workplace, "drawable://" + R.drawable.icon_interest_workplace_checked));

						Gson json = new GsonBuilder().create();

						// Each server entry with checked == 1 marks the local option with the same
						// id, and entries whose id is not in the fixed list are ignored. Example:
						// an entry with id 9 and checked 1 sets the sixth option checked.
						for (int i = 0; i < interestArray.length(); i++) {
							SelectableOption option = json.fromJson(interestArray.get(i).toString(), SelectableOption.class);
							if(option.getChecked() == 1){
								for (int j = 0; j < interests.size(); j++) {
									if(option.getId() == interests.get(j).getId()){
										interests.get(j).setChecked(1);
										break;
									}
								}
							}
						}
						// Built in the fixed list's order, not the server's order, so the later
						// string comparison in isUnchanged is not affected by ordering.
						originalIds = appendSelectedIds(originalIds);
						// Hands over the same list instance, which the adapter then edits
						// directly.
						view.showInterests(interests);
					} else {
						//failed
						view.showToast(result.getLabel());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Any Volley error shows the generic poor-network text.
				view.showToast(view.getContext().getResources().getString(R.string.error_network_not_good));
			}
		}).send(TAG);
	}

	@Override
	public List<SelectableOption> getInterests() {
		return interests;
	}

	@Override
	public void saveChoices() {
		submitThemes();
	}

	private void submitThemes() {
		Map<String, String> params = new HashMap<>();
		params.put("action", "followtheme");
		String themeIds = "";
		themeIds = appendSelectedIds(themeIds);

		// Strips the trailing comma, so "20,9," becomes "20,9"; with nothing checked, the
		// parameter is sent as an empty string.
		if (!StringUtils.isEmpty(themeIds)) {
			themeIds = themeIds.substring(0, themeIds.length() - 1);
		}
		params.put("themeids", themeIds);

		// The loading state shown here is later switched to success or failure by onFollowSuccess
		// or showError.
		view.showLoading();
		// Copied to a final local so the anonymous listener can pass the sent ids to
		// onFollowSuccess.
		final String finalThemeIds = themeIds;
		new ApiRequestSender(params, 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject vObject) {
				try {
					// Uses parse rather than parseWithData, since only the type and the label
					// message are read.
					SelectableItem result = ResponseParser.parse(vObject);
					if (1 == result.getType()) {
						String message = result.getLabel();
						view.onFollowSuccess(message, finalThemeIds);
					} else {
						//failed
						view.showError(result.getLabel());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				view.showError(view.getContext().getResources().getString(R.string.error_network_not_good));
			}
		}).send(TAG);
	}

	/**
	 * Appends each checked id followed by a comma, in list order; if no list is loaded, the input
	 * comes back unchanged. Example: input "" with options 20 and 9 checked yields "20,9,".
	 */
	private String appendSelectedIds(String ids) {
		if (interests == null) {
			return ids;
		}
		for (int i = 0; i < interests.size(); i++) {
			SelectableOption option = interests.get(i);
			if(option.getChecked() == 1){
				ids += option.getId() + ",";
			}
		}
		return ids;
	}

	@Override
	public boolean isUnchanged() {
		// Rebuilds the id string from the current checks and compares it text for text with the
		// baseline, so unchecking and then rechecking the same option counts as unchanged.
		selectedIds = appendSelectedIds("");
		return selectedIds.equals(originalIds);
	}
}
