/*
 * Lets the user pick an account, either from recent contacts or from a keyword search. Depending
 * on the action in the launching intent, it then opens a one-to-one chat with that account or
 * shares a story with it. startById and startWithBundle build that intent, and onCreate reads the
 * action, builds a StoryEntity from the bundle in share mode, sets up both lists and requests the
 * recent contacts. A tap in either list goes to itemClickListener, which calls startSessionWith or
 * showShareDialog. While searchResultList is visible its results take precedence, and Back hides
 * them first. Server calls go through ApiRequestSender, and a parsed response whose type is 1
 * counts as success.
 */
package com.dordara.story.userInteractions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dordara.R;
import com.dordara.application.AppConstants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog.ShareDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserSummary;
import com.dordara.im.session.SessionHelper;
import com.dordara.im.session.extension.StoryAttachment;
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

public class UserChoosingActivity extends BaseActivity {
    public static final String EXTRA_ACTION_TO_DO = "actionToDo";
    public static final String EXTRA_STORY_BUNDLE = "storyBundle";
    /**
     * This key and the ones below are read from the nested story bundle, not from the intent
     * itself; readStoryFromBundle reads every one as a String, the story id included.
     */
    public static final String EXTRA_BRIEF = "brief";
    public static final String EXTRA_AUTHOR_NICKNAME = "authorNickname";
    public static final String EXTRA_STORY_SUMMARY = "storySummary";
    public static final String EXTRA_STORY_ID = "storyID";
    public static final String EXTRA_STORY_COVER_URL = "storyCoverUrl";
    public static final String EXTRA_AUTHOR_ID = "authorID";
    public static final String EXTRA_STORY_TITLE = "storyTitle";
    public static final String EXTRA_STORY_SHARE_URL = "storyShareUrl";

    /**
     * ACTION_BY_ID opens a chat with the chosen account and is also the default when the intent
     * carries no action; ACTION_BY_BUNDLE shares the bundled story instead.
     */
    public static final int ACTION_BY_ID = 0;
    public static final int ACTION_BY_BUNDLE = 1;

    private static final String TAG = UserChoosingActivity.class.getSimpleName();

    /**
     * Both lists use the same click listener; whether searchResultList is visible decides which
     * backing list a tapped position refers to.
     */
    ListView recentContactList, searchResultList;
    EditText searchEditText;

    UserListAdapter recentAdapter, searchAdapter;
    List<UserSummary> recentContacts, searchResults;
    StoryEntity story;
    /**
     * Holds the keyword exactly as typed, without trimming; only the emptiness check trims.
     */
    String searchKeyword = "";

    private int actionType = 0;

    /**
     * Chat mode: no story is passed, so story stays null and the share dialog must not be reached.
     * needFinish also closes the calling activity.
     */
    public static void startById(Activity activity, boolean needFinish) {
        Intent intent = new Intent(activity, UserChoosingActivity.class);
        intent.putExtra(EXTRA_ACTION_TO_DO, ACTION_BY_ID);
        activity.startActivity(intent);
        if (needFinish) {
            activity.finish();
        }
    }

    /**
     * Share mode: the bundle must hold the keys from EXTRA_BRIEF through EXTRA_STORY_SHARE_URL,
     * and the story id must be a numeric string.
     */
    public static void startWithBundle(Activity activity, Bundle storyBundle, boolean needFinish) {
        Intent intent = new Intent(activity, UserChoosingActivity.class);
        intent.putExtra(EXTRA_ACTION_TO_DO, ACTION_BY_BUNDLE);
        intent.putExtra(EXTRA_STORY_BUNDLE, storyBundle);
        activity.startActivity(intent);
        if (needFinish) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_choosing);

