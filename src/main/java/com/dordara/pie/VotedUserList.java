/*
 * Lists the users who voted for a story, 20 per page, and lets each one be followed or unfollowed.
 * onCreate reads the story id, builds the list with a load-more footer and requests the first
 * page. loadVotedUsers appends each page to voters and advances pageIndex. Stopping a scroll with
 * the footer as the last visible row calls loadMore, guarded by the loading flag. A follow click,
 * identified by the tag on the clicked view, calls followAccount, which writes the returned follow
 * state into voters and redraws the list.
 */
package com.dordara.pie;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NetworkUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.tag.UserSummary;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotedUserList extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Read from the "storyId" string extra and sent as "storyid".
     */
    String storyId;
    List<UserSummary> voters;
    ListView userListView;
    UserListAdapter userAdapter;
    private View footerView;
    private RelativeLayout loadMoreLayout;
    /**
     * Pages received so far; the next request starts at pageIndex * 20.
     */
    int pageIndex = 0;
    private int lastVisibleItem = 0;
    /**
     * True while a page request is pending or after the last page has arrived; while it is true,
     * no further pages are requested.
     */
    private boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voted_user_list);
        storyId = getIntent().getStringExtra("storyId");
        this.voters = new ArrayList<UserSummary>();
        initViews();
        loadVotedUsers();
    }

    private void initViews() {
        RelativeLayout backZone = (RelativeLayout) findViewById(R.id.voted_user_list_action_bar_back);
        if(backZone != null){
            backZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        TextView votedUserListTitle = (TextView) findViewById(R.id.tvVotedUserListTitle);
        if(votedUserListTitle != null){
            votedUserListTitle.setText(getResources().getString(R.string.text_voted_users));
        }
        userListView = (ListView) findViewById(R.id.userListView);
        userAdapter = new UserListAdapter(this);
        // Every row's follow click is routed to followClickListener.
        userAdapter.setItemClickListener(followClickListener);
        userListView = (ListView) findViewById(R.id.userListView);
        // The footer is added before setAdapter, which ListView required for footers before
        // Android 4.4.
        footerView = getLayoutInflater().inflate(R.layout.item_load_more_footer, null);
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.relativeLayout);
        userListView.addFooterView(footerView);
        userListView.setOnScrollListener(this);
        userListView.setAdapter(userAdapter);
    }

    /**
     * Requests one page of up to 20 voters starting at pageIndex * 20; for pageIndex 3 the start
     * is 60.
     */
    private void loadVotedUsers() {
       Map requestBody = new HashMap<String, String>();
        requestBody.put("action", "votingaccountlist");
        requestBody.put("storyid", "" + storyId);
        requestBody.put("start", "" + pageIndex * 20);
        requestBody.put("limit", "20");
        ApiRequestSender sender = new ApiRequestSender(requestBody, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    SelectableItem item = ResponseParser.parseListResponse(jsonObject);
                    if (1 == item.getType()) {
                        // A selected item is treated as an empty result: the footer hides and
                        // loading stays true, which ends paging.
                        if (!item.isSelected()) {
                            JSONArray votedUserArray = new JSONArray(item.getValue());
                            for (int u = 0; u < votedUserArray.length(); u++) {
                                UserSummary voter = new GsonBuilder().serializeNulls().create().fromJson(votedUserArray.get(u).toString(), UserSummary.class);
                                voters.add(voter);
                            }
                            loading = false;
                            // A page shorter than 20 is the last one, so the footer is hidden, a
                            // toast says all users are shown, and loading stays true so no more
                            // requests go out. A full page of 20 leaves loading cleared for the
                            // next scroll.
                            if (votedUserArray.length() < 20) {
                                loadMoreLayout.setVisibility(View.INVISIBLE);
                                Toast.makeText(VotedUserList.this, getResources().getString(R.string.general_all_user_displayed), Toast.LENGTH_SHORT).show();
                                loading = true;
                            }
                            // The adapter receives the whole accumulated list, not just the new
                            // page.
                            userAdapter.replaceUsers(voters);
                            pageIndex++;
                        } else {
                            loadMoreLayout.setVisibility(View.INVISIBLE);
                            loading = true;
                        }
                    } else {
                        // Replies that are not type 1 show their label through the progress
                        // dialog.
                        progressDialog.showFailure();
                        progressDialog.setMessage(item.getLabel());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error clears loading so a later scroll can retry the same page, since
                // pageIndex did not advance.
                loading = false;
            }
        });
        sender.send("votedUserList");
    }

    /**
     * Sends only after the first page has arrived. When offline it clears loading so the guard
     * does not stay set.
     */
    private void loadMore(){
        if(pageIndex != 0){
            loading = true;
            loadVotedUsers();
        }
        if(!NetworkUtils.isNetworkAvailable(this)){
            loading = false;
        }
    }

    /**
     * Sends a follow request for userId. position is the index in voters of the row to update from
     * the reply.
     */
    private void followAccount(final int userId, final int position) {
        showLoading();
        Map requestBody = new HashMap<String, String>();
        requestBody.put("action", "followaccount");
        requestBody.put("uid", userId + "");
        ApiRequestSender sender = new ApiRequestSender(requestBody, 0, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    SelectableItem item = ResponseParser.parseResponse(jsonObject);
                    if (1 == item.getType()) {
                        try {
                            JSONObject data = new JSONObject(item.getValue());
                            try {
                                int activityCount = data.getInt("reader_count");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                int followCount = data.getInt("follow_count");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The returned state is stored on the voter. States 1 and 3 show
                                // the follow message, 0 and 2 the unfollow message, and any other
                                // value shows none.
                                int followState = data.getInt("followed");
                                voters.get(position).setFollowed(followState);
                                progressDialog.showSuccess();
                                switch (followState) {
                                    case 1:
                                    case 3:
                                        progressDialog.setMessage(getResources().getString(R.string.general_follow_successfully));
                                        break;
                                    case 0:
                                    case 2:
                                        progressDialog.setMessage(getResources().getString(R.string.general_unfollow_successfully));
                                        break;
                                    default:
                                        break;
                                }

                                // Redraws the list with the updated follow state, then hides the
                                // loading view.
                                userAdapter.replaceUsers(voters);
                                hideLoading(new Handler());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressDialog.showFailure();
                        progressDialog.setMessage(item.getLabel());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the dialog shows failure and is then hidden.
                progressDialog.showFailure();
                hideLoading(new Handler());
            }
        });
        sender.send("follow");
    }

    private View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                // The clicked view's tag must be an Integer index into voters; a missing or
                // non-Integer tag throws here.
                int index = (int) v.getTag();
                followAccount(voters.get(index).getUid(), index);
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no header the footer sits right after the N users, at position N; with 20 users it
        // is position 20.
        int itemLastIndex = userAdapter.getCount() - 1 + 1;
        if (scrollState == SCROLL_STATE_IDLE) {
            if (lastVisibleItem == itemLastIndex) {
                if (!loading) {
                    loadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Last visible position, compared with the footer position when scrolling stops.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }
}
