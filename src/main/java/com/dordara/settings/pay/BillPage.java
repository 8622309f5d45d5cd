/*
 * Shows one payment record on its own screen. The static start method turns the record into
 * display-ready strings, such as the fee divided by 100 with a currency sign and a formatted time,
 * and passes them as intent extras under the shared static keys. onCreate then finds the text
 * views and only after that reads the extras back into them, so the page needs no access to the
 * record object.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.PaymentRecord;
import com.dordara.main.BaseActivity;

public class BillPage extends BaseActivity {

    /**
     * These keys are shared by start and loadExtras, so a key has to be changed in both places
     * together.
     */
    private static String amountKey = "amount";
    private static String payerKey = "payer";
    private static String authorKey = "author";
    private static String titleKey = "title";
    private static String timeKey = "time";
    private static String tradeNoKey = "tradeNo";
    private static String payTypeKey = "payType";
    private static String directionKey = "direction";

    private TextView amountView;
    private TextView payerView;
    private TextView authorView;
    private TextView titleView;
    private TextView timeView;
    private TextView tradeNoView;

    public static void start (Context context, PaymentRecord record) {
        int direction = record.getDirection();
        Intent i = new Intent(context, BillPage.class);
        // The fee arrives as a string, is parsed as a double and divided by 100 before formatting;
        // for example "1250" becomes 12.5. A non-numeric fee throws before the screen is launched.
        String amount = "￥" + PayTextFormatter.formatDecimal(Double.parseDouble(record.getFee())/100);
        String payer = record.getNickname();
        String author = record.getAuthorNickname();
        String title = record.getTitle();
        String time = PayTextFormatter.formatDateTime(record, context);
        String tradeNo = record.getOutTradeNo();
        int payType = record.getPayType();
        i.putExtra(directionKey, direction);
        i.putExtra(amountKey, amount);
        i.putExtra(payerKey, payer);
        i.putExtra(authorKey, author);
        i.putExtra(titleKey, title);
        i.putExtra(timeKey, time);
        i.putExtra(tradeNoKey, tradeNo);
        i.putExtra(payTypeKey, payType);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_page);

        // The views must be looked up before loadExtras runs, because showBill writes straight
        // into them.
        initViews();
        loadExtras();
    }

    private void loadExtras() {
        Intent i = getIntent();
        // Only the six string extras are read back; a missing extra yields null, which setText
        // shows as empty text.
        String amount = i.getStringExtra(amountKey);
        String payer = i.getStringExtra(payerKey);
        String author = i.getStringExtra(authorKey);
        String title = i.getStringExtra(titleKey);
        String time = i.getStringExtra(timeKey);
        String tradeNo = i.getStringExtra(tradeNoKey);
        showBill(amount, payer, author, title, time, tradeNo);
    }

    private void showBill(String amount, String payer, String author,
            String title, String time, String tradeNo) {
        amountView.setText(amount);
        payerView.setText(payer);
        authorView.setText(author);
        titleView.setText(title);
        timeView.setText(time);
        tradeNoView.setText(tradeNo);
    }

    private void initViews() {
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.bill_page_action_bar_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        amountView = (TextView) findViewById(R.id.amount);
        authorView= (TextView) findViewById(R.id.author);
        payerView = (TextView) findViewById(R.id.payer);
        titleView = (TextView) findViewById(R.id.storyTitle);
        timeView = (TextView) findViewById(R.id.time);
        tradeNoView = (TextView) findViewById(R.id.tradeNo);
    }
}
