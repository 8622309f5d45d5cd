/*
 * Shows a paged list of stories for one channel, with radio groups that switch the channel and the
 * new/hot order, plus a pull-to-refresh gesture. loadStories and loadMoreStories send signed
 * requests that carry the fragment's StoryListHandler. That handler parses each reply into the
 * shared stories list, advances page and clears loading. Scroll callbacks decide when the footer
 * is reached, which fetches the next page, and when to slide the channel switch panel out or in. A
 * broadcast receiver, registered between onResume and onPause, reloads the first page on request.
 */
package com.dordara.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.NetworkUtils;

import com.google.gson.GsonBuilder;
import com.dordara.Permissions;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.adapter.StoryListAdapter;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.view.XNSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelFragment
        extends Fragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Argument key under which newInstance stores the starting channel code that onCreate reads.
     */
    public static final String CHANNEL_NUMBER = "channelNumber";

    private static final int TAB_HOT = 1;
    private static final int TAB_NEW = 0;
    /**
     * Channel codes sent unchanged as the channel request parameter; the channelSwitch listener
     * maps each radio button to one of them.
     */
    private static final int CHANNEL_ALL = 0;
    private static final int CHANNEL_TRUTH = 1;
    private static final int CHANNEL_CREATE = 2;
    private static final int CHANNEL_SECRET = 4;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private ListView storyList;
    /**
     * Stories in list order; stories[i] is shown at ListView position i + 1 because the header
     * occupies position 0. A first-page reply replaces the contents and a load-more reply appends
     * to them.
     */
    private List<StoryEntity> stories;
    private StoryListAdapter storyAdapter;
    private RadioGroup newOrHotSwitch;
    private RadioGroup channelSwitch;
    private StoryListHandler handler;

    private XNSwipeRefreshLayout refreshLayout;
    /**
     * firstVisibleItem from the previous onScroll call, compared with the current one to tell the
     * scroll direction.
     */
    private int previousFirstVisible;
    private View headerView;
    private RelativeLayout newOrHotButtonZone;
    /**
     * Number of 20-story pages loaded since the last first-page request; the next request starts
     * at page * 20. loadStories resets it to 0 and each successful reply adds one, so after the
     * first page it is 1 and load-more asks for start 20.
     */
    private int page = 0;
    /**
     * 0 or 1, sent as the hot parameter and set from the newOrHotSwitch selection.
     */
    private int hotFlag = 0;
    private int channel = 0;

    private boolean initialLoad = true;
    private int lastItemIndex = 0;
    /**
     * ListView position of the last visible row, counting the header and footer rows.
     */
    private int lastVisibleIndex = 0;
    /**
     * Set when a request is sent and cleared when its successful reply is handled;
     * onScrollStateChanged starts no load-more while it is set.
     */
    private boolean loading = false;
    /**
     * Tracks whether channelSwitchPanel is shown, so each change of scroll direction animates the
     * panel only once.
     */
    Boolean panelVisible = true;
    private RelativeLayout channelSwitchPanel;

    /**
     * onCreate reads getArguments() without a null check, so the fragment needs to be created
     * through this method.
     */
    public static ChannelFragment newInstance(int channelNumber) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putInt(CHANNEL_NUMBER, channelNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before loadStories, because the request carries it to deliver
        // the reply.
        handler = new StoryListHandler(this);
        this.channel = getArguments().getInt(CHANNEL_NUMBER);
        stories = new ArrayList<>();
        storyAdapter = new StoryListAdapter(getActivity(), StoryListAdapter.StoryListSource.CHANNEL);
        // Requests the first page as soon as the fragment is created, before its view exists.
        loadStories();
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so the receiver is registered at most once
        // and only while the fragment is resumed.
        registerReloadReceiver();

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReloadReceiver();

        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_item_channel, container, false);


        initSwipeRefresh(rootView);

        initStoryList(rootView);

        // The new/hot header becomes ListView position 0, which is why onItemClick skips position
        // 0 and reads stories[position - 1].
        headerView = getActivity().getLayoutInflater().inflate(R.layout.item_new_or_hot, null);
        headerView.setOnClickListener(null);
        newOrHotButtonZone = (RelativeLayout) headerView.findViewById(R.id.layout_choose_new_or_hot_button_zone);
        TextView tvChooseNew = (TextView) headerView.findViewById(R.id.tvChooseNew);
        TextView tvChooseHot = (TextView) headerView.findViewById(R.id.tvChooseHot);
        storyList.addHeaderView(headerView);

        // The footer sits at position stories + 1, the index onScrollStateChanged waits for before
        // loading more.
        View loadMoreFooterView = getActivity().getLayoutInflater().inflate(R.layout.item_load_more_footer, null);
        loadMoreFooterView.setOnClickListener(null);
        storyList.addFooterView(loadMoreFooterView);

        channelSwitchPanel = (RelativeLayout) rootView.findViewById(R.id.channelSwitchPanel);
        newOrHotSwitch = (RadioGroup) rootView.findViewById(R.id.rgNewOrHotSwitch);
        channelSwitch = (RadioGroup) rootView.findViewById(R.id.rgChannelSwitch);
        // These clicks set the initial selection before the listeners below are attached, so they
        // cause no extra loadStories calls.
        newOrHotSwitch.getChildAt(1).performClick();
        channelSwitch.getChildAt(0).performClick();

        // Switching the order reloads from the first page with the new hot flag and keeps the
        // current channel.
        newOrHotSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rbHot) {
                    hotFlag = 1;
                } else if (checkedId == R.id.rbNew) {
                    hotFlag = 0;
                }
                loadStories();
            }
        });

        // Switching the channel likewise reloads the first page and keeps the current hot flag; an
        // id not matched here leaves channel unchanged but still reloads.
        channelSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rbAll) {
                    channel = CHANNEL_ALL;
                } else if (checkedId == R.id.rbTruth) {
                    channel = CHANNEL_TRUTH;
                } else if (checkedId == R.id.rbCreate) {
                    channel = CHANNEL_CREATE;
                } else if (checkedId == R.id.rbSecret) {
                    channel = CHANNEL_SECRET;
                }
                loadStories();
            }
        });

        return rootView;
    }

    private void initSwipeRefresh(View rootView) {
        refreshLayout = (XNSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutChannelPage);
        refreshLayout.setColorSchemeResources(R.color.dayModeMainGreen);
        refreshLayout.setProgressViewOffset(true,
                getContext().getResources().getDimensionPixelOffset(R.dimen.swipe_start_offset_in_dp),
                getContext().getResources().getDimensionPixelOffset(R.dimen.swipe_end_offset_in_dp));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops reply messages already queued on the handler, such as a pending load-more
                // page, so they are not applied to a list that the new first page is about to
                // replace.
                handler.removeCallbacksAndMessages(null);
                loadStories();
            }
        });
    }

    private void initStoryList(ViewGroup rootView) {
        storyList = (ListView) rootView.findViewById(R.id.channelStoryList);
        storyList.setOnItemClickListener(this);
        storyList.setOnScrollListener(this);
    }

    /**
     * Passes the handler to MainActivity once a first page has loaded; if the handler is null it
     * is recreated instead and not passed on.
     */
    private void attachHandler() {
        MainActivity activity = (MainActivity) getActivity();
        if (handler != null) {
            activity.setHandler(handler);
        } else {
            handler = new StoryListHandler(this);
        }
    }

    /**
     * Always restarts from page 0 (start 0, limit 20) with the v3 action; the reply comes back as
     * GET_STORY_LIST_BY_CHANNEL and replaces the list.
     */
    private void loadStories() {
        this.page = 0;
        ApiRequest tagRequest =
                new ApiRequest(getActivity(), handler,
                        Constants.GET_STORY_LIST_BY_CHANNEL, 1);
        List<NameValuePair> tagRequestParams
                = new ArrayList<>();

        tagRequestParams.add(new BasicNameValuePair("action", "channelstorylistv3"));

        tagRequestParams.add(new BasicNameValuePair("channel", "" + channel));
        tagRequestParams.add(new BasicNameValuePair("hot", "" + hotFlag));
        tagRequestParams.add(new BasicNameValuePair("start", "" + page * 20));
        tagRequestParams.add(new BasicNameValuePair("limit", "20"));
        tagRequest.buildSignedParams(tagRequestParams);
        RequestExecutor.getInstance().execute(getActivity(), tagRequest);
        loading = true;
    }

    /**
     * Sends a request only when page is nonzero, that is after a first page has loaded; with page
     * 2 it asks for start 40. The reply comes back as AUTO_GET_MORE_STORY_LIST and is appended.
     */
    private void loadMoreStories(int hot) {
        if (this.page != 0) {
            ApiRequest tagRequest =
                    new ApiRequest(getActivity(), handler,
                            Constants.AUTO_GET_MORE_STORY_LIST, 1);
            List<NameValuePair> tagRequestParams
                    = new ArrayList<>();

            tagRequestParams.add(new BasicNameValuePair("action", "channelstorylist"));

            tagRequestParams.add(new BasicNameValuePair("channel", "" + channel));
            tagRequestParams.add(new BasicNameValuePair("hot", "" + hot));
            tagRequestParams.add(new BasicNameValuePair("start", "" + page * 20));
            tagRequestParams.add(new BasicNameValuePair("limit", "20"));
            tagRequest.buildSignedParams(tagRequestParams);
            RequestExecutor.getInstance().execute(getActivity(), tagRequest);
            loading = true;
        }

        // Without a network connection loading is cleared again, so a later scroll to the bottom
        // can retry.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            loading = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header row.
        if (position > 0) {
            List<Integer> storyIdsToReadList
                    = new ArrayList<>();
            StoryEntity story = stories.get(position - 1);
            if (story != null) {
                Intent intent =
                        new Intent(getActivity(),
                                ReadStoryRecyclerViewStyle.class);
                // Collects the ids of every story after the clicked one: clicking position 3 opens
                // stories[2] and sends the ids of stories[3] onward.
                for (int i = position; i < stories.size(); i++) {
                    storyIdsToReadList.add(stories.get(i).getStoryId());
                }
                intent.putExtra("storyId", "" + story.getStoryId());
                intent.putExtra("storyIdsToRead", (ArrayList<Integer>) storyIdsToReadList);
                imageLoader.clearMemoryCache();
                startActivity(intent);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Adding the header row gives the footer's ListView position: with 20 adapter rows the
        // header is 0, the stories are 1 to 20 and the footer is 21.
        int listViewItemCount = storyAdapter.getCount() + 1;
        //判断滚动到底部
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == listViewItemCount && !loading) {
            loadMoreStories(hotFlag);
        }
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 15 with 7 rows visible gives 21, the footer position for 20
        // stories.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

        Log.d("scrollListenerFirst", view.getFirstVisiblePosition() + "");
        Log.d("getRefreshableFirst", firstVisibleItem + "");
        if (firstVisibleItem > previousFirstVisible) {
            // Scrolled further down the list: hide the channel switch panel
            if (panelVisible) {
                hidePanel();
            }
        } else if (firstVisibleItem < previousFirstVisible) {
            // Scrolled back up the list: show the channel switch panel
            if (!panelVisible) {
                showPanel();
            }
        }
        previousFirstVisible = firstVisibleItem;
    }

    /**
     * Marks the panel hidden first, so later scroll callbacks in the same direction do not start
     * the animation again.
     */
    private void hidePanel() {
        panelVisible = false;
        Animation topOut =
                AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.push_top_out);
        channelSwitchPanel.setAnimation(topOut);
        topOut.start();
        channelSwitchPanel.setVisibility(View.GONE);
    }

    /**
     * Mirrors hidePanel: sets the flag, then slides the panel back in and makes it visible.
     */
    private void showPanel() {
        panelVisible = true;
        Animation topIn =
                AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.push_top_in);
        channelSwitchPanel.setAnimation(topIn);
        topIn.start();
        channelSwitchPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Receives request replies on the main thread's looper. It holds the fragment weakly so that
     * queued messages do not keep a destroyed fragment in memory, and it drops the message once
     * the fragment has been collected.
     */
    private static class StoryListHandler extends Handler {
        private final WeakReference<ChannelFragment> fragmentRef;

        public StoryListHandler(ChannelFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case Constants.GET_STORY_LIST_BY_CHANNEL:
                    // Only a reply whose arg2 equals 1 is parsed.
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject responseObject = new JSONObject((String) msg.obj);
                            StoryEntity storyEntity;
                            // A first-page reply replaces the whole list.
                            fragment.stories.clear();
                            JSONArray jsonArray
                                    = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(),
                                    responseObject);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                storyEntity = new GsonBuilder().serializeNulls()
                                        .create()
                                        .fromJson(jsonArray.get(i).toString(), StoryEntity.class);
                                fragment.stories.add(storyEntity);
                            }

                            fragment.storyAdapter.setStories(fragment.stories);
                            fragment.storyList.setAdapter(fragment.storyAdapter);

                            fragment.refreshLayout.setRefreshing(false);
                            // page becomes 1 here, which is what lets loadMoreStories send its
                            // first request.
                            fragment.page++;
                            fragment.loading = false;

                            fragment.attachHandler();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case Constants.AUTO_GET_MORE_STORY_LIST:
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject responseObject = new JSONObject((String) msg.obj);
                            StoryEntity storyEntity;
                            List<StoryEntity> newStories
                                    = new ArrayList<>();
                            JSONArray jsonArray
                                    = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(),
                                    responseObject);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                storyEntity = new GsonBuilder().serializeNulls()
                                        .create()
                                        .fromJson(jsonArray.get(i).toString(), StoryEntity.class);
                                newStories.add(storyEntity);
                            }

                            // Only the new stories are handed to the adapter, while the fragment's
                            // list keeps all of them for onItemClick.
                            fragment.stories.addAll(newStories);
                            fragment.storyAdapter.notifyStoriesChanged(newStories);

                            fragment.loading = false;
                            fragment.page++;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    private void registerReloadReceiver() {
        final IntentFilter reloadFilter
                = new IntentFilter();
        reloadFilter.addAction("RELOAD_FRAGMENT");
        // Broadcasts are delivered only from senders holding the RECEIVE_MSG permission from
        // Permissions.
        getActivity().registerReceiver(reloadReceiver, reloadFilter, Permissions.ReceiveMsg.RECEIVE_MSG, null);
    }

    private void unregisterReloadReceiver() {
        getActivity().unregisterReceiver(reloadReceiver);
    }

    private BroadcastReceiver reloadReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String broadcast = intent.getAction();
                    // On RELOAD_FRAGMENT the image memory cache is cleared and the first page is
                    // reloaded for the current channel and order.
                    if ("RELOAD_FRAGMENT".equals(broadcast)) {
                        imageLoader.clearMemoryCache();

                        loadStories();
                    }
                }
            };

}
