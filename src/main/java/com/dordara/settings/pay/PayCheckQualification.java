/*
 * Checks whether the user qualifies for pay features and shows the result in one of three zones.
 * onCreate binds the calculating, unqualified and qualified zones, then sends the "payagreement"
 * request. A verified value of 0 shows the unqualified zone and its reasons after a 3000 ms delay;
 * any other value shows the qualified zone at once. A response type other than 1, or a network
 * error, hides the calculating zone and shows a toast.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.R;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.main.WebViewActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCheckQualification extends BaseActivity {

    private static final String TAG = PayCheckQualification.class.getSimpleName();

    private RelativeLayout calculatingZone;

    RelativeLayout qualifiedZone;
    RelativeLayout unqualifiedZone;
    /**
     * Looked up together with the unqualified-zone views, but it gets a listener only in
     * showQualified, so it does nothing until the user is found qualified.
     */
    Button settingButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, PayCheckQualification.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_check_qualification);
        initActionBar();
        bindCalculatingZone();
        bindUnqualifiedZone();
        bindQualifiedZone();
        checkQualification();
    }

    private void initActionBar() {
        ((RelativeLayout) findViewById(R.id.open_pay_action_bar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindQualifiedZone() {
        qualifiedZone = (RelativeLayout) findViewById(R.id.qualifiedZone);
    }

    private void bindUnqualifiedZone() {
        unqualifiedZone = (RelativeLayout) findViewById(R.id.unqualifiedZone);
        settingButton = (Button) findViewById(R.id.pay_setting_btn);
    }

    private void bindCalculatingZone() {
        calculatingZone = (RelativeLayout) findViewById(R.id.calculatingZone);
    }

    private void checkQualification() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "payagreement");
        ApiRequestSender apiRequestSender = new ApiRequestSender(params,
                0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem item = ResponseParser.parse(response);
                    if (1 == item.getType()) {
                        JSONObject jsonData = new JSONObject(item.getValue());
                        // Only exactly 0 counts as unqualified; any other number takes the
                        // qualified path.
                        if (jsonData.getInt("verified") == 0) {
                            showResultDelayed(item);
                        } else {
                            showQualified();
                        }
                    } else {
                        calculatingZone.setVisibility(View.GONE);
                        Toast.makeText(PayCheckQualification.this, item.getLabel(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed, so the calculating zone stays as it is.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                calculatingZone.setVisibility(View.GONE);
                Toast.makeText(PayCheckQualification.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        apiRequestSender.send(TAG);
    }

    public void showQualified() {
        calculatingZone.setVisibility(View.GONE);
        qualifiedZone.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySettings.start(PayCheckQualification.this);
                // Finishing takes this check off the back stack, so Back from PaySettings skips
                // it.
                PayCheckQualification.this.finish();
            }
        });
    }

    public void showResultDelayed(final SelectableItem item) {
        // Built from the response callback, which Volley delivers on the main thread, so the
        // runnable later updates views on that thread. The 3000 ms delay keeps the calculating
        // zone visible before the result appears.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                calculatingZone.setVisibility(View.GONE);
                unqualifiedZone.setVisibility(View.VISIBLE);
                // The reasons come from the item's label, not from the JSON value that held the
                // verified flag.
                String allReasons = item.getLabel();
                showReasons(allReasons);
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    // Reasons arrive as one string separated by '|'
    public void showReasons(String all) {
        // The pipe is escaped because split takes a regular expression, where a bare '|' would
        // split between every character. For example "A|B|C" gives three list rows, and the
        // summary string is filled in with 3. An empty label shows no list or summary, even though
        // the unqualified zone is already visible.
        if (!StringUtils.isEmpty(all)) {
            String[] split = all.split("\\|");
            List<String> reasons = new ArrayList<String>();
            Collections.addAll(reasons, split);
            ListView resultsList = (ListView) findViewById(R.id.reasons);
            ListAdapter adapter = new UnqualifiedReasonAdapter(reasons, this);
            resultsList.setAdapter(adapter);
            ((TextView) findViewById(R.id.resultSummary)).setText(getResources().getString(R.string.text_result_summary, reasons.size()));
            ((TextView) findViewById(R.id.goToCheckRules)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the rules page in WebViewActivity with the given URL and title text.
                    WebViewActivity.start(PayCheckQualification.this, "http://www.readingapp.example/read/openingcondition.html", "开通条件");
                }
            });
        }
    }

}
