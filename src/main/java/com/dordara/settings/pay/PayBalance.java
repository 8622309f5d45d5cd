/*
 * Shows the user's balance and urging balance and drives withdrawal. onCreate binds the views,
 * paints the default "0.00" amounts with the withdraw button inert, then requests "paybalance".
 * The response fills in the amounts, the bind status and the agreement status, and updateViews
 * repaints the screen. A tap on the withdraw button then branches on those states. With no
 * agreement, an AgreementDialog leads to PayCheckQualification or to the agreement page. With an
 * agreement but no Weixin binding, a dialog leads to PaySettings. Otherwise a confirmation dialog
 * sends the "cash" request, and a popup shows the receipt.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog.AgreementDialog;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.SingleButtonDialog;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBalance extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PayBalance.class.getSimpleName();

    TextView balanceView;
    Button withdrawButton;
    TextView urgingBalanceView;
    TextView paySettingsButton;
    RelativeLayout detailsLayout;
    RelativeLayout withdrawLayout;
    AgreementDialog dialog;
    /**
     * These hold formatted display strings, not numbers; they start at "0.00" so the screen shows
     * a value before the first response arrives.
     */
    String balance = "0.00";
    String urgingBalance = "0.00";

    /**
     * -1 until the balance response arrives; after that it holds the server's "bind" value, which
     * is also copied as a string into MyApplication, where onClick reads it.
     */
    int bindStatus = -1;

    /**
     * -1 means not loaded yet, 0 means not agreed, and a positive value means agreed; updateViews
     * and the withdrawBtn case in onClick both branch on these ranges.
     */
    int payAgreementStatus = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, PayBalance.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_balance);
        bindViews();
        updateViews();
        loadBalance();
    }

    /**
     * Repaints only from fields, so it works both before and after loading. While the status is
     * negative the button's listener is removed, so taps before the response do nothing; 0 and
     * positive both route to onClick, which picks the flow.
     */
    private void updateViews() {
        balanceView.setText(balance);
        urgingBalanceView.setText(urgingBalance);
        paySettingsButton.setVisibility(View.VISIBLE);
        paySettingsButton.setOnClickListener(PayBalance.this);
        if (payAgreementStatus < 0) {
            withdrawButton.setText("初始化中...");
            withdrawButton.setOnClickListener(null);
        } else if (payAgreementStatus == 0) {
            withdrawButton.setText("开通赞赏&催更");
            withdrawButton.setOnClickListener(this);
        } else {
            withdrawButton.setText("提现");
            withdrawButton.setOnClickListener(this);
        }
    }

    private void loadBalance() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "paybalance");
        ApiRequestSender apiRequestSender = new ApiRequestSender(params, 0,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem item = ResponseParser.parse(response);
                            if (1 == item.getType()) {
                                JSONObject jsonData = new JSONObject(item.getValue());
                                // Amounts arrive in cents
                                double balance = jsonData.getDouble("balance") / 100.00;
                                // For example a balance of 12345 cents becomes 123.45 before
                                // formatting; the exact text comes from
                                // PayTextFormatter.formatDecimal.
                                PayBalance.this.balance = PayTextFormatter.formatDecimal(balance);
                                double urgingBalance = jsonData.getDouble("cuigeng") / 100.00;
                                PayBalance.this.urgingBalance = PayTextFormatter.formatDecimal(urgingBalance);
                                bindStatus = jsonData.getInt("bind");
                                // onClick reads the bind state back from MyApplication rather than
                                // from bindStatus, so it is stored here as a string, e.g. 1
                                // becomes "1".
                                MyApplication.getInstance().setWeixinBindState("" + bindStatus);
                                payAgreementStatus = jsonData.getInt("payagreement");

                                updateViews();
                                // The details and withdraw-history rows get their listeners only
                                // after a successful load, so they stay inert if the request fails
                                // or returns a type other than 1.
                                detailsLayout.setOnClickListener(PayBalance.this);
                                withdrawLayout.setOnClickListener(PayBalance.this);
                            } else {
                                Toast.makeText(PayBalance.this, item.getLabel(), Toast.LENGTH_SHORT).show();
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
        apiRequestSender.send(TAG);
    }

    private void bindViews() {
        ((RelativeLayout) findViewById(R.id.pay_balance_action_bar_back)).setOnClickListener(this);
        balanceView = (TextView) findViewById(R.id.balanceAmount);
        withdrawButton = (Button) findViewById(R.id.withdrawBtn);
        urgingBalanceView = (TextView) findViewById(R.id.urgingBalanceAmount);
        paySettingsButton = (TextView) findViewById(R.id.paySettingsBtn);
        detailsLayout = (RelativeLayout) findViewById(R.id.detailsItem);
        withdrawLayout = (RelativeLayout) findViewById(R.id.withdrawItem);
    }

    /**
     * One listener serves every clickable view, and the view id picks the action. The two billing
     * rows open BillingDetails with 1 and with 0 respectively.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paySettingsBtn:
                PaySettings.start(PayBalance.this);
                break;
            case R.id.detailsItem:
                BillingDetails.start(PayBalance.this, 1);
                break;
            case R.id.pay_balance_action_bar_back:
                onBackPressed();
                break;
            case R.id.withdrawItem:
                BillingDetails.start(PayBalance.this, 0);
                break;
            case R.id.withdrawBtn:
                if (payAgreementStatus > 0) {
                    // The stored bind state must be a numeric string; a value of 0 or below sends
                    // the user to PaySettings to bind before any withdrawal can start.
                    if (Integer.valueOf(MyApplication.getInstance().getWeixinBindState()) <= 0) {
                        TwoButtonDialog dialog = new TwoButtonDialog(this, R.style.MyDialogStyle,
                                new DialogActionListener() {

                                    @Override
                                    public void onPositiveClick() {
                                        PaySettings.start(PayBalance.this);
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                    }
                                });
                        dialog.setTexts("绑定微信账号？", "您需要绑定微信账号以提取您的余额，点击设置进行绑定", "取消", "设置");
                        dialog.show();
                    } else {
                        SingleButtonDialog dialog = new SingleButtonDialog(PayBalance.this, R.style.MyDialogStyle,
                                new DialogActionListener() {

                                    @Override
                                    public void onPositiveClick() {
                                        // The label changes before the request as a progress cue;
                                        // every failure path in requestWithdraw restores the
                                        // withdraw label.
                                        withdrawButton.setText("提现中...");
                                        requestWithdraw();
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                    }
                                });
                        dialog.setTexts("提现", "提现金额将转入您绑定的微信账号:" + MyApplication.getInstance().getWeixinPayBindNickname(), "", "确定");
                        dialog.show();
                    }
                } else {
                    // The dialog is kept in a field because openQualificationCheck and the
                    // agreement-name listener both need it after build() returns.
                    dialog = new AgreementDialog.Builder(this)
                            .setAgreeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openQualificationCheck();
                                }
                            })
                            .setAgreementNameClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PayBalance.this, PayAgreement.class);
                                    // Dismissing before starting PayAgreement means that when the
                                    // user comes back from the agreement page, this screen is
                                    // shown without the dialog.
                                    dialog.dismiss();
                                    startActivity(intent);
                                }
                            })
                            .build();
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The navigation runs in the dismiss listener, so PayCheckQualification starts only after the
     * dialog has closed, and finishing takes this screen off the back stack.
     */
    private void openQualificationCheck() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PayCheckQualification.start(PayBalance.this);
                finish();
            }
        });
        dialog.dismiss();
    }

    private void showSuccessPopup(String amount, String tradeNo, String withdrawTime, String account) {
        View contentView = createSuccessView(amount, tradeNo, withdrawTime, account);
        SuccessPopup.SuccessPopupWindow popup = new SuccessPopup.SuccessPopupWindow(PayBalance.this, contentView);
        // The popup is anchored to the withdraw button's window and placed at its bottom edge;
        // update() applies the popup's current layout settings after it is shown.
        popup.showAtLocation(withdrawButton, Gravity.BOTTOM, 0, 0);
        popup.update();
    }

    @NonNull
    private View createSuccessView(String amount, String tradeNo, String withdrawTime, String account) {
        // Inflated without a parent because the popup window becomes the container for this view.
        View view = View.inflate(this, R.layout.pay_success, null);
        TextView amountView = (TextView) view.findViewById(R.id.amount);
        amountView.setText(amount);
        TextView accountView = (TextView) view.findViewById(R.id.account);
        accountView.setText(account);
        TextView timeView = (TextView) view.findViewById(R.id.withdrawTime);
        timeView.setText(withdrawTime);
        TextView tradeNoView = (TextView) view.findViewById(R.id.tradeNo);
        tradeNoView.setText(tradeNo);
        return view;
    }

    /**
     * Sends only the "cash" action, so the server decides the amount. The fee comes back in cents:
     * 500 becomes 5.0, which formatYuan turns into display text. Any non-1 type, JSON error or
     * network error restores the button label so the user can try again.
     */
    private void requestWithdraw() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "cash");
        ApiRequestSender apiRequestSender = new ApiRequestSender(params,
                0, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem item = ResponseParser.parse(response);

                            if (1 == item.getType()) {
                                JSONObject jsonData = new JSONObject(item.getValue());
                                double fee = jsonData.getDouble("fee") / 100.00;
                                String formatedFee = PayTextFormatter.formatYuan(fee);

                                String tradeNo = jsonData.getString("paymentno");
                                String paymentTime = jsonData.getString("paymenttime");
                                String account = jsonData.getString("realname");

                                // The whole balance counts as withdrawn, so it is zeroed on screen
                                // instead of being reloaded; the urging balance keeps its shown
                                // value.
                                balance = PayTextFormatter.formatDecimal(0.0);
                                updateViews();
                                showSuccessPopup(formatedFee, tradeNo, paymentTime, account);

                            } else {
                                Toast.makeText(PayBalance.this, item.getLabel(), Toast.LENGTH_LONG).show();
                                withdrawButton.setText("提现");
                            }
                        } catch (JSONException e) {
                            withdrawButton.setText("提现");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                withdrawButton.setText("提现");
            }
        });
        apiRequestSender.send(TAG);
    }

}
