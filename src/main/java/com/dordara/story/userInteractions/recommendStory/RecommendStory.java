/*
 * Screen where the user adds a short text to recommend a story and sends it to the server.
 * onCreate reads the story details from the launching intent, shows them with the author's avatar
 * and channel, and attaches a watcher that shows a remaining-length hint near the 140-character
 * limit. The recommend button sends a signed "likestory" request through RequestExecutor. The
 * reply comes back to RecommendHandler, which on success returns RESULT_OK with recommendResult
 * set to true and closes the screen. The submitting flag is set before sending and cleared on
 * reply, and it blocks duplicate sends.
 */
package com.dordara.story.userInteractions.recommendStory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateUtils;
import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.utils.NumUtil;
import com.dordara.util.TimeAgoFormatter;
import com.dordara.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendStory extends BaseActivity implements View.OnClickListener {
    private CircularImageView authorHeadImage;
    private ImageView channelLogo;
    /**
     * Story details shown in the header, filled from intent extras by readExtras.
     */
    TextView cancelButton, authorNameView, updateStateView, channelNameView,
            titleView, recommendCountView, collectionCountView, commentCountView,
            recommendButton;
    EditText contentInput;
    private TextView lengthHintView;
    private String storyId;
    private String authorNickname, authorHeadImgUrl, storyUpdateDate;
    private String storyTitle;
    /**
     * Missing int extras default to 0; a channelNo of 0 leaves the channel logo and name as the
     * layout defines them.
     */
    private int recommendCount, collectionCount, commentCount, channelNo;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    /**
     * True while a recommend request is in flight; submitRecommend refuses to send again until the
     * handler clears it.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_story);

        // The order matters. readExtras reads the extras that initViews displays, and
        // initViews finds contentInput before watchInput attaches the listener to it.
        readExtras();
        initViews();
        watchInput(contentInput);
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are there because the interface
     * requires them.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //watch the input length, show input length and available length
            int currentTextLength = RecommendStory.this.contentInput.getText().toString().length();
            // Worked example: 135 characters leave 5 and 145 characters leave -5, while 129
            // characters leave 11, which hides the hint.
            int inputAvailable = 140 - currentTextLength;

            //only show the available number when available length is at most 10
            if (inputAvailable <= 10) {
                RecommendStory.this.lengthHintView.setVisibility(View.VISIBLE);

                // With zero or more left, the hint shows the remaining count in a theme color
                // chosen from the night-mode setting. Over the limit, it shows the excess (for
                // example 5 for 145 characters) in a fixed warning color.
                if (inputAvailable >= 0) {
                    RecommendStory.this.lengthHintView.setText(getResources()
                            .getString(R.string.general_can_still_input) + inputAvailable
                            + RecommendStory.this.getResources().getString(R.string.general_words));
                    if (MyApplication.getInstance().getNightMode().equals("1")) {
                        RecommendStory.this.lengthHintView.setTextColor(getResources()
                                .getColor(R.color.dayModeThirdTextColor));
                    } else {
                        RecommendStory.this.lengthHintView.setTextColor(getResources()
                                .getColor(R.color.nightModeThirdTextColor));
                    }
                } else {
                    RecommendStory.this.lengthHintView.setTextColor(Color.parseColor("#ED484C"));
                    RecommendStory.this.lengthHintView.setText(RecommendStory.this.getResources()
                            .getString(R.string.general_already_more_than) + Math.abs(inputAvailable)
                            + RecommendStory.this.getResources().getString(R.string.general_words));
                }
            } else {
                RecommendStory.this.lengthHintView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Takes the field as a parameter, so it must be called after initViews has set contentInput.
     */
    private void watchInput(EditText contentInput) {
        contentInput.addTextChangedListener(this.textWatcher);
    }

    /**
     * Every value is read from the intent that started this screen; absent string extras stay
     * null.
     */
    private void readExtras() {
        storyTitle = getIntent().getStringExtra("storyTitle");
        authorHeadImgUrl = getIntent().getStringExtra("authorHeadImgUrl");
        authorNickname = getIntent().getStringExtra("authorNickname");
        storyId = getIntent().getStringExtra("storyId");
        storyUpdateDate = getIntent().getStringExtra("storyUpdateDate");
        recommendCount = getIntent().getIntExtra("recommendCount", 0);
        collectionCount = getIntent().getIntExtra("collectionCount", 0);
        commentCount = getIntent().getIntExtra("commentCount", 0);
        channelNo = getIntent().getIntExtra("storyChannelNo", 0);
    }

    private void initViews() {
        //remaining-length hint, shown when 10 or fewer characters are left
        lengthHintView = (TextView) findViewById(R.id.tvLengthAvailableHint);

        //cancel and go back
        cancelButton = (TextView) findViewById(R.id.tvRecommendCancelBtn);
        cancelButton.setOnClickListener(this);

        //send the recommend
        recommendButton = (TextView) findViewById(R.id.tvRecommendBtn);
        recommendButton.setOnClickListener(this);


        contentInput = (EditText) findViewById(R.id.editTextRecommendContent);
        authorHeadImage = (CircularImageView) findViewById(R.id.civRecommendStoryAuthorHeadImg);
        authorNameView = (TextView) findViewById(R.id.tvRecommendStoryAuthorName);
        authorNameView.setText(authorNickname);
        updateStateView = (TextView) findViewById(R.id.tvRecommendStoryUpdateState);
        // storyUpdateDate is parsed and shown as elapsed time. This runs once, so the text does
        // not refresh while the screen stays open.
        updateStateView.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(storyUpdateDate),
                this));
        channelNameView = (TextView) findViewById(R.id.tvRecommendChannelName);
        channelLogo = (ImageView) findViewById(R.id.ivRecommendStoryChannelLogo);
        titleView = (TextView) findViewById(R.id.tvRecommendStoryTitle);
        titleView.setText(storyTitle);
        recommendCountView = (TextView) findViewById(R.id.tvRecommendStoryRecommendCount);
        recommendCountView.setText(NumUtil.parseAndFormat(recommendCount));
        collectionCountView = (TextView) findViewById(R.id.tvRecommendStoryCollectionCount);
        collectionCountView.setText(NumUtil.parseAndFormat(collectionCount));
        commentCountView = (TextView) findViewById(R.id.tvRecommendStoryCommentCount);
        commentCountView.setText(NumUtil.parseAndFormat(commentCount));

        // Channels 1 to 4 each set a logo and a name, and any other value falls through with no
        // change. Case 4 ends the switch, so it needs no break.
        switch (channelNo) {
            case 1:
                channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                channelNameView.setText(getResources().getString(R.string.truth_channel));
                break;
            case 2:
                channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                channelNameView.setText(getResources().getString(R.string.create_channel));
                break;
            case 3:
                channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                channelNameView.setText(getResources().getString(R.string.travel_channel));
                break;
            case 4:
                channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                channelNameView.setText(getResources().getString(R.string.secret_channel));
        }

        if (!StringUtils.isEmpty(authorHeadImgUrl)) {
            imageLoader.displayImage(authorHeadImgUrl, authorHeadImage, headImageOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar,
                    authorHeadImage, headImageOptions);
        }
    }

    @Override
    public void onClick(View view) {
        // Each button first logs an analytics event and then acts.
        switch (view.getId()) {
            case R.id.tvRecommendCancelBtn:
                com.umeng.analytics.MobclickAgent.onEvent(this, "recommend_cancel");
                onBackPressed();
                break;
            case R.id.tvRecommendBtn:
                com.umeng.analytics.MobclickAgent.onEvent(this, "recommend_ok");
                submitRecommend();
                break;
        }
    }

    /**
     * The checks run in order: a pending request shows a please-wait toast, text longer than 140
     * characters shows a too-long toast, and only otherwise is a request sent. The limit matches
     * the watcher's 140, so any text that shows the over-limit hint is refused here.
     */
    private void submitRecommend() {
        String recommendComment = contentInput.getText().toString();
        if (!submitting) {
            if (recommendComment.length() <= 140) {
                // Set before the request starts, so a second tap during the network call is
                // refused.
                submitting = true;
                // The handler and SEND_RECOMMEND_REQUEST are passed in so the reply arrives as a
                // message, which the handler below matches on that constant.
                ApiRequest request = new ApiRequest(this, this.handler, Constants.SEND_RECOMMEND_REQUEST,
                        1);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "likestory"));
                params.add(new BasicNameValuePair("storyid", storyId));
                params.add(new BasicNameValuePair("content", recommendComment));
                // buildSignedParams is called only after all three params are added, so the
                // signature covers action, storyid and content.
                request.buildSignedParams(params);
                RequestExecutor.getInstance().execute(this, request);
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.text_recommend_story_more_than),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.general_please_wait),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Clears any messages still queued on the handler after leaving, so a late reply does not run
     * against a closing screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recommend_story, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Created once per activity; submitRecommend hands it to each request.
     */
    private final RecommendHandler handler = new RecommendHandler(this);
    /**
     * Holds the activity only through a WeakReference, so a pending reply does not keep a finished
     * activity in memory; if the activity was collected, the message is dropped.
     */
    private static class RecommendHandler extends Handler {
        private final WeakReference<RecommendStory> storyRef;

        public RecommendHandler(RecommendStory storyRef) {
            this.storyRef = new WeakReference<>(storyRef);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendStory story = storyRef.get();
            if (story == null) {
                return;
            }
            switch (msg.what) {
                case Constants.SEND_RECOMMEND_REQUEST:
                    // An arg2 of 1 marks success. msg.obj then holds the JSON reply, whose
                    // "message" field is shown as a toast after the result is set and the screen
                    // finishes.
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String message = jsonObject.getString("message");
                            Intent intent = new Intent();
                            intent.putExtra("recommendResult", true);
                            story.setResult(RESULT_OK, intent);
                            story.finish();
                            story.submitting = false;
                            Toast.makeText(story, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // For any other arg2, msg.obj is shown directly as the error text, and
                        // submitting is cleared so the user can try again.
                        Toast.makeText(story, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        story.submitting = false;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
