/*
 * Shows one pie's header and a paged list of its stories, loaded from the server. onCreate reads
 * the pie id and requests the pie info. That reply parses a Story, then runs bindHeader,
 * setupViews and loadStories in that order, because setupViews attaches the header that bindHeader
 * inflates and loadStories shows the footer that setupViews creates. Story pages come back through
 * MessageHandler: what code 30 replaces the list with the first page and 31 appends later pages.
 * Stopping a scroll at the footer calls loadMoreStories, and the shared loading flag blocks a new
 * page request while one is pending.
 */
package com.dordara.pie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NetworkUtils;
import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.story.Story;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.PieStoryAdapter;
import com.dordara.network.ApiRequest;
import com.dordara.network.ApiRequestSender;
import com.dordara.network.RequestExecutor;
import com.dordara.network.StringTypeAdapter;
import com.dordara.share.ShareHelper;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.read.listener.StoryIndexListener;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.util.ResponseParser;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PieStoryListViewSecondRound extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private static final int ACTION_LOAD = 0;
    private static final int ACTION_REFRESH = 1;
    private ListView listView;
    private int pieId;
    private View headerView;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView coverImage;
    private Story pieInfo;
    private TextView interactionsText;
    private TextView countText;
    private TextView descriptionText;
    private TextView longDescriptionText;
    private PieStoryAdapter adapter;
    private TextView summaryText;
    private RelativeLayout backZone;
    private Button readAllButton;
    private RelativeLayout loadMoreLayout;
    /**
     * Count of story pages received so far. Each request asks for 20 items starting at pageIndex *
     * 20, so with pageIndex 2 the start is 40. It stays 0 until the first non-empty page arrives.
     */
    private int pageIndex = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    /**
     * List position of the last visible row. onScroll updates it and onScrollStateChanged compares
     * it with the footer position.
     */
    private int lastVisibleItem = 0;
    /**
     * True while a page request is in flight or once the server has returned no stories. While it
     * is true, reaching the footer sends nothing.
     */
    private boolean loading = false;
    /**
     * Sent as the "hot" parameter of both story list requests.
     */
    private int hotOrder = 1;
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list has a header view at position 0, so a click at list position p maps to
            // storyList index p - 1; the first story row, position 1, is index 0. The story id is
            // passed as a string extra, and the image memory cache is cleared before the reader
            // opens.
            StoryEntity story = storyList.get(position - 1);
            if(story != null){
                Intent intent = new Intent(PieStoryListViewSecondRound.this, ReadStoryRecyclerViewStyle.class);
                intent.putExtra("storyId", "" + story.getStoryId());
                imageLoader.clearMemoryCache();
                startActivity(intent);
            }
        }
    };
    private List<StoryEntity> storyList;
    StoryIndexListener shareCallback = new StoryIndexListener() {

        @Override
        public void onIndexSelected(int selection) {
            switch (selection) {

                default:
                    break;
            }
        }
    };
    /**
     * Bound to this activity so request replies with what codes 30 and 31 are applied to it. The
     * weak reference lets the activity be collected while requests are still pending.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);
    private TextView moreText;
    private RelativeLayout showMoreZone;
    private ImageView indicatorIcon;

    private static class MessageHandler extends Handler {
        private final WeakReference<PieStoryListViewSecondRound> activityRef;

        public MessageHandler(PieStoryListViewSecondRound activity) {
            this.activityRef = new WeakReference<PieStoryListViewSecondRound>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference is empty once the activity has been collected, and the reply is
            // then dropped.
            PieStoryListViewSecondRound self = activityRef.get();
            if (self == null) {
                return;
            }
            int arg2 = msg.arg2;

            // Each case acts only when arg2 is 1 and reads msg.obj as the JSON response text. A
            // JSONException is printed and the reply is otherwise ignored.
            switch (msg.what) {
                case 30:
                    if (1 == arg2) {
                        try {
                            String response = (String) msg.obj;
                            JSONObject result = new JSONObject(response);
                            // For a first-page reply the list is cleared before it is filled, so
                            // running loadStories again does not duplicate items.
                            self.storyList.clear();
                            // An empty "data" field means there are no stories. The footer is
                            // hidden and loading stays true, so scrolling never asks for another
                            // page.
                            if (!StringUtils.isEmpty(result.getString("data"))) {
                                JSONArray array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), result);
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is turned back into JSON text and parsed
                                    // into a StoryEntity, keeping null fields.
                                    StoryEntity story = new GsonBuilder().serializeNulls().create().fromJson(array.get(i).toString(), StoryEntity.class);
                                    self.storyList.add(story);
                                }
                                // pageIndex advances only after a non-empty page, so the next
                                // request's start moves on by 20.
                                self.pageIndex++;
                                self.loading = false;
                            } else {
                                self.loadMoreLayout.setVisibility(View.INVISIBLE);
                                self.loading = true;
                            }
                            self.adapter.setStories(self.storyList);
                            // Attaching the adapter here makes the first page appear under the
                            // header.
                            self.listView.setAdapter(self.adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 31:
                    if (1 == arg2) {
                        try {
                            String response = (String) msg.obj;
                            JSONObject jObject = new JSONObject(response);
                            // Later pages are collected separately so the adapter is told only
                            // about the new items, while storyList receives all of them.
                            List<StoryEntity> temp = new ArrayList<StoryEntity>();

                            if (!StringUtils.isEmpty(jObject.getString("data"))) {
                                JSONArray array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jObject);

                                for (int i = 0; i < array.length(); i++) {
                                    StoryEntity story = new GsonBuilder().serializeNulls().create().fromJson(array.get(i).toString(), StoryEntity.class);
                                    temp.add(story);
                                }
                                self.storyList.addAll(temp);
                                self.adapter.notifyStoriesChanged(temp);
                                self.loading = false;
                                self.pageIndex++;
                            } else {
                                self.loadMoreLayout.setVisibility(View.INVISIBLE);
                                self.loading = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 86:
                    if (1 == arg2) {
                        try {
                            String response = (String) msg.obj;
                            JSONObject result = new JSONObject(response);
                            JSONArray array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), result);
                            // Uses the first element of the decoded array as the pie info, then
                            // runs the same header, views and story-load sequence as loadPieInfo.
                            self.pieInfo = new GsonBuilder().create().fromJson(array.get(0).toString(), Story.class);
                            self.bindHeader();
                            self.setupViews();
                            self.loadStories();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_story_list_second_round);
        readPieId();
        loadPieInfo();
    }

    /**
     * Requests the pie info for pieId. On a reply of type 1 the value is parsed into pieInfo, with
     * StringTypeAdapter registered for String fields, and the page is built. Any other type shows
     * the reply's label in a toast.
     */
    private void loadPieInfo() {
        Map requestBody = new HashMap<String, String>();
        requestBody.put("action", "getpieinfo");
        requestBody.put("pieid", "" + pieId);
        ApiRequestSender sender = new ApiRequestSender(requestBody, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObject) {
                try {
                    SelectableItem item = ResponseParser.parseResponse(jObject);
                    if (1 == item.getType()) {
                        GsonBuilder gson = new GsonBuilder();
                        gson.registerTypeAdapter((Type) String.class, new StringTypeAdapter());
                        Gson parser = gson.create();
                        pieInfo = parser.fromJson(item.getValue(), Story.class);

                        // Order matters here: setupViews adds headerView to the list, so
                        // bindHeader must run first, and loadStories changes loadMoreLayout, which
                        // setupViews creates.
                        bindHeader();
                        setupViews();
                        loadStories();
                    } else {
                        Toast.makeText(PieStoryListViewSecondRound.this, item.getLabel(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        sender.send("getPieInfo");
    }

    private void readPieId() {
        // Without a "pieId" extra the id is 0, and that 0 is still sent in every request.
        this.pieId = getIntent().getIntExtra("pieId", 0);
    }

    /**
     * Inflates the header and fills it from pieInfo. Each field is set in its own try block, so a
     * missing value logs a debug message and leaves only that field unset.
     */
    private void bindHeader() {
        headerView = getLayoutInflater().inflate(R.layout.header_pie_info_second_round, null);
        headerView.setOnClickListener(null);
        interactionsText = (TextView) headerView.findViewById(R.id.tvInteractionsAndCount);
        try {
            interactionsText.setText(getResources().getString(R.string.text_pie_interactions_and_count, pieInfo.getActionCount(), pieInfo.getStoryCount()));
        } catch (Exception e) {
            logDebug("pie", "date and count");
        }
        coverImage = (ImageView) headerView.findViewById(R.id.ivPieCover);
        try {
            imageLoader.displayImage(pieInfo.getCoverUrl(), coverImage, imageOptions);
        } catch (Exception e) {
            logDebug("pie", "cover");
        }
        descriptionText = (TextView) headerView.findViewById(R.id.tvPieDescription);
        try {
            // A description longer than 70 characters is cut to its first 70 and passed to the
            // general_and_more string. For example, a 100-character text shows characters 0 to 69
            // in that format.
            if (pieInfo.getDescription().length() > 70) {
                descriptionText.setText(getResources().getString(R.string.general_and_more, pieInfo.getDescription().substring(0, 70)));
            } else {
                descriptionText.setText(pieInfo.getDescription());
            }
        } catch (Exception e) {
            logDebug("pie", "description");
        }
        longDescriptionText = (TextView) headerView.findViewById(R.id.tvPieDescriptionLong);
        try {
            longDescriptionText.setText(pieInfo.getDescription());
        } catch (Exception e) {
            logDebug("pie", "long description");
        }
        moreText = (TextView) headerView.findViewById(R.id.tvMore);
        indicatorIcon = (ImageView) headerView.findViewById(R.id.iconIndicator);
        showMoreZone = (RelativeLayout) headerView.findViewById(R.id.showMoreIndicatorZone);
        // Toggles between the short and the full description. The label's current text decides the
        // direction, and the indicator icon turns to 180 degrees when expanded and back to 0 when
        // collapsed.
        showMoreZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreText.getText().equals("更多")) {
                    moreText.setText("收起");
                    indicatorIcon.animate().rotation(180).start();
                    longDescriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.GONE);
                } else {
                    moreText.setText("更多");
                    indicatorIcon.animate().rotation(0).start();
                    longDescriptionText.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the list screen: title, share and back clicks, header, load-more footer and scroll
     * listener. storyList and the adapter are created fresh on each call.
     */
    private void setupViews() {
        titleView = (TextView) findViewById(R.id.titleBarPieTitle);
        titleView.setText(pieInfo.getTitle());
        this.storyList = new ArrayList<StoryEntity>();
        adapter = new PieStoryAdapter(this);
        adapter.setDisplayMode(2);

        shareButton = (ImageView) findViewById(R.id.shareThisTopic);
        shareButton.setOnClickListener(this);
        backZone = (RelativeLayout) findViewById(R.id.topic_action_bar_back);
        backZone.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.topicListView);
        listView.setOnItemClickListener(onItemClickListener);
        // The header takes list position 0, which offsets click positions and the footer position
        // by one.
        listView.addHeaderView(headerView);
        View footerView = getLayoutInflater().inflate(R.layout.item_load_more_footer, null);
        footerView.setOnClickListener(null);
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.relativeLayout);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);

        readAllButton = (Button) findViewById(R.id.readAllFirstRoundStoriesBtn);
        // Opens PieStoryListView with the pie id held by MyApplication, not this activity's pieId.
        readAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PieStoryListViewSecondRound.this, PieStoryListView.class);
                intent.putExtra("pieId", MyApplication.getInstance().getPieId());
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the first page of 20 stories with what code 30, so the list-replacing case handles
     * the reply. pageIndex is reset so that start is 0, and the footer is shown again.
     */
    private void loadStories() {
        this.pageIndex = 0;
        loadMoreLayout.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest(this, messageHandler, 30, 1);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "getpiestorylist"));
        params.add(new BasicNameValuePair("pieid", "" + pieId));
        params.add(new BasicNameValuePair("hot", "" + hotOrder));
        params.add(new BasicNameValuePair("second", "1"));
        params.add(new BasicNameValuePair("start", "" + pageIndex * 20));
        params.add(new BasicNameValuePair("limit", "20"));
        request.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, request);
        // Set once the request is queued, so onScrollStateChanged sends nothing more until the
        // reply clears it.
        loading = true;
    }


    /**
     * Requests the next page with what code 31, but only after at least one page has arrived. With
     * pageIndex 0 nothing is sent.
     */
    private void loadMoreStories() {
        if(pageIndex != 0){
            ApiRequest request = new ApiRequest(this, messageHandler, 31, 1);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "getpiestorylist"));
            params.add(new BasicNameValuePair("pieid", "" + pieId));
            params.add(new BasicNameValuePair("hot", "" + hotOrder));
            params.add(new BasicNameValuePair("second", "1"));
            params.add(new BasicNameValuePair("start", "" + pageIndex * 20));
            params.add(new BasicNameValuePair("limit", "20"));
            request.buildSignedParams(params);
            RequestExecutor.getInstance().execute(this, request);
            loading = true;
        }
        // With no network available a toast is shown and loading is cleared, so the next idle
        // scroll at the footer tries again.
        if(!NetworkUtils.isNetworkAvailable(this)){
            Toast.makeText(this, "哎呀呀，网络好像有点问题呢", Toast.LENGTH_SHORT).show();
            loading  = false;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_action_bar_back:
                onBackPressed();
                break;
            case R.id.shareThisTopic:
                // Shares the description cut to 50 characters, the subtitle, the app logo, the
                // cover and the share URL. This needs pieInfo, which is set before the views that
                // receive this click exist.
                ShareHelper.getInstance(this, pieInfo.getDescription().length() > 50 ? pieInfo.getDescription().substring(0, 50) : pieInfo.getDescription(), pieInfo.getSubtitle(), R.mipmap.rhino_story_logo, pieInfo.getCoverUrl(), pieInfo.getShareUrl(), shareCallback, 3);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops queued replies so that none of them touches the views after leaving.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Positions run header 0, stories 1 to N, footer N + 1. With 20 stories the footer is
        // position 21, so loading starts when scrolling stops with row 21 as the last visible row.
        int itemLastIndex = adapter.getCount() + 1;
        if (scrollState == SCROLL_STATE_IDLE) {
            if (lastVisibleItem == itemLastIndex) {
                if (!loading) {
                    loadMoreStories();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 15 with 7 rows visible gives 21.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topic_story_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
