/*
 * Shows the user's subscriptions as a paged list of orders fetched 20 at a time, and opens the
 * author detail screen for a tapped row. Each page request returns to mHandler as SEARCH. The
 * reply is parsed and appended to the list, and its "total" is stored on the application object.
 * loadData clears the list for a fresh load, while the pull-down handler also resets pageNo so
 * that the first page is requested again.
 */
package com.dordara.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import com.dordara.Adapter.OrderListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Order;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private RefreshableListView lv_story;
	private List<Order> list;
	private OrderListViewAdapter adapter;
	/**
	 * The what code given to the page request, under which its reply reaches mHandler.
	 */
	private static final int SEARCH = 0;
	private LinearLayout llSearch;
	private MyApplication application;
	private int pageNo = 0;
	private View mEmptyView;
	private TextView mEmptyText;
	/**
	 * Whether a loading dialog is showing. The next message to mHandler dismisses it, and the pull
	 * handlers clear it so their loads show no dialog.
	 */
	private boolean isShowLoading = true;
	public static final int DEL = 1;
	public static final int DELRETURN =2;
	private int delIndex=0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isShowLoading) {
				MyOrderListActivity.this.dismissLoadingDialog();
				isShowLoading = false;
			}

			switch (msg.what) {

			case SEARCH: {
				lv_story.onRefreshComplete();
				if (msg.arg2 == 1) {
					List<Order> currlist = StoryParser.resolveOrder((String) msg.obj);
					// The "total" field is stored as the subscription count. A reply that lacks it
					// or does not parse is ignored here, so the list still updates.
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						int subscription_count = json.getInt("total");
						application.setSubscription_count(subscription_count);
					} catch (Exception e) {
						
					}

					if (currlist != null) {

						list.addAll(currlist);
					}
					if (list != null) {
						adapter.setList(list);
					}
					// Same paging rule as elsewhere: 20 rows advance pageNo and allow pull-up,
					// while fewer reset it to 0 and allow only pull-down.
					if (currlist != null && currlist.size() >= 20) {
						pageNo++;
					} else {
						pageNo = 0;
					}
					if (currlist != null && currlist.size() >= 20) {
						lv_story.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						lv_story.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				} else {
					toast((String) msg.obj);
				}

			}

				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		// initView creates the list and adapter, so it must run before loadData uses them.
		initView();
		application = MyApplication.getInstance();
		initActionBar();
		loadData(false);
		lv_story.setRefreshing();
	}

	void initView() {
		list = new ArrayList<Order>();
		adapter = new OrderListViewAdapter(this);
		lv_story = (RefreshableListView) findViewById(R.id.lv_story);

		lv_story.setOnRefreshListener(this);
		lv_story.setOnItemClickListener(this);
		lv_story.setAdapter(adapter);

	}

	private void loadData(boolean loadMore) {

		// A fresh load clears the rows but leaves pageNo as it is. onPullDownToRefresh resets
		// pageNo before calling this.
		if (!loadMore) {

			list.clear();
		}

		if (NetworkUtils.isNetworkAvailable(this)) {
			sendQuery();
			if (isShowLoading) {
				showLoadingDialog();
			}
		} else {
			showDefaultPage(R.string.error_network_available);
			lv_story.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getsubscriptionlist"));
		params.add(new BasicNameValuePair("start", pageNo * 20+""));
		params.add(new BasicNameValuePair("limit", "20"));

		RequestApi api = new RequestApi(activity, mHandler, SEARCH, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void showDefaultPage(int msgRes) {
		showDefaultPage(getString(msgRes));
	}

	private void showDefaultPage(String message) {
		if (adapter.getCount() > 0) {
			lv_story.setEmptyView(null);
		} else {
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(this).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance().getTf());

			mEmptyText.setText(message);
			lv_story.setEmptyView(mEmptyView);
		}
	}
	


	private void initActionBar() {

		hideBarHome();

		setBarBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		setBarTitle(getResources().getString(R.string.txt_myorder));
	}

	@Override
	protected void backPressed() {
		finish();
		// The exit uses push_up_out, with no enter animation for the screen underneath.
		overridePendingTransition(0, R.anim.push_up_out);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isShowLoading = false;
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isShowLoading = false;
		loadData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's Order supplies the accountid passed to AuthDetailActivity.
		Order bean = (Order) parent.getItemAtPosition(position);
		Intent i = new Intent(activity, AuthDetailActivity.class);
		i.putExtra("accountid", bean.getAccountid());
		startActivity(i);
	}
}
