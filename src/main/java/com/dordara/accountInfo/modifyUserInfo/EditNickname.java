/*
 * Lets the user edit their nickname with a live remaining-length hint, then saves it to the
 * server. The hint is computed once from the "nickname" extra and afterwards by lengthWatcher on
 * every edit, both against a 16-character limit. Saving rejects empty or over-long input and
 * otherwise sends a signed setaccount request. The handler shows the server's message and, when
 * the progress dialog is dismissed, returns the new nickname as the result, stores it in
 * MyApplication and finishes.
 */
package com.dordara.accountInfo.modifyUserInfo;

import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditNickname extends BaseActivity implements View.OnClickListener {

    private EditText nicknameInput;
    private TextView saveButton, lengthHint;
    private RelativeLayout backLayout;
    private String nickname;

    /**
     * Receives the reply of the setaccount request sent by saveNickname.
     */
    private final EditNicknameHandler handler = new EditNicknameHandler(this);

    /**
     * Recomputes the length hint after every change; only afterTextChanged does any work.
     */
    private TextWatcher lengthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int lengthPermit = 16 ;
            // remain is 16 minus the current length. With 12 characters remain is 4, and the "can
            // still input 4" text is shown. With 19 characters remain is -3, and the over-limit
            // text shows 3 (the negated value) in red.
            int remain = lengthPermit - nicknameInput.getText().toString().length();
            if(remain>=0){
                lengthHint.setText(getResources().getString(R.string.general_can_still_input)+remain
                        +getResources().getString(R.string.general_words));
                // The normal hint colour is picked from the night-mode flag; the over-limit colour
                // is a fixed red.
                if (MyApplication.getInstance().getNightMode().equals("1")) {
                    lengthHint.setTextColor(getResources().getColor(R.color.dayModeThirdTextColor));
                } else {
                    lengthHint.setTextColor(getResources().getColor(R.color.nightModeThirdTextColor));
                }
            }else{
                lengthHint.setTextColor(Color.parseColor("#ED484C"));
                lengthHint.setText(getResources().getString(R.string.general_already_more_than)+-remain
                        +getResources().getString(R.string.general_words)
                );
            }
        }
    };

    private void addWatcher(EditText editText){
        editText.addTextChangedListener(lengthWatcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);

        bindViews();
        initNicknameFromIntent();
        // The watcher is added after the initial setText, so prefilling does not fire it.
        // initNicknameFromIntent computes the first hint itself.
        addWatcher(nicknameInput);
    }

    private void bindViews() {
        nicknameInput = (EditText) findViewById(R.id.etChangeNickname);
        saveButton = (TextView) findViewById((R.id.saveBtn));
        saveButton.setOnClickListener(this);
        backLayout = (RelativeLayout) findViewById(R.id.editInfoBack);
        backLayout.setOnClickListener(this);
        lengthHint = (TextView) findViewById(R.id.tvLengthAvailableHint);
    }

    /**
     * Repeats the watcher's hint logic for the starting text, so any change to the limit or
     * colours must be made in both places.
     */
    private void initNicknameFromIntent() {
        final String nickname = getIntent().getStringExtra("nickname");
        nicknameInput.setText(nickname);
        // Places the cursor at the end of the text. Because the extra's length is read here, the
        // "nickname" extra must be present.
        nicknameInput.setSelection(nickname.length());
        int lengthPermit = 16 ;
        int remain = lengthPermit-nicknameInput.getText().toString().length();
        if (remain >= 0){
            lengthHint.setText(getResources().getString(R.string.general_can_still_input) + remain
                    + getResources().getString(R.string.general_words));

            if (MyApplication.getInstance().getNightMode().equals("1")) {
                lengthHint.setTextColor(getResources().getColor(R.color.dayModeThirdTextColor));
            } else {
                lengthHint.setTextColor(getResources().getColor(R.color.nightModeThirdTextColor));
            }
        }else{
            lengthHint.setTextColor(Color.parseColor("#ED484C"));
            lengthHint.setText(getResources().getString(R.string.general_already_more_than)+-remain
                    +getResources().getString(R.string.general_words)
            );
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_nickname, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editInfoBack:
                onBackPressed();
                break;
            case R.id.saveBtn:
                saveNickname();
                break;
        }
    }

    private void saveNickname() {
        nickname = nicknameInput.getText().toString();
        // Empty input is rejected first, then input longer than 16 chars, matching the hint's
        // limit. For example, 16 characters are sent, while 17 only show a toast.
        if ( ! StringUtils.isEmpty(nickname) ) {
            if (nickname.length() > 16) {
                Toast.makeText(this, "昵称不能超过16字符哦~", Toast.LENGTH_SHORT).show();
            } else {

                ApiRequest request = new ApiRequest(this, handler, Constants.SEND_TO_MODIFY_USER_INFO, 0);

                final ArrayList<BasicNameValuePair> kvPairs = new ArrayList<>();
                kvPairs.add(new BasicNameValuePair("action", "setaccount"));
                kvPairs.add(new BasicNameValuePair("nickname", nickname));
                request.buildSignedParams(kvPairs);

                RequestExecutor.getInstance().execute(this, request);

                // Sets the saving text on the progress dialog before showing it. The handler later
                // replaces this text with the server's message or the failure text.
                progressDialog.setStatusText("正在保存...");
                showLoading();
            }
        } else {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private static class EditNicknameHandler extends Handler {
        private final WeakReference<EditNickname> activityRef;

        public EditNicknameHandler(EditNickname editNickname) {
            this.activityRef = new WeakReference<>(editNickname);
        }

        @Override
        public void handleMessage(Message msg) {
            final EditNickname activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.SEND_TO_MODIFY_USER_INFO:
                    // An arg2 of 1 means success, with a JSON body holding "message". Otherwise
                    // obj's text becomes the failure status and the screen stays open.
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            activity.progressDialog.showSuccess();
                            String message = jsonObject.getString("message");
                            activity.progressDialog.setStatusText(message);

                            // The result is delivered only when the progress dialog is dismissed,
                            // so the success message is seen before the screen closes.
                            activity.hideLoadingWithListener(this, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent intent = new Intent();
                                    intent.putExtra("newNickname", activity.nicknameInput.getText().toString());
                                    activity.setResult(RESULT_OK, intent);
                                    // The application-wide nickname is updated from the input
                                    // field at dismissal time, together with the "newNickname"
                                    // result extra.
                                    MyApplication.getInstance().setNickname(activity.nicknameInput.getText().toString());
                                    activity.finish();
                                }
                            });
                        } catch (JSONException e) {
                            // A reply without a parseable "message" is only printed, and no result
                            // is returned.
                            e.printStackTrace();
                        }
                    } else {
                        activity.progressDialog.showFailure();
                        activity.progressDialog.setStatusText(msg.obj.toString());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
