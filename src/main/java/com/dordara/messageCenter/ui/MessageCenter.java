/*
 * Runs a message screen with two tabs, notifications and private-letter accounts, that share one
 * pull-to-refresh list, plus a header that summarizes the user's readers. onCreate builds the
 * views and then sends three signed requests through RequestExecutor. Each reply comes back as a
 * Message to the static MessageHandler, which switches on msg.what to parse the JSON, update the
 * notifications or privateLetters list and its adapter, or fill the reader header. Pull-down
 * reloads page zero of whichever tab showNotifications selects, and pull-up appends the next page
 * of 20. Switching tabs swaps the adapter and click listeners on the shared list, and a deletion
 * records its row index in deletePosition before the request so the reply knows which row to drop.
 */
package com.dordara.messageCenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.library.pagelistview.RefreshableListView;
import com.library.pagelistview.PullToRefreshBase;
import com.dordara.R;
import com.dordara.application.AppConstants;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.entity.chat.ChatMessage;
import com.dordara.entity.notification.NotificationMessage;
import com.dordara.im.session.SessionHelper;
import com.dordara.main.BaseActivity;
import com.dordara.messageCenter.newMessageCenter.messageList.MessageListAdapter;
import com.dordara.messageCenter.newMessageCenter.messageList.PrivateLetterListAdapter;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for progressDialog, showLoading and hideLoading, and implements
 * OnClickListener for the back bar and the two tab radio buttons.
 */
public class MessageCenter extends BaseActivity implements View.OnClickListener {

    private RadioButton messagesRadio;

    private RadioButton privateLettersRadio;

    private RefreshableListView messageListView;

    private List<NotificationMessage> notifications;

    private List<ChatMessage> privateLetters;

    private RelativeLayout actionBarBack;

    private RelativeLayout followerHeadZone;

    /**
     * Index into privateLetters of the account whose deletion is in flight. The long-press dialog
     * sets it before calling deleteMessageAccount, and the delete reply reads it and then resets
     * it to 0.
     */
    private int deletePosition = 0;

    /**
     * Number of notification pages already loaded. Each request asks for start = page * 20, so
     * after the first reply (page 1) the next pull-up asks for start 20, then 40.
     */
    private int notificationPage = 0;

    /**
     * Number of private-letter pages already loaded, used the same way as notificationPage: start
     * = page * 20 with a limit of 20.
     */
    private int privateLetterPage = 0;

    /**
     * True while the notifications tab is shown. It picks which loader the pull gestures call, and
     * it guards the tab switchers so clicking the current tab again does nothing.
     */
    private boolean showNotifications = true;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    // Display options for image loader
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(false).build();

    /**
     * Avatar URLs from the reader summary reply, split on the bar character. It stays null until a
     * reply carries a non-empty reader_images, and while it is null the header stays hidden.
     */
    private String[] readerImages;

    /**
     * Total reader count from the same reply. It is only consulted when exactly three avatars
     * exist, to decide on the more marker.
     */
    private int readerCount;

    private RelativeLayout followerItem;

    private CircularImageView firstFollowerImage;

    private CircularImageView secondFollowerImage;

    private CircularImageView thirdFollowerImage;

    private TextView followerCountText;

    private ImageView moreFollowersImage;

    private MessageListAdapter notificationAdapter;

    private PrivateLetterListAdapter privateLetterAdapter;

