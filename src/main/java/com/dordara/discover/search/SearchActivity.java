/*
 * Drives a search screen in which the text box, the hot keywords and a server-kept search history
 * each start an account search and a story search for one keyword. Account and story replies come
 * back as messages to SearchHandler. It parses them into userResults and storyResults, fills the
 * most relevant user card and its avatar preview row, and shows the story list. History and hot
 * keywords are fetched through ApiRequestSender listeners, while searches and follow requests go
 * through ApiRequest and RequestExecutor with the handler as the reply target. The keyword field
 * must be set before searchAuthors or searchStories runs, since both send it.
 */
package com.dordara.discover.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.keyvalue.KeyValueEntity;
import com.dordara.entity.keyvalue.KeyValueRecord;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.BaseListAdapter;
import com.dordara.main.adapter.StoryListAdapter;
import com.dordara.network.ApiRequest;
import com.dordara.network.ApiRequestSender;
import com.dordara.network.RequestExecutor;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.userOperations.Login;
import com.dordara.util.ResponseParser;
import com.dordara.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Tag passed to every ApiRequestSender.send call in this class.
     */
    private static final String TAG = SearchActivity.class.getName();
    
    private EditText searchEditText;
    
    private RelativeLayout clearSearchEditText;
    
    private RecyclerView hotWordsRecyclerView;
    private HotKeyAdapter hotWordAdapter;
    /**
     * Backing list for hotWordAdapter; loadHotWords replaces its contents and then calls
     * refresh().
     */
    private List<KeyValueRecord> hotWords;
    
    private SearchHistoryAdapter historyAdapter;
    
    /**
     * List handed to historyAdapter; in searchHistoryListView, positions below its size are
     * history rows and the position equal to its size is the clear-all footer.
     */
    private List<KeyValueEntity> historyList;
    
    private StoryListAdapter storyAdapter;
    
    private RelativeLayout searchHistoryZone;
    
    private ListView searchHistoryListView;
    
    /**
     * Footer row that clears all history; it is removed when the list empties and re-added when
     * history returns, and a click on it reaches the history item listener with a position past
     * the last entry.
     */
    private View clearHistoryFooter;
    
    private RelativeLayout searchResultZone;
    
    private RelativeLayout searchResultUserZone;
    
    /**
     * Account results in server order; index 0 fills the main user card and indices 1 to 3 fill
     * the three preview avatars.
     */
    private List<UserDetail> userResults;
    
    /**
     * Story results, indexed directly by the story list click handler in onItemClick.
     */
    private List<StoryEntity> storyResults;
    
    private CircularImageView mostRelevantUserHeadImg;
    
    private TextView mostRelevantUserNickname;
    
    private TextView mostRelevantUserDescription;
    
    private ImageView mostRelevantUserGender;
    
    private ImageView followStatusIcon;
    
    private TextView relevantUserSummary;
    
    private RelativeLayout previewRelevantUsersZone;
    
    private CircularImageView firstUser;
    
    private CircularImageView secondUser;
    
    private CircularImageView thirdUser;
    
    private ImageView moreUsers;
    
    private ListView searchStoryList;
    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Avatars are cached on disk but not in memory.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(false).build();
    
    private TextView actionBarBack;
    
    /**
     * Keyword of the latest search, set from the text box, a hot keyword, a history row or shared
     * text before searchAuthors and searchStories send it; the user preview zone also passes it
     * on.
     */
    private String keyword;
    
    private final SearchHandler handler = new SearchHandler(this);
    
    /**
     * Receives the search and follow replies keyed by msg.what, and holds the activity only weakly
     * so queued replies do not keep the activity alive; a reply whose activity has been collected
     * is dropped.
     */
    private static class SearchHandler extends Handler {
        
        private final WeakReference<SearchActivity> activityRef;
        
        public SearchHandler(SearchActivity activity) {
            
            this.activityRef = new WeakReference<SearchActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            
            SearchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // account search result
                case Constants.SEND_FOR_SEARCHING_AUTHOR:
                    // An arg2 of 1 marks a successful request; for both search cases any other
                    // value leaves the screen unchanged.
                    int result = msg.arg2;
                    if (1 == result) {
                        try {
                            JSONObject response = new JSONObject((String) msg.obj);
                            SelectableItem resultMsg = ResponseParser.parseListResponse(response);
                            // When isSelected() is false the value is parsed as an array of
                            // accounts; when true, the finished message is shown and the user zone
                            // is hidden.
                            if (!resultMsg.isSelected()) {
                                JSONArray array = new JSONArray(resultMsg.getValue());
                                activity.logDebug("SEARCH_AUTHOR", array.toString());
                                // Cleared again so only this reply's accounts remain, then filled
                                // in array order so that index 0 is the card's user.
                                activity.userResults.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    UserDetail user = new GsonBuilder().serializeNulls().create()
                                            .fromJson(array.get(i).toString(),
                                                    UserDetail.class);
                                    activity.userResults.add(user);
                                }
                                // updateMostRelevantUser reads userResults.get(0), so this path
                                // expects the array to hold at least one account.
                                activity.updateMostRelevantUser();
                                activity.searchResultZone.setVisibility(View.VISIBLE);
                                activity.searchResultUserZone.setVisibility(View.VISIBLE);
                                activity.hideLoading(this);
                            } else {
                                activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_search_finished));
                                activity.progressDialog.showSuccess();
                                activity.hideLoading(this);
                                activity.searchResultUserZone.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // story search result
                case Constants.SEND_FOR_SEARCHING_STORY:
                    int storyResult = msg.arg2;
                    if (1 == storyResult) {
                        try {
                            JSONObject response = new JSONObject((String) msg.obj);
                            SelectableItem resultMsg = ResponseParser.parseListResponse(response);
                            if (!resultMsg.isSelected()) {
                                JSONArray array = new JSONArray(resultMsg.getValue());
                                activity.logDebug("SEARCH_STORY", array.toString());
                                // Cleared again here, even though searchStories already cleared
                                // it, so a response that arrives late cannot mix its stories in.
                                activity.storyResults.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    StoryEntity story = new GsonBuilder().serializeNulls().create()
                                            .fromJson(array.get(i).toString(),
                                                    StoryEntity.class);
                                    activity.storyResults.add(story);
                                }
                                // The adapter is re-attached on every successful reply; the list
                                // stays hidden until then, because initViews sets it GONE.
                                activity.storyAdapter.setStories(activity.storyResults);
                                
                                activity.searchStoryList.setAdapter(activity.storyAdapter);
                                activity.searchResultZone.setVisibility(View.VISIBLE);
                                activity.searchStoryList.setVisibility(View.VISIBLE);
                                activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_load_finished));
                                activity.progressDialog.showSuccess();
                                activity.hideLoading(this);
                            } else {
                                // With isSelected() true only the story list is hidden; the user
                                // zone keeps whatever the account reply set.
                                activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_search_finished));
                                activity.progressDialog.showSuccess();
                                activity.hideLoading(this);
                                activity.searchStoryList.setVisibility(View.GONE);
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    break;
                
                // follow / unfollow result
                case Constants.SEND_TO_FOLLOW_OR_UNFOLLOW:
                    int followResult = msg.arg2;
                    if (1 == followResult) {
                        try {
                            JSONObject response = new JSONObject((String) msg.obj);
                            // Unlike the search cases this uses parseResponse, and the value is
                            // read as a single JSON object carrying the new follow state.
                            SelectableItem resultMsg = ResponseParser.parseResponse(response);
                            JSONObject valueObj = new JSONObject(resultMsg.getValue());
                            try {
                                // Each field is read in its own try so that a missing count does
                                // not stop the followed state below from being read.
                                valueObj.getInt("reader_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                            try {
                                valueObj.getInt("follow_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                            try {
                                int followStatus = valueObj.getInt("followed");
                                activity.progressDialog.showSuccess();
                                // Cases fall through in pairs: 0 and 2 give the not-followed icon
                                // with the unfollow message, and 1 and 3 give the followed icon
                                // with the follow message; 3 maps to the plain followed icon here,
                                // while updateMostRelevantUser uses the mutual icon for it.
                                switch (followStatus) {
                                    case 0:
                                        
                                    case 2:
                                        activity.followStatusIcon
                                                .setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                                        activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_unfollow_successfully));
                                        break;
                                    case 1:
                                        
                                    case 3:
                                        activity.progressDialog.setMessage(activity.getResources().getString(R.string.general_follow_successfully));
                                        activity.followStatusIcon
                                                .setBackgroundResource(R.drawable.icon_follow_status_followed);
                                        break;
                                    default:
                                        break;
                                }
                                activity.hideLoading(this);
                                
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the reply text carried in msg.obj becomes the dialog message.
                        activity.progressDialog.showFailure();
                        activity.progressDialog.setMessage(msg.obj.toString());
                    }
                    break;
                
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
    
    /**
     * Loads the history again only when the request timed out without any server response; every
     * other error is only logged.
     */
    private Response.ErrorListener historyErrorListener = new Response.ErrorListener() {
        
        @Override
        public void onErrorResponse(VolleyError error) {
            
            logDebugMessage("error", error.toString());
            // A reload is tried only when error.networkResponse is null and the class is exactly TimeoutError. Subclasses
            // of TimeoutError do not match equals, so they do not reload.
            if ((error.networkResponse == null)
                    && (error.getClass()
                        .equals(TimeoutError.class))) {
                loadSearchHistory();
            }
            
        }
    };
    
    private Response.Listener<JSONObject> historyListener = new Response.Listener<JSONObject>() {
        
        @Override
        public void onResponse(JSONObject response) {
            
            logDebugMessage("history", response.toString());
            try {
                SelectableItem resultMsg = ResponseParser.parseListResponse(response);
                // A type of 1 hands the reply to showSearchHistory; any other type shows its label
                // in a toast.
                if (1 == resultMsg.getType()) {
                    
                    showSearchHistory(resultMsg);
                } else {
                    Toast.makeText(SearchActivity.this, resultMsg.getLabel(), Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * On a timed-out removal the history list is reloaded rather than the removal being resent, so
     * the screen shows what the server still holds.
     */
    private Response.ErrorListener removeHistoryErrorListener = new Response.ErrorListener() {
        
        @Override
        public void onErrorResponse(VolleyError error) {
            
            logDebug("error", error.toString());
            if ((error.networkResponse == null)
                    && error.getClass()
                            .equals(TimeoutError.class)) {
                loadSearchHistory();
            }
        }
    };
    
    /**
     * A successful removal only shows the server's label as a toast; both callers already changed
     * historyList locally.
     */
    private Response.Listener<JSONObject> removeHistoryListener = new Response.Listener<JSONObject>() {
        
        @Override
        public void onResponse(JSONObject response) {
            
            logDebugMessage("history", response.toString());
            try {
                SelectableItem resultMsg = ResponseParser.parseResponse(response);
                if (1 == resultMsg.getType()) {
                    
                    showToast(resultMsg);
                } else {
                    Toast.makeText(SearchActivity.this, resultMsg.getLabel(), Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    
    private void showToast(SelectableItem resultMsg) {
        
        Toast.makeText(this, resultMsg.getLabel(), Toast.LENGTH_SHORT)
                .show();
        
    }
    
    /**
     * Asks the server to remove one history entry, or all of them when index is past the end of
     * historyList. The footer path clears historyList before calling, so with 3 entries a footer
     * click at position 3 finds size 0, sees 3 > -1 and sends empty=1. The row path calls this
     * before removing the entry, so historyList.get(index) still finds the keyword to send.
     */
    private void removeHistoryItem(int index) {
        Map<String, String> options = new HashMap<String, String>();
        options.put("action", "removesearchhistory");
        if (index > historyList.size() - 1) {
            options.put("empty", "1");
        } else {
            options.put("keyvalue", historyList.get(index)
                    .getKeyValue());
        }
        
        ApiRequestSender sender = new ApiRequestSender(options,
                1,
                removeHistoryListener, removeHistoryErrorListener);
        
        sender.send(TAG);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_search);
        
        // initViews must run before the shared-text branch, which writes to searchEditText and to
        // the result lists.
        initViews();
        
        Intent intent = getIntent();
        
        String action = intent.getAction();
        
        String type = intent.getType();
        
        // Text shared into this screen through ACTION_SEND with a MIME type is searched at once:
        // it fills the box, becomes the keyword and starts both searches.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            
            String extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
            
            if (extraText != null) {
                searchEditText.setText(extraText);
                keyword = extraText;
                searchAuthors();
                searchStories();
            }
        }
        
        // Hot keywords are fetched once per create; the history is fetched in onResume, which also
        // runs after onCreate.
        loadHotWords();
    }
    
    /**
     * Fetches hot keywords. A type 1 reply replaces hotWords with the parsed array and refreshes
     * the adapter, while other types and network errors leave the previous words in place.
     */
    private void loadHotWords() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("action", "hotsearchkey");
        
        ApiRequestSender sender = new ApiRequestSender(options,
                1,
                new Response.Listener<JSONObject>() {
                    
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem resultMsg = ResponseParser.parseListResponse(response);
                            if (1 == resultMsg.getType()) {
                                JSONArray array = new JSONArray(resultMsg.getValue());
                                Gson gsonWithDateFormat = new GsonBuilder().create();
                                hotWords.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    KeyValueRecord key = gsonWithDateFormat.fromJson(array.get(i)
                                            .toString(), KeyValueRecord.class);
                                    hotWords.add(key);
                                }
                                hotWordAdapter.refresh();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        
        sender.send(TAG);
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
        // Reloaded each time the screen returns to the foreground, so the list is refreshed after
        // coming back from screens opened here.
        loadSearchHistory();
    }
    
    private void loadSearchHistory() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("action", "listsearchhistory");
        
        ApiRequestSender sender = new ApiRequestSender(options,
                1,
                historyListener, historyErrorListener);
        
        sender.send(TAG);
    }
    
    /**
     * When isSelected() is false, parses the value into a fresh list, swaps it into historyList
     * and re-adds the clear footer if it had been removed. When true, only the footer is removed
     * and historyList keeps whatever it held.
     */
    private void showSearchHistory(SelectableItem resultMsg) throws JSONException {
        if (!resultMsg.isSelected()) {
            JSONArray array = new JSONArray(resultMsg.getValue());
            historyList.clear();
            List<KeyValueEntity> searchHistories = new ArrayList<KeyValueEntity>();
            for (int i = 0; i < array.length(); i++) {
                KeyValueEntity key = new GsonBuilder().serializeNulls().create()
                        .fromJson(array.get(i).toString(),
                                KeyValueEntity.class);
                searchHistories.add(key);
            }
            historyList.addAll(searchHistories);
            // The clear-all footer comes back once there is history again.
            if (searchHistoryListView.getFooterViewsCount() == 0) {
                searchHistoryListView.addFooterView(clearHistoryFooter);
            }
            historyAdapter.notifyDataSetChanged();
        } else {
            
            searchHistoryListView.removeFooterView(clearHistoryFooter);
        }
    }
    
    private void initViews() {
        
        searchEditText = (EditText) this.findViewById(R.id.editTextSearch);
        // The history zone is revealed on the first focus only; the listener then unregisters
        // itself.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showHistoryZone();
                    searchEditText.setOnFocusChangeListener(null);
                }
            }
        });
        
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware Enter key trigger a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    
                    // Emptiness is tested on the trimmed text, but keyword keeps the untrimmed
                    // text, so ' cat ' is searched with its spaces.
                    if (app.util.StringUtils.isEmpty(searchEditText.getText().toString()
                            .trim())) {
                        searchEditText.requestFocus();
                        
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.text_search_please_enter_key_word), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        
                        keyword = searchEditText.getText()
                                .toString();
                        

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the searches are sent so that it does not
                        // cover the results.
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        searchAuthors();
                        searchStories();
                    }
                }
                // Returns true for every editor action, so actions other than search are consumed
                // too.
                return true;
            }
        });
        
        // The activity itself watches the text to show or hide the clear button.
        searchEditText.addTextChangedListener(this);
        
        clearSearchEditText = (RelativeLayout) this.findViewById(R.id.clearSearchEditText);
        clearSearchEditText.setOnClickListener(this);
        // Hidden at start because the box begins empty; afterTextChanged keeps it in step from
        // then on.
        clearSearchEditText.setVisibility(View.GONE);
        
        // The lists are created here, before the adapters below that receive them.
        historyList = new ArrayList<KeyValueEntity>();
        
        userResults = new ArrayList<UserDetail>();
        
        storyResults = new ArrayList<StoryEntity>();
        
        hotWords = new ArrayList<KeyValueRecord>();
        hotWordsRecyclerView = (RecyclerView) findViewById(R.id.hotSearchWordsRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        hotWordsRecyclerView.setLayoutManager(manager);
        
        hotWordAdapter = new HotKeyAdapter(this, hotWords);
        // A tapped hot keyword becomes the keyword and runs both searches. The user zone is hidden
        // until the account reply shows it again, and setText puts the word in the box, where
        // afterTextChanged reveals the clear button.
        hotWordAdapter.setItemClickListener(new BaseListAdapter.OnItemClickListener<KeyValueRecord>() {
            @Override
            public void onItemClick(KeyValueRecord item, int position) {
                String historyWord = item.getKeyValue();
                keyword = historyWord;
                searchAuthors();
                searchStories();
                searchResultUserZone.setVisibility(View.GONE);
                searchEditText.setText(historyWord);
            }
        });
        hotWordsRecyclerView.setAdapter(hotWordAdapter);
        
        searchHistoryZone = (RelativeLayout) this.findViewById(R.id.searchHistoryZone);
        
        searchHistoryListView = (ListView) this.findViewById(R.id.searchHistoryListView);
        historyAdapter = new SearchHistoryAdapter(this, historyList, removeHistoryClickListener);
        
        clearHistoryFooter = this.getLayoutInflater()
                .inflate(R.layout.item_clear_search_history, null);
        
        // The footer is added before setAdapter; showSearchHistory and the footer click later
        // remove or re-add it.
        searchHistoryListView.addFooterView(clearHistoryFooter);
        
        searchHistoryListView.setAdapter(historyAdapter);
        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below historyList.size() are history rows; with 3 entries, positions 0
                // to 2 search their keyword and position 3 is the footer.
                if (position <= historyList.size() - 1) {
                    String historyWord = historyList.get(position)
                            .getKeyValue();
                    keyword = historyWord;
                    searchAuthors();
                    searchStories();
                    searchResultUserZone.setVisibility(View.GONE);
                    searchEditText.setText(historyWord);
                } else {
                    // footer clicked: clear the whole history
                    historyList.clear();
                    // The footer is removed and the adapter notified locally before the server
                    // call; since historyList is already empty, removeHistoryItem requests removal
                    // of everything.
                    searchHistoryListView.removeFooterView(clearHistoryFooter);
                    historyAdapter.notifyDataSetChanged();
                    removeHistoryItem(position);
                }
            }
        });
        
        searchResultZone = (RelativeLayout) this.findViewById(R.id.searchResultZone);
        // Both result zones stay hidden until a search reply makes them visible.
        searchResultZone.setVisibility(View.GONE);
        
        searchResultUserZone = (RelativeLayout) this.findViewById(R.id.searchResultUserZone);
        searchResultUserZone.setVisibility(View.GONE);
        
        mostRelevantUserHeadImg = (CircularImageView) this.findViewById(R.id.civMostRelevantUserHeadImg);
        mostRelevantUserHeadImg.setOnClickListener(this);
        
        mostRelevantUserNickname = (TextView) this.findViewById(R.id.tvMostRelevantUserNickname);
        mostRelevantUserNickname.setOnClickListener(this);
        
        mostRelevantUserDescription = (TextView) this.findViewById(R.id.tvMostRelevantUserDescription);
        mostRelevantUserDescription.setOnClickListener(this);
        
        mostRelevantUserGender = (ImageView) this.findViewById(R.id.ivMostRelevantUserGender);
        
        followStatusIcon = (ImageView) this.findViewById(R.id.followStatusIcon);
        followStatusIcon.setOnClickListener(this);
        
        previewRelevantUsersZone = (RelativeLayout) this.findViewById(R.id.previewRelevantUsersZone);
        previewRelevantUsersZone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Opens the full list of matching users for the current keyword, passing list type
                // 47 and the keyword as extras; nothing happens while keyword is empty.
                if (!app.util.StringUtils.isEmpty(keyword)) {
                    Intent intent = new Intent(SearchActivity.this, UserListToFollowOrNot.class);
                    intent.putExtra("UserListType", 47);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }
                
            }
        });
        
        firstUser = (CircularImageView) this.findViewById(R.id.firstUser);
        
        secondUser = (CircularImageView) this.findViewById(R.id.secondUser);
        
        thirdUser = (CircularImageView) this.findViewById(R.id.thirdUser);
        
        moreUsers = (ImageView) this.findViewById(R.id.moreUsers);
        
        relevantUserSummary = (TextView) this.findViewById(R.id.relevantUserSummary);
        
        searchStoryList = (ListView) this.findViewById(R.id.searchStoryList);
        searchStoryList.setOnItemClickListener(this);
        
        // Built here, but attached to searchStoryList only when story results arrive.
        storyAdapter = new StoryListAdapter(this, StoryListAdapter.StoryListSource.SEARCH);
        
        searchStoryList.setVisibility(View.GONE);
        
        actionBarBack = (TextView) this.findViewById(R.id.search_action_bar_back);
        actionBarBack.setOnClickListener(this);
    }
    
    private void showHistoryZone() {
        searchHistoryZone.setVisibility(View.VISIBLE);
    }
    
    /**
     * Fills the user card from userResults.get(0) and the preview row from entries 1 to 3, so it
     * needs at least one result.
     */
    private void updateMostRelevantUser() {
        UserDetail user = userResults.get(0);
        imageLoader.displayImage(user.getHeadPicUrl(), mostRelevantUserHeadImg,
                displayOptions);
        
        mostRelevantUserNickname.setText(user.getNickname());
        mostRelevantUserNickname.setOnClickListener(this);
        
        // Gender 2 picks the female icon; 1 and every other value pick the male icon.
        switch (user.getGender()) {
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
        
        // The story count is joined in front of a localized suffix string.
        mostRelevantUserDescription.setText(user.getStoryCount() + getResources().getString(R.string.general_stories));
        
        // Followed states 0 and 2 show not-followed, 1 shows followed and 3 shows mutual; any
        // other value leaves the previous icon.
        switch (user.getFollowed()) {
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
            default:
                break;
        }
        // The summary counts all results, including the one shown in the card.
        relevantUserSummary.setText(userResults.size() + getResources().getString(R.string.text_search_relevant_users));
        // The preview row depends on the result count. More than 4 shows entries 1 to 3 plus the
        // more icon, so 7 results show the avatars at indices 1, 2 and 3 with the more icon. 4
        // shows the same three without the icon, 3 shows two, 2 shows one, and 1 hides the row.
        if (userResults.size() > 4) {
            moreUsers.setVisibility(View.VISIBLE);
            firstUser.setVisibility(View.VISIBLE);
            secondUser.setVisibility(View.VISIBLE);
            thirdUser.setVisibility(View.VISIBLE);
            previewRelevantUsersZone.setVisibility(View.VISIBLE);
            imageLoader.displayImage(userResults.get(1)
                    .getHeadPicUrl(),
                    firstUser,
                    displayOptions);
            imageLoader.displayImage(userResults.get(2)
                    .getHeadPicUrl(),
                    secondUser,
                    displayOptions);
            imageLoader.displayImage(userResults.get(3)
                    .getHeadPicUrl(),
                    thirdUser,
                    displayOptions);
        } else {
            moreUsers.setVisibility(View.GONE);
            switch (userResults.size()) {
                case 1:
                    previewRelevantUsersZone.setVisibility(View.GONE);
                    break;
                case 2:
                    imageLoader.displayImage(userResults.get(1)
                            .getHeadPicUrl(),
                            firstUser,
                            displayOptions);
                    firstUser.setVisibility(View.VISIBLE);
                    secondUser.setVisibility(View.GONE);
                    thirdUser.setVisibility(View.GONE);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imageLoader.displayImage(userResults.get(1)
                            .getHeadPicUrl(),
                            firstUser,
                            displayOptions);
                    imageLoader.displayImage(userResults.get(2)
                            .getHeadPicUrl(),
                            secondUser,
                            displayOptions);
                    firstUser.setVisibility(View.VISIBLE);
                    secondUser.setVisibility(View.VISIBLE);
                    thirdUser.setVisibility(View.GONE);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    firstUser.setVisibility(View.VISIBLE);
                    secondUser.setVisibility(View.VISIBLE);
                    thirdUser.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(userResults.get(1)
                            .getHeadPicUrl(),
                            firstUser,
                            displayOptions);
                    imageLoader.displayImage(userResults.get(2)
                            .getHeadPicUrl(),
                            secondUser,
                            displayOptions);
                    imageLoader.displayImage(userResults.get(3)
                            .getHeadPicUrl(),
                            thirdUser,
                            displayOptions);
                    previewRelevantUsersZone.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * These two TextWatcher callbacks do nothing; only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        if (searchEditText.getText()
                .toString()
                .length() == 0) {
            // if searchEditText is empty, clear search text button should be
            // gone
            clearSearchEditText.setVisibility(View.GONE);
        } else {
            // if searchEditText is not empty, clear search text button should
            // be visible
            clearSearchEditText.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onBackPressed() {
        if (!app.util.StringUtils.isEmpty(searchEditText.getText()
                .toString())) {
            // if editText query has any text, clear it and hide the search
            // results
            searchEditText.setText("");
            searchResultZone.setVisibility(View.GONE);
        } else {
            // With an empty box the screen closes with a fade, and pending handler messages are
            // dropped so late replies are not applied to the closed screen.
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * Opens a story from the search list. The position indexes storyResults, the list given to
     * storyAdapter by the story reply, and storyId is passed as a string.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        StoryEntity story = storyResults.get(position);
        if (story != null) {
            Intent intent = new Intent(SearchActivity.this, ReadStoryRecyclerViewStyle.class);
            intent.putExtra("storyId", story.getStoryId() + "");
            startActivity(intent);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearSearchEditText:
                // if clear text button is clicked, clear search editText
                searchEditText.setText("");
                break;
            case R.id.search_action_bar_back:
                // if action bar btn back is clicked, back pressed
                onBackPressed();
                break;
            // The avatar and the nickname both open the profile of the first result, passing its
            // numeric id as a string extra.
            case R.id.civMostRelevantUserHeadImg:
                
                UserDetail userDetail = userResults.get(0);
                if (!app.util.StringUtils.isEmpty("" + userDetail.getId())) {
                    Intent intent = new Intent(SearchActivity.this, UserInfo.class);
                    intent.putExtra("requestUserId", "" + userDetail.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                
                break;
            case R.id.tvMostRelevantUserNickname:
                
                UserDetail userDetail1 = userResults.get(0);
                if (!app.util.StringUtils.isEmpty("" + userDetail1.getId())) {
                    Intent intent = new Intent(SearchActivity.this, UserInfo.class);
                    intent.putExtra("requestUserId", "" + userDetail1.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                
                break;
            
            // A guest status of "0" sends the follow request for the card's user; any other value
            // shows a dialog asking the visitor to log in first.
            case R.id.followStatusIcon:
                
                String loginStatus = MyApplication.getInstance().getIsGuest();
                if (loginStatus.equals("0")) {
                    followUser(userResults.get(0)
                            .getId());
                } else {
                    TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle, loginDialogListener);
                    dialog.setTexts(getResources().getString(R.string.text_dialog_login_first),
                            getResources().getString(R.string.general_you_are_under_visitor),
                            getResources().getString(R.string.general_cancel),
                            getResources().getString(R.string.text_login));
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Sends a visitor to the login screen.
     */
    DialogActionListener loginDialogListener = new DialogActionListener() {
        
        // Passes fromReading as true to the login screen; the negative callback does nothing.
        @Override
        public void onPositiveClick() {
            
            Intent intent = new Intent(SearchActivity.this, Login.class);
            intent.putExtra("fromReading", true);
            startActivity(intent);
            
        }
        
        @Override
        public void onNegativeClick() {
            
        }
    };
    
    /**
     * Shows the loading dialog and sends a signed followaccount request for eid. The reply returns
     * to the handler under SEND_TO_FOLLOW_OR_UNFOLLOW, where the follow case updates the icon and
     * hides loading.
     */
    private void followUser(int eid) {
        showLoading();
        ApiRequest request = new ApiRequest(this, handler,
                Constants.SEND_TO_FOLLOW_OR_UNFOLLOW, 0);
        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "followaccount"));
        params.add(new BasicNameValuePair("uid", eid + ""));
        request.buildSignedParams(params);
        RequestExecutor.getInstance()
                .execute(this, request);
    }
    
    /**
     * Clears the old accounts and sends a signed searchaccount request with the current keyword.
     * It does not call showLoading; every caller here calls searchStories right after, and that
     * shows the loading dialog.
     */
    private void searchAuthors() {
        userResults.clear();
        ApiRequest request = new ApiRequest(this, handler,
                Constants.SEND_FOR_SEARCHING_AUTHOR, 0);
        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "searchaccount"));
        params.add(new BasicNameValuePair("keyword", keyword));
        request.buildSignedParams(params);
        RequestExecutor.getInstance()
                .execute(this, request);
    }
    
    /**
     * search stories
     */
    private void searchStories() {
        // Cleared before sending so case 46 starts from an empty list.
        storyResults.clear();
        ApiRequest request = new ApiRequest(this, handler,
                Constants.SEND_FOR_SEARCHING_STORY, 1);
        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "searchstory"));
        params.add(new BasicNameValuePair("keyword", keyword));
        request.buildSignedParams(params);
        RequestExecutor.getInstance()
                .execute(this, request);
        // Loading is shown after the request is queued; both search replies call hideLoading on
        // success.
        showLoading();
    }
    
    /**
     * Each row's remove button carries its index as the view tag. removeHistoryItem runs before
     * the local removal because it reads the entry at index to send its keyword. Removing first
     * would send the next entry's keyword or, for the last entry, request clearing everything.
     */
    private View.OnClickListener removeHistoryClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            
            removeHistoryItem(index);
            historyList.remove(index);
            historyAdapter.notifyDataSetChanged();
        }
    };
    
}
