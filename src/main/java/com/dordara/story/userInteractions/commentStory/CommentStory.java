/*
 * Shows one story's comments together with summary rows for collections, recommendations and
 * votes, and lets the user post, reply to, copy and delete comments. onCreate reads the story id
 * and counts from the intent, builds the views, then loadComments fetches the first page of 20
 * comments along with the summary data that bindSummaryRows turns into avatars and counts. Later
 * pages come from loadMoreComments when the list comes to rest at its last row. Posting, deleting
 * and paging send signed requests whose results arrive in CommentHandler. The comments list is
 * shared by the adapter, the click listeners and the handler, which all index into it with the
 * same positions, while pageIndex and isLoadingMore together decide where the next page starts and
 * whether one may be requested.
 */
package com.dordara.story.userInteractions.commentStory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NetworkUtils;
import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.comment.Comment;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.ApiRequestSender;
import com.dordara.network.RequestExecutor;
import com.dordara.pie.VotedUserList;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.userOperations.LoginChoose;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.util.ResponseParser;
import com.dordara.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and send buttons and as the scroll listener that drives
 * paging.
 */
public class CommentStory extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {

    private RelativeLayout voteHeadZone,
            backButton;

    private TextView titleText,
            collectionCountText,
            recommendCountText,
            voteCountText;
    private CircularImageView firstCollectionImage,
            secondCollectionImage,
            thirdCollectionImage,
            firstRecommendImage,
            secondRecommendImage,
            thirdRecommendImage,
            firstVoteImage,
            secondVoteImage,
            thirdVoteImage;
    private RelativeLayout collectionItemLayout,
            recommendItemLayout,
            voteItemLayout,
            collectionHeadZone,
            recommendHeadZone;

    private ImageView moreCollectionImage,
            moreRecommendImage;
    ImageView moreVoteUsers;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean fromMessageCenter = false;

    private EditText commentInput;
    private TextView sendButton;
    private View footerView;
    /**
     * The collection, recommend and comment counts start from intent extras, and voteCount starts
     * at 0; loadComments replaces them with server values, and bindSummaryRows reads them to
     * decide which rows and "more" icons show. pageIndex is the number of pages loaded since the
     * last full reload, and pageOffset, never changed here, is added to every start value.
     */
    private int recommendCount = 0,
            collectionCount = 0,
            commentCount = 0,
            voteCount = 0,
            pageIndex = 0,
            pageOffset = 0;
    private RelativeLayout loadMoreLayout;
    private String storyId;
    private List<Comment> comments;
    private RefreshableListView commentListView;
    private CommentListAdapter commentAdapter;
    /**
     * Avatars are cached on disk only, not in memory.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    /**
     * A replyToUserId of -1 means a top-level comment, and sendComment treats any value above zero
     * as a reply target. lastVisibleIndex is written by onScroll and read by onScrollStateChanged.
     */
    private int replyToUserId = -1,
            lastVisibleIndex = 0;
    /**
     * isLoadingMore also stays true once a page shorter than 20 arrives, which blocks further
     * load-more requests until a full reload resets it. isSubmitting blocks a second send until
     * the handler sees the response.
     */
    private boolean isLoadingMore = false,
            isSubmitting = false,
            isOwnerOfStory=false;

    private String replyToName="";
    /**
     * Holds the account id of the author last chosen as reply target, so a second tap on a comment
     * by the same author cancels the reply.
     */
    private int replyCommentId=-1;
    /**
     * Avatar URLs from the last response, split on '|'. They stay null if the server never sent
     * any, which hides the matching avatar zone.
     */
    private String[] collectionAvatarUrls;
    private String[] recommendAvatarUrls;
    private String[] voteAvatarUrls;

