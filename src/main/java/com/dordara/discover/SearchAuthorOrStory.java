/*
 * Search screen that shows hot tags on open and shows authors and stories matching a typed keyword
 * or a tapped tag. Each lookup sends a signed ApiRequest whose reply comes back to SearchHandler,
 * which switches on msg.what, fills the shared tagEntities, authorList and storyList and then
 * updates the views. A submitted keyword fires the author and story requests together, and their
 * replies arrive independently. initViews must run before any request goes out, because the
 * handler writes into the lists and views it creates. The top author panel links to the profile,
 * offers a follow toggle to logged-in users and has a preview strip that opens the full user list.
 */
package com.dordara.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.banner.BannerEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.StoryListAdapter;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.userOperations.LoginChoose;
import com.dordara.util.EncryptedJsonParser;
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

public class SearchAuthorOrStory extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchInput;
    private RelativeLayout clearSearchButton;
    private TagGroup tagGroup;
    /**
     * Tag entities in the order received; onTagClick finds a tapped title here to get its tag id,
     * so this list must stay in step with the titles given to tagGroup.
     */
    private List<BannerEntity> tagEntities;
    /**
     * Filled by SearchHandler from author replies; index 0 is the most relevant author, used by
     * showTopAuthor, the profile link and the follow button, and indexes 1 to 3 feed the preview
     * avatars.
     */
    private List<UserDetail> authorList;
    /**
     * Handed to storyAdapter.setStories after each story reply and indexed by onItemClick with the
     * clicked row position.
     */
    private List<StoryEntity> storyList;
    private RelativeLayout backButton;

    /**
     * The more icon and the three small avatars below form the preview strip for authors after the
     * first.
     */
    private ImageView moreUsersIcon;
    private RelativeLayout previewRelevantUsersZone;
    private CircularImageView firstUserHeadImg;
    private CircularImageView secondUserHeadImg;
    private CircularImageView thirdUserHeadImg;
    private RelativeLayout searchResultUserZone;
    private RelativeLayout searchResultZone;
    private TextView mostRelevantUserNickname;
    private TextView mostRelevantUserDescription;
    private ImageView mostRelevantUserGender;
    private CircularImageView mostRelevantUserHeadImg;
    private ImageView followStatusIcon;
    private TextView relevantUserSummary;
    /**
     * Set only when a keyword is submitted from the keyboard; a tag tap puts text in the box but
     * leaves this value unchanged, and the preview strip sends it to the full user list.
     */
    private String keyword;

    private ListView storyListView;

    private TagAdapter searchLoader;

    private StoryListAdapter storyAdapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Images on this screen are cached on disk only, not in memory.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    /**
     * Backs the login prompt shown when a guest taps follow: the positive button opens LoginChoose
     * with fromReading set to true, and the negative button does nothing.
     */
    DialogActionListener loginCallback = new DialogActionListener() {
        @Override
        public void onPositiveClick() {
            Intent intent = new Intent(SearchAuthorOrStory.this,LoginChoose.class);
            intent.putExtra("fromReading", true);
            startActivity(intent);
        }

        @Override
        public void onNegativeClick() {

        }
    };

    /**
     * Receives every request result for this screen; it holds the activity only through a weak
     * reference, so a reply that arrives after the activity is gone is dropped.
     */
    private final SearchHandler messageHandler = new SearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_authro_or_story);

        // initViews creates the lists and views that the hot tag reply writes into, so it must run
        // before loadHotTags.
        initViews();
        loadHotTags();

    }

    /**
     * Requests up to 100 hot tags starting at offset 0; the reply arrives under SEND_FOR_TAGS and
     * fills tagEntities and the tag group.
     */
    private void loadHotTags() {
        showLoading();
        // The request code passed here is the msg.what value SearchHandler switches on when the
        // reply comes back.
        ApiRequest request = new ApiRequest(SearchAuthorOrStory.this,
                messageHandler, Constants.SEND_FOR_TAGS, 1);
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "gethottags"));
        nameValuePairs.add(new BasicNameValuePair("start", "0"));
        nameValuePairs.add(new BasicNameValuePair("limit", "100"));
        request.buildSignedParams(nameValuePairs);
        RequestExecutor.getInstance().execute(SearchAuthorOrStory.this, request);
    }

    /**
     * Fills the top author panel from authorList, using index 0 for the main entry and indexes 1
     * to 3 for the preview avatars; SearchHandler calls it only after filling the list from a
     * reply whose data field is not empty.
     */
    private void showTopAuthor(){

        UserDetail authorListEntites =  authorList.get(0);

        imageLoader.displayImage(
                authorListEntites.getHeadPicUrl(),
                mostRelevantUserHeadImg, displayOptions);
        mostRelevantUserNickname.setText(authorListEntites.getNickname());
        mostRelevantUserNickname.setOnClickListener(SearchAuthorOrStory.this);
        // Gender 2 shows the female icon, while 1 and any other value show the male icon.
        switch (authorListEntites.getGender()) {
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

        // The description is the story count followed by the localised general_stories text, for
        // example 12 followed by that suffix.
        mostRelevantUserDescription.setText(
                authorListEntites.getStoryCount() + getResources().getString(R.string.general_stories)
        );

        // Follow states 0 and 2 both show the not-followed icon, 1 the followed icon and 3 the
        // mutual icon; any other value leaves the icon as it was.
        switch (authorListEntites.getFollowed()) {
            case 0:
            case 2:
                followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                break;
            case 1:
                followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_followed);
                break;
            case 3:
                followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
                break;
        }

        // The summary counts every returned author, including the one in the main panel.
        relevantUserSummary.setText(
                authorList.size() + getResources().getString(R.string.text_search_relevant_users));

        // With more than four authors, authors 1 to 3 fill the three slots and the more icon
        // signals the rest; for example six results show three avatars plus the icon.
        if (authorList.size() > 4) {
            moreUsersIcon.setVisibility(View.VISIBLE);
            firstUserHeadImg.setVisibility(View.VISIBLE);
            secondUserHeadImg.setVisibility(View.VISIBLE);
            thirdUserHeadImg.setVisibility(View.VISIBLE);
            previewRelevantUsersZone.setVisibility(View.VISIBLE);
            imageLoader.displayImage(authorList.get(1).getHeadPicUrl(),
                    firstUserHeadImg, displayOptions);
            imageLoader.displayImage(authorList.get(2).getHeadPicUrl(),
                    secondUserHeadImg, displayOptions);
            imageLoader.displayImage(authorList.get(3).getHeadPicUrl(),
                    thirdUserHeadImg, displayOptions);
        } else {
            moreUsersIcon.setVisibility(View.GONE);
            // With four or fewer authors the number of avatars shown is the size minus one: one
            // result hides the whole strip, two show one avatar, three show two and four show
            // three, with the more icon hidden in every case.
            switch (authorList.size()) {
                case 1:
                    previewRelevantUsersZone.setVisibility(View.GONE);
                    break;
                case 2:
                    imageLoader.displayImage(authorList.get(1).getHeadPicUrl(),
                            firstUserHeadImg, displayOptions);
                    firstUserHeadImg.setVisibility(View.VISIBLE);
                    secondUserHeadImg.setVisibility(View.GONE);
                    thirdUserHeadImg.setVisibility(View.GONE);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imageLoader.displayImage(authorList.get(1).getHeadPicUrl(),
                            firstUserHeadImg, displayOptions);
                    imageLoader.displayImage(authorList.get(2).getHeadPicUrl(),
                            secondUserHeadImg, displayOptions);
                    firstUserHeadImg.setVisibility(View.VISIBLE);
                    secondUserHeadImg.setVisibility(View.VISIBLE);
                    thirdUserHeadImg.setVisibility(View.GONE);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    firstUserHeadImg.setVisibility(View.VISIBLE);
                    secondUserHeadImg.setVisibility(View.VISIBLE);
                    thirdUserHeadImg.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(authorList.get(1).getHeadPicUrl(),
                            firstUserHeadImg, displayOptions);
                    imageLoader.displayImage(authorList.get(2).getHeadPicUrl(),
                            secondUserHeadImg, displayOptions);
                    imageLoader.displayImage(authorList.get(3).getHeadPicUrl(),
                            thirdUserHeadImg, displayOptions);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;

            }

        }

    }

    @Override
    public void onClick(View v) {
        // Clicks from the clear button, back button, top author avatar and nickname, and follow
        // icon all arrive here and are told apart by view id.
        switch (v.getId()) {
            case R.id.clearSearchEditText:
                // Clearing the text also hides the clear button, through afterTextChanged.
                searchInput.setText("");
                break;
            case R.id.search_action_bar_back:
                // Goes through onBackPressed, so while the box has text the back button clears the
                // search instead of leaving the screen.
                onBackPressed();
                break;
            case R.id.civMostRelevantUserHeadImg:
            case R.id.tvMostRelevantUserNickname:
                // Both the avatar and the nickname open the profile of authorList index 0, passing
                // its id as a string in requestUserId.
                UserDetail listEntites =  authorList.get(0);
                if(!StringUtils.isEmpty("" + listEntites.getId())) {
                    Intent i = new Intent(SearchAuthorOrStory.this,UserInfo.class);
                    i.putExtra("requestUserId", "" + listEntites.getId());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                break;
            case R.id.followStatusIcon:
                // Only a user whose getIsGuest value is "0" can follow; anyone else gets a
                // two-button dialog whose positive button leads to login through loginCallback.
                if (MyApplication.getInstance().getIsGuest().equals("0")) {
                    followAuthor(authorList.get(0).getId());
                }else {
                    TwoButtonDialog dialog2 = new TwoButtonDialog(SearchAuthorOrStory.this,R.style.MyDialogStyle,loginCallback);
                    dialog2.setTexts(getResources().getString(R.string.text_dialog_login_first),getResources().getString(R.string.general_you_are_under_visitor),
                            getResources().getString(R.string.general_cancel),getResources().getString(R.string.text_login));
                    dialog2.show();
                }
                break;
        }

    }

    /**
     * Sends one followaccount request for the given id; the reply arrives under
     * SEND_TO_FOLLOW_OR_UNFOLLOW, and SearchHandler reports a follow or an unfollow and sets
     * followStatusIcon from the returned followed value.
     */
    private void followAuthor(int accountId){
        showLoading();
        ApiRequest request = new ApiRequest(SearchAuthorOrStory.this,
                messageHandler, Constants.SEND_TO_FOLLOW_OR_UNFOLLOW, 0);
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "followaccount"));
        nameValuePairs.add(new BasicNameValuePair("uid", "" + accountId));
        request.buildSignedParams(nameValuePairs);
        RequestExecutor.getInstance().execute(SearchAuthorOrStory.this, request);
    }

    /**
     * Opens the reader for the story at the clicked row, copying its title, cover, author details,
     * counts, share data and secret flag into intent extras.
     */
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The position indexes storyList directly, which holds the stories last handed to
        // storyAdapter.
        StoryEntity story = storyList.get(position);
        if (story != null) {
            Intent wrIntent = new Intent(SearchAuthorOrStory.this,ReadStoryRecyclerViewStyle.class);
            wrIntent.putExtra("storyId", "" + story.getStoryId());
            wrIntent.putExtra("storyCoverUrl", story.getCoverUrl());
            wrIntent.putExtra("storyTitle", story.getTitle());
            wrIntent.putExtra("storyLastUpdateOn", story.getUpdateOn());
            wrIntent.putExtra("storyAuthorNickname", story.getNickname());
            wrIntent.putExtra("storyAuthorHeadImgUrl", story.getHeadPicUrl());
            wrIntent.putExtra("storyAuthorSignature", story.getSignature());
            wrIntent.putExtra("storyAuthorFollowCount", story.getFollowCount());
            wrIntent.putExtra("storyAuthorReaderCount", story.getReaderCount());
            wrIntent.putExtra("desktopImgUrl", story.getDesktopUrl());
            wrIntent.putExtra("storyChannelNo", story.getChannel());
            wrIntent.putExtra("storyRecommendCount", story.getRecommendCount());
            wrIntent.putExtra("storyCollectionCount", story.getSubscriptionCount());
            wrIntent.putExtra("storyCommentCount", story.getNoticeCount());
            wrIntent.putExtra("storyShareCount", story.getShareUrlReadCount());
            wrIntent.putExtra("storyShareUrl", story.getShareUrl());
            wrIntent.putExtra("isSecret",story.getIsSecret());
            startActivity(wrIntent);
        }
    }

    private void initViews() {
        searchInput = (EditText)findViewById(R.id.editTextSearch);
        // The keyboard search action, or any Enter key event, starts a search; the listener
        // returns true in every case, so each editor action is consumed.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
                    // An empty or whitespace-only entry keeps focus and shows a prompt instead of
                    // searching.
                    if (StringUtils.isEmpty(searchInput.getText().toString().trim())) {
                        searchInput.requestFocus();
                        Toast.makeText(SearchAuthorOrStory.this, getResources().getString(R.string.text_search_please_enter_key_word),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The untrimmed text is stored, so leading or trailing spaces are sent
                        // with the keyword.
                        keyword = searchInput.getText().toString();
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        // Both searches go out together and reply independently; each clears its
                        // own list before sending, and searchResultZone appears as soon as either
                        // reply has data.
                        searchAuthors();
                        searchStories();
                    }


                }
                return true;
            }
        });
        // The activity itself is the text watcher, which toggles the clear button.
        searchInput.addTextChangedListener(this);

        clearSearchButton = (RelativeLayout)findViewById(R.id.clearSearchEditText);
        clearSearchButton.setOnClickListener(this);
        // Starts hidden because the field starts empty.
        clearSearchButton.setVisibility(View.GONE);

        // The lists are created here rather than at declaration, so they exist only after
        // initViews has run.
        tagEntities = new ArrayList<BannerEntity>();
        authorList = new ArrayList<UserDetail>();
        storyList = new ArrayList<StoryEntity>();

        tagGroup = (TagGroup)findViewById(R.id.tag_group);
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tags) {
                int pos = 0;
                while (!tags.equals(tagEntities.get(pos).getTitle())) {
                    pos++;
                }
                loadTagStories(tagEntities.get(pos).getTagId());
                // Tag results contain stories only, so the author panel is hidden; the title is
                // written into the search box, which also shows the clear button.
                searchResultUserZone.setVisibility(View.GONE);
                searchInput.setText(tags);
            }
        });

        searchResultZone = (RelativeLayout)findViewById(R.id.searchResultZone);
        // Both result areas start hidden, and SearchHandler shows them once data arrives.
        searchResultZone.setVisibility(View.GONE);
        searchResultUserZone = (RelativeLayout)findViewById(R.id.searchResultUserZone);
        searchResultUserZone.setVisibility(View.GONE);

        mostRelevantUserHeadImg = (CircularImageView)findViewById(R.id.civMostRelevantUserHeadImg);
        mostRelevantUserHeadImg.setOnClickListener(this);

        mostRelevantUserNickname = (TextView)findViewById(R.id.tvMostRelevantUserNickname);
        mostRelevantUserNickname.setOnClickListener(this);
        mostRelevantUserDescription = (TextView)findViewById(R.id.tvMostRelevantUserDescription);
        mostRelevantUserDescription.setOnClickListener(this);

        mostRelevantUserGender = (ImageView)findViewById(R.id.ivMostRelevantUserGender);
        followStatusIcon = (ImageView)findViewById(R.id.followStatusIcon);
        followStatusIcon.setOnClickListener(this);
        previewRelevantUsersZone = (RelativeLayout)findViewById(R.id.previewRelevantUsersZone);
        previewRelevantUsersZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a submitted keyword, which is passed to UserListToFollowOrNot together
                // with the list type.
                if (!StringUtils.isEmpty(keyword)) {
                    Intent intent = new Intent(SearchAuthorOrStory.this,UserListToFollowOrNot.class);
                    intent.putExtra("UserListType", 47);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }

            }
        });

        firstUserHeadImg = (CircularImageView)findViewById(R.id.firstUser);
        secondUserHeadImg = (CircularImageView)findViewById(R.id.secondUser);
        thirdUserHeadImg = (CircularImageView)findViewById(R.id.thirdUser);
        moreUsersIcon = (ImageView)findViewById(R.id.moreUsers);
        relevantUserSummary = (TextView)findViewById(R.id.relevantUserSummary);

        storyListView = (ListView)findViewById(R.id.searchStoryList);
        storyListView.setOnItemClickListener(this);
        // The adapter is created here but attached to storyListView only when a story reply with
        // data arrives.
        storyAdapter = new StoryListAdapter(this, StoryListAdapter.StoryListSource.SEARCH_AUTHOR_OR_STORY);
        storyListView.setVisibility(View.GONE);


        backButton = (RelativeLayout)findViewById(R.id.search_action_bar_back);
        backButton.setOnClickListener(this);
    }


    /**
     * Clears storyList before sending, because the handler only appends; the reply arrives under
     * SEND_FOR_SEARCHING_STORY.
     */
    private void searchStories() {
        storyList.clear();

        ApiRequest request = new ApiRequest(SearchAuthorOrStory.this,
                messageHandler, Constants.SEND_FOR_SEARCHING_STORY, 1);
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "searchstory"));
        nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
        request.buildSignedParams(nameValuePairs);
        RequestExecutor.getInstance().execute(SearchAuthorOrStory.this, request);
        showLoading();
    }

    /**
     * Uses the same SEND_FOR_SEARCHING_STORY reply path as searchStories, so tag results replace
     * keyword results in the same list; asks for up to 100 stories starting at offset 0.
     */
    private void loadTagStories(int tagId) {
        storyList.clear();
        ApiRequest request = new ApiRequest(SearchAuthorOrStory.this, messageHandler,
                Constants.SEND_FOR_SEARCHING_STORY, 1);
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "tagstorylist"));
        nameValuePairs.add(new BasicNameValuePair("tagid", "" + tagId));
        nameValuePairs.add(new BasicNameValuePair("start", "0"));
        nameValuePairs.add(new BasicNameValuePair("limit", "100"));
        request.buildSignedParams(nameValuePairs);
        RequestExecutor.getInstance().execute(SearchAuthorOrStory.this, request);
        showLoading();
    }

    /**
     * Shows no loading dialog of its own; on a keyword submit, searchStories is called right after
     * this and opens it.
     */
    private void searchAuthors() {
        authorList.clear();

        ApiRequest request = new ApiRequest(SearchAuthorOrStory.this,
                messageHandler, Constants.SEND_FOR_SEARCHING_AUTHOR, 0);
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "searchaccount"));
        nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
        request.buildSignedParams(nameValuePairs);
        RequestExecutor.getInstance().execute(SearchAuthorOrStory.this, request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Sets the clear button from the current text, so it shows exactly when the field has content,
     * whether the text was typed or set in code.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (searchInput.getText().toString().length() == 0) {
            clearSearchButton.setVisibility(View.GONE);
        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the box has text, back clears it and hides the results; on an empty box it finishes
     * the activity with a fade.
     */
    @Override
    public void onBackPressed() {
        if (!StringUtils.isEmpty(searchInput.getText().toString())) {
            searchInput.setText("");
            searchResultZone.setVisibility(View.GONE);
        } else {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

            // Passing null removes every pending callback and message of this handler, so no
            // queued reply reaches the closing screen.
            messageHandler.removeCallbacksAndMessages(null);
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
        int id = item.getItemId();

        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles every reply for this screen, switching on msg.what; being nested, it reads and
     * writes the activity's private fields directly through the weak reference.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<SearchAuthorOrStory> activityRef;

        public SearchHandler(SearchAuthorOrStory activity) {
            activityRef = new WeakReference<SearchAuthorOrStory>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops when the activity has already been collected, since no views are left to
            // update.
            SearchAuthorOrStory sAuthorOrStory = activityRef.get();
            if (sAuthorOrStory == null) {
                return;
            }
            switch (msg.what) {
                case Constants.SEND_FOR_TAGS: // hot tags
                    JSONObject jsonObject;
                    // Only replies with arg2 equal to 1 are parsed; the tag and search cases
                    // ignore other values, while the follow case shows msg.obj as an error.
                    if (msg.arg2 == 1) {
                        try {
                            jsonObject = new JSONObject((String) msg.obj);
                            JSONArray tagInfoJSONArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
                            sAuthorOrStory.logDebug("tags",tagInfoJSONArray.toString());
                            List<String> tags = new ArrayList<String>();
                            for (int i = 0; i < tagInfoJSONArray.length(); i++) {
                                // Each array element is turned back into a string and mapped onto
                                // BannerEntity with Gson; tagEntities and the title list get the
                                // same order, which lets onTagClick match by title.
                                BannerEntity tagEntity = new GsonBuilder().serializeNulls()
                                        .create().fromJson(tagInfoJSONArray.get(i).toString(), BannerEntity.class);
                                sAuthorOrStory.tagEntities.add(tagEntity);
                                tagEntity.getTitle();
                                tags.add(tagEntity.getTitle());
                            }
                            sAuthorOrStory.tagGroup.setTags(tags);
                            sAuthorOrStory.hideLoading(this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case Constants.SEND_FOR_SEARCHING_AUTHOR: // searched authors
                    if (msg.arg2 == 1) {
                        try {
                            jsonObject = new JSONObject((String) msg.obj);
                            // An empty data field means no author matched: the author panel is
                            // hidden and a finished message is shown, with no parsing.
                            if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
                                JSONArray authorJSONArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
                                sAuthorOrStory.logDebug("SEARCH_AUTHOR",authorJSONArray.toString());
                                // authorList is cleared again before filling, so several replies
                                // do not pile up duplicate entries.
                                sAuthorOrStory.authorList.clear();
                                for (int i = 0; i < authorJSONArray.length(); i++) {
                                    UserDetail authorEntity = new GsonBuilder().serializeNulls()
                                            .create().fromJson(authorJSONArray.get(i).toString(), UserDetail.class);
                                    sAuthorOrStory.authorList.add(authorEntity);
                                }
                                // showTopAuthor runs only after the list is filled, since it reads
                                // index 0 and up to index 3.
                                sAuthorOrStory.showTopAuthor();
                                sAuthorOrStory.searchResultZone.setVisibility(View.VISIBLE);
                                sAuthorOrStory.searchResultUserZone.setVisibility(View.VISIBLE);
                                sAuthorOrStory.hideLoading(this);
                            } else {
                                sAuthorOrStory.progressDialog.setMessage(
                                        sAuthorOrStory.getResources().getString(R.string.general_search_finished));
                                sAuthorOrStory.progressDialog.showSuccess();
                                sAuthorOrStory.hideLoading(this);
                                sAuthorOrStory.searchResultUserZone.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case Constants.SEND_FOR_SEARCHING_STORY: // searched stories
                    if (msg.arg2 == 1) {
                        try {
                            jsonObject = new JSONObject((String) msg.obj);
                            // As with authors, an empty data field hides the story list and shows
                            // a finished message instead.
                            if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
                                JSONArray storyJSONArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), jsonObject);
                                sAuthorOrStory.logDebug("SEARCH_STORY", storyJSONArray.toString());
                                // Stories are appended here without clearing; the request methods
                                // clear storyList before sending.
                                for (int i = 0; i < storyJSONArray.length(); i++) {
                                    StoryEntity storyEntity = new GsonBuilder().serializeNulls()
                                            .create().fromJson(storyJSONArray.get(i).toString(), StoryEntity.class);
                                    sAuthorOrStory.storyList.add(storyEntity);
                                }
                                // The adapter is set on the list view on every reply, and the
                                // first reply is what attaches it at all.
                                sAuthorOrStory.storyAdapter.setStories(sAuthorOrStory.storyList);
                                sAuthorOrStory.storyListView.setAdapter(sAuthorOrStory.storyAdapter);
                                sAuthorOrStory.searchResultZone.setVisibility(View.VISIBLE);
                                sAuthorOrStory.storyListView.setVisibility(View.VISIBLE);
                                sAuthorOrStory.progressDialog.setMessage(
                                        sAuthorOrStory.getResources().getString(R.string.general_load_finished));
                                sAuthorOrStory.progressDialog.showSuccess();
                                sAuthorOrStory.hideLoading(this);
                            } else {
                                sAuthorOrStory.progressDialog.setMessage(
                                        sAuthorOrStory.getResources().getString(R.string.general_search_finished));
                                sAuthorOrStory.progressDialog.showSuccess();
                                sAuthorOrStory.hideLoading(this);
                                sAuthorOrStory.storyListView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case Constants.SEND_TO_FOLLOW_OR_UNFOLLOW: // follow / unfollow result
                    if (msg.arg2 == 1) {
                        try {
                            jsonObject = new JSONObject((String) msg.obj);
                            // The follow reply is parsed as a single object, and each key is read
                            // in its own try, so a missing key is logged without stopping the
                            // later reads.
                            JSONObject info = EncryptedJsonParser.parseJsonObject(
                                    MyApplication.getInstance(), jsonObject);
                            try {
                                int readCount = info.getInt("reader_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                int followCount = info.getInt("follow_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Only the followed value changes the screen: 0 and 2 show the
                                // not-followed icon with an unfollow message, while 1 and 3 show
                                // the followed icon with a follow message.
                                int followed = info.getInt("followed");
                                sAuthorOrStory.progressDialog.showSuccess();
                                switch (followed) {
                                    case 0:
                                    case 2:
                                        sAuthorOrStory.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                                        sAuthorOrStory.progressDialog.setMessage(
                                                sAuthorOrStory.getResources().getString(R.string.general_unfollow_successfully));
                                        break;
                                    case 1:
                                    case 3:
                                        sAuthorOrStory.progressDialog.setMessage(
                                                sAuthorOrStory.getResources().getString(R.string.general_follow_successfully));
                                        sAuthorOrStory.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_followed);
                                        break;
                                }

                                sAuthorOrStory.hideLoading(this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other arg2 value shows the error state, with msg.obj as the message
                        // text.
                        sAuthorOrStory.progressDialog.showError();
                        sAuthorOrStory.progressDialog.setMessage(msg.obj.toString());
                    }
                    break;
            }
            // After the switch, the message also goes to Handler's default handling.
            super.handleMessage(msg);
        }

    }
}
