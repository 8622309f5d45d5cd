/*
 * Payment settings screen: a RecyclerView of PaySettingsItem rows plus a button that binds or
 * unbinds the WeChat account. Binding runs in stages: click, showLoading, UMShareAPI OAuth through
 * oauthListener, profile fetch through userInfoListener, then the setwxopenid request in
 * bindWeChat. Unbinding runs after a confirm dialog: unbindWeChat sends unsetwxopenid. Both paths
 * store the state as "1" or "0" in MyApplication. The activity and PaySettingsAdapter share the
 * items list. It holds either only the about row or two bound-only rows followed by the about row,
 * and every change is followed by a matching notify call.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.main.WebViewActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySettings extends BaseActivity {
    private static final String TAG = PaySettings.class.getSimpleName();
    RecyclerView recyclerView;
    PaySettingsAdapter settingsAdapter;
    /**
     * Shared with settingsAdapter. Its size tells the layout apart: 1 means unbound and 3 means
     * bound, and showBindItems and hideBindItems test exactly that.
     */
    List<PaySettingsItem> items;
    Button bindCheckbox;
    TextView bindStateText;
    private UMShareAPI shareApi;
    /**
     * First binding stage. Success chains straight into the profile fetch. Error or cancel hides
     * the loading dialog that the click handler showed.
     */
    private UMAuthListener oauthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            // Always asks the WEIXIN platform, whatever platform was passed in. The result goes to
            // userInfoListener and then on to onUserInfoFetched.
            PaySettings.this.shareApi.getPlatformInfo(
                    PaySettings.this, SHARE_MEDIA.WEIXIN, PaySettings.this.userInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
            hideLoading(handler);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            hideLoading(handler);
        }
    };

    /**
     * Second stage of binding. The fetched profile goes to the bind request. An error or cancel
     * here shows a toast and hides the loading dialog.
     */
    private UMAuthListener userInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "GetUserInfo succeed", Toast.LENGTH_SHORT).show();
            onUserInfoFetched(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "GetUserInfo fail", Toast.LENGTH_SHORT).show();
            hideLoading(handler);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "GetUserInfo cancel", Toast.LENGTH_SHORT).show();
            hideLoading(handler);
        }
    };

    /**
     * Created when the activity is constructed, on the main thread. The hideLoading and
     * dismissDelayed calls that receive it therefore run their posted work on that thread.
     */
    Handler handler = new Handler();

    /**
     * Starts this screen from any context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PaySettings.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_settings);
        shareApi = UMShareAPI.get(this);

        // The key of back button of title bar
        findViewById(R.id.settings_action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySettings.this.onBackPressed();
            }
        });

        // initialize items.
        bindStateText = (TextView) findViewById(R.id.bindWeChatState);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewForPaySettings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        // Filled before the adapter is made, so the first layout already shows these rows and
        // needs no notify call.
        buildItems();
        settingsAdapter = new PaySettingsAdapter(items);
        recyclerView.setAdapter(settingsAdapter);
        bindWeChatCheckbox();
    }

    private void bindWeChatCheckbox() {
        bindCheckbox = (Button) findViewById(R.id.bind_WeChat_checkbox);
        // The state is the string "1" when bound. Any other value, null included, counts as
        // unbound, because "1".equals accepts null.
        if ("1".equals(MyApplication.getInstance().getWeixinBindState())) {
            bindCheckbox.setBackgroundResource(R.drawable.icon_system_settings_checkbox_on);
        } else {
            bindCheckbox.setBackgroundResource(R.drawable.icon_system_settings_checkbox_off);
        }
        bindCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again on each click, so the action follows the most recently
                // saved state, not the one seen at setup.
                if ("1".equals(MyApplication.getInstance().getWeixinBindState())) {
                    TwoButtonDialog dialog = new TwoButtonDialog(PaySettings.this, R.style.MyDialogStyle, new DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            // Loading is shown only after the user confirms. Cancelling the dialog
                            // does nothing.
                            PaySettings.this.showLoading();
                            unbindWeChat();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                    dialog.setTexts("确认", "解绑微信即关闭赞赏/催更功能，你确定要解绑微信吗？", "取消", "确认");
                    dialog.show();
                } else {
                    // Loading starts before OAuth. The oauth and user-info listeners hide it on
                    // error or cancel, and the bind response closes it otherwise.
                    PaySettings.this.showLoading();
                    startWeChatOauth();
                }
            }
        });
    }

    // ask WeChat to authorize binding the account.
    private void startWeChatOauth(){
        shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, oauthListener);
    }

    /**
     * Reads the openid, unionid and screen_name keys from the profile map. A missing key yields
     * null, and that null is passed on into the request parameters.
     */
    private void onUserInfoFetched(Map<String, String> data) {
        String openId = data.get("openid");
        String uninoId = data.get("unionid");
        String nickname = data.get("screen_name");
        bindWeChat(openId, uninoId, nickname);
    }

    /**
     * Stored as "1" or "0" so that the string checks in bindWeChatCheckbox and buildItems match.
     */
    private void saveBindState(boolean isBound) {
        if (isBound) {
            MyApplication.getInstance().setWeixinBindState("1");
        } else {
            MyApplication.getInstance().setWeixinBindState("0");
        }
    }

    // send request to bind WeChat account.
    private void bindWeChat(final String openId, final String uninoId, final String nickname) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "setwxopenid");
        params.put("openid", openId);
        params.put("unionid", uninoId);
        params.put("realname", nickname);
        ApiRequestSender apiRequestSender = new ApiRequestSender(params, 4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem bindWeChatResponse = ResponseParser.parse(response);
                    // A parsed type of 1 means the bind succeeded. In both branches the server
                    // label becomes the dialog message.
                    if (1 == bindWeChatResponse.getType()) {
                        // success to bind WeChat
                        progressDialog.setSuccess();
                        progressDialog.setMessage(bindWeChatResponse.getLabel());
                        // Uses the nickname captured as a final parameter, because the profile map
                        // is not kept.
                        bindStateText.setText(getResources().getString(R.string.text_bind_with_WeChat_account, nickname));
                        MyApplication.getInstance().setWeixinPayBindNickname(nickname);
                        saveBindState(true);
                        showBindItems();
                        // Success sets the dialog state, the label, the nickname, the saved state
                        // and the extra rows before the delayed dismiss is scheduled on the shared
                        // handler.
                        progressDialog.dismissDelayed(handler);
                    } else {
                        // fail to bind WeChat.
                        progressDialog.setFailure();
                        progressDialog.setMessage(bindWeChatResponse.getLabel());
                        progressDialog.dismissDelayed(handler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.setFailure();
                progressDialog.setMessage(getResources().getString(R.string.error_network_not_good));
                progressDialog.dismissDelayed(handler);
            }
        });
        apiRequestSender.send(TAG);
    }

    /**
     * Sends only the unset action. On type 1 it resets the saved state, the nickname and the rows;
     * otherwise it shows the server label as a toast. Both cases then hide loading.
     */
    private void unbindWeChat() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "unsetwxopenid");
        ApiRequestSender apiRequestSender = new ApiRequestSender(params, 4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem unbindWeChatResponse = ResponseParser.parse(response);
                    if (1 == unbindWeChatResponse.getType()) {
                        saveBindState(false);
                        clearBoundName();
                        hideBindItems();
                    } else {
                        Toast.makeText(PaySettings.this, unbindWeChatResponse.getLabel(), Toast.LENGTH_SHORT).show();
                    }
                    hideLoading(handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Handler();
                // A network error puts the VolleyError text into the dialog as a failure before
                // hiding it through the activity's handler.
                progressDialog.setFailure();
                progressDialog.setMessage(error.toString());
                hideLoading(PaySettings.this.handler);
            }
        });
        apiRequestSender.send(TAG);
    }

    /**
     * Clears the stored nickname and puts back the default unbound text.
     */
    private void clearBoundName() {
        MyApplication.getInstance().setWeixinPayBindNickname("");
        bindStateText.setText(getResources().getString(R.string.text_bind_wechat));
    }

    private void showBindItems() {
        // Runs only when the list holds just the about row, so a repeated success cannot insert
        // twice. Both rows go in at the front so the about row stays last, which matches
        // notifyItemRangeInserted(0, 2).
        if (items.size() == 1) {
            PaySettingsItem changeFixedAmount = new PaySettingsItem(getResources().getString(R.string.text_change_fixed_amount), PayChangeFixedAmount.class);
            PaySettingsItem modifySlogan = new PaySettingsItem(getResources().getString(R.string.text_modify_pay_slogan_item), PaySloganModify.class);
            items.add(0, changeFixedAmount);
            items.add(1, modifySlogan);
            settingsAdapter.notifyItemRangeInserted(0, 2);
            bindCheckbox.setBackgroundResource(R.drawable.icon_system_settings_checkbox_on);
        }
    }

    private void hideBindItems() {
        // Removes index 0 twice because the first removal shifts the slogan row down to 0. For
        // example [fixed amount, slogan, about] becomes [slogan, about] and then [about], matching
        // notifyItemRangeRemoved(0, 2).
        if (items.size() > 1) {
            items.remove(0);
            items.remove(0);
            settingsAdapter.notifyItemRangeRemoved(0, 2);
            bindCheckbox.setBackgroundResource(R.drawable.icon_system_settings_checkbox_off);
        }
    }
    // init items that are needed to show when create this activity.
    private void buildItems() {
        // When bound, the two bound-only rows and the nickname text are set up first. The about
        // row is added in every case and always ends up last.
        if ("1".equals(MyApplication.getInstance().getWeixinBindState())) {
            String nickname = MyApplication.getInstance().getWeixinPayBindNickname();
            bindStateText.setText(getResources().getString(R.string.text_bind_with_WeChat_account, nickname));
            PaySettingsItem changeFixedAmount = new PaySettingsItem(getResources().getString(R.string.text_change_fixed_amount), PayChangeFixedAmount.class);
            PaySettingsItem modifySlogan = new PaySettingsItem(getResources().getString(R.string.text_modify_pay_slogan_item), PaySloganModify.class);
            items.add(changeFixedAmount);
            items.add(modifySlogan);
        }
        PaySettingsItem aboutPay = new PaySettingsItem(getResources().getString(R.string.text_about_pay), WebViewActivity.class);
        items.add(aboutPay);
    }
}
