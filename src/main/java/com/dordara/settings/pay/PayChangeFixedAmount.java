/*
 * Edits the three fixed reward amounts, each shown as a whole yuan value after a yen sign. The
 * fields start from the cent values stored in MyApplication. Focusing a field strips the sign for
 * editing. Leaving a field clamps its value to 1..200, sorts all three ascending back into the
 * fields, and enables the modify button only if they all differ. Saving clears focus first, then
 * sends the amounts in cents with the stored slogan under "setaccountslogan", and writes them back
 * to MyApplication on success.
 */
package com.dordara.settings.pay;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChangeFixedAmount extends BaseActivity {

    private static final String TAG = PayChangeFixedAmount.class.getSimpleName();
    EditText amountInput1;
    EditText amountInput2;
    EditText amountInput3;
    Button modifyButton;
    /**
     * Clearing focus fires the focus listener, so validateAmount and updateModifyButton run on the
     * field being edited before saveFixedAmounts reads the values.
     */
    View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (amountInput1.hasFocus())
                amountInput1.clearFocus();
            if (amountInput2.hasFocus())
                amountInput2.clearFocus();
            if (amountInput3.hasFocus())
                amountInput3.clearFocus();
            saveFixedAmounts();
        }
    };
    RelativeLayout actionBarBack;
    /**
     * Passed to hideLoading so the loading dialog can be closed through the main-thread queue.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_change_fixed_amount);
        actionBarBack = (RelativeLayout) findViewById(R.id.change_fixed_amount_action_bar_back);
        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                String amount = editText.getText().toString();
                if (hasFocus) {
                    stripYenSign(editText, amount);
                    // After the sign is removed, the cursor moves to the end so typing continues
                    // after the existing digits.
                    editText.setSelection(editText.getText().toString().length());
                } else {
                    // The sign was removed when this field gained focus, so amount holds plain
                    // digits when it reaches validateAmount.
                    validateAmount(editText, amount);
                    updateModifyButton();
                }
            }

        };
        amountInput1 = (EditText) findViewById(R.id.editTextAmount1);
        amountInput2 = (EditText) findViewById(R.id.editTextAmount2);
        amountInput3 = (EditText) findViewById(R.id.editTextAmount3);
        // Stored fees are in cents, shown in yuan
        amountInput1.setText("￥" + Integer.valueOf(MyApplication.getInstance().getFee1()) / 100);
        amountInput2.setText("￥" + Integer.valueOf(MyApplication.getInstance().getFee2()) / 100);
        amountInput3.setText("￥" + Integer.valueOf(MyApplication.getInstance().getFee3()) / 100);
        amountInput1.setOnFocusChangeListener(focusListener);
        amountInput2.setOnFocusChangeListener(focusListener);
        amountInput3.setOnFocusChangeListener(focusListener);
        modifyButton = (Button) findViewById(R.id.modifyAmountBtn);
        modifyButton.setOnClickListener(modifyClickListener);
    }

    /**
     * Checks each pair among exactly three entries; for example {1, 5, 5} is rejected.
     */
    private boolean isAmountsDistinct(int[] numbers) {
        return numbers[0] != numbers[1] && numbers[0] != numbers[2] && numbers[1] != numbers[2];
    }

    /**
     * Removes every yen sign before parsing, so it reads a field whether or not that field has
     * focus; the rest of the text must be a whole number.
     */
    int parseAmount(EditText input) {
        return Integer.valueOf(input.getText().toString().replace("￥", ""));
    }

    void setAmountText(EditText input, int amount) {
        input.setText("￥" + amount);
    }

    /**
     * Sorting comes first, so typing 50, 10 and 20 shows 10, 20 and 50. The button is disabled by
     * swapping its background and removing its listener, and enabled again by restoring both.
     */
    private void updateModifyButton() {
        int[] numbers = {parseAmount(amountInput1), parseAmount(amountInput2), parseAmount(amountInput3)};
        sortAndDisplayAmounts(numbers);
        if (isAmountsDistinct(numbers)) {
            modifyButton.setBackgroundResource(R.drawable.selector_pay_modify_amount);
            modifyButton.setOnClickListener(modifyClickListener);
        } else {
            modifyButton.setBackgroundResource(R.drawable.shape_pay_modify_amount_forbidden_button);
            modifyButton.setOnClickListener(null);
        }
    }

    private void saveFixedAmounts() {
        showLoading();
        final int amount1 = parseAmount(amountInput1);
        final int amount2 = parseAmount(amountInput2);
        final int amount3 = parseAmount(amountInput3);
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "setaccountslogan");
        params.put("slogan", MyApplication.getInstance().getPaySlogan());
        // Whole yuan are sent as cents, so an amount of 20 is sent as "2000", the same unit used
        // when the fields were filled.
        params.put("fee1", "" + amount1 * 100);
        params.put("fee2", "" + amount2 * 100);
        params.put("fee3", "" + amount3 * 100);
        ApiRequestSender apiRequestSender = new ApiRequestSender(params, 0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem item = ResponseParser.parse(response);
                            if (1 == item.getType()) {
                                // The cache changes only when the server reports type 1. The
                                // values come from the final locals captured before sending, so
                                // what is stored matches what was sent.
                                MyApplication.getInstance().setFee1("" + amount1 * 100);
                                MyApplication.getInstance().setFee2("" + amount2 * 100);
                                MyApplication.getInstance().setFee3("" + amount3 * 100);
                            } else {
                                Toast.makeText(PayChangeFixedAmount.this, item.getLabel(), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.showSuccess();
                            progressDialog.setMessage(item.getLabel());
                            hideLoading(handler);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PayChangeFixedAmount.this,
                        getResources().getString(R.string.error_network_not_good), Toast.LENGTH_SHORT).show();
                hideLoading(handler);
            }
        });
        apiRequestSender.send(TAG);
    }

    /**
     * Sorts the caller's array in place, so the later distinctness check sees the sorted order.
     * Index i goes to field i + 1, so the smallest value lands in the first field.
     */
    private void sortAndDisplayAmounts(int[] numbers) {
        Arrays.sort(numbers);

        for (int i = 0; i < numbers.length; i++) {
            switch (i) {
                case 0:
                    setAmountText(amountInput1, numbers[0]);
                    break;
                case 1:
                    setAmountText(amountInput2, numbers[1]);
                    break;
                case 2:
                    setAmountText(amountInput3, numbers[2]);
                    break;
            }
        }
    }

    // Drops leading zeros and keeps the amount between 1 and 200
    private void validateAmount(EditText editText, String amount) {
        // The empty check looks at the live text, but parsing uses amount, the text captured when
        // focus changed. Zeros are stripped only from a nonzero value, because stripping "000"
        // would leave an empty string. Examples: "007" becomes ￥7, "350" becomes ￥200, "0" becomes
        // ￥1, and empty text becomes ￥1.
        if (!StringUtils.isEmpty(editText.getText().toString())) {
            if (Integer.valueOf(amount) != 0) {
                while (amount.startsWith("0")) {
                    amount = amount.replaceFirst("0", "");
                }
            }
            if (Integer.valueOf(amount) > 200) {
                amount = "200";
            } else if (Integer.valueOf(amount) == 0) {
                amount = "1";
            }
            editText.setText("￥" + amount);
        } else {
            editText.setText("￥1");
        }
    }

    /**
     * Changes the text only when a sign is present; afterwards the field holds plain digits for
     * editing.
     */
    private void stripYenSign(EditText editText, String amount) {
        if (amount.contains("￥")) {
            editText.setText(amount.replace("￥", ""));
        }
    }
}
