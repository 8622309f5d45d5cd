package com.dordara.messageCenter.newMessageCenter.fragment.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import com.dordara.R;
import com.dordara.application.AppConstants;
import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.notification.NotificationMessage;
import com.dordara.messageCenter.newMessageCenter.messageList.MessageListAdapter;
import com.dordara.messageCenter.newMessageCenter.messageList.item.MessageListItemViewHolder;
import com.dordara.network.ApiRequestSender;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.userInteractions.commentStory.CommentStory;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.util.ResponseParser;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    private static final String logTag = NotificationFragment.class.getSimpleName();

    ViewGroup headerView;

    private RefreshableListView listView;
    private MessageListAdapter listAdapter;
    private TextView unreadCountText;
    private TextView followerCountText;
    private RelativeLayout followerLayout;
    private RelativeLayout followerImageZone;
    private RelativeLayout markAllReadLayout;
    private CircularImageView firstFollowerImage;
    private CircularImageView secondFollowerImage;
    private CircularImageView thirdFollowerImage;
    private ImageView moreFollowersImage;

    private List<NotificationMessage> notifications;
    private String[] readerImages;
    private int readerCount;
    private int pageIndex = 0;
    private int unreadCount = 0;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_notification, container, false);

        initHeader();

        listView = (RefreshableListView) rootView.findViewById(R.id.containerForMessageListAndPrivateLetterList);
        listView.setOnItemClickListener(itemClickListener);
        listView.setShowIndicator(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                loadReaderSummary();
                loadNotificationList();
                loadUnreadCount();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNotificationList();
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listAdapter = new MessageListAdapter(getActivity());
        listView.setAdapter(listAdapter);

        listView.getRefreshableView().addHeaderView(headerView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notifications = new ArrayList<>();

        loadReaderSummary();
        loadNotificationList();
        loadUnreadCount();

    }

    private void loadUnreadCount() {
        Map<String, String> query = new HashMap<>();
        query.put("action", "getunreadnotificationcount");
        new ApiRequestSender(
                query,
                0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem result = ResponseParser.parse(response);
                            if (1 == result.getStatus()) {
                                JSONObject jsonObject = new JSONObject(result.getData());
                                Log.d("unread", result.getData());
                                if (jsonObject.has("unreadcount")) {
                                    unreadCount = jsonObject.getInt("unreadcount");
                                    updateUnreadView();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ).send(logTag);
    }

    public void updateUnreadView() {
        if (unreadCount > 0) {
            unreadCountText.setText(getResources().getString(R.string.notification_unread, unreadCount));
            markAllReadLayout.setVisibility(View.VISIBLE);
        } else {
            markAllReadLayout.setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.header_notification, null, false);

        markAllReadLayout = (RelativeLayout) headerView.findViewById(R.id.markAllNotificationAsRead);
        markAllReadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notifications != null) {
                    markNotificationRead("0");

                    unreadCount = 0;
                    for (int i = 0; i < notifications.size(); i++) {
                        notifications.get(i).setUnread(0);
                    }
                    listAdapter.notifyDataSetChanged();

                    if (followerLayout != null && followerLayout.getVisibility() == View.VISIBLE) {
                        followerLayout.setVisibility(View.GONE);
                    }
                    markAllReadLayout.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "已全部标记为已读", Toast.LENGTH_SHORT).show();
                }
            }
        });
        unreadCountText = (TextView) headerView.findViewById(R.id.tvUnreadNotificationCount);

        followerLayout = (RelativeLayout) headerView.findViewById(R.id.followerItem);
        followerImageZone = (RelativeLayout) headerView.findViewById(R.id.headImgDisplayZoneFollower);
        followerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.UNREAD_FOLLOW_COUNT = 0;
                unreadCount--;
                updateUnreadView();

                followerLayout.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), UserListToFollowOrNot.class);
                intent.putExtra("UserListType", 91);
                intent.putExtra("UserId", MyApplication.getInstance().getAccountId());
                startActivity(intent);
            }
        });
        firstFollowerImage = (CircularImageView) headerView.findViewById(R.id.firstFollower);
        secondFollowerImage = (CircularImageView) headerView.findViewById(R.id.secondFollower);
        thirdFollowerImage = (CircularImageView) headerView.findViewById(R.id.thirdFollower);
        moreFollowersImage = (ImageView) headerView.findViewById(R.id.moreFollowerUsers);
        followerCountText = (TextView) headerView.findViewById(R.id.tvFollowerCountComment);
    }

    private void loadReaderSummary() {
        Map<String, String> query = new HashMap<>();
        query.put("action", "getnewreadersummary");
        new ApiRequestSender(
                query,
                0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem result = ResponseParser.parse(response);
                            if (1 == result.getStatus()) {
                                if (!result.isSelected()) {

                                    JSONObject jsonObject = new JSONObject(result.getData());
                                    try {
                                        String images = jsonObject.getString("reader_images");
                                        if (!StringUtils.isEmpty(images)) {
                                            readerImages = jsonObject.getString("reader_images").split("\\|");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String summary = jsonObject.getString("reader_summary");
                                        if (!StringUtils.isEmpty(summary)) {
                                            followerCountText.setText(summary);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        readerCount = jsonObject.getInt("reader_count");
                                        followerLayout.setVisibility(View.VISIBLE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    updateFollowerAvatars();

                                } else {
                                    followerLayout.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ).send(logTag);
    }

    public void updateFollowerAvatars() {
        if (readerImages != null) {
            followerImageZone.setVisibility(View.VISIBLE);
            switch (readerImages.length) {
                case 3:
                    if (readerCount > 3) {
                        moreFollowersImage.setVisibility(View.VISIBLE);
                    }
                    imageLoader.displayImage(readerImages[0], firstFollowerImage, displayOptions);
                    imageLoader.displayImage(readerImages[1], secondFollowerImage, displayOptions);
                    imageLoader.displayImage(readerImages[2], thirdFollowerImage, displayOptions);
                    firstFollowerImage.setVisibility(View.VISIBLE);
                    secondFollowerImage.setVisibility(View.VISIBLE);
                    thirdFollowerImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imageLoader.displayImage(readerImages[0], firstFollowerImage, displayOptions);
                    imageLoader.displayImage(readerImages[1], secondFollowerImage, displayOptions);
                    firstFollowerImage.setVisibility(View.VISIBLE);
                    secondFollowerImage.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageLoader.displayImage(readerImages[0], firstFollowerImage, displayOptions);
                    firstFollowerImage.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            followerImageZone.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // two header rows (pull-to-refresh header and notification header) precede the items
            NotificationMessage notificationMessage = notifications.get(position - 2);
            if (notificationMessage.getUnread() == 1) {
                MessageListItemViewHolder viewHolder = (MessageListItemViewHolder) view.getTag();
                notificationMessage.setUnread(0);
                viewHolder.updateUnreadIndicator(notificationMessage);

                unreadCount--;
                updateUnreadView();
                markNotificationRead(notificationMessage.getNotificationId());
            }
            switch (notificationMessage.getMsgType()) {
                case 1:
                    Intent commentViewStroyIntent = new Intent(getActivity(), CommentStory.class);
                    commentViewStroyIntent.putExtra("storyId", notificationMessage.getStoryId() + "");
                    commentViewStroyIntent.putExtra("isFromMessageCenter", true);
                    startActivity(commentViewStroyIntent);
                    break;
                case 2:
                case 4:
                case 5:
                case 6:
                    Intent viewStroyIntent = new Intent(getActivity(), ReadStoryRecyclerViewStyle.class);
                    viewStroyIntent.putExtra("storyId", notificationMessage.getStoryId() + "");
                    startActivity(viewStroyIntent);
                    break;
            }
        }
    };

    private void refreshView() {
        ViewGroup rootView = (ViewGroup) getView();
    }

    void markNotificationRead(String notificationid) {
        Map<String, String> query = new HashMap<>();
        query.put("action", "setnotificationread");
        query.put("notificationid", notificationid);
        new ApiRequestSender(
                query,
                0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ).send(logTag);
    }

    private void loadNotificationList() {
        Map<String, String> query = new HashMap<>();
        query.put("action", "notificationlistv3");
        query.put("start", pageIndex * 20 + "");
        query.put("limit", "20");
        new ApiRequestSender(
                query,
                0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem result = ResponseParser.parseList(response);
                            if (1 == result.getStatus()) {
                                if (!result.isSelected()) {
                                    if (pageIndex == 0) notifications.clear();
                                    JSONArray jsonArray = new JSONArray(result.getData());
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        NotificationMessage notification = gson.fromJson(jsonArray.get(i).toString(), NotificationMessage.class);
                                        notifications.add(notification);
                                    }
                                    pageIndex++;
                                    listAdapter.setMessages(notifications);
                                }
                                listView.onRefreshComplete();
                            } else {
                                listView.onRefreshComplete();
                                Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.onRefreshComplete();
                        Toast.makeText(getContext(), getString(R.string.error_network_not_good), Toast.LENGTH_SHORT).show();
                    }
                }
        ).send(logTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (unreadCount == 0) {
            AppConstants.UNREAD_OFFICIAL_COUNT = 0;
            AppConstants.UNREAD_FOLLOW_COUNT = 0;
            AppConstants.UNREAD_SUBSCRIPTION_COUNT = 0;
            AppConstants.UNREAD_LIKE_COUNT = 0;
            AppConstants.UNREAD_NOTICE_COUNT = 0;
            AppConstants.UNREAD_SHARE_COUNT = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // answers still on their way would otherwise reach this fragment once it has no context
        MyApplication.getInstance().cancelRequests(logTag);
    }
}
