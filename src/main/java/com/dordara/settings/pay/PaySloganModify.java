/*
 * Edits the pay slogan. The field is prefilled with the stored slogan, and a counter shows how
 * many of 16 characters remain as the user types. Save checks the same 16 limit, shows loading and
 * posts the setaccountslogan request in submitSlogan. The text is stored locally only after the
 * server answers with type 1.
 */
package com.dordara.settings.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySloganModify extends BaseActivity {
    private static final String TAG = PaySloganModify.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_edit_slogan);

        // set click listener for back button.
        ((RelativeLayout) findViewById(R.id.editInfoBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 PaySloganModify.this.onBackPressed();
            }
        });

        // text show remaining length available.
        final TextView lengthAvailableHint = (TextView) findViewById(R.id.tvLengthAvailableHint);

        // This EditText holds the slogan being edited.
        final EditText nicknameInputText = (EditText) findViewById(R.id.etModifyPaySlogan);

        // add text changed listener, set length available.
        nicknameInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars with String.length. For example 10 chars leaves 6, and 19
                // chars gives -3.
                int lengthAvailable = 16 - nicknameInputText.getText().toString().length();
                // Zero or more shows the plain number in the mode-dependent color. A negative
                // count switches to red with a leading minus, so -3 displays as "-3".
                if (lengthAvailable >= 0) {
                    lengthAvailableHint.setText(lengthAvailable + "");

                    // change text color according to the Mode(Night or Day).
                    if (MyApplication.getInstance().getNightMode().equals("1")) {
                        // set to day mode text color.
                        lengthAvailableHint.setTextColor(getResources().getColor(R.color.dayModeThirdTextColor));
                    } else {
                        // set to night mode text color.
                        lengthAvailableHint.setTextColor(getResources().getColor(R.color.nightModeThirdTextColor));
                    }
                } else {
                    // set to red color when length available is below zero.
                    lengthAvailableHint.setTextColor(Color.parseColor("#ED484C"));
                    lengthAvailableHint.setText("-" + (-lengthAvailable));
                }
            }
        });

        // set the original slogan.
        final String originalSlogan = MyApplication.getInstance().getPaySlogan();
        // The watcher is registered before setText, so filling the field already triggers
        // afterTextChanged and the counter is correct on open.
        nicknameInputText.setText(originalSlogan);
        // Puts the cursor at the end. The stored slogan must be non-null here, because length() is
        // called on it.
        nicknameInputText.setSelection(originalSlogan.length());

        // set click listener to confirm button, send request to change slogan
        // and save it locally.
        final TextView confirmChangeBtn = (TextView) findViewById(R.id.saveBtn);
        confirmChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // slogan should not be more than 16 characters.
                if (nicknameInputText.getText().toString().length() <= 16) {
                    PaySloganModify.this.showLoading();
                    // Passes the EditText itself, so the text is read when the request is built
                    // and read again when the success response arrives.
                    submitSlogan(nicknameInputText);
                } else {
                    Toast.makeText(PaySloganModify.this, "不能多于16个字", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The response treats type 1 as success. Only that branch saves the slogan locally and hides
     * the loading dialog.
     */
    private void submitSlogan (final EditText nicknameInputText) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "setaccountslogan");
        params.put("slogan", nicknameInputText.getText().toString());
        ApiRequestSender apiRequestSender = new ApiRequestSender(
                params, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem responseObj = ResponseParser.parse(response);
                    if (1 == responseObj.getType()) {
                        progressDialog.setMessage(responseObj.getLabel());
                        progressDialog.setSuccess();
                        // The slogan saved locally is the field's content when the response
                        // arrives. It is written only after the dialog update.
                        hideLoading(new Handler());
                        MyApplication.getInstance().setPaySlogan(nicknameInputText.getText().toString());
                    } else {
                        // A type other than 1 marks the dialog as failed with the server label and
                        // leaves the stored slogan unchanged.
                        progressDialog.setFailure();
                        progressDialog.setMessage(responseObj.getLabel());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the generic network message. The stored slogan is
                // untouched.
                progressDialog.setFailure();
                progressDialog.setMessage(getResources().getString(R.string.error_network_not_good));
            }
        });
        apiRequestSender.send(TAG);
    }
}
