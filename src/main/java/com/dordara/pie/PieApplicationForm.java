/*
 * An application form for one pie, identified by the pieId and title extras, with real name,
 * contact, address and an agreement checkbox. Each input's listener updates its own flag and calls
 * updateSubmitButton. That method rebuilds the submit button's look and click listener from the
 * four flags. A complete form posts a "pieregister" request; on success it records the agreement
 * in the application, shows a success message, opens the write preview with the same pieId and
 * closes. An incomplete form instead shows a toast for each missing field.
 */
package com.dordara.pie;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.ResponseEntity;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;
import com.dordara.main.WebViewActivity;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PieApplicationForm extends BaseActivity {
    RelativeLayout actionBarBack;
    TextView agreementView;
    /**
     * Created in onCreate and only used by hideLoadingWithListener after a successful submit.
     */
    private Handler handler;
    private EditText realNameEdit;
    private EditText contactEdit;
    private EditText addressEdit;
    private CheckBox agreeCheckBox;
    private Button submitButton;
    TextView titleView;
    private String pieTitle;
    /**
     * Each flag is set only by its own listener, and isFormValid combines all four with AND.
     */
    boolean realNameValid = false;
    boolean phoneValid = false;
    boolean addressValid = false;
    boolean agreedToTerms = false;

    /**
     * Defaults to 0 when the extra is absent. It is sent as the pieid parameter and passed on to
     * the write screen.
     */
    int pieId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pie_application_form);

        // Must come before initViews, because the title bar and the agreement link both use
        // pieTitle.
        loadIntentExtras();

        initViews();

        handler = new Handler();
    }

    private void loadIntentExtras() {
        pieTitle = getIntent().getStringExtra("title");
        pieId = getIntent().getIntExtra("pieId", 0);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.titleBarTitle);
        titleView.setText(pieTitle);

        agreementView = (TextView) findViewById(R.id.pieAgreement);
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement page opens in the in-app web view, with the pie title as the page
                // title.
                Intent intent = new Intent(PieApplicationForm.this, WebViewActivity.class);
                intent.putExtra("urlToLoad", "http://www.story-app.example/creativeagreement.html");
                intent.putExtra("title", pieTitle);
                startActivity(intent);
            }
        });

        actionBarBack = (RelativeLayout) findViewById(R.id.pie_application_form_action_bar_back);
        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PieApplicationForm.this.onBackPressed();
            }
        });

        realNameEdit = (EditText) findViewById(R.id.editTextRealName);
        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int len = temp.length();

                // The len > 0 check matters because isChineseName returns true for an empty
                // string: for "", the loop never runs, so only the length check makes the field
                // invalid.
                realNameValid = isChineseName(temp) && len > 0;

                updateSubmitButton();
            }
        });

        contactEdit = (EditText) findViewById(R.id.editTextContactWay);
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, so any 11 characters count as valid.
                phoneValid = s.length() == 11;

                updateSubmitButton();
            }
        });

        addressEdit = (EditText) findViewById(R.id.editTextAddress);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts as valid, including whitespace alone.
                addressValid = s.length() > 0;

                updateSubmitButton();
            }
        });

        agreeCheckBox = (CheckBox) findViewById(R.id.checkboxAgree);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreedToTerms = isChecked;

                updateSubmitButton();
            }
        });

        // No click listener is attached here. Until an input or the checkbox first calls
        // updateSubmitButton, tapping the button does nothing.
        submitButton = (Button) findViewById(R.id.sureButton);
    }

    /**
     * This runs on every input change and replaces the click listener each time. The button
     * therefore always matches the flags as they stand after the latest edit.
     */
    private void updateSubmitButton() {
        if(isFormValid()) {
            submitButton.setBackgroundResource(R.drawable.selector_login_choose_btn_login);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitApplication();
                }
            });
        } else {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each failed check shows its own toast, so several can queue one after
                    // another.
                    if (!realNameValid) {
                        Toast.makeText(PieApplicationForm.this, "请输入您的中名", Toast.LENGTH_SHORT).show();
                    }

                    if (!phoneValid) {
                        Toast.makeText(PieApplicationForm.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
                    }

                    if (!addressValid) {
                        Toast.makeText(PieApplicationForm.this, "请输入地址", Toast.LENGTH_SHORT).show();
                    }

                    if (!agreedToTerms) {
                        Toast.makeText(PieApplicationForm.this, "请确认您同意协议", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            submitButton.setBackgroundResource(R.drawable.shape_pay_modify_amount_forbidden_button);
        }
    }

    private void submitApplication() {
        // The progress dialog appears before the request; the response and error handlers later
        // switch it to success or failure.
        showLoading();

        String realName = realNameEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        String address = addressEdit.getText().toString();

        Map<String, String> params = new HashMap<>();

        params.put("action", "pieregister");
        params.put("real_name", realName);
        params.put("contact_mobile", contact);
        params.put("contact_address", address);
        params.put("pieid", pieId + "");

        ApiRequestSender apiRequestSender = new ApiRequestSender(params, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ResponseEntity responseEntity = ResponseParser.parseResult(response);

                    if (1 == responseEntity.getType()) {
                        // Sets the application-level agreement state to 1 only after the server
                        // accepts the registration.
                        MyApplication.getInstance().setAgreedPieAgreement(1);

                        progressDialog.setSuccess();
                        progressDialog.setMessage(getResources().getString(R.string.jumpingToWrite));

                        // Navigation waits until the success dialog is dismissed. finish() then
                        // closes the form, so going back from the write screen does not return
                        // here.
                        hideLoadingWithListener(handler, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(PieApplicationForm.this, WriteStoryPreviewRecyclerView.class);
                                intent.putExtra("pieId", pieId);
                                startActivity(intent);

                                finish();
                            }
                        });
                    } else {
                        // On a server-side failure the dialog shows the server's label, and the
                        // user stays on the form.
                        progressDialog.setFailure();
                        progressDialog.setMessage(responseEntity.getLabel());
                    }

                    } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.setFailure();
                progressDialog.setMessage("网络请求失败，请重试");
            }
        });

        apiRequestSender.send("pieApplying");
    }

    /**
     * Accepts a char whose Unicode block is a CJK ideograph block, general or CJK punctuation, or
     * halfwidth and fullwidth forms. For example, 'A' returns false, while the fullwidth comma '，'
     * and the fullwidth 'Ａ' both return true. Characters outside the Basic Multilingual Plane
     * arrive as surrogate chars, which are in none of these blocks, so they return false.
     */
    public boolean isChineseCharacter(char input){

        Character.UnicodeBlock ub=Character.UnicodeBlock.of(input);
        if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub==Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS||
                ub ==Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A||
                ub ==Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                ub ==Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub ==Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * Returns false at the first char that fails isChineseCharacter. Otherwise it returns true,
     * which includes the empty string.
     */
    public boolean isChineseName(String str){
        boolean result=false;
        char[] chars =str.toCharArray();
        for(int i=0;i<str.length();i++){
            if(!isChineseCharacter(chars[i])){
                return result;
            }
        }
        return true;
    }

    /**
     * Called by updateSubmitButton to pick between the submit listener and the toast listener.
     */
    boolean isFormValid() {
        return realNameValid && phoneValid && addressValid && agreedToTerms;
    }
}
