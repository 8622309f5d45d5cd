/*
 * Shows a ranked list of stories picked by intent extras. onCreate reads the extras, then builds
 * the header and the list, then either loads one list directly or adds one radio button per
 * comma-separated tab key and loads the first tab. Both loaders post a request. On a success code
 * they append the parsed stories to the stories list that RankAdapter displays; other codes and
 * network errors show a message in the progress dialog. The top-list loader tags each request with
 * a rising id, so only the newest request's response changes the list.
 */
package com.dordara.rank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DimenUtil;
import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.RecommendAdapter;
import com.dordara.network.ApiRequestSender;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends BaseActivity implements RecommendAdapter.RankClickListener<StoryEntity> {
    private static final String tag = RankActivity.class.getSimpleName();
    /**
     * rankId is sent as "weekid" for the weekly list and as "type" for top lists.
     */
    String rankId, rankName, rankTabs;
    boolean isForEditorRecommend;
    RadioGroup radioGroup;
    /**
     * Tab keys are kept in the order their radio buttons are added, so a button's child index in
     * the group is its index here.
     */
    String[] tabs;
    RankAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Shared with the adapter: the loaders append to this list and a tab switch clears it, so the
     * adapter must be notified after each change.
     */
    List<StoryEntity> stories;
    // Incremented for every top-list request; only the latest request's callbacks are applied.
    int topStoriesRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // Must run first: initHeader reads rankName for the title, and setupTabs reads rankTabs
        // and isForEditorRecommend.
        readIntentExtras();
        initHeader();
        setupTabs();
    }

    private void initHeader() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroupForRank);
        TextView textView = (TextView) findViewById(R.id.rankName);
        if (textView != null) {
            textView.setText(rankName);
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rank_action_bar_back);
        if (null != relativeLayout) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Runs before setupTabs starts a load, because the loaders add to stories and notify the
        // adapter, and both must already exist.
        initList();
    }

    private void initList() {
        stories = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewForRankStories);
        adapter = new RankAdapter(this, stories);
        adapter.setItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    private void setupTabs() {
        // With no tab keys the radio group is hidden and one list is loaded once.
        if (StringUtils.isEmpty(rankTabs)) {
            radioGroup.setVisibility(View.GONE);
            if (isForEditorRecommend) {
                //周推荐
                loadWeeklyStories(null, true);
            } else {
                // A null group leaves out the "group" parameter, so the server gets only "type"
                // for the top list.
                loadTopStories(null);
            }

        } else {
            // For example, "day,week" gives two keys and two buttons.
            tabs = rankTabs.split(",");
            radioGroup.setVisibility(View.VISIBLE);
            RadioButton radioButton;
            for (String tab : tabs) {
                radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_for_rank, null);
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are given in dp and converted to pixels for this screen.
                lp.leftMargin = DimenUtil.dpToPx(this, 10.0F);
                lp.rightMargin = DimenUtil.dpToPx(this, 10.0F);
                lp.topMargin = DimenUtil.dpToPx(this, 5.0F);
                lp.bottomMargin = DimenUtil.dpToPx(this, 5.0F);
                lp.gravity = Gravity.CENTER;
                // Each known key sets its localized label; a key matching none of these keeps
                // whatever text the inflated layout gives the button.
                if (tab.equals("day")) {
                    radioButton.setText(getResources().getString(R.string.text_rank_day));
                }
                if (tab.equals("week")) {
                    radioButton.setText(getResources().getString(R.string.text_rank_week));
                }
                if (tab.equals("month")) {
                    radioButton.setText(getResources().getString(R.string.text_rank_month));
                }
                if (tab.equals("all")) {
                    radioButton.setText(getResources().getString(R.string.text_rank_all));
                }
                if (tab.equals("zhenshi")) {
                    radioButton.setText(getResources().getString(R.string.text_rank_truth));
                }
                if (tab.equals("chuangzuo")) {
                    radioButton.setText(getResources().getString(R.string.text_rank_fiction));
                }
                if (tab.equals("mimi")) {
                    radioButton.setText(getResources().getString(R.string.text_rank_secret));
                }

                radioGroup.addView(radioButton, lp);
            }
            radioGroup.invalidate();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The loaders append rather than replace, so the list is cleared first;
                    // otherwise the previous tab's rows would stay above the new ones.
                    stories.clear();
                    adapter.notifyDataSetChanged();
                    // Maps the checked view id to its position in the group. For example, checking
                    // the second button gives index 1, so tabs[1] ("week" for "day,week") is
                    // loaded.
                    int checkedRadioButtonId = group.indexOfChild(group.findViewById(checkedId));
                    String tab = tabs[checkedRadioButtonId];
                    loadTopStories(tab);
                    showLoading();
                }
            });
            // Clicking the first button checks it, which fires the listener set just above and
            // loads tabs[0]. The listener must be attached before this call.
            radioGroup.getChildAt(0).performClick();//默认选中第一个
        }
    }

    /*
    周推荐
     */

    private void loadWeeklyStories(@Nullable String group, boolean shouldShowDialog) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("action", "getweeklystories");
        map.put("weekid", rankId);
        map.put("start", "0");
        // Each request asks for the first 50 entries only (start 0, limit 50).
        map.put("limit", "50");
        ApiRequestSender apiRequestSender = new ApiRequestSender(map, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    SelectableItem item = ResponseParser.parse(jsonObject);
                    // A code of 1 means success, and the data field holds a JSON array string of
                    // stories.
                    if (1 == item.getCode()) {
                        JSONArray jsonArray = new JSONArray(item.getData());
                        StoryEntity story;
                        Gson gsonForStory = new GsonBuilder().create();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into a string and mapped by Gson
                            // into a StoryEntity, then appended to the shared list.
                            story = gsonForStory.fromJson(jsonArray.get(i).toString(), StoryEntity.class);
                            stories.add(story);
                        }

                        adapter.notifyDataSetChanged();
                        hideLoading(new Handler());
                    } else {
                        // On a non-success code, the spinner stops and the server's message is
                        // shown in its place.
                        progressDialog.stopLoading();
                        progressDialog.showMessage(item.getMessage());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.stopLoading();
                progressDialog.showMessage(getResources().getString(R.string.error_network_not_good));
            }
        });
        apiRequestSender.send(tag);
    }

    private void loadTopStories(@Nullable String group) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("action", "gettopstorylist");
        if (group != null)
            map.put("group", group);
        map.put("start", "0");
        map.put("limit", "50");
        map.put("type", rankId);
        // The id is pre-incremented and captured per request. For example, tapping "day" (id 1)
        // and then "week" (id 2) means a late "day" response sees 1 != 2 and is dropped, so "day"
        // stories are not appended into the cleared "week" list.
        final int requestId = ++topStoriesRequestId;
        ApiRequestSender apiRequestSender = new ApiRequestSender(map, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (requestId != topStoriesRequestId) {
                    return;
                }
                try {
                    SelectableItem item = ResponseParser.parse(jsonObject);
                    if (1 == item.getCode()) {
                        JSONArray jsonArray = new JSONArray(item.getData());
                        StoryEntity story;
                        Gson gsonForStory = new GsonBuilder().create();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            story = gsonForStory.fromJson(jsonArray.get(i).toString(), StoryEntity.class);
                            stories.add(story);
                        }

                        adapter.notifyDataSetChanged();
                        hideLoading(new Handler());
                    } else {
                        progressDialog.stopLoading();
                        progressDialog.showMessage(item.getMessage());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same check applies to errors, so a failed stale request shows no network
                // message over the current load.
                if (requestId != topStoriesRequestId) {
                    return;
                }
                progressDialog.stopLoading();
                progressDialog.showMessage(getResources().getString(R.string.error_network_not_good));
            }
        });
        apiRequestSender.send(tag);

    }


    private void readIntentExtras() {
        rankId = getIntent().getStringExtra("rankId");
        rankName = getIntent().getStringExtra("rankName");
        rankTabs = getIntent().getStringExtra("rankTabs");
        // Defaults to false when the extra is absent, which selects the top-list path when there
        // are no tabs.
        isForEditorRecommend = getIntent().getBooleanExtra("isForEditorRecommend", false);

    }

    @Override
    public void onItemClick(StoryEntity story, int position) {
        Intent intent = new Intent(RankActivity.this, ReadStoryRecyclerViewStyle.class);
        // Concatenating with "" passes the id as a String extra whatever its numeric type.
        intent.putExtra("storyId", story.getStoryId() + "");
        startActivity(intent);
    }
}
