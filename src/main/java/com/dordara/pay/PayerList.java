/*
 * Shows a story's total payment and a ranked list of its payers. onCreate reads the storyId and
 * paymentAmount extras, then starts the paged request before initViews runs. initViews creates the
 * `payers` list and the adapter. The response callback later parses each entry into PayerInfo,
 * adds it to that same list, refreshes the adapter and advances pageIndex. Server errors show a
 * failure dialog, and JSON errors are only logged.
 */
package com.dordara.pay;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.main.BaseActivity;
import com.dordara.entity.ResponseEntity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayerList extends BaseActivity {
    private static final String TAG = PayerList.class.getSimpleName();

    /**
     * Taken from the intent and shown divided by 100 in initViews.
     */
    int paymentAmount = 0;

    private List<PayerInfo> payers;
    private PayerAdapter payerAdapter;

    private RecyclerView payerRecyclerView;

    /**
     * A zero-based page counter, turned into the request's start offset. It only moves forward
     * after a page has been appended.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payer_list);

        String story_id = getIntent().getStringExtra("storyId");
        paymentAmount = getIntent().getIntExtra("paymentAmount", 0);

        // The request is sent before initViews creates `payers` and `payerAdapter`. appendPayers
        // relies on the response arriving after onCreate has finished.
        loadPayers(story_id);

        initViews();
    }

    private void loadPayers(String story_id) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("action", "getpaytop");
        params.put("storyid", story_id);
        // The offset is pageIndex times the page size of 20, so pageIndex 2 sends start "40" with
        // limit "20".
        params.put("start", pageIndex * 20 + "");
        params.put("limit", "20");

        ApiRequestSender apiRequestSender = new ApiRequestSender(params, 4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ResponseEntity responseEntity = ResponseParser.parseListResult(response);

                    int responseType = responseEntity.getType();
                    // When this flag is set, a successful response's payload is dropped and
                    // nothing is appended.
                    boolean botherMe = responseEntity.isSelected();
                    String errorMessage = responseEntity.getLabel();
                    String storyRanksString = responseEntity.getValue();

                    // Type 1 counts as success. Any other type shows the server's label in the
                    // failure dialog.
                    if (1 == responseType)
                    {
                        if (!botherMe)
                        {
                            appendPayers(storyRanksString);
                        }
                    }
                    else
                    {
                        showErrorDialog(errorMessage);
                    }
                } catch (JSONException e) {
                    // A malformed payload is only logged; the screen stays as it was.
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

    private void showErrorDialog(String errorMessage) {
        progressDialog.setMessage(errorMessage);
        progressDialog.setFailure();
        progressDialog.show();
    }

    /**
     * Parses the payload string as a JSON array. Each element is serialized back to a string and
     * mapped by Gson into a PayerInfo. An empty array still refreshes the list and increments
     * pageIndex.
     */
    private void appendPayers(String payerString) throws JSONException {
        JSONArray payerJsonArray = new JSONArray(payerString);

        GsonBuilder gson = new GsonBuilder();

        for(int i = 0 ; i < payerJsonArray.length() ; i++) {
            PayerInfo payer = gson.create().fromJson(payerJsonArray.get(i).toString(), PayerInfo.class);
            payers.add(payer);
        }

        payerAdapter.notifyDataSetChanged();

        pageIndex++;
    }

    private void initViews() {
        RelativeLayout actionBarBack = (RelativeLayout) findViewById(R.id.pay_action_bar_back);

        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayerList.this.onBackPressed();
            }
        });

        TextView tvTotalPayment = (TextView) findViewById(R.id.totalPayment);

        // Integer division drops the remainder: a paymentAmount of 2599 is shown as 25.
        tvTotalPayment.setText(getResources().getString(R.string.amount_yuan, paymentAmount / 100));

        payerRecyclerView = (RecyclerView)findViewById(R.id.payerRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        payerRecyclerView.setLayoutManager(linearLayoutManager);

        // This is the list the adapter holds; appendPayers adds to it in place.
        payers = new ArrayList<>();
        payerAdapter = new PayerAdapter(this, payers);
        payerRecyclerView.setAdapter(payerAdapter);
    }
}
