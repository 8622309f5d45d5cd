/*
 * Activity that searches stories and accounts by keyword and lists stories for a chosen hot tag.
 * Each request is built as an ApiRequest with a numeric code and sent through RequestExecutor, and
 * every response comes back to the single SearchHandler. The handler switches on that code, fills
 * the shared tagList, storyList or userList, and then shows or hides the result views. initViews
 * must run before any request, because it creates the lists and views that the handler writes to.
 * The keyword field must be set before searchStories or searchAuthors is called.
 */
package com.dordara.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.StoryAdapter;
import com.dordara.model.story.list.item.StoryInfo;
import com.dordara.model.tag.TagInfo;
import com.dordara.model.user.SearchedUser;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.story.read.ui.ReadStory;
import com.dordara.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and text listener, so onClick dispatches on view ids and
 * afterTextChanged watches the single search field.
 */
public class SearchAuthorOrStory extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout actionBarBack;
    EditText searchEditText;
    private RelativeLayout clearSearchButton;
    private TagGroup tagGroup;
    private RelativeLayout searchResultZone;
    RelativeLayout searchResultUserZone;
    private CircularImageView mostRelevantUserHeadImg;
    private TextView mostRelevantUserNickname;
    private TextView mostRelevantUserDescription;
    private ImageView mostRelevantUserGender;
    private ImageView followStatusIcon;
    private RelativeLayout previewRelevantUsersZone;
    private CircularImageView firstUserImg;
    private CircularImageView secondUserImg;
    private CircularImageView thirdUserImg;
    private ImageView moreUsersIcon;
    private TextView relevantUserSummary;
    private ListView searchStoryList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatars are cached in memory only, never on disk; every image load in this class uses these
     * options.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).build();
    private TagAdapter tagAdapter;
    private StoryAdapter storyAdapter;
    /**
     * One handler receives the responses to all requests; the code passed to ApiRequest (45, 46,
     * 47 or 53) tells them apart in handleMessage.
     */
    private final SearchHandler mainHandler = new SearchHandler(this);
    /**
     * Kept in server order; index 0 is treated as the most relevant user and drives the header,
     * the follow icon and the profile link.
     */
    private List<SearchedUser> userList;
    private List<StoryInfo> storyList;
    List<TagInfo> tagList;
    /**
     * Not assigned in the code shown here; searchStories and searchAuthors send it as the keyword
     * parameter, so it must be set before either runs.
     */
    String keyword;
    /**
     * Passed to the login TwoButtonDialog to receive its button presses.
     */
    DialogActionListener dialogListener = new DialogListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_authro_or_story);

        // Must come first: handler case 45 appends to tagList and fills tagGroup, and both are
        // created in initViews.
        initViews();

        loadHotTags();
    }

    /**
     * Asks for up to 100 hot tags from offset 0 under code 45; the response is handled in
     * SearchHandler case 45, which fills tagList and the tag cloud.
     */
    private void loadHotTags() {
        showProgress();
        ApiRequest request = new ApiRequest(this, mainHandler, 45, 1);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "gethottags"));
        nameValuePairs.add(new BasicNameValuePair("start", "0"));
        nameValuePairs.add(new BasicNameValuePair("limit", "100"));
        request.setParams(nameValuePairs);
        RequestExecutor.getInstance().execute(this, request);
    }

    /**
     * Precondition: userList is non-empty, since index 0 is read unconditionally. Users 1 to 3
     * fill the three preview avatars, and the summary shows the total count.
     */
    private void updateMostRelevantUser() {
        SearchedUser searchedUser = userList.get(0);
        imageLoader.displayImage(searchedUser.getHeadImgUrl(), mostRelevantUserHeadImg, displayOptions);
        mostRelevantUserNickname.setText(searchedUser.getNickname());
        mostRelevantUserNickname.setOnClickListener(this);
        // Gender 1 shows the male icon and 2 the female icon; any other value also falls back to
        // the male icon.
        switch (searchedUser.getGender()) {
            case 1:
                mostRelevantUserGender.setBackgroundResource(R.drawable.icon_gender_male);
                break;
            case 2:
                mostRelevantUserGender.setBackgroundResource(R.drawable.icon_gender_female);
                break;
            default:
                mostRelevantUserGender.setBackgroundResource(R.drawable.icon_gender_male);
                break;
        }
        // Example: a story count of 12 gives "12" followed by the general_stories string.
        StringBuilder description = new StringBuilder();
        description.append(searchedUser.getStoryCount()).append(getResources().getString(R.string.general_stories));
        mostRelevantUserDescription.setText(description.toString());
        // Status 0 and 2 both show not followed, 1 shows followed and 3 shows mutual; an unknown
        // value leaves whatever icon was there before.
        switch (searchedUser.getFollowStatus()) {
            case 0:
                followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                break;
            case 1:
                followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_followed);
                break;
            case 2:
                followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                break;
            case 3:
                followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
                break;
            default:
                break;
        }
        StringBuilder relevantUserSummaryDescription = new StringBuilder();
        relevantUserSummaryDescription.append(userList.size()).append(getResources().getString(R.string.text_search_relevant_users));
        relevantUserSummary.setText(relevantUserSummaryDescription.toString());
        // More than four users: the three previews show users 1, 2 and 3, and the "more" icon
        // signals the rest. With 6 users, users 1 to 3 are previewed and the summary reads 6.
        if (userList.size() > 4) {
            moreUsersIcon.setVisibility(View.VISIBLE);
            firstUserImg.setVisibility(View.VISIBLE);
            secondUserImg.setVisibility(View.VISIBLE);
            thirdUserImg.setVisibility(View.VISIBLE);
            previewRelevantUsersZone.setVisibility(View.VISIBLE);
            imageLoader.displayImage(userList.get(1).getHeadImgUrl(), firstUserImg, displayOptions);
            imageLoader.displayImage(userList.get(2).getHeadImgUrl(), secondUserImg, displayOptions);
            imageLoader.displayImage(userList.get(3).getHeadImgUrl(), thirdUserImg, displayOptions);
        } else {
            moreUsersIcon.setVisibility(View.GONE);
            switch (userList.size()) {
                // With a single user there is nobody left to preview, so the whole preview row is
                // hidden.
                case 1:
                    previewRelevantUsersZone.setVisibility(View.GONE);
                    break;
                case 2:
                    imageLoader.displayImage(userList.get(1).getHeadImgUrl(), firstUserImg, displayOptions);
                    firstUserImg.setVisibility(View.VISIBLE);
                    secondUserImg.setVisibility(View.GONE);
                    thirdUserImg.setVisibility(View.GONE);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;
                // Three users: users 1 and 2 fill the first two slots and the third slot is
                // hidden.
                case 3:
                    imageLoader.displayImage(userList.get(1).getHeadImgUrl(), firstUserImg, displayOptions);
                    imageLoader.displayImage(userList.get(2).getHeadImgUrl(), secondUserImg, displayOptions);
                    firstUserImg.setVisibility(View.VISIBLE);
                    secondUserImg.setVisibility(View.VISIBLE);
                    thirdUserImg.setVisibility(View.GONE);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;
                // Exactly four users: all three slots are filled, but moreUsersIcon stays GONE
                // from the line above the switch.
                case 4:
                    firstUserImg.setVisibility(View.VISIBLE);
                    secondUserImg.setVisibility(View.VISIBLE);
                    thirdUserImg.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(userList.get(1).getHeadImgUrl(), firstUserImg, displayOptions);
                    imageLoader.displayImage(userList.get(2).getHeadImgUrl(), secondUserImg, displayOptions);
                    imageLoader.displayImage(userList.get(3).getHeadImgUrl(), thirdUserImg, displayOptions);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_action_bar_back:
                onBackPressed();
                break;
            // Emptying the text also triggers afterTextChanged, which hides the clear button
            // again.
            case R.id.clearSearchEditText:
                searchEditText.setText("");
                break;
            // The avatar and the nickname both open the profile of userList[0]; the id is passed
            // as a string extra named requestUserId.
            case R.id.civMostRelevantUserHeadImg:
            case R.id.tvMostRelevantUserNickname:
                SearchedUser searchedUser = userList.get(0);
                if (!StringUtils.isEmpty("" + searchedUser.getUserId())) {
                    Intent intent = new Intent(this, UserInfo.class);
                    intent.putExtra("requestUserId", "" + searchedUser.getUserId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(intent);
                }
                break;
            case R.id.followStatusIcon:
                // Visitors have to log in before they can follow someone
                if (MyApplication.getInstance().getVisitorFlag().equals("0")) {
                    followAuthor(userList.get(0).getUserId());
                } else {
                    TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle, dialogListener);
                    String title = getResources().getString(R.string.text_dialog_login_first);
                    String content = getResources().getString(R.string.general_you_are_under_visitor);
                    String cancelButtonTitle = getResources().getString(R.string.general_cancel);
                    String loginButtonText = getResources().getString(R.string.text_login);
                    dialog.setTexts(title, content, cancelButtonTitle, loginButtonText);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Sends followaccount for the given uid under code 53. The request itself carries no
     * direction; SearchHandler case 53 sets the icon from the followed flag in the response.
     */
    private void followAuthor(int userId) {
        showProgress();
        ApiRequest request = new ApiRequest(this, mainHandler, 53, 0);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "followaccount"));
        nameValuePairs.add(new BasicNameValuePair("uid", "" + userId));
        request.setParams(nameValuePairs);
        RequestExecutor.getInstance().execute(this, request);
    }

    /**
     * The position indexes storyList directly. The adapter was given that same list in handler
     * case 46, so rows and entries line up.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StoryInfo story = storyList.get(position);
        if (story != null) {
            Intent readStoryIntent = new Intent(this, ReadStory.class);
            // The story id goes in as a string, while the counts and other fields are passed with
            // whatever types the StoryInfo getters return.
            readStoryIntent.putExtra("storyId", "" + story.getStoryId());
            readStoryIntent.putExtra("storyCoverUrl", story.getCoverUrl());
            readStoryIntent.putExtra("storyTitle", story.getTitle());
            readStoryIntent.putExtra("storyLastUpdateOn", story.getLastUpdateOn());
            readStoryIntent.putExtra("storyAuthorNickname", story.getAuthorNickname());
            readStoryIntent.putExtra("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
            readStoryIntent.putExtra("storyAuthorSignature", story.getAuthorSignature());
            readStoryIntent.putExtra("storyAuthorFollowCount", story.getAuthorFollowCount());
            readStoryIntent.putExtra("storyAuthorReaderCount", story.getAuthorReaderCount());
            readStoryIntent.putExtra("desktopImgUrl", story.getDesktopImgUrl());
            readStoryIntent.putExtra("storyChannelNo", story.getChannelNo());
            readStoryIntent.putExtra("storyRecommendCount", story.getRecommendCount());
            readStoryIntent.putExtra("storyCollectionCount", story.getCollectionCount());
            readStoryIntent.putExtra("storyCommentCount", story.getCommentCount());
            readStoryIntent.putExtra("storyShareCount", story.getShareCount());
            readStoryIntent.putExtra("storyShareUrl", story.getShareUrl());
            readStoryIntent.putExtra("isSecret", story.getIsSecret());
            startActivity(readStoryIntent);
        }
    }

    /**
     * Looks up every view, registers the listeners and creates the three empty lists. The result
     * zones, the story list and the clear button start hidden until data or text arrives.
     */
    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.editTextSearch);
        // The editor action listener and the tag click listener each receive this activity, which
        // is why the search methods are package-visible rather than private.
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEditText.addTextChangedListener(this);
        clearSearchButton = (RelativeLayout) findViewById(R.id.clearSearchEditText);
        clearSearchButton.setOnClickListener(this);
        clearSearchButton.setVisibility(View.GONE);
        tagList = new ArrayList<TagInfo>();
        userList = new ArrayList<SearchedUser>();
        storyList = new ArrayList<StoryInfo>();
        tagAdapter = new TagAdapter(this);
        tagAdapter.setTagList(tagList);
        tagGroup = (TagGroup) findViewById(R.id.tag_group);
        tagGroup.setOnTagClickListener(new TagClickListener(this));
        searchResultZone = (RelativeLayout) findViewById(R.id.searchResultZone);
        searchResultZone.setVisibility(View.GONE);
        searchResultUserZone = (RelativeLayout) findViewById(R.id.searchResultUserZone);
        searchResultUserZone.setVisibility(View.GONE);
        mostRelevantUserHeadImg = (CircularImageView) findViewById(R.id.civMostRelevantUserHeadImg);
        mostRelevantUserHeadImg.setOnClickListener(this);
        mostRelevantUserNickname = (TextView) findViewById(R.id.tvMostRelevantUserNickname);
        mostRelevantUserNickname.setOnClickListener(this);
        mostRelevantUserDescription = (TextView) findViewById(R.id.tvMostRelevantUserDescription);
        mostRelevantUserDescription.setOnClickListener(this);
        mostRelevantUserGender = (ImageView) findViewById(R.id.ivMostRelevantUserGender);
        followStatusIcon = (ImageView) findViewById(R.id.followStatusIcon);
        followStatusIcon.setOnClickListener(this);
        previewRelevantUsersZone = (RelativeLayout) findViewById(R.id.previewRelevantUsersZone);
        // The preview row has its own listener, separate from onClick, and is given this activity.
        previewRelevantUsersZone.setOnClickListener(new PreviewClickListener(this));
        firstUserImg = (CircularImageView) findViewById(R.id.firstUser);
        secondUserImg = (CircularImageView) findViewById(R.id.secondUser);
        thirdUserImg = (CircularImageView) findViewById(R.id.thirdUser);
        moreUsersIcon = (ImageView) findViewById(R.id.moreUsers);
        relevantUserSummary = (TextView) findViewById(R.id.relevantUserSummary);
        searchStoryList = (ListView) findViewById(R.id.searchStoryList);
        searchStoryList.setOnItemClickListener(this);
        // Created here, but attached to searchStoryList only when handler case 46 receives
        // stories.
        storyAdapter = new StoryAdapter(this);
        searchStoryList.setVisibility(View.GONE);
        actionBarBack = (RelativeLayout) findViewById(R.id.search_action_bar_back);
        actionBarBack.setOnClickListener(this);
    }

    /**
     * Clears storyList and hides the list before sending, so results from an earlier search are
     * not shown while this one loads. It uses code 46, the same code as loadStoriesByTag, so one
     * handler case serves both requests.
     */
    final void searchStories() {
        storyList.clear();
        searchStoryList.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest(this, mainHandler, 46, 1);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "searchstory"));
        nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
        request.setParams(nameValuePairs);
        RequestExecutor.getInstance().execute(this, request);
        showProgress();
    }

    /**
     * Asks for up to 100 stories of the given tag from offset 0. The response arrives under code
     * 46 and is handled exactly like a keyword story search.
     */
    final void loadStoriesByTag(int tagId) {
        storyList.clear();
        searchStoryList.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest(this, mainHandler, 46, 1);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "tagstorylist"));
        nameValuePairs.add(new BasicNameValuePair("tagid", "" + tagId));
        nameValuePairs.add(new BasicNameValuePair("start", "0"));
        nameValuePairs.add(new BasicNameValuePair("limit", "100"));
        request.setParams(nameValuePairs);
        RequestExecutor.getInstance().execute(this, request);
        showProgress();
    }

    /**
     * Clears userList and hides the user zone, then sends searchaccount under code 47. Unlike the
     * two story requests, it does not call showProgress.
     */
    final void searchAuthors() {
        userList.clear();
        searchResultUserZone.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest(this, mainHandler, 47, 0);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "searchaccount"));
        nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
        request.setParams(nameValuePairs);
        RequestExecutor.getInstance().execute(this, request);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    /**
     * The clear button is visible only while the field holds at least one character.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (searchEditText.getText().toString().length() == 0) {
            clearSearchButton.setVisibility(View.GONE);
        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in two stages. With text present, it clears the field and hides the results.
        // With the field already empty, it closes the activity.
        if (!StringUtils.isEmpty(searchEditText.getText().toString())) {
            searchEditText.setText("");
            searchResultZone.setVisibility(View.GONE);
        } else {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            // Dropping the pending messages means no response is handled after finish;
            // SearchHandler also ignores messages once the activity has been collected.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Receives the responses of the tag, story, account and follow requests.
     */
    private static class SearchHandler extends Handler {

        /**
         * A weak reference held from a static class, so that messages still queued do not keep a
         * finished activity in memory.
         */
        private final WeakReference<SearchAuthorOrStory> storyRef;

        public SearchHandler(SearchAuthorOrStory story) {
            storyRef = new WeakReference<SearchAuthorOrStory>(story);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchAuthorOrStory story = storyRef.get();
            if (story == null) {
                return;
            }
            // what is the code given to ApiRequest. An arg2 of 1 is treated as success, with obj
            // holding the raw response string.
            switch (msg.what) {
                case 45: // hot tags
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject responseObject = new JSONObject((String) msg.obj);
                            // The response object is decoded into a plain array by
                            // EncryptedJsonParser before the elements are read.
                            JSONArray dataArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), responseObject);
                            Log.d("tags", dataArray.toString());
                            List<String> tagNameList = new ArrayList<String>();
                            // Each element is turned back into a JSON string and bound by Gson.
                            // tagList and tagNameList are filled in the same loop, in the same
                            // order.
                            for (int i = 0; i < dataArray.length(); i++) {
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                TagInfo tag = gson.fromJson(dataArray.get(i).toString(), TagInfo.class);
                                story.tagList.add(tag);
                                tag.getName();
                                tagNameList.add(tag.getName());
                            }
                            story.tagGroup.setTags(tagNameList);
                            story.hideProgressDelayed(this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 46: // story search or tag story list
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject responseObject = new JSONObject((String) msg.obj);
                            // An empty data string means no matches. getString also throws when
                            // the key is missing, and that lands in the catch below.
                            if (!StringUtils.isEmpty(responseObject.getString("data"))) {
                                JSONArray dataArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), responseObject);
                                Log.d("SEARCH_STORY", dataArray.toString());
                                for (int i = 0; i < dataArray.length(); i++) {
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    StoryInfo storyInfo = gson.fromJson(dataArray.get(i).toString(), StoryInfo.class);
                                    story.storyList.add(storyInfo);
                                }
                                // The adapter is given the list and reattached on every result, so
                                // the rows match the entries just appended.
                                story.storyAdapter.setStoryList(story.storyList);
                                story.searchStoryList.setAdapter(story.storyAdapter);
                                // Both the outer zone and the list are made visible, because
                                // searchStories and onBackPressed hide them separately.
                                story.searchResultZone.setVisibility(View.VISIBLE);
                                story.searchStoryList.setVisibility(View.VISIBLE);
                                story.progressDialog.setText(story.getResources().getString(R.string.general_load_finished));
                                story.progressDialog.showSuccess();
                                story.hideProgressDelayed(this);
                            } else {
                                // With no stories, it reports "search finished" rather than "load
                                // finished" and keeps the list hidden.
                                story.progressDialog.setText(story.getResources().getString(R.string.general_search_finished));
                                story.progressDialog.showSuccess();
                                story.hideProgressDelayed(this);
                                story.searchStoryList.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 47: // account search
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject responseObject = new JSONObject((String) msg.obj);
                            if (!StringUtils.isEmpty(responseObject.getString("data"))) {
                                JSONArray dataArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), responseObject);
                                Log.d("SEARCH_AUTHOR", dataArray.toString());
                                // Cleared here as well as in searchAuthors, so only this
                                // response's users stay in the list.
                                story.userList.clear();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    SearchedUser searchedUser = gson.fromJson(dataArray.get(i).toString(), SearchedUser.class);
                                    story.userList.add(searchedUser);
                                }
                                // Runs after the list is filled, since it reads index 0 and the
                                // list size.
                                story.updateMostRelevantUser();
                                story.searchResultZone.setVisibility(View.VISIBLE);
                                story.searchResultUserZone.setVisibility(View.VISIBLE);
                                story.hideProgressDelayed(this);
                            } else {
                                story.progressDialog.setText(story.getResources().getString(R.string.general_search_finished));
                                story.progressDialog.showSuccess();
                                story.hideProgressDelayed(this);
                                // With no matching accounts, only the user zone is hidden; the
                                // outer result zone keeps whatever visibility the story response
                                // gave it.
                                story.searchResultUserZone.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 53: // follow / unfollow
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject responseObject = new JSONObject((String) msg.obj);
                            JSONObject dataObject = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), responseObject);
                            // Each lookup has its own try, so a missing key is logged and the
                            // steps after it still run.
                            try {
                                dataObject.getInt("reader_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                dataObject.getInt("follow_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                int followedFlag = dataObject.getInt("followed");
                                story.progressDialog.showSuccess();
                                // Flags 0 and 2 show the not-followed icon with the unfollow
                                // message, and 1 and 3 show followed. Here 3 gets the plain
                                // followed icon, while updateMostRelevantUser shows the mutual
                                // icon for status 3.
                                switch (followedFlag) {
                                    case 0:
                                        story.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                                        story.progressDialog.setText(story.getResources().getString(R.string.general_unfollow_successfully));
                                        break;
                                    case 1:
                                        story.progressDialog.setText(story.getResources().getString(R.string.general_follow_successfully));
                                        story.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_followed);
                                        break;
                                    case 2:
                                        story.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                                        story.progressDialog.setText(story.getResources().getString(R.string.general_unfollow_successfully));
                                        break;
                                    case 3:
                                        story.progressDialog.setText(story.getResources().getString(R.string.general_follow_successfully));
                                        story.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_followed);
                                        break;
                                    default:
                                        break;
                                }
                                // Reached only when the followed key was read; otherwise the
                                // progress display is left as it was.
                                story.hideProgressDelayed(this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        story.progressDialog.showFailure();
                        story.progressDialog.setText(msg.obj.toString());
                    }
                    break;
            }
            // Passed on to the base Handler after every code, including codes that match no case.
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_authro_or_story, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action; every other item is passed to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
