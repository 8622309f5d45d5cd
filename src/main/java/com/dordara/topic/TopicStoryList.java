/*
 * Shows one topic's header and a paged list of its stories. Loading runs as a fixed chain through
 * TopicStoryListHandler: onCreate reads the topic id and requests the topic info, and that reply
 * sets topic, builds the header, sets up the list and requests the first page of 20 stories. The
 * first-page reply then fills storyList and attaches the adapter. After that, stopping a scroll
 * with the footer in view requests the next page, where page counts the pages already loaded and
 * loadingMore keeps at most one request in flight.
 */
package com.dordara.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NetworkUtils;
import app.util.StringUtils;

import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.StoryListAdapter;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.share.ShareHelper;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.read.listener.StoryIndexListener;
import com.dordara.util.EncryptedJsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicStoryList extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private ListView listView;
    private View headerView;
    private List<StoryEntity> storyList;
    private StoryListAdapter storyAdapter;
    private RelativeLayout loadMoreFooter;
    private RelativeLayout actionBarBack;
    /**
     * This counts the pages of 20 already loaded, and a request starts at page*20. It stays 0
     * until the first page arrives, and loadMoreStories sends nothing while it is 0.
     */
    private int page = 0;

    private int topicId;
    /**
     * This is set only by the topic-info reply, and bindHeader and the share button listener are
     * set up only after that reply.
     */
    private FeedEntity topic;

    /**
     * When true, the more-topics button is hidden; it defaults to true when the intent does not
     * carry the flag.
     */
    private boolean fromFormerTopic = true;

    private ImageView shareButton;
    private ImageView moreTopicsButton;
    private ImageView coverView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    private TextView topicTitleView;
    private TextView dateAndCountView;
    private TextView topicCountView;
    private TextView summaryView;
    private TextView descriptionView;
    private TextView longDescriptionView;
    private TextView moreButton;
    private ImageView expandIcon;
    private RelativeLayout showMoreZone;

    /**
     * This is passed to ShareHelper. Every index falls to the default case, so selections do
     * nothing here.
     */
    StoryIndexListener readCallback = new StoryIndexListener() {
        @Override
        public void onIndexSelected(int index) {
            switch (index) {
                default:
                    break;
            }
        }
    };

    /**
     * Receives every server reply for this screen, and onBackPressed clears its queue.
     */
    private final TopicStoryListHandler handler = new TopicStoryListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_story_list);

        parseIntent();
        // parseIntent reads only the topic id and the flag; the header and the list are built only
        // once this request's reply arrives.
        loadTopicInfo();
    }

    private void loadTopicInfo(){
        // The request is tagged with SEND_TO_GET_TARGET_TOPIC_INFO, the code the handler's first
        // case matches.
        ApiRequest apiRequest = new ApiRequest(this, handler, Constants.SEND_TO_GET_TARGET_TOPIC_INFO, 1);
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "gettopic"));
        params.add(new BasicNameValuePair("topicid",  topicId + ""));
        apiRequest.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, apiRequest);
    }

    private void parseIntent(){
        Intent intent = getIntent();
        // A missing topicId extra becomes 0, and that value is sent to the server unchanged.
        topicId = intent.getIntExtra("topicId", 0);
        fromFormerTopic = intent.getBooleanExtra("fromFormerTopic", true);
    }

    private void bindHeader(){
        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated without a parent so that setupViews can add it to the list with
        // addHeaderView.
        headerView = inflater.inflate(R.layout.header_topic_info, null);
        headerView.setOnClickListener(null);

        dateAndCountView = (TextView) headerView.findViewById(R.id.tvTopicDateAndCount);
        // A string resource formats the update date and the story count into one line.
        dateAndCountView.setText(getResources().getString(R.string.text_topic_date_and_count, topic.getUpdateOn(), topic.getStoryCount()));
        coverView = (ImageView) headerView.findViewById(R.id.ivTopicCover);
        imageLoader.displayImage(topic.getCoverUrl(), coverView, imageOptions);

        //显示更多
        showMoreZone = (RelativeLayout)headerView.findViewById(R.id.showMoreIndicatorZone);
        descriptionView = (TextView)headerView.findViewById(R.id.tvTopicDescription);
        longDescriptionView = (TextView)headerView.findViewById(R.id.tvTopicDescriptionLong);
        moreButton = (TextView)headerView.findViewById(R.id.tvMore);
        expandIcon = (ImageView)headerView.findViewById(R.id.iconIndicator);

        String description = topic.getDescription();
        /*描述超过70个字符时折叠显示*/
        if(description.length() > 70){
            descriptionView.setText(getResources().getString(R.string.general_and_more, description.substring(0, 70)));
            showMoreZone.setVisibility(View.VISIBLE);
            showMoreZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle keeps its state only in moreButton's text. Text equal to 更多 means
                    // collapsed, so a tap expands, swaps the label to 收起 and turns the arrow 180
                    // degrees; any other text collapses it and turns the arrow back.
                    if(moreButton.getText().equals("更多")){
                        moreButton.setText("收起");
                        expandIcon.animate()
                                .rotation(180f)
                                .start();
                        longDescriptionView.setVisibility(View.VISIBLE);
                        descriptionView.setVisibility(View.GONE);
                    }else{
                        moreButton.setText("更多");
                        expandIcon.animate()
                                .rotation(0f)
                                .start();
                        longDescriptionView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.VISIBLE);
                    }
                }
            });
            longDescriptionView.setText(description);
        }else{
            descriptionView.setText(description);
            showMoreZone.setVisibility(View.GONE);
        }
    }

    private void setupViews(){
        // storyList is created here, so the story-list reply must come after setupViews, and the
        // handler keeps that order.
        storyList = new ArrayList<StoryEntity>();
        storyAdapter = new StoryListAdapter(this, StoryListAdapter.StoryListSource.TOPIC_STORY);
        shareButton = (ImageView) findViewById(R.id.shareThisTopic);
        shareButton.setOnClickListener(this);
        moreTopicsButton = (ImageView) findViewById(R.id.moreTopics);
        moreTopicsButton.setOnClickListener(this);
        // When coming from MoreTopics, which sets the flag, the button that would open that list
        // again is hidden.
        if(fromFormerTopic){
            moreTopicsButton.setVisibility(View.GONE);
        }

        /*上方 action bar 的返回按钮*/
        actionBarBack = (RelativeLayout)findViewById(R.id.topic_action_bar_back);
        actionBarBack.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.topicListView);
        listView.setOnItemClickListener(storyClickListener);
        // The header and the footer are added here, before the handler calls setAdapter, because
        // older Android versions reject headers added after an adapter is set.
        listView.addHeaderView(headerView);

        //添加加载更多footer
        final LayoutInflater inflater = getLayoutInflater();
        View footerView = inflater.inflate(R.layout.item_load_more_footer, null);
        footerView.setOnClickListener(null);

        loadMoreFooter = (RelativeLayout)footerView.findViewById(R.id.relativeLayout);
        // The footer sits after the last story at list position n+1 for n stories, and
        // onScrollStateChanged checks for that position.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
    }

    private void loadStories(){
        /*刚进来的时候，page = 0,调用进入的API*/
        page = 0;
        ApiRequest apiRequest = new ApiRequest(this, handler, Constants.GET_TOPIC_STORY_LIST, 1);
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "topicstorylist"));
        params.add(new BasicNameValuePair("topicid",  topicId + ""));
        params.add(new BasicNameValuePair("start", (page*20)+""));
        params.add(new BasicNameValuePair("limit", 20+""));
        apiRequest.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, apiRequest);
        // Marks a request as in flight so that scrolling cannot start another one before the reply
        // arrives.
        loadingMore = true;
    }

    private void loadMoreStories() {
        /*加载更多功能*/
        if(page != 0) {
            ApiRequest apiRequest = new ApiRequest(this, handler, Constants.GET_TOPIC_STORY_LIST_AUTO_LOAD_MORE, 1);
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "topicstorylist"));
            params.add(new BasicNameValuePair("topicid",  topicId + ""));
            params.add(new BasicNameValuePair("start", (page*20)+""));
            params.add(new BasicNameValuePair("limit", 20+""));
            apiRequest.buildSignedParams(params);
            RequestExecutor.getInstance().execute(this, apiRequest);
            loadingMore = true;
        }
        /*网络不可用时的提示*/
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(TopicStoryList.this, "哎呀呀，网络好像有点问题呢", Toast.LENGTH_SHORT).show();
            loadingMore = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_action_bar_back:
                onBackPressed();
                break;
            case R.id.shareThisTopic:
                /*点击分享按钮，调出分享菜单*/
                String summary= topic.getDescription();
                /*分享描述最多50个字符*/
                if(summary.length() > 50) {
                    summary= summary.substring(0, 50);
                }
                // The share title is the topic's title and subtitle joined by a spaced dash, and
                // the cover and share URL come from the topic reply.
                ShareHelper.getInstance(this, summary, topic.getTitle() + " - " + topic.getSubtitle(),
                        R.mipmap.rhino_story_logo, topic.getCoverUrl(), topic.getShareUrl(),
                        readCallback, 1);
                break;
            case R.id.moreTopics:
                /*检查更多专题的专题列表*/
                Intent intent = new Intent(TopicStoryList.this, MoreTopics.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 移除所有未消费的回调
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The count includes the header: with n stories, the header is at 0, the stories are at 1
        // to n and the footer is at n+1. For example, 20 stories give 21, so loading starts when
        // scrolling stops with the footer as the last visible row and no request is pending.
        int itemsTotal = storyAdapter.getCount() + 1;
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == itemsTotal && loadingMore == false) {
            loadMoreStories();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the index of the last row on screen, with header and footer included, for use
        // when scrolling stops.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }
    private int lastVisibleItem = 0;
    /**
     * This is true while a request is pending, and also after an empty reply, which stops further
     * loads for this screen.
     */
    private boolean loadingMore = false;


    /*单条故事点击事件*/
    AdapterView.OnItemClickListener storyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the header as 0, so story k in storyList sits at position k+1.
            StoryEntity story = storyList.get(position - 1);
            if (story != null) {
                Intent intent = new Intent(TopicStoryList.this, ReadStoryRecyclerViewStyle.class);
                intent.putExtra("storyId", story.getStoryId() + "");
                intent.putExtra("storyCoverUrl", story.getCoverUrl());
                intent.putExtra("storyTitle", story.getTitle());
                intent.putExtra("storyLastUpdateOn", story.getLastUpdateOn());
                intent.putExtra("storyAuthorNickname", story.getAuthorNickname());
                intent.putExtra("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
                intent.putExtra("storyAuthorSignature", story.getAuthorSignature());
                intent.putExtra("storyAuthorFollowCount", story.getAuthorFollowCount());
                intent.putExtra("storyAuthorReaderCount", story.getAuthorReaderCount());

                intent.putExtra("desktopImgUrl", story.getDesktopImgUrl());
                intent.putExtra("storyChannelNo", story.getChannelNo());
                intent.putExtra("storyRecommendCount", story.getRecommendCount());
                intent.putExtra("storyCollectionCount", story.getCollectionCount());
                intent.putExtra("storyCommentCount", story.getCommentCount());
                intent.putExtra("storyShareCount", story.getShareCount());
                intent.putExtra("storyShareUrl", story.getShareUrl());
                intent.putExtra("storySummary", story.getSummary());

                intent.putExtra("isSecret", story.isSecret());

                // Frees the in-memory image cache before the reader screen opens, because covers
                // here are cached in memory as well as on disk.
                imageLoader.clearMemoryCache();
                startActivity(intent);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topic_story_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The class is static and holds a WeakReference, so a pending reply does not keep a closed
     * activity alive; replies for a collected activity are dropped.
     */
    private static class TopicStoryListHandler extends Handler {
        private final WeakReference<TopicStoryList> activityRef;

        public TopicStoryListHandler(TopicStoryList activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TopicStoryList activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.SEND_TO_GET_TARGET_TOPIC_INFO:
                    // Only an arg2 of 1 is handled. With any other value, or a parse failure, the
                    // screen stays without a header or a list.
                    if(msg.arg2 == 1){
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            JSONArray topicArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
                            GsonBuilder gson = new GsonBuilder();
                            // The first element of the returned array is taken as the topic.
                            activity.topic = gson.create().fromJson(topicArray.get(0).toString(), FeedEntity.class);
                            // The order matters: bindHeader needs topic, setupViews adds the
                            // header built there and creates storyList, and the reply to
                            // loadStories fills that list.
                            activity.bindHeader();
                            activity.setupViews();
                            activity.loadStories();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Constants.GET_TOPIC_STORY_LIST: /*初次进入获取 topic story 列表的回调*/
                    if (msg.arg2 == 1) {
                        try {
                            final JSONObject jsonObject = new JSONObject((String) msg.obj);
                            // Clearing first makes a repeated first-page reply replace the list
                            // rather than add to it.
                            activity.storyList.clear();

                            // An empty data field means there are no stories: the footer is hidden
                            // and loadingMore stays true, so scrolling never requests more.
                            if(!StringUtils.isEmpty(jsonObject.getString("data"))){
                                final JSONArray storyArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
                                for (int i = 0; i < storyArray.length(); ++i) {
                                    StoryEntity storyEntity = new GsonBuilder().serializeNulls().create().fromJson(storyArray.get(i).toString(), StoryEntity.class);
                                    activity.storyList.add(storyEntity);
                                }
                                ++activity.page;/*这里就已经从第一页变成了第二页*/
                                activity.loadingMore = false;
                            }else{
                                activity.loadMoreFooter.setVisibility(View.INVISIBLE);
                                activity.loadingMore = true;
                            }

                            // The adapter is attached only now, after the header and footer were
                            // added in setupViews, and it receives storyList even when that list
                            // is empty.
                            activity.storyAdapter.setStories(activity.storyList);
                            activity.listView.setAdapter(activity.storyAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case Constants.GET_TOPIC_STORY_LIST_AUTO_LOAD_MORE: /*加载更多时获取更多story列表*/
                    if (msg.arg2 == 1) {
                        try {
                            final JSONObject jsonObject = new JSONObject((String) msg.obj);
                            final List<StoryEntity> stories = new ArrayList<StoryEntity>();

                            // The same empty-data rule as the first page applies here: a reply
                            // without data hides the footer and keeps loadingMore true, which ends
                            // paging.
                            if(!StringUtils.isEmpty(jsonObject.getString("data"))){
                                final JSONArray storyArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
                                for (int i = 0; i < storyArray.length(); ++i) {
                                    StoryEntity storyEntity = new GsonBuilder().serializeNulls().create().fromJson(storyArray.get(i).toString(), StoryEntity.class);
                                    stories.add(storyEntity);
                                }
                                activity.storyList.addAll(stories);
                                // Only the new batch is passed here, while storyList keeps the
                                // full set that item clicks index into.
                                activity.storyAdapter.notifyStoriesChanged(stories);
                                activity.loadingMore = false;
                                // For example, after the first page and one more page, page is 2,
                                // so the next request starts at 40.
                                ++activity.page;
                            }else{
                                activity.loadMoreFooter.setVisibility(View.INVISIBLE);
                                activity.loadingMore = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A failed parse, or a reply whose arg2 is not 1, clears loadingMore
                            // so the next idle scroll at the footer retries.
                            activity.loadingMore = false;
                        }
                    } else {
                        activity.loadingMore = false;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