        // readAction runs first so that story already exists before any list row can be tapped.
        readAction();
        initViews();
        loadRecentContacts();
    }

    private void readAction() {
        // A value other than the two known actions matches neither case, so story stays null and
        // item taps do nothing.
        actionType = getIntent().getIntExtra(EXTRA_ACTION_TO_DO, ACTION_BY_ID);

        switch (actionType) {
            case ACTION_BY_ID:
                break;
            case ACTION_BY_BUNDLE:
                readStoryFromBundle();
                break;
        }

    }

    private void readStoryFromBundle() {
        Bundle storyBundle = getIntent().getBundleExtra(EXTRA_STORY_BUNDLE);
        String brief = storyBundle.getString(EXTRA_BRIEF);

        story = new StoryEntity();
        story.setNickname(storyBundle.getString(EXTRA_AUTHOR_NICKNAME));
        story.setSummary(storyBundle.getString(EXTRA_STORY_SUMMARY));
        // Integer.parseInt throws NumberFormatException if the id is missing or not a whole
        // number, so a bad bundle fails here.
        story.setStoryId(Integer.parseInt(storyBundle.getString(EXTRA_STORY_ID)));
        story.setCoverUrl(storyBundle.getString(EXTRA_STORY_COVER_URL));
        story.setAuthorId(storyBundle.getString(EXTRA_AUTHOR_ID));
        story.setTitle(storyBundle.getString(EXTRA_STORY_TITLE));
        story.setShareUrl(storyBundle.getString(EXTRA_STORY_SHARE_URL));
    }

    private void loadRecentContacts() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getmessageaccountlist");

        // On success, replaces recentContacts in place with the accounts from the response and
        // redraws through recentAdapter.
        ApiRequestSender recentSender = new ApiRequestSender(params, 2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem item = ResponseParser.parseResponse(response);
                    if (1 == item.getType()) {
                        // successfully refreshed data
                        recentContacts.clear();
                        // The payload value is a JSON array string; Gson decodes each element into
                        // a UserSummary.
                        JSONArray accounts = new JSONArray(item.getValue());
                        Gson gson = new GsonBuilder().create();
                        for (int i = 0; i < accounts.length(); i++) {
                            UserSummary user = gson.fromJson(accounts.get(i).toString(), UserSummary.class);
                            recentContacts.add(user);
                        }
                        recentAdapter.notifyDataSetChanged();
                        // The click listener is attached only after the first successful load, so
                        // taps on the recent list do nothing before that.
                        recentContactList.setOnItemClickListener(itemClickListener);
                    } else {
                        Toast.makeText(UserChoosingActivity.this, item.getLabel(), Toast.LENGTH_SHORT).show();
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
        recentSender.send(TAG);
    }

    private void startSessionWith(UserSummary user) {
        // An imid of "0" marks an account with no IM identity yet, which is created first;
        // otherwise the chat opens at once, keyed by the user's uid.
        if (!"0".equals(user.getImid())) {
            // Start IM Session
            SessionHelper.startP2PSession(UserChoosingActivity.this, user.getUid() + "", null);
            finish();
        } else {
            // 0, probably have no imid, get it first
            createImUser(user);
        }
    }

    /**
     * Asks the server to create an IM account for the user while a progress message is shown, then
     * opens the chat once the dialog has closed.
     */
    private void createImUser(final UserSummary user) {
        showLoading();
        progressDialog.setMessage("正在准备数据");

        Map<String, String> params = new HashMap<>();
        params.put("action", "createimuser");
        params.put("uid", user.getUid() + "");

        ApiRequestSender imSender = new ApiRequestSender(params, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem item = ResponseParser.parseUserResponse(response);
                    // On success the new imid is stored on the same UserSummary held by the list,
                    // so a later tap on this user skips creation.
                    if (1 == item.getType()) {
                        JSONObject imJson = new JSONObject(item.getValue());
                        final String imid = imJson.getString("imid");
                        user.setImid(imid);
                        // The dismiss listener is set before dismiss() so that the chat opens only
                        // after the progress dialog has closed.
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Start IM Session
                                SessionHelper.startP2PSession(UserChoosingActivity.this, imid + "");
                                finish();
                            }
                        });
                        progressDialog.dismiss();
                    } else {
                        // Every failure path only hides the loading indicator and stays on this
                        // screen.
                        hideLoading(new Handler());
                        Toast.makeText(UserChoosingActivity.this, item.getLabel(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    hideLoading(new Handler());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading(new Handler());
            }
        });
        imSender.send(TAG);
    }

    /**
     * Works only in share mode, since it reads story. Confirming sends the story as a custom IM
     * message and then, if the user typed a comment, a text message; both carry the same push
     * payload of message type, sender account id and story id.
     */
    public void showShareDialog(final UserSummary user) {
        final String accountId = user.getUid() + "";
        final ShareDialog dialog = new ShareDialog(this, R.style.MyDialogStyle);
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                StoryAttachment attachment = new StoryAttachment(story);
                // The recipient is addressed by their uid as a string.
                IMMessage storyMsg = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
                //sendPush
                Map<String, String> content = new HashMap<>();
                content.put("msgtype", AppConstants.PUSH_MSGTYPE_SHARED_STORY);
                content.put("uid", MyApplication.getInstance().getAccountId());
                content.put("storyid", story.getStoryId() + "");

                storyMsg.setPushPayload(content);

                NIMClient.getService(MsgService.class).sendMessage(storyMsg, false);

                String comment = dialog.getComment();

                // A blank comment sends no text message; only the story attachment goes out.
                if (!StringUtils.isEmpty(comment)) {
                    IMMessage messageText = MessageBuilder.createTextMessage(accountId, SessionTypeEnum.P2P, comment);
                    //sendPush
                    Map<String, String> content2 = new HashMap<>();
                    content2.put("msgtype", AppConstants.PUSH_MSGTYPE_SHARED_STORY);
                    content2.put("uid", MyApplication.getInstance().getAccountId());
                    content2.put("storyid", story.getStoryId() + "");

                    messageText.setPushPayload(content2);

                    NIMClient.getService(MsgService.class).sendMessage(messageText, false);
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });

        // States 0, 1 and 2 map to the single, to-be-continued and finished labels; any other
        // state leaves the text empty, for example "Rain |  by Nick".
        String stateText = "";
        switch (story.getState()) {
            case 0:
                stateText = getResources().getString(R.string.text_write_single);
                break;
            case 1:
                stateText = getResources().getString(R.string.text_write_to_be_continued);
                break;
            case 2:
                stateText = getResources().getString(R.string.text_write_finished);
                break;
        }

        String shareContent = story.getTitle() + " | " + stateText + " by " + story.getNickname();
        dialog.setShareContent(user.getHeadPicUrl(), user.getNickname(), shareContent, "取消", "发送");
        // Whenever ShareDialog reports a confirmation, the user moves into the chat with the
        // recipient and this screen closes.
        dialog.setDismissCallback(new ShareDialog.DismissCallback() {
            @Override
            public void onConfirmed() {
                SessionHelper.startP2PSession(UserChoosingActivity.this, user.getUid() + "", null);
                finish();
            }
        });
        dialog.show();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.share_story_to_user_action_bar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recentContactList = (ListView) findViewById(R.id.recentContactList);
        searchResultList = (ListView) findViewById(R.id.searchResultList);

        // The adapters keep these exact list instances, so results must be changed with clear and
        // add rather than by assigning new lists.
        recentContacts = new ArrayList<>();
        searchResults = new ArrayList<>();

        recentAdapter = new UserListAdapter(this, recentContacts);
        searchAdapter = new UserListAdapter(this, searchResults);

        recentContactList.setAdapter(recentAdapter);
        searchResultList.setAdapter(searchAdapter);

        searchEditText = (EditText) findViewById(R.id.editTextSearch);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and a hardware Enter key; event can be
                // null for IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Whitespace-only input counts as empty: focus stays in the box and a prompt
                    // is shown instead of searching.
                    if (StringUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        searchEditText.requestFocus();
                        Toast.makeText(UserChoosingActivity.this, getResources().getString(R.string.text_search_please_enter_key_word), Toast.LENGTH_SHORT).show();
                    } else {
                        searchKeyword = searchEditText.getText().toString();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        // The results list is shown before the request returns; from then on its
                        // visibility routes taps to searchResults and makes Back close the search.
                        searchResultList.setVisibility(View.VISIBLE);

                        searchAccounts();
                    }
                }

                // Returning true consumes every editor action, not only search and Enter.
                return true;
            }
        });

    }

    /**
     * Clears old results and redraws before sending, so the list stays empty while loading;
     * matches are appended only on success.
     */
    private void searchAccounts() {
        showLoading();
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();

        Map<String, String> params = new HashMap<>();
        params.put("action", "searchaccount");
        params.put("keyword", searchKeyword);

        ApiRequestSender searchSender = new ApiRequestSender(params, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem item = ResponseParser.parseResponse(response);
                    if (1 == item.getType()) {
                        final JSONArray accounts = new JSONArray(item.getValue());
                        Gson gson = new GsonBuilder().create();
                        for (int i = 0; i < accounts.length(); i++) {
                            UserSummary user = gson.fromJson(accounts.get(i).toString(), UserSummary.class);
                            searchResults.add(user);
                        }
                        searchAdapter.notifyDataSetChanged();
                        // As with recent contacts, search rows respond to taps only after a
                        // successful response.
                        searchResultList.setOnItemClickListener(itemClickListener);
                        hideLoading(new Handler());
                    } else {
                        hideLoading(new Handler());
                        Toast.makeText(UserChoosingActivity.this, item.getLabel(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    hideLoading(new Handler());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading(new Handler());
            }
        });
        searchSender.send(TAG);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode by clearing the box and hiding the results, and only
        // closes the screen once no search is showing.
        if (searchResultList.getVisibility() == View.VISIBLE) {
            searchEditText.setText("");
            searchResultList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The position is looked up in whichever list is showing, so a tap reads searchResults while
     * search is visible and recentContacts otherwise.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserSummary user;
            if (searchResultList.getVisibility() == View.VISIBLE) {
                // Search result
                user = searchResults.get(position);
            } else {
                // Recent contact
                user = recentContacts.get(position);
            }

            // Chat mode opens or prepares an IM session; share mode asks for confirmation before
            // sending the story.
            switch (actionType) {
                case ACTION_BY_ID:
                    startSessionWith(user);
                    break;
                case ACTION_BY_BUNDLE:
                    showShareDialog(user);
                    break;
            }
        }
    };
}
