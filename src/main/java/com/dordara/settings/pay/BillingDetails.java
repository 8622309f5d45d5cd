/*
 * Lists the user's payment records or withdrawal records, chosen by the list type passed to start,
 * and loads them from the server 20 at a time. Scrolling to the footer while idle fetches the next
 * page, and swipe-to-refresh starts again from page 0. The reachedEnd flag is shared between the
 * scroll listener and the network callbacks to prevent duplicate requests and to stop loading
 * after the last page. In the payment list only, tapping a row opens BillPage for that record.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.entity.PaymentRecord;
import com.dordara.entity.SelectableItem;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingDetails extends BaseActivity
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private static final String TAG = BillingDetails.class.getSimpleName();
    private static String listTypeExtra = "EXTRA_LIST_TYPE";
    /**
     * Index of the next page to fetch; it grows only after a page arrives and is reset to 0 by
     * refresh.
     */
    int page = 0;
    int listType = 1; // 1 for billing details, otherwise withdraw details
    /**
     * True while a request is in flight or after the last page; the scroll listener loads only
     * when it is false.
     */
    boolean reachedEnd = false;
    /**
     * Position of the last visible row, including the footer, updated by onScroll and read by
     * onScrollStateChanged.
     */
    int lastVisibleIndex = 0;
    private List<PaymentRecord> bills;
    private ListView listView;
    private RelativeLayout footerLayout;
    private BaseAdapter adapter;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;

    public static void start(Context context, int listType) {
        Intent intent = new Intent(context, BillingDetails.class);
        intent.putExtra(listTypeExtra, listType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        // Defaults to 1 when no extra was given, so the screen then shows the payment list.
        listType = getIntent().getIntExtra(listTypeExtra, 1);

        bills = new ArrayList<>();
        initViews();
        if (listType == 1) {
            titleView.setText("收支记录");
        } else {
            titleView.setText("提现记录");
        }
        loadBills();
    }

    private void initViews() {
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.pay_balance_action_bar_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingDetails.this.onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.bill_list_title);

        // load more
        listView = (ListView) findViewById(R.id.listViewOfBillList);
        // The footer sits one position after the last record, so scrolling it into view is what
        // triggers the next page; its inner layout is hidden once no more pages remain.
        View footerView = getLayoutInflater().inflate(R.layout.item_load_more_footer, null);
        footerView.setOnClickListener(null);
        footerLayout = (RelativeLayout) footerView.findViewById(R.id.relativeLayout);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);

        // Setup click listener
        if (listType == 1) {
            listView.setOnItemClickListener(this);
            adapter = new BillingDetailsAdapter(bills, this);
        } else {
            listView.setOnItemClickListener(null);
            adapter = new WithdrawDetailsAdapter(bills, this);
        }
        listView.setAdapter(adapter);

        // swipe to refresh
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadBills();
            }
        });
    }

    private void loadBills() {
        // A refresh clears the shared list at once, but the adapter is only told after the reply
        // arrives, so the old rows may stay on screen until then.
        if (page == 0) bills.clear();
        Map<String, String> params = new HashMap<>();
        if (listType == 1) {
            params.put("action", "paylist");
        } else {
            params.put("action", "cashlist");
        }
        // The offset is the page times the page size: page 2 asks for start 40, limit 20.
        params.put("start", "" + (page * 20));
        params.put("limit", "20");
        // Set before sending so that scroll events during the request cannot start a second load
        // for the same page.
        reachedEnd = true;
        new ApiRequestSender(params, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                refreshLayout.setRefreshing(false);
                try {
                    SelectableItem item = ResponseParser.parseListResponse(response);
                    if (1 == item.getType()) { // Indicates valid data
                        // A valid reply flagged by isSelected carries no more records, so loading
                        // stops and the footer is hidden.
                        if (!item.isSelected()) { // isSelected() marks the end of the list
                            JSONArray billArray = new JSONArray(item.getValue());
                            List<PaymentRecord> pagedBills = new ArrayList<>();
                            Gson gson = new GsonBuilder().create();

                            for (int i = 0; i < billArray.length(); i++) {
                                PaymentRecord pr = gson.fromJson(
                                        billArray.get(i).toString(), PaymentRecord.class);
                                pagedBills.add(pr);
                            }

                            // A short page means the server has run out; for example 13 records
                            // stop further loads, while exactly 20 keep the footer and allow
                            // another request, which may then come back empty.
                            if (billArray.length() < 20) {
                                reachedEnd = true;
                                footerLayout.setVisibility(View.GONE);
                            } else {
                                reachedEnd = false;
                                footerLayout.setVisibility(View.VISIBLE);
                            }

                            bills.addAll(pagedBills);
                            adapter.notifyDataSetChanged();
                            // The page advances only after its records are added, so a failed
                            // request retries the same offset on the next scroll.
                            page++;
                        } else {
                            reachedEnd = true;
                            footerLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A reply type other than 1, a parse error or a network error clears
                        // reachedEnd, so the next idle scroll at the footer tries again.
                        reachedEnd = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    reachedEnd = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                reachedEnd = false;
            }
        }).send(TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is used directly as a list index; this relies on the footer being the only
        // extra row and coming after all the records.
        PaymentRecord b = bills.get(position);
        if (b != null) {
            BillPage.start(BillingDetails.this, b);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = adapter.getCount();
        // adapter.getCount() is the footer's position. For example, with 20 records and rows 12 to
        // 20 visible, lastVisibleIndex is 20, so stopping there loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex && !reachedEnd) {
            loadBills();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The index of the last row at least partly on screen; with the footer visible it equals
        // the number of records.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