    /**
     * Holds the activity only weakly, so a reply that arrives after the activity is gone is
     * dropped instead of keeping the activity in memory.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so each dot reflects the shared counter at that moment. A
        // count above zero shows the dot, and zero or less hides it.
        if (AppConstants.UNREAD_LETTER_COUNT > 0){

            ((ImageView)findViewById(R.id.message_coming_indicator)).setVisibility(View.VISIBLE);

        } else {
            ((ImageView)findViewById(R.id.message_coming_indicator)).setVisibility(View.GONE);
        }

        if (AppConstants.UNREAD_FOLLOW_COUNT > 0){

            ((ImageView)findViewById(R.id.new_follow_indicator)).setVisibility(View.VISIBLE);

        } else {

            ((ImageView)findViewById(R.id.new_follow_indicator)).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        // initViews must come first because it creates the lists, adapters and list view that the
        // handler writes into when the replies below arrive.
        initViews();

        loadReaderSummary();

        // Both lists are requested up front so the private-letter tab already has data when the
        // user switches to it, even though only the notifications adapter is attached at this
        // point.
        loadNotifications();

        loadMessageAccounts();

    }

    /**
     * Requests the reader summary. Its reply, code 88, fills the follower header through
     * showFollowerAvatars.
     */
    private void loadReaderSummary() {

            // Unlike the list loaders, this request sends no paging parameters; the what code
            // given here is what routes its reply in the handler.
            ApiRequest apiRequest = new ApiRequest(
                    this, messageHandler,
                    88,
                    0);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "getreadersummary"));

            apiRequest.buildSignedParams(nameValuePairs);
            RequestExecutor.getInstance().execute(this, apiRequest);


    }

    /**
     * Fills the reader header from readerImages. A null array hides the header; otherwise the
     * header is shown and one to three avatar views are loaded in order. An array of any other
     * length, such as four entries, reaches the default branch, which leaves the header visible
     * with no avatar made visible. The more marker appears only in the three-avatar case when
     * readerCount exceeds 3, for example images 'a|b|c' with a count of 5.
     */
    public void showFollowerAvatars() {
        // images
        if (readerImages != null) {

            followerHeadZone.setVisibility(View.VISIBLE);

            switch (readerImages.length) {

                case 1:

                    imageLoader.displayImage(readerImages[0], firstFollowerImage, options);
                    firstFollowerImage.setVisibility(View.VISIBLE);
                    break;

                case 2:

                    imageLoader.displayImage(readerImages[0], firstFollowerImage, options);
                    imageLoader.displayImage(readerImages[1], secondFollowerImage, options);
                    firstFollowerImage.setVisibility(View.VISIBLE);
                    secondFollowerImage.setVisibility(View.VISIBLE);
                    break;

                case 3:

                    if (readerCount > 3){
                        moreFollowersImage.setVisibility(View.VISIBLE);
                    }

                    imageLoader.displayImage(readerImages[0], firstFollowerImage, options);
                    imageLoader.displayImage(readerImages[1], secondFollowerImage, options);
                    imageLoader.displayImage(readerImages[2], thirdFollowerImage, options);
                    firstFollowerImage.setVisibility(View.VISIBLE);
                    secondFollowerImage.setVisibility(View.VISIBLE);
                    thirdFollowerImage.setVisibility(View.VISIBLE);
                    break;

                default:

                    break;


            }

        } else {

            followerHeadZone.setVisibility(View.GONE);

        }

    }

    /**
     * Resets the page to 0 so the request asks for start 0 with limit 20. Its
     * GET_PRIVATE_LETTER_LIST reply replaces the whole list rather than appending to it.
     */
    private void loadMessageAccounts() {
        privateLetterPage = 0;

        ApiRequest apiRequest = new ApiRequest(
                this, messageHandler,
                Constants.GET_PRIVATE_LETTER_LIST,
                2);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "getmessageaccountlist"));
        nameValuePairs.add(new BasicNameValuePair("start", privateLetterPage * 20 + ""));
        nameValuePairs.add(new BasicNameValuePair("limit", "20"));

        apiRequest.buildSignedParams(nameValuePairs);
        RequestExecutor.getInstance().execute(this, apiRequest);
    }

    /**
     * Uses the current privateLetterPage without changing it, so the offset only moves when the
     * reply increments the counter. A failed or empty reply leaves the next pull-up asking for the
     * same start.
     */
    private void loadMoreMessageAccounts() {

        ApiRequest apiRequest = new ApiRequest(
                this, messageHandler,
                Constants.SEND_FOR_MORE_PRIVATE_LETTER_LIST,
                2);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action",
                "getmessageaccountlist"));
        nameValuePairs.add(new BasicNameValuePair("start", privateLetterPage * 20 + ""));
        nameValuePairs.add(new BasicNameValuePair("limit", "20"));

        apiRequest.buildSignedParams(nameValuePairs);
        RequestExecutor.getInstance().execute(this, apiRequest);

    }

    /**
     * Resets the page to 0 so the first 20 notifications are fetched. The GET_MESSAGE_LIST reply
     * clears and refills the list.
     */
    private void loadNotifications() {
        notificationPage = 0;

        ApiRequest apiRequest = new ApiRequest(
                this, messageHandler,
                Constants.GET_MESSAGE_LIST,
                0);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "notificationlist"));
        nameValuePairs.add(new BasicNameValuePair("start", notificationPage * 20 + ""));
        nameValuePairs.add(new BasicNameValuePair("limit", "20"));

        apiRequest.buildSignedParams(nameValuePairs);

        RequestExecutor.getInstance().execute(this, apiRequest);
    }

    /**
     * Reads notificationPage without advancing it; the SEND_FOR_MORE_MESSAGE_LIST reply increments
     * it only after non-empty data has been appended.
     */
    private void loadMoreNotifications() {

        ApiRequest apiRequest = new ApiRequest(
                this, messageHandler,
                Constants.SEND_FOR_MORE_MESSAGE_LIST,
                0);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action",
                "notificationlist"));
        nameValuePairs.add(new BasicNameValuePair("start", notificationPage * 20 + ""));
        nameValuePairs.add(new BasicNameValuePair("limit", "20"));

        apiRequest.buildSignedParams(nameValuePairs);

        RequestExecutor.getInstance().execute(this, apiRequest);

    }


    /**
     * Handles each API reply by msg.what. An arg2 of 1 takes the parsing branch, and any other
     * value shows msg.obj as text in the failure dialog. The reply body is read as a JSON string
     * whose data field is decoded by EncryptedJsonParser. A JSONException, including a missing
     * data key, is printed and leaves the lists as they were.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<MessageCenter> centerRef;

        public MessageHandler(MessageCenter activity) {
            centerRef = new WeakReference<MessageCenter>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageCenter center = centerRef.get();
            // Skips the reply when the activity has been collected or is finishing, so no view of
            // a closing screen is touched.
            if (center == null || center.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case Constants.GET_MESSAGE_LIST:

                    if (msg.arg2 == 1) {

                        try {

                            JSONObject resultJson = new JSONObject((String) msg.obj);
                            if (!StringUtils.isEmpty(resultJson.getString("data"))) {

                                // 解析data
                                JSONArray dataJsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), resultJson);

                                // The first page replaces the list; clearing before adding keeps a
                                // pull-down refresh from duplicating rows already shown.
                                center.notifications.clear();
                                for (int i = 0; i < dataJsonArray.length(); i++) {
                                    NotificationMessage entity = new com.google.gson.GsonBuilder().serializeNulls().create()
                                            .fromJson(dataJsonArray.get(i).toString(),
                                                    NotificationMessage.class);
                                    center.notifications.add(entity);
                                }

                                // Advanced only when data was non-empty. After this first page the
                                // counter is 1, so the next pull-up asks for start 20.
                                center.notificationPage++;
                                center.notificationAdapter.setMessages(center.notifications);
                            }
                            center.messageListView.onRefreshComplete();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // This branch does not end the refresh itself; the shared check after the
                        // switch does that for every list reply.
                        center.progressDialog.setFailureState();
                        center.progressDialog.setMessage(msg.obj.toString());
                        center.progressDialog.show();

                    }

                    break;

                case Constants.SEND_FOR_MORE_MESSAGE_LIST:

                    if (msg.arg2 == 1) {

                        try {

                            JSONObject resultJson = new JSONObject((String) msg.obj);
                            if (!StringUtils.isEmpty(resultJson.getString("data"))) {

                                // 解析data
                                JSONArray dataJsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), resultJson);

                                // Load-more appends to the existing list without clearing it, so
                                // rows keep the order in which the pages arrived.
                                for (int i = 0; i < dataJsonArray.length(); i++) {
                                    NotificationMessage entity = new com.google.gson.GsonBuilder().serializeNulls().create()
                                            .fromJson(dataJsonArray.get(i).toString(),
                                                    NotificationMessage.class);
                                    center.notifications.add(entity);
                                }

                                center.notificationPage++;
                                center.notificationAdapter.setMessages(center.notifications);
                            }
                            center.messageListView.onRefreshComplete();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {

                        center.progressDialog.setFailureState();
                        center.progressDialog.setMessage(msg.obj.toString());
                        center.progressDialog.show();

                    }

                    break;

                case Constants.GET_PRIVATE_LETTER_LIST:

                    if (msg.arg2 == 1) {

                        try {

                            JSONObject resultJson = new JSONObject((String) msg.obj);
                            if (!StringUtils.isEmpty(resultJson.getString("data"))) {

                                // 解析data
                                JSONArray dataJsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), resultJson);

                                // Same replace-on-first-page rule as notifications, applied to the
                                // private-letter account list.
                                center.privateLetters.clear();
                                for (int i = 0; i < dataJsonArray.length(); i++) {
                                    ChatMessage entity = new com.google.gson.GsonBuilder().serializeNulls().create()
                                            .fromJson(dataJsonArray.get(i).toString(), ChatMessage.class);
                                    center.privateLetters.add(entity);
                                }

                                center.privateLetterPage++;
                                center.privateLetterAdapter.setMessages(center.privateLetters);
                            }
                            center.messageListView.onRefreshComplete();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {

                        center.progressDialog.setFailureState();
                        center.progressDialog.setMessage(msg.obj.toString());
                        center.progressDialog.show();
                    }

                    break;

                case Constants.SEND_FOR_MORE_PRIVATE_LETTER_LIST:

                    if (msg.arg2 == 1) {

                        try {

                            JSONObject resultJson = new JSONObject((String) msg.obj);
                            if (!StringUtils.isEmpty(resultJson.getString("data"))) {

                                // 解析data
                                JSONArray dataJsonArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), resultJson);

                                // Appends the next page of accounts; privateLetterPage then grows
                                // by one, for example from 1 to 2, so a later pull-up asks for
                                // start 40.
                                for (int i = 0; i < dataJsonArray.length(); i++) {
                                    ChatMessage entity = new com.google.gson.GsonBuilder().serializeNulls().create()
                                            .fromJson(dataJsonArray.get(i).toString(), ChatMessage.class);
                                    center.privateLetters.add(entity);
                                }

                                center.privateLetterPage++;
                                center.privateLetterAdapter.setMessages(center.privateLetters);
                            }
                            center.messageListView.onRefreshComplete();

                            Toast.makeText(center, center.getResources().getString(R.string.text_private_letter_no_more_letter),
                                    Toast.LENGTH_SHORT)
                                    .show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {

                        center.progressDialog.setFailureState();
                        center.progressDialog.setMessage(msg.obj.toString());
                        center.progressDialog.show();
                    }

                    break;

                case Constants.DELETE_PRIVATE_LETTER_LIST:

                    if (msg.arg2 == 1) {

                        // The deletion succeeded, so the cached row at deletePosition is removed
                        // and the adapter refreshed. The index must still point at the same row,
                        // which holds as long as the list was not reloaded between the long-press
                        // and this reply.
                        center.progressDialog.setSuccessState();
                        center.progressDialog.setMessage(center.getResources().getString(R.string.general_delete_successfully));
                        center.hideLoading(this);
                        center.privateLetters.remove(center.deletePosition);
                        center.deletePosition = 0;
                        center.privateLetterAdapter.setMessages(center.privateLetters);

                    } else {
                        // On failure the row stays in the list and only the dialog switches to its
                        // failure text.
                        center.progressDialog.setFailureState();
                        center.progressDialog.setMessage(msg.obj.toString());
                    }
                    break;

                // Reader summary reply. It has no failure branch, so a failed request leaves the
                // header in the state that the layout and initViews gave it.
                case 88:

                    if (msg.arg2 == 1) {

                        try {
                            JSONObject resultJson = new JSONObject((String) msg.obj);
                            if (!StringUtils.isEmpty(resultJson.getString("data"))) {
                                // Here the data field decodes to an object rather than an array,
                                // holding reader_images, reader_summary and reader_count.
                                JSONObject dataJsonObject = EncryptedJsonParser
                                        .parseJsonObject(MyApplication.getInstance(), resultJson);

                                // Each field sits in its own try block so that one missing key
                                // does not stop the others from being applied.
                                try {

                                    if (!StringUtils.isEmpty(dataJsonObject
                                            .getString("reader_images"))) {

                                        // For example 'u1|u2' becomes two URLs; the bar is escaped
                                        // because split takes a regular expression.
                                        center.readerImages = dataJsonObject
                                                .getString("reader_images")
                                                .split("\\|");

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    String readerSummary = dataJsonObject.getString("reader_summary");
                                    if (!StringUtils.isEmpty(readerSummary)) {

                                        center.followerCountText.setText(readerSummary);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {

                                    // This must be set before showFollowerAvatars runs, because the
                                    // three-avatar case reads it to decide whether to show the
                                    // "more" marker.
                                    center.readerCount  = dataJsonObject
                                            .getInt("reader_count");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Runs only after all three fields have been read, and only when
                                // data was non-empty.
                                center.showFollowerAvatars();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    break;

                default:
                    break;

            }

            // Ends the pull-to-refresh spinner for all four list replies, including failure and
            // JSON error paths that do not call it inside their own case.
            if (msg.what == Constants.GET_MESSAGE_LIST || msg.what == Constants.SEND_FOR_MORE_MESSAGE_LIST
                    || msg.what == Constants.GET_PRIVATE_LETTER_LIST || msg.what == Constants.SEND_FOR_MORE_PRIVATE_LETTER_LIST) {
                center.messageListView.onRefreshComplete();
            }

            super.handleMessage(msg);
        }

    }



    /**
     * Wires the shared list in the starting state that matches showNotifications = true: the
     * notification adapter, the notification tap listener and a checked notifications radio. Both
     * pull gestures are routed by the tab flag.
     */
    private void initViews() {

        actionBarBack = (RelativeLayout) findViewById(R.id.message_center_action_bar_back);
        actionBarBack.setOnClickListener(this);

        messagesRadio = (RadioButton) findViewById(R.id.radioButtonMessages);
        messagesRadio.setChecked(true);
        messagesRadio.setOnClickListener(this);
        privateLettersRadio = (RadioButton) findViewById(R.id.radioButtonPrivateLetters);
        privateLettersRadio.setOnClickListener(this);

        messageListView = (RefreshableListView) findViewById(R.id.containerForMessageListAndPrivateLetterList);
        messageListView.setOnItemClickListener(notificationItemClickListener);
        messageListView.setShowIndicator(false);
        messageListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        if(showNotifications){

                            loadNotifications();
                        } else {

                            loadMessageAccounts();
                        }

                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                        if(showNotifications){

                            loadMoreNotifications();
                        } else {

                            loadMoreMessageAccounts();
                        }

                    }

                });


        // BOTH enables pull-down, which reloads page zero, and pull-up, which appends the next
        // page.
        messageListView.setMode(PullToRefreshBase.Mode.BOTH);


        //// 设置listview显示状态
        notificationAdapter = new MessageListAdapter(this);
        privateLetterAdapter = new PrivateLetterListAdapter(this);


        messageListView.setAdapter(notificationAdapter);

        // The lists exist before any reply can arrive, since the requests are only sent after
        // initViews returns in onCreate.
        notifications = new ArrayList<NotificationMessage>();
        privateLetters = new ArrayList<ChatMessage>();


        //follower
        followerItem = (RelativeLayout) findViewById(R.id.followerItem);
        followerHeadZone = (RelativeLayout) findViewById(R.id.headImgDisplayZoneFollower);

        // Opening the reader list counts as having seen new followers, so the follow counter is
        // cleared before leaving. The target screen gets the fixed list type and the current
        // account id, and this activity finishes instead of staying on the back stack.
        followerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                com.umeng.analytics.MobclickAgent.onEvent(MessageCenter.this,
                        "message_center_follow_count");

                AppConstants.UNREAD_FOLLOW_COUNT = 0;
                Intent intent = new Intent(
                        MessageCenter.this,
                        UserListToFollowOrNot.class);

                intent.putExtra("UserListType",
                        27);

                intent.putExtra("UserId", MyApplication.getInstance()
                        .getAccountId());
                MessageCenter.this.startActivity(intent);
                finish();

            }
        });

        firstFollowerImage = (CircularImageView) findViewById(R.id.firstFollower);
        secondFollowerImage = (CircularImageView) findViewById(R.id.secondFollower);
        thirdFollowerImage = (CircularImageView) findViewById(R.id.thirdFollower);
        moreFollowersImage = (ImageView) findViewById(R.id.moreFollowerUsers);
        followerCountText = (TextView) findViewById(R.id.tvFollowerCountComment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message_center, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; other items fall through to the
            // base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_center_action_bar_back:

                onBackPressed();

                break;

            case R.id.radioButtonMessages:

                selectNotificationsTab();

                break;

            case R.id.radioButtonPrivateLetters:

                selectPrivateLettersTab();

                break;
            default:
                break;
        }

    }

    /**
     * Item positions are one ahead of list indexes, so position 1 opens privateLetters.get(0). The
     * account id is passed as a string to start a chat session.
     */
    AdapterView.OnItemClickListener privateLetterItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ChatMessage each = privateLetters.get(position - 1);

            SessionHelper.startSession(MessageCenter.this, "" + each.getAccountId());

        }
    };

    /**
     * Uses the same one-row offset as the private-letter listener. Only notifications with a
     * positive story id open the story reader; taps on others are ignored.
     */
    AdapterView.OnItemClickListener notificationItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            NotificationMessage each = notifications.get(position - 1);
            if (each.getStoryId() > 0) {

                Intent intent = new Intent(MessageCenter.this,
                        ReadStoryRecyclerViewStyle.class);
                intent.putExtra("storyId", "" + each.getStoryId());
                MessageCenter.this.startActivity(intent);
            }

        }

    };

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Discards pending replies once back is pressed; the weak-reference and isFinishing check
        // in the handler still covers any reply that is already being delivered.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Switching back clears five notification unread counters, unchecks the other radio, and
     * restores the notification adapter, its tap listener and no long-press. The guard makes a
     * repeat click on the current tab a no-op.
     */
    private void selectNotificationsTab() {
        if(!showNotifications)
        {
            AppConstants.UNREAD_OFFICIAL_COUNT = 0;
            AppConstants.UNREAD_SUBSCRIPTION_COUNT = 0;
            AppConstants.UNREAD_LIKE_COUNT = 0;
            AppConstants.UNREAD_NOTICE_COUNT = 0;
            AppConstants.UNREAD_SHARE_COUNT = 0;
            privateLettersRadio.setChecked(false);
            messageListView.setAdapter(notificationAdapter);
            messageListView.setOnItemClickListener(notificationItemClickListener);
            messageListView.getRefreshableView().setOnItemLongClickListener(null);
            // Re-pushes the cached list so rows that arrived while the other tab was shown appear
            // without a new request.
            notificationAdapter.setMessages(notifications);
            showNotifications = true;
        }
    }

    /**
     * Mirrors selectNotificationsTab for letters. It marks letters as read by zeroing their
     * counter and hiding the dot, then installs the letter adapter, its tap listener and a
     * long-press that offers deletion.
     */
    private void selectPrivateLettersTab() {
        if(showNotifications) {

            com.umeng.analytics.MobclickAgent.onEvent(this,
                    "message_center_private_letter");


            AppConstants.UNREAD_LETTER_COUNT = 0;
            ((ImageView)findViewById(R.id.message_coming_indicator)).setVisibility(View.GONE);
            messagesRadio.setChecked(false);
            messageListView.setAdapter(privateLetterAdapter);
            messageListView
                    .setOnItemClickListener(privateLetterItemClickListener);
            messageListView.getRefreshableView()
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, final int position, long id) {
                            ChoiceDialog dialog = new ChoiceDialog(MessageCenter.this, R.style.MyDialogStyleNoMargin, new ChoiceListener() {
                                @Override
                                public void onFirstChoice() {
                                    // The index is stored before the request because the reply
                                    // only carries the result, not which row was removed. The same
                                    // one-row offset applies, so position 3 means index 2.
                                    deletePosition = position - 1;
                                    deleteMessageAccount("" + privateLetters.get(position - 1).getMessageAccountId());

                                }

                                // The second choice takes no action, so choosing it leaves the
                                // list unchanged.
                                @Override
                                public void onSecondChoice() {

                                }

                            });
                            dialog.setFirstItemName(getResources().getString(R.string.general_delete_this_dialog));
                            dialog.setSecondItemVisibility(1);
                            dialog.show();

                            return true;
                        }
                    });
            privateLetterAdapter.setMessages(privateLetters);
            showNotifications = false;
        }
    }

    /**
     * Sends the removal request for one message account id and shows the loading dialog. The
     * DELETE_PRIVATE_LETTER_LIST reply then hides the dialog and drops the row at deletePosition,
     * so callers must set deletePosition first.
     */
    public void deleteMessageAccount(String accoundId) {
        ApiRequest apiRequest = new ApiRequest(
                this, messageHandler,
                Constants.DELETE_PRIVATE_LETTER_LIST,
                2);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "removemessageaccountlist"));
        nameValuePairs.add(new BasicNameValuePair("msgaccid", accoundId));

        apiRequest.buildSignedParams(nameValuePairs);
        progressDialog.setMessage(getResources().getString(R.string.general_deleting));
        showLoading();
        RequestExecutor.getInstance().execute(this, apiRequest);
    }

}
