/*
 * Shows a list of topics fetched from the server and opens a topic's story list when a row is
 * tapped. onCreate builds the views, creates the topics list and hands that same list to
 * TopicListAdapter, then sends one signed request through RequestExecutor. The reply comes back as
 * a Message to MoreTopicsHandler, which parses the JSON, appends FeedEntity objects to the shared
 * list and tells the adapter to redraw. Because the adapter reads the activity's list directly,
 * adding to topics and then notifying is enough for new rows to appear.
 */
package com.dordara.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.util.EncryptedJsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreTopics extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView topicListView;
    private RelativeLayout actionBarBack;
    private List<FeedEntity> topics;
    private TopicListAdapter topicAdapter;
    private Boolean loading = false;
    /**
     * This is a zero-based page index, and a request starts at page*20, so page 0 asks from item
     * 0.
     */
    private int page = 0;

    /**
     * The handler is kept as a field so that onBackPressed can clear its queued messages, and it
     * refers back to the activity only weakly.
     */
    private final MoreTopicsHandler handler = new MoreTopicsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_topics);

        initViews();
        loadTopics();
    }

    private void initViews() {
        // The list must exist before the adapter receives it, because the adapter's getCount reads
        // it directly.
        topics = new ArrayList<>();
        topicListView = (ListView) findViewById(R.id.lvTopicList);

        /*上方 action bar 的返回按钮*/
        actionBarBack = (RelativeLayout)findViewById(R.id.topic_list_action_bar_back);
        actionBarBack.setOnClickListener(this);

        topicListView.setOnItemClickListener(this);
        topicAdapter = new TopicListAdapter(this);
        topicAdapter.setTopics(topics);
        topicListView.setAdapter(topicAdapter);
    }

    private void loadTopics() {
        // The request is tagged with GET_TOPIC_LIST, which is the same code the handler switches
        // on to parse the topic list.
        ApiRequest apiRequest = new ApiRequest(this, handler, Constants.GET_TOPIC_LIST, 1);
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "topiclist"));
        // With page at 0, this asks for up to 100 topics starting from offset 0.
        params.add(new BasicNameValuePair("start", (page*20)+""));
        params.add(new BasicNameValuePair("limit", "100"));
        apiRequest.buildSignedParams(params);
        RequestExecutor.getInstance().execute(this, apiRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more_topics, menu);
        return true;
    }

    /*点击事件的响应*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_list_action_bar_back:
                onBackPressed();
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

    /*点击 listView 的 item 的响应*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes topics directly because this list has no header rows.
        FeedEntity topic = topics.get(position);
        Intent intent = new Intent(MoreTopics.this, TopicStoryList.class);
        intent.putExtra("topicId", topic.getItemId());
        intent.putExtra("topicCover", topic.getCoverUrl());
        intent.putExtra("topicDate", topic.getUpdateOn());
        intent.putExtra("topicStoryCount", topic.getStoryCount());
        intent.putExtra("topicDescription", topic.getDescription());
        // Setting fromFormerTopic to true makes TopicStoryList hide its own more-topics button.
        intent.putExtra("fromFormerTopic", true);
        startActivity(intent);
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
     * The class is static so it holds no hidden reference to the activity. The WeakReference lets
     * the activity be collected while a request is in flight, and any message that arrives after
     * that is ignored.
     */
    private static class MoreTopicsHandler extends Handler {
        private final WeakReference<MoreTopics> activityRef;

        public MoreTopicsHandler(MoreTopics activity) {
            this.activityRef = new WeakReference<MoreTopics>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MoreTopics activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.GET_TOPIC_LIST:
                    // Only messages whose arg2 equals 1 are parsed; any other value is dropped
                    // without changing anything.
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            // A reply whose success field is not 1 changes nothing. A missing
                            // field throws JSONException, which is caught below.
                            if (jsonObject.getInt("success") == 1) {
                                // EncryptedJsonParser turns the reply object into the array of
                                // topic objects, and Gson then maps each element to a FeedEntity.
                                JSONArray topicArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
                                for (int i = 0; i < topicArray.length(); ++i) {
                                    FeedEntity topicEntity = new GsonBuilder().serializeNulls().create().fromJson(topicArray.get(i).toString(), FeedEntity.class);
                                    activity.topics.add(topicEntity);
                                }
                                // The adapter holds this same list object, so notifying it is
                                // enough to show the new rows.
                                activity.topicAdapter.notifyDataSetChanged();
                                activity.loading = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Besides appending like the case above, this branch advances page. After the
                // first such reply page is 1, so a later loadTopics would send start=20.
                case 32:
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            if (jsonObject.getInt("success") == 1) {
                                List<FeedEntity> topics = new ArrayList<FeedEntity>();
                                JSONArray topicArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
                                GsonBuilder gson = new GsonBuilder().serializeNulls();
                                for (int i = 0; i < topicArray.length(); ++i) {
                                    FeedEntity topicEntity = gson.create().fromJson(topicArray.get(i).toString(), FeedEntity.class);

                                    topics.add(topicEntity);
                                }
                                activity.topics.addAll(topics);
                                // appendTopics only triggers a redraw; the new rows come from the
                                // addAll on the line before, which the adapter sees through the
                                // shared list.
                                activity.topicAdapter.appendTopics(topics);
                                activity.loading = false;
                                activity.page++;
                            }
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
}
