/*
 * Lets the user edit a personal signature of at most 32 characters and send it to the server.
 * onCreate fills the editor from the launching intent, and a text watcher keeps a hint below it
 * showing either the characters left or, in red, how many over the cap the text is. Saving checks
 * the length, posts a signed "setaccount" request and shows the loading dialog. The static handler
 * gets the reply: on success it shows the server's message and, once the dialog is dismissed,
 * returns the new text as the activity result, stores it in MyApplication and finishes.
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

import com.nostra13.universalimageloader.core.ImageLoader;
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

public class EditSelfSignature extends BaseActivity implements View.OnClickListener {

    private EditText signatureEdit;
    private TextView saveButton;
    private RelativeLayout backLayout;
    private String signature;
    private TextView lengthHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before showCurrentSignature and watchInput, because it assigns the views
        // both of them use.
        setContentView(R.layout.activity_edit_self_signature);
        ImageLoader.getInstance().clearMemoryCache();
        initViews();
        showCurrentSignature();
        watchInput(signatureEdit);
    }

    private void showCurrentSignature() {
        Intent intent = getIntent();
        String originalStr = intent.getStringExtra("signature");
        // Only a non-empty extra replaces the editor text, and the cursor moves to its end.
        // Otherwise the layout's own text is what gets counted below.
        if(!StringUtils.isEmpty(originalStr)){
            signatureEdit.setText(originalStr);
            signatureEdit.setSelection(originalStr.length());
        }
        // Remaining room against the 32-character cap. For example, 20 characters gives n = 12,
        // shown as characters left; 35 gives n = -3, shown in red as 3 over.
        int n = 32 - signatureEdit.getText().toString().length();
        if (n >= 0) {
            lengthHint.setText(getResources().getString(R.string.general_can_still_input) + n + getResources().getString(R.string.general_words));
            // equals is called on getNightMode(), so that value must be non-null here.
            if(MyApplication.getInstance().getNightMode().equals("1")){
                lengthHint.setTextColor(getResources().getColor(R.color.dayModeThirdTextColor));
            }else{
                lengthHint.setTextColor(getResources().getColor(R.color.nightModeThirdTextColor));
            }
        } else {
            lengthHint.setTextColor(Color.parseColor("#ED484C"));
            lengthHint.setText(getResources().getString(R.string.general_already_more_than)
                    + (-n) + getResources().getString(R.string.general_words));
        }
    }

    private void initViews() {
        signatureEdit = (EditText) findViewById(R.id.etChangeSelfSignature);
        saveButton = (TextView) findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        backLayout=(RelativeLayout)findViewById(R.id.editInfoBack);
        backLayout.setOnClickListener(this);
        lengthHint = (TextView) findViewById(R.id.tvLengthAvailableHint);
    }

    // 对输入的字符进行监听
    private void watchInput(final EditText editText) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Created with the activity, so it already exists when onCreate passes the editor to
     * watchInput. Only afterTextChanged does anything. Its hint logic repeats
     * showCurrentSignature, so a change to the cap or the colours must be made in both.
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
            // 提示下面的内容
            int n = 32 - signatureEdit.getText().toString().length();
            if (n >= 0) {
                lengthHint.setText(getResources().getString(R.string.general_can_still_input) + n + getResources().getString(R.string.general_words));
                if(MyApplication.getInstance().getNightMode().equals("1")){
                    lengthHint.setTextColor(getResources().getColor(R.color.dayModeThirdTextColor));
                }else{
                    lengthHint.setTextColor(getResources().getColor(R.color.nightModeThirdTextColor));
                }
            } else {
                lengthHint.setTextColor(Color.parseColor("#ED484C"));
                lengthHint.setText(getResources().getString(R.string.general_already_more_than)
                        + (-n) + getResources().getString(R.string.general_words));
            }
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_self_signature, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                saveSignature();
                break;
            // This case has no break and falls into default, which only breaks.
            case R.id.editInfoBack:
                onBackPressed();
            default:
                break;
        }
    }

    private void saveSignature() {
        signature = signatureEdit.getText().toString();
        // This is the same 32-character cap as the hint, counted in Java chars. Over the cap, no
        // request is sent and only a toast is shown.
        if(signature.length()<=32){
            // Binding the request to the handler and SEND_TO_MODIFY_USER_INFO makes the reply
            // arrive as a message with that what value.
            ApiRequest request = new ApiRequest(this, handler, Constants.SEND_TO_MODIFY_USER_INFO, 0);
            ArrayList<BasicNameValuePair> postDatas = new ArrayList<BasicNameValuePair>();
            postDatas.add(new BasicNameValuePair("action", "setaccount"));
            postDatas.add(new BasicNameValuePair("signature", signature));
            request.buildSignedParams(postDatas);
            RequestExecutor.getInstance().execute(this, request);
            // The message is set before showLoading, so the dialog opens already showing it.
            progressDialog.setMessage("正在保存...");
            showLoading();
        }else{
            Toast.makeText(this,"签名不能超过32个字符哦~", Toast.LENGTH_SHORT).show();
        }

    }

    private final SignatureHandler handler = new SignatureHandler(this);

    /**
     * Static and holding the activity only through a WeakReference, so a queued reply does not
     * keep a closed activity alive. handleMessage returns early once the activity has been
     * collected.
     */
    private static class SignatureHandler extends Handler {
        private final WeakReference<EditSelfSignature> activityRef;

        public SignatureHandler(EditSelfSignature activity) {
            activityRef = new WeakReference<EditSelfSignature>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final EditSelfSignature activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case Constants.SEND_TO_MODIFY_USER_INFO:
                    String result_1;
                    // arg2 == 1 is treated as success. Any other value shows the failure state
                    // with the text of msg.obj.
                    if (msg.arg2 == 1) {
                        try {
                            result_1 = (String) msg.obj;
                            // If the reply is not JSON or lacks "message", the exception is only
                            // printed. The loading dialog is then never hidden and the activity
                            // stays open, even though showSuccess may already have run.
                            JSONObject overAllJsonObject = new JSONObject(result_1);
                            activity.progressDialog.showSuccess();
                            String message = overAllJsonObject.getString("message");
                            activity.progressDialog.setMessage(message);
                            activity.hideLoadingWithListener(this, new DialogInterface.OnDismissListener(){
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent intent = new Intent();
                                    // The text is read from the editor again at dismiss time
                                    // rather than from the saved signature field. The two differ
                                    // only if the user edited the text while the request was
                                    // pending.
                                    intent.putExtra("newSignature", activity.signatureEdit.getText().toString());
                                    activity.setResult(RESULT_OK, intent);
                                    MyApplication.getInstance().setSelfSignature(activity.signatureEdit.getText().toString());
                                    activity.finish();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        activity.progressDialog.showFailure();
                        activity.progressDialog.setMessage(msg.obj.toString());
                    }
                    break;
            }
            // Runs for every message, including those whose what value no case handles.
            super.handleMessage(msg);
        }
    }

}
