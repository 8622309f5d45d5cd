/*
 * Lets the user submit feedback text and shows the server's latest reply to earlier feedback.
 * onCreate binds the views and sends a reply request at once. The send button posts the typed text
 * instead. Both requests run on the shared request executor and report back through one static
 * handler, which tells them apart by the request code in msg.what. The sending flag is set when a
 * send starts and cleared when its response arrives, so a second send cannot start meanwhile; a
 * successful send closes the screen once the progress dialog is dismissed.
 */
package com.dordara.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private TextView sendButton;
    private TextView replyText;
    private EditText feedbackInput;

    /**
     * Static handler holding only a weak reference to this activity, so queued responses do not
     * keep a finished screen from being collected.
     */
    private final FeedbackHandler handler = new FeedbackHandler(this);

    /**
     * True from the moment a send request is issued until its response, success or failure,
     * reaches the handler.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Views must be bound before the reply request goes out, because the handler writes the
        // reply into replyText.
        initViews();
        loadFeedbackReply();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.feed_back_action_bar_back:
                onBackPressed();
                break;
            case R.id.feedBtn:
                MobclickAgent.onEvent(this, "feed_back_send");// 反馈-发送反馈
                sendFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * Refuses while a previous send is pending and refuses empty input, each with a toast;
     * otherwise opens the loading dialog, sets the flag and sends the text with action "feedback".
     */
    private void sendFeedback() {
        if (sending) {
            Toast.makeText(this, this.getResources().getString(R.string.general_sending), Toast.LENGTH_SHORT).show();
        } else {
            String content = feedbackInput.getText().toString();
            if (!StringUtils.isEmpty(content)) {
                // The status text is set before showing, so the dialog opens already reading the
                // sending message.
                progressDialog.setStatusText(this.getResources().getString(R.string.general_sending));
                this.showLoading();
                sending = true;
                ApiRequest feedbackRequest = new ApiRequest(this, this.handler, Constants.SEND_FEED_BACK_REQUEST, 0);
                List<NameValuePair> paramsList = new ArrayList<>();
                paramsList.add(new BasicNameValuePair("action", "feedback"));
                paramsList.add(new BasicNameValuePair("content", content));
                feedbackRequest.buildSignedParams(paramsList);
                RequestExecutor.getInstance().execute(this, feedbackRequest);
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.text_feed_back_not_empty), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for the reply to earlier feedback; its result arrives under SEND_FOR_FEED_BACK and, on
     * success, replaces the text of replyText.
     */
    private void loadFeedbackReply() {
        ApiRequest feedbackRequest = new ApiRequest(this, this.handler, Constants.SEND_FOR_FEED_BACK, 0);
        List<NameValuePair> paramsList = new ArrayList<>();
        paramsList.add(new BasicNameValuePair("action", "getfeedbackreply"));
        feedbackRequest.buildSignedParams(paramsList);
        RequestExecutor.getInstance().execute(this, feedbackRequest);
    }

    /**
     * Both buttons share this activity as click listener; onClick tells them apart by view id.
     */
    public void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.feed_back_action_bar_back);
        backButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.feedBtn);
        sendButton.setOnClickListener(this);
        replyText = (TextView) findViewById(R.id.tvFeedBack);
        feedbackInput = (EditText) findViewById(R.id.edit_text_feed_back);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    /**
     * The action_settings item is consumed with no effect; any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class FeedbackHandler extends Handler {
        private final WeakReference<Feedback> activityRef;

        public FeedbackHandler(final Feedback activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Drops the message if the activity has already been collected.
            final Feedback feedback = activityRef.get();
            if (feedback == null) {
                return;
            }
            switch (msg.what) {
                // 获取建议反馈回复
                case Constants.SEND_FOR_FEED_BACK: {
                    // An arg2 of 1 marks a successful response whose obj is the JSON body; any
                    // other value is ignored here, so the reply text stays as laid out.
                    if (msg.arg2 == 1) {
                        final JSONObject json;
                        try {
                            json = new JSONObject((String) msg.obj);
                            // A missing "message" key is caught apart from a malformed body; in
                            // both cases the reply text is left unchanged and only a stack trace
                            // is printed.
                            try {
                                final String message = json.getString("message");
                                feedback.replyText.setText(message);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

                // 发送建议反馈
                case Constants.SEND_FEED_BACK_REQUEST: {
                    // On success the dialog switches to a thank-you state and the activity
                    // finishes only when the dialog is dismissed; on failure the flag is cleared
                    // so the user can retry, and obj's text is shown in the dialog.
                    if (msg.arg2 == 1) {
                        feedback.progressDialog.markSuccess();
                        feedback.progressDialog.setStatusText(feedback.getResources().getString(R.string.text_feed_back_thanks_for_feeding_back));
                        feedback.sending = false;
                        feedback.hideLoadingWithListener(this, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dialogInterface) {
                                feedback.finish();
                            }
                        });
                    } else {
                        feedback.sending = false;
                        feedback.progressDialog.markFailure();
                        feedback.progressDialog.setStatusText(msg.obj.toString());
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
