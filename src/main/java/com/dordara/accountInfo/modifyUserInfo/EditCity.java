/*
 * Lets the user edit their city and save it to the server. onCreate binds the views and prefills
 * the input from the "city" extra. The save button checks the length and sends a signed setaccount
 * request. The static handler shows the server's message and, once the progress dialog is
 * dismissed, returns the new city as the activity result, stores it in MyApplication and finishes.
 */
package com.dordara.accountInfo.modifyUserInfo;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.dordara.application.MyApplication;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCity extends BaseActivity implements View.OnClickListener {

    private EditText cityInput;
    private TextView saveButton;
    private RelativeLayout backLayout;
    /**
     * Text captured at save time. The result callback reads the input field again rather than this
     * field.
     */
    private String city;

    /**
     * Handles the replies of the single request code this screen sends.
     */
    private final EditCityHandler handler = new EditCityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_city);

        bindViews();
        // Runs after bindViews because it writes into cityInput.
        initCityFromIntent();
    }

    private void initCityFromIntent() {
        String initialCity = getIntent().getStringExtra("city");
        // A null or empty extra leaves the field blank. Otherwise the cursor is placed after the
        // last character, ready for editing.
        if ( ! StringUtils.isEmpty(initialCity) ) {
            cityInput.setText(initialCity);
            cityInput.setSelection(initialCity.length());
        }
    }

    private void bindViews() {
        cityInput = (EditText) findViewById(R.id.etChangeCity);
        saveButton = (TextView) findViewById((R.id.saveBtn));
        saveButton.setOnClickListener(this);
        backLayout = (RelativeLayout) findViewById(R.id.editInfoBack);
        backLayout.setOnClickListener(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_city, menu);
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

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editInfoBack:
                onBackPressed();
                break;
            case R.id.saveBtn:
                saveCity();
                break;
        }
    }

    private void saveCity() {
        city = cityInput.getText().toString();

        // The limit counts Java chars, and an empty city (length 0) also passes and is sent. For
        // example, a 10-character city is sent, while an 11-character one only triggers the toast.
        if ( city.length() <= 10) {
            ApiRequest request = new ApiRequest(this, handler, Constants.SEND_TO_MODIFY_USER_INFO, 0);

            final ArrayList<BasicNameValuePair> kvPairs = new ArrayList<>();
            kvPairs.add(new BasicNameValuePair("action", "setaccount"));
            kvPairs.add(new BasicNameValuePair("city", city));
            request.buildSignedParams(kvPairs);

            RequestExecutor.getInstance().execute(this, request);

            // Sets the saving text on the progress dialog before showing it. The handler later
            // replaces this text with the server's message or the failure text.
            progressDialog.setStatusText("正在保存...");
            showLoading();
        } else {
            Toast.makeText(this, "不是说好别超过10个字了嘛(0.0)", Toast.LENGTH_SHORT).show();
        }
    }

    private static class EditCityHandler extends Handler {
        private final WeakReference<EditCity> activityRef;

        public EditCityHandler(EditCity editCity) {
            this.activityRef = new WeakReference<>(editCity);
        }

        @Override
        public void handleMessage(Message msg) {
            final EditCity activity = this.activityRef.get();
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
                                    intent.putExtra("newCity", activity.cityInput.getText().toString());
                                    activity.setResult(RESULT_OK, intent);
                                    MyApplication.getInstance().setCity(activity.cityInput.getText().toString());
                                    // Detaches this callback from the shared progressDialog before
                                    // finishing, so it does not run on a later dismissal.
                                    activity.progressDialog.setOnDismissListener(null);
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