    /**
     * A tap on a comment toggles it as the reply target: the first tap sets the input hint and
     * target, and a second tap on the same author clears both.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (!(comments.size() <= 0)) {
                    // List positions run one ahead of comments indices, so position 1 maps to
                    // comments.get(0).
                    Comment comment = comments.get(position-1);
                    replyToName=comment.getNickname();
                // Compares account ids rather than comment ids, so tapping a different comment by
                // the same author also cancels the reply.
                if (replyCommentId!= comment.getAccountId()) {

                    com.umeng.analytics.MobclickAgent.onEvent(CommentStory.this, "reply_comment");
                    // The hint names the reply target, and sendComment adds the same prefix to the
                    // posted content.
                    commentInput.setHint("回复\"" +replyToName + "\"" + ": ");
                    replyToUserId = comment.getAccountId();
                    replyCommentId=replyToUserId;

                }else{
                    commentInput.setHint("输入评论");
                    // Reset to -1 so the next send goes out as a plain comment.
                    replyToUserId=-1;
                    replyCommentId=-1;
                }
            }
        }

    };
    /**
     * Index into comments of the long-pressed item, shared by the options dialog and the delete
     * result in the handler.
     */
    private int selectedPosition=0;
    /**
     * The first choice copies the selected comment's text and the second deletes it.
     */
    private ChoiceListener optionsListener=new ChoiceListener() {
        @Override
        public void onFirstChoice() {
            String message = comments.get(selectedPosition).getContent();
            copyToClipboard(message);

            Toast.makeText(CommentStory.this,"已复制到粘贴板",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSecondChoice() {
            // The handler removes comments[selectedPosition] on success, so selectedPosition has
            // to keep pointing at this comment until the response arrives.
            deleteComment(selectedPosition);
        }

    };

    /**
     * Shows the progress dialog and sends the comment's id as noticeid. The result comes back to
     * CommentHandler under SEND_TO_DELETE_COMMENT, where the local list entry is removed.
     */
    private void deleteComment(int position) {
        progressDialog.setMessage("正在删除评论...");
        showLoading();
        String noticeId = comments.get(position).getId() + "";
        ApiRequest request = new ApiRequest(this, handler, Constants.SEND_TO_DELETE_COMMENT, 1);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("action", "deletestorynotice"));
        parameters.add(new BasicNameValuePair("noticeid", noticeId));
        request.buildSignedParams(parameters);
        RequestExecutor.getInstance().execute(this, request);
    }

    AdapterView.OnItemLongClickListener itemLongClickListener=new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The same one-row shift as in the tap listener turns the list position into a
            // comments index.
            selectedPosition=position-1;
            ChoiceDialog choiceDialog=new ChoiceDialog(CommentStory.this,R.style.MyDialogStyleNoMargin,optionsListener);
            // Only the story owner or the comment's author may delete it
            if (!isOwnerOfStory && !(comments.get(selectedPosition).getAccountId()+"").equals(MyApplication.getInstance().getAccountId())){
                choiceDialog.setSecondItemVisibility(1);
            }
            choiceDialog.show();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_story);
        // Order matters: the extras set the counts, the list and fromMessageCenter that
        // initViews reads. loadComments needs storyId and the views built there.
        readIntentExtras();
        initViews();
        loadComments();
    }

    /**
     * Looks up every view, wires the listeners and attaches the adapter and the load-more footer.
     * The counts shown here come from the intent and stay until loadComments replaces them.
     */
    private void initViews() {
        backButton=(RelativeLayout)findViewById(R.id.comment_action_bar_back);
        backButton.setOnClickListener(this);
        titleText=(TextView)findViewById(R.id.tvCommentTitle);
        // A count of zero shows the bare title, and a count of 12 shows it followed by "(12)".
        if (commentCount > 0)
        titleText.setText("评论 (" + commentCount + ")");
        else
            titleText.setText("评论");
        collectionItemLayout=(RelativeLayout)findViewById(R.id.collectionItem);
        collectionItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(CommentStory.this, "collection_list_click");

                // The user list screen receives a list type and this story's id.
                Intent i = new Intent(CommentStory.this, UserListToFollowOrNot.class);
                i.putExtra("UserListType", 24);
                i.putExtra("storyId", storyId);
                startActivity(i);
            }
        });
        collectionCountText=(TextView)findViewById(R.id.tvCollectionCountComment);
        collectionCountText.setText(collectionCount + "人收藏");
        collectionHeadZone=(RelativeLayout)findViewById(R.id.headImgDisplayZoneCollection);
        firstCollectionImage=(CircularImageView)findViewById(R.id.firstCollection);
        secondCollectionImage=(CircularImageView)findViewById(R.id.secondCollection);
        thirdCollectionImage=(CircularImageView)findViewById(R.id.thirdCollection);
        moreCollectionImage = (ImageView) findViewById(R.id.moreCollectionUsers);
        recommendItemLayout=(RelativeLayout)findViewById(R.id.recommendItem);
        recommendItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(CommentStory.this, "recommend_list_click");

                Intent i = new Intent(CommentStory.this, UserListToFollowOrNot.class);
                i.putExtra("UserListType", 25);
                i.putExtra("storyId", storyId);
                startActivity(i);
            }
        });
        recommendCountText=(TextView)findViewById(R.id.tvRecommendCountComment);
        recommendCountText.setText(recommendCount + "次推荐");
        recommendHeadZone=(RelativeLayout)findViewById(R.id.headImgDisplayZoneRecommend);
        firstRecommendImage=(CircularImageView)findViewById(R.id.firstRecommend);
        secondRecommendImage=(CircularImageView)findViewById(R.id.secondRecommend);
        thirdRecommendImage=(CircularImageView)findViewById(R.id.thirdRecommend);
        moreRecommendImage = (ImageView) findViewById(R.id.moreRecommendUsers);
        voteCountText=(TextView)findViewById(R.id.tvVoteCountComment);
        voteCountText.setText(voteCount + "人投票");

        voteHeadZone=(RelativeLayout)findViewById(R.id.headImgDisplayZoneVote);
        firstVoteImage=(CircularImageView)findViewById(R.id.firstVote);
        secondVoteImage=(CircularImageView)findViewById(R.id.secondVote);
        thirdVoteImage=(CircularImageView)findViewById(R.id.thirdVote);
        moreVoteUsers=(ImageView)findViewById(R.id.moreVoteUsers);
        voteItemLayout=(RelativeLayout)findViewById(R.id.voteItem);
        voteItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent VoteIntent=new Intent(CommentStory.this,VotedUserList.class);
                VoteIntent.putExtra("storyId",storyId);
                startActivity(VoteIntent);
            }
        });


        commentListView = (RefreshableListView) findViewById(R.id.commentList);
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads from the first page and replaces the whole list.
                loadComments();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });



        commentAdapter = new CommentListAdapter(this);
        // Lets avatar taps inside rows open the author's profile through avatarClickListener.
        commentAdapter.setClickListener(avatarClickListener);

        // Taps are set on the refreshable wrapper, while long presses are set on the inner
        // ListView it wraps.
        commentListView.setOnItemClickListener(itemClickListener);

        ListView list = commentListView.getRefreshableView();
        list.setOnItemLongClickListener(itemLongClickListener);
        // The footer holds the load-more indicator. loadComments and the handler make its layout
        // invisible once a page of fewer than 20 comments arrives.
        footerView = getLayoutInflater().inflate(R.layout.item_load_more_footer, null);
        footerView.setOnClickListener(null);
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.relativeLayout);
        list.addFooterView(footerView);
        commentListView.setOnScrollListener(this);
        // The adapter gets the comments list here and again after each full reload in
        // loadComments.
        commentAdapter.setComments(comments);
        commentListView.setAdapter(commentAdapter);

        commentInput = (EditText) findViewById(R.id.editTextComment);
        sendButton=(TextView)findViewById(R.id.tvSendCommentBtn);
        sendButton.setOnClickListener(this);


        // Opened from the message center, the screen offers a button that opens the story itself
        // and closes this screen.
        if (fromMessageCenter) {
            RelativeLayout backToPreviousPage = (RelativeLayout) findViewById(R.id.backToStory);
            backToPreviousPage.setVisibility(View.VISIBLE);
            backToPreviousPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent storyIntent = new Intent(CommentStory.this, ReadStoryRecyclerViewStyle.class);
                    storyIntent.putExtra("storyId",storyId);
                    startActivity(storyIntent);
                    // Finishing removes this screen from the back stack once the story opens.
                    finish();
                }
            });
        }
    }

    /**
     * Missing extras fall back to 0 or false. voteCount is not read here and stays 0 until a
     * response sets it.
     */
    private void readIntentExtras() {
        storyId = getIntent().getStringExtra("storyId");
        fromMessageCenter = getIntent().getBooleanExtra("isFromMessageCenter", false);
        recommendCount = getIntent().getIntExtra("recommendCount", 0);
        collectionCount=getIntent().getIntExtra("collectionCount",0);
        commentCount = getIntent().getIntExtra("commentCount", 0);
        isOwnerOfStory=getIntent().getBooleanExtra("isOwnerOfTheStory",false);


        // Created empty before initViews hands it to the adapter.
        comments = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.comment_action_bar_back:
                onBackPressed();
                break;
            case R.id.tvSendCommentBtn:
                com.umeng.analytics.MobclickAgent.onEvent(CommentStory.this,"send_comment");
                // A guest flag of "0" lets the user send; any other value shows a login prompt
                // instead.
                if (MyApplication.getInstance().getIsGuest().equals("0")) {
                    sendComment();
                } else {
                    TwoButtonDialog dialog = new TwoButtonDialog(CommentStory.this, R.style.MyDialogStyle, loginPromptListener);
                    dialog.setTexts("请先登录", "您处于游客状态，是否登录", "取消", "登录");
                    dialog.show();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Drops every message already queued on the handler once the screen is left.
        super.onBackPressed();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ignores the tap while a send is in flight and rejects empty input with a toast. Otherwise it
     * sends the text, with a reply target and prefix when one is set, and the result arrives in
     * the handler under SEND_COMMENT_REQUEST.
     */
    private void sendComment() {
        if (!isSubmitting) {
            String comment = commentInput.getText().toString();
            if (!StringUtils.isEmpty(comment)) {
                ApiRequest request = new ApiRequest(CommentStory.this, handler, Constants.SEND_COMMENT_REQUEST, 1);
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("action", "noticestory"));
                parameters.add(new BasicNameValuePair("storyid", storyId));
                if (replyToUserId > 0) {
                    parameters.add(new BasicNameValuePair("uid", replyToUserId + ""));
                    // The reply prefix goes into the content itself, so typing "hi" while replying
                    // to N posts the prefix naming N followed by "hi".
                    parameters.add(new BasicNameValuePair("content", "回复\"" + replyToName+"\": " + comment));
                } else {
                    parameters.add(new BasicNameValuePair("content", comment));
                }
                logDebug("commentToUserId", replyToUserId + "");
                request.buildSignedParams(parameters);
                RequestExecutor.getInstance().execute(CommentStory.this, request);
                // Set only after the request is queued, and cleared in both the success and
                // failure branches of the handler.
                isSubmitting = true;
            } else {
                Toast.makeText(CommentStory.this, "评论不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(CommentStory.this, "消息正在发送，请不要重复发送消息...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the results of the signed send, delete and load-more requests. The weak reference
     * keeps a queued message from holding the activity in memory.
     */
    private static class CommentHandler extends Handler {
        private final WeakReference<CommentStory> activityRef;

        public CommentHandler(CommentStory activity) {
            this.activityRef = new WeakReference<CommentStory>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            // A null referent means the activity is gone, so the message is ignored.
            CommentStory activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.SEND_COMMENT_REQUEST:
                    // An arg2 of 1 is treated as success, with msg.obj holding the response text;
                    // otherwise msg.obj carries the message shown in the progress dialog.
                    if (msg.arg2 == 1) {
                        activity.isSubmitting = false;
                        try {
                            JSONObject result = new JSONObject((String) msg.obj);
                            String responseMessage = result.getString("message");
                            // A successful post reloads from the first page so the new comment
                            // appears, then empties the input and shows the server's message.
                            activity.commentListView.setRefreshing();
                            activity.loadComments();
                            activity.commentInput.setText("");
                            Toast.makeText(activity, responseMessage, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    } else {
                        activity.isSubmitting = false;
                        activity.progressDialog.showFailure();
                        activity.progressDialog.setMessage(msg.obj.toString());
                        activity.showLoading();
                    }
                    break;
                case Constants.SEND_TO_DELETE_COMMENT:
                    if (msg.arg2 == 1) {
                        // Removes by index, relying on selectedPosition still pointing at the
                        // deleted comment.
                        activity.comments.remove(activity.selectedPosition);
                        activity.commentAdapter.notifyDataSetChanged();
                        activity.progressDialog.showSuccess();
                        activity.progressDialog.setMessage("删除成功~");
                        activity.hideLoading(this);
                    } else {
                        activity.progressDialog.showFailure();
                        activity.progressDialog.setMessage(msg.obj.toString());

                    }
                    break;
                case Constants.AUTO_LOAD_MORE_COMMENT:
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject result = new JSONObject((String) msg.obj);
                            // The page's comment array is pulled out of the response by
                            // EncryptedJsonParser before each element is mapped to a Comment with
                            // Gson.
                            JSONArray commentsArray = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), result);
                            GsonBuilder gson = new GsonBuilder().serializeNulls();
                            List<Comment> commentList = new ArrayList<Comment>();
                            for (int i = 0; i < commentsArray.length(); i++) {
                                Comment comment = gson.create().fromJson(commentsArray.get(i).toString(), Comment.class);
                                commentList.add(comment);
                            }
                            activity.isLoadingMore = false;
                            // A page shorter than 20 is taken as the last one: the footer is
                            // hidden and isLoadingMore is left true so no further request is made.
                            // For example, pages of 20, 20 and then 7 comments stop after the
                            // third.
                            if (commentsArray.length() < 20) {
                                activity.loadMoreLayout.setVisibility(View.INVISIBLE);
                                Toast.makeText(activity, "全部评论加载完成", Toast.LENGTH_SHORT).show();
                                activity.isLoadingMore = true;
                            }
                            activity.comments.addAll(commentList);
                            activity.commentAdapter.notifyDataSetChanged();
                            // After the first page pageIndex is 1, so the following requests start
                            // at 20, 40 and so on.
                            activity.pageIndex = activity.pageIndex + 1;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    }

    /**
     * Built while the activity is constructed on the main thread, so its messages are handled on
     * that thread.
     */
    private final CommentHandler handler = new CommentHandler(this);

    /**
     * Fetches the first page of comments and the summary sections through Volley, with callbacks
     * defined here instead of the handler. On success it replaces the list, rebinds the summary
     * rows and scrolls to the top.
     */
    private void loadComments() {

            // Resetting pageIndex makes start equal to pageOffset, which asks for the first 20
            // comments.
            pageIndex = 0;
            Map<String, String> params = new HashMap<>();
            params.put("action", "");
            params.put("action", "storynoticelistv3");

            params.put("storyid", storyId);
            params.put("start", (pageIndex * 20 + pageOffset) + "");
            params.put("limit", "20");
            ApiRequestSender sender = new ApiRequestSender(params, 1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    //Convert String to Json
                    try {
                        // The parsed item's value is itself a JSON string that holds the summaries
                        // and the list.
                        SelectableItem result = ResponseParser.parse(response);
                        JSONObject jsonObject = new JSONObject(result.getValue());
                        // The list is emptied only after the payload parses, so a malformed
                        // response leaves the old comments in place.
                        comments.clear();
                        try {
                            // Each section and each field sits in its own try, so a missing key
                            // skips only that piece, and any count or URL array left unset keeps
                            // its earlier value.
                            JSONObject subObj= jsonObject.getJSONObject("subscription");

                            try {
                                if (!StringUtils.isEmpty(subObj.getString("subscription_images"))) {
                                    // The images arrive as one string separated by '|'. An empty
                                    // string leaves the previous array, possibly null, in place.
                                    collectionAvatarUrls = subObj.getString("subscription_images").split("\\|");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                String collectionSummary = subObj.getString("subscription_summary");
                                if (!StringUtils.isEmpty(collectionSummary)){
                                    collectionCountText.setText(collectionSummary);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                collectionCount=subObj.getInt("subscription_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }catch (JSONException e) {

                        }
                        try {
                            JSONObject likeObj= jsonObject.getJSONObject("like");

                            try {
                                if (!StringUtils.isEmpty(likeObj.getString("like_images"))) {
                                    recommendAvatarUrls = likeObj.getString("like_images").split("\\|");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                String likeSummary = likeObj.getString("like_summary");
                                if (!StringUtils.isEmpty(likeSummary)){
                                    recommendCountText.setText(likeSummary);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                recommendCount =likeObj.getInt("like_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }catch (JSONException e) {

                        }
                        try {
                            // Without a voting section the whole vote row is hidden; with one, the
                            // row is shown before its fields are read.
                            if (jsonObject.has("voting")){
                            voteItemLayout.setVisibility(View.VISIBLE);

                            JSONObject votingObj= jsonObject.getJSONObject("voting");

                            try {
                                if (!StringUtils.isEmpty(votingObj.getString("voting_images"))) {
                                    voteAvatarUrls = votingObj.getString("voting_images").split("\\|");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                String votingSummary = votingObj.getString("voting_summary");
                                if (!StringUtils.isEmpty(votingSummary)){
                                    voteCountText.setText(votingSummary);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                voteCount =votingObj.getInt("voting_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            }else {
                                voteItemLayout.setVisibility(View.GONE);
                            }
                        }catch (JSONException e) {

                        }

                        try {
                            JSONArray Array = jsonObject.getJSONArray("list");
                            GsonBuilder gson = new GsonBuilder().serializeNulls();
                            for (int i = 0; i < Array.length(); i++) {
                                Comment comment = gson.create().fromJson(Array.get(i).toString(), Comment.class);
                                comments.add(comment);
                            }
                            // Cleared first so a full page turns paging back on after an earlier
                            // short page.
                            isLoadingMore = false;
                            if (Array.length() < 20) {
                                loadMoreLayout.setVisibility(View.INVISIBLE);
                                isLoadingMore = true;
                            }
                        } catch (JSONException e) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These steps run even when the payload failed to parse, using whatever counts
                    // and URLs are present.
                    bindSummaryRows();
                    commentAdapter.setComments(comments);
                    commentListView.onRefreshComplete();
                    ListView list = commentListView.getRefreshableView();
                    // Jumps back to the top after a reload. pageIndex then becomes 1, so the next
                    // load-more starts at 20.
                    list.setSelection(0);
                    pageIndex++;

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the refresh indicator stops and the error text is shown.
                    // pageIndex stays 0, so loadMoreComments sends nothing until a reload
                    // succeeds.
                    commentListView.onRefreshComplete();
                    Toast.makeText(CommentStory.this,error.toString(),Toast.LENGTH_SHORT).show();

                }
            });
            sender.send("commentlist");

    }
    /**
     * Fills the collection, recommend and vote rows from the current counts and avatar arrays. It
     * shows up to three avatars each and a "more" icon when there are three avatars and the count
     * is above 3.
     */
    public void bindSummaryRows(){


        //collection
        if (collectionCount>0){
            // With a count but no URLs only the avatar zone is hidden; the row's own visibility is
            // not changed in this branch.
            if (collectionAvatarUrls == null) {
                collectionHeadZone.setVisibility(View.GONE);
            }
            else {
                collectionItemLayout.setVisibility(View.VISIBLE);
                collectionHeadZone.setVisibility(View.VISIBLE);
                // Only lengths 1 to 3 draw avatars; any other length leaves the zone visible with
                // no avatar set here. With a count of 5 and three URLs, all three avatars and the
                // more icon show, while a count of 3 with three URLs shows no more icon.
                switch (collectionAvatarUrls.length) {
                    case 1:
                        imageLoader.displayImage(collectionAvatarUrls[0], firstCollectionImage, displayOptions);
                        firstCollectionImage.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imageLoader.displayImage(collectionAvatarUrls[0], firstCollectionImage, displayOptions);
                        imageLoader.displayImage(collectionAvatarUrls[1], secondCollectionImage, displayOptions);
                        firstCollectionImage.setVisibility(View.VISIBLE);
                        secondCollectionImage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (collectionCount > 3) {
                            moreCollectionImage.setVisibility(View.VISIBLE);
                        }
                        imageLoader.displayImage(collectionAvatarUrls[0], firstCollectionImage, displayOptions);
                        imageLoader.displayImage(collectionAvatarUrls[1], secondCollectionImage, displayOptions);
                        imageLoader.displayImage(collectionAvatarUrls[2], thirdCollectionImage, displayOptions);
                        firstCollectionImage.setVisibility(View.VISIBLE);
                        secondCollectionImage.setVisibility(View.VISIBLE);
                        thirdCollectionImage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }else{
            collectionItemLayout.setVisibility(View.GONE);
        }


        //recommend
        if (recommendCount>0){
            // Unlike the collection row, the recommend row is made visible before the URL check.
            recommendItemLayout.setVisibility(View.VISIBLE);
            if (recommendAvatarUrls == null) {
                recommendHeadZone.setVisibility(View.GONE);
            } else {
                recommendHeadZone.setVisibility(View.VISIBLE);
                switch (recommendAvatarUrls.length) {
                    case 1:
                        imageLoader.displayImage(recommendAvatarUrls[0], firstRecommendImage, displayOptions);
                        firstRecommendImage.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imageLoader.displayImage(recommendAvatarUrls[0], firstRecommendImage, displayOptions);
                        imageLoader.displayImage(recommendAvatarUrls[1], secondRecommendImage, displayOptions);
                        firstRecommendImage.setVisibility(View.VISIBLE);
                        secondRecommendImage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (recommendCount>3){
                            moreRecommendImage.setVisibility(View.VISIBLE);
                        }
                        imageLoader.displayImage(recommendAvatarUrls[0], firstRecommendImage, displayOptions);
                        imageLoader.displayImage(recommendAvatarUrls[1], secondRecommendImage, displayOptions);
                        imageLoader.displayImage(recommendAvatarUrls[2], thirdRecommendImage, displayOptions);
                        firstRecommendImage.setVisibility(View.VISIBLE);
                        secondRecommendImage.setVisibility(View.VISIBLE);
                        thirdRecommendImage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }else{
            recommendItemLayout.setVisibility(View.GONE);
        }

        //vote
        if (voteAvatarUrls == null) {
            // Vote avatars do not depend on voteCount; loadComments shows or hides the vote row
            // itself based on whether a voting section is present.
            voteHeadZone.setVisibility(View.GONE);
        } else {
            voteHeadZone.setVisibility(View.VISIBLE);
            switch (voteAvatarUrls.length) {
                case 1:
                    imageLoader.displayImage(voteAvatarUrls[0], firstVoteImage, displayOptions);
                    firstVoteImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imageLoader.displayImage(voteAvatarUrls[0], firstVoteImage, displayOptions);
                    imageLoader.displayImage(voteAvatarUrls[1], secondVoteImage, displayOptions);
                    firstVoteImage.setVisibility(View.VISIBLE);
                    secondVoteImage.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (voteCount>3){
                        moreVoteUsers.setVisibility(View.VISIBLE);
                    }
                    imageLoader.displayImage(voteAvatarUrls[0], firstVoteImage, displayOptions);
                    imageLoader.displayImage(voteAvatarUrls[1], secondVoteImage, displayOptions);
                    imageLoader.displayImage(voteAvatarUrls[2], thirdVoteImage, displayOptions);
                    firstVoteImage.setVisibility(View.VISIBLE);
                    secondVoteImage.setVisibility(View.VISIBLE);
                    thirdVoteImage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Requests the next page of 20 through the signed request path, with the result going to the
     * handler under AUTO_LOAD_MORE_COMMENT.
     */
    private void loadMoreComments() {
        // A pageIndex of 0 means the first page has not loaded since the last reload began, so
        // nothing is sent.
        if (pageIndex != 0) {
            ApiRequest request = new ApiRequest(CommentStory.this, handler, Constants.AUTO_LOAD_MORE_COMMENT, 1);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("action", "storynoticelist"));
            parameters.add(new BasicNameValuePair("storyid", storyId));
            // start = pageIndex * 20 + pageOffset, which is 40 when two pages are already loaded.
            parameters.add(new BasicNameValuePair("start", (pageIndex * 20 + pageOffset) + ""));
            parameters.add(new BasicNameValuePair("limit", "20"));
            request.buildSignedParams(parameters);
            RequestExecutor.getInstance().execute(CommentStory.this, request);
            isLoadingMore = true;
        }
        // Without a network isLoadingMore is cleared even if a request was just queued, so the
        // next idle scroll at the bottom tries again.
        if (!NetworkUtils.isNetworkAvailable(this)){
            isLoadingMore = false;
        }
    }



    /**
     * Opens the profile of the comment's author when an avatar inside a row is tapped.
     */
    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag is unboxed as an int index into comments, so each clickable avatar
            // needs an Integer tag matching its row.
            int index=(int)v.getTag();

                Comment comment = comments.get(index);

                Intent userInfoActivity = new Intent(CommentStory.this, UserInfo.class);
                userInfoActivity.putExtra("requestUserId", comment.getAuthorId() + "");
                // The activity is started through the application context, which Android allows
                // only with FLAG_ACTIVITY_NEW_TASK.
                userInfoActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(userInfoActivity);

        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops, no load is in flight or blocked, and the last
        // visible row index equals the adapter count plus two. With 20 comments, that means row
        // index 22 must be the last one visible.
        int itemsLastIndex = commentAdapter.getCount() + 1 + 1;//数据集最后一项的索引
        //Load more when reach bottom
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex && !isLoadingMore) {
            loadMoreComments();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible row: with the first visible row at 18 and 5 rows visible, the
        // value is 22.
        lastVisibleIndex = firstVisibleItem + visibleItemCount -1;
    }
    /**
     * Puts the text on the clipboard as plain text; any failure getting or setting the clipboard
     * shows a copy-failed toast instead of throwing.
     */
    public void copyToClipboard(String toCopy) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("string to copy", toCopy);
            clipboard.setPrimaryClip(clip);

        } catch (Exception e) {
            Toast.makeText(CommentStory.this,"复制失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_comments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The positive button of the guest prompt opens the login chooser, and the negative button
     * only closes the dialog.
     */
    DialogActionListener loginPromptListener = new DialogActionListener() {
        @Override
        public void onPositiveClick() {

            Intent loginIntent = new Intent(CommentStory.this, LoginChoose.class);
            // Tells the login screen it was opened from a reading flow.
            loginIntent.putExtra("fromReading", true);
            startActivity(loginIntent);

        }

        @Override
        public void onNegativeClick() {
        }
    };
}
