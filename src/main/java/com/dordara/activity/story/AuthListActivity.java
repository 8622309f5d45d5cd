/*
 * Shows a paged list of accounts, either the accounts a given user subscribes to or that user's
 * readers, fetched from the server 20 rows at a time. onCreate reads the "type" and "accountid"
 * extras, and initActionBar picks the title and server action from them before loadData sends the
 * first request. Replies arrive on mHandler, which appends the parsed page to list, hands list to
 * the adapter and uses the page size to decide whether pull-up paging stays on. Pull-down restarts
 * from page zero, pull-up asks for the next page, and tapping a row opens that account's detail
 * screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import com.dordara.Adapter.AuthListViewAdapter;
import com.dordara.JsonParser.AccountParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Account;
import com.dordara.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AuthListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private AuthListViewAdapter adapter;
	private RefreshableListView lv;
	private TitleBar pageHeader;
	private List<Account> list;
	private MyApplication application;
	/**
	 * Zero-based page index; the request offset is pageNo * 20, so pageNo 2 asks for rows from 40.
	 */
	private int pageNo = 0;
	/**
	 * True only until the first reply arrives, and both pull callbacks also clear it, so only the
	 * initial load shows the blocking loading dialog.
	 */
	private boolean isShowLoading = true;
	/**
	 * 0 selects the subscription list and any other value the reader list; both queryAction and
	 * the parser choice in mHandler depend on it.
	 */
	private int type = 0;
	private String queryAction = "getsubscriptionlist";
	private String accountid = "";
	private TextView mEmptyText;
	private View mEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_authlist);
		initView();
		application = MyApplication.getInstance();
		type = getIntent().getIntExtra("type", 0);
		accountid = getIntent().getStringExtra("accountid");
		initActionBar();
		loadData(false);
	}

	void initView() {
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		list = new ArrayList<Account>();
		adapter = new AuthListViewAdapter(this);
		lv = (RefreshableListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(this);
		lv.setAdapter(adapter);
	}

	private void initActionBar() {
		pageHeader.setBarBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		// Comparing the viewed account with the signed-in user's ID picks the "我的" titles or the
		// "TA的" titles; the server action depends only on type.
		if (accountid.equals(application.getID())) {
			if (type == 0) {
				pageHeader.setBarTitle("我的关注");
				queryAction = "getsubscriptionlist";
			} else {
				pageHeader.setBarTitle("我的读者");
				queryAction = "getreaderlist";
			}
		}else{
			if (type == 0) {
				pageHeader.setBarTitle("TA的关注");
				queryAction = "getsubscriptionlist";
			} else {
				pageHeader.setBarTitle("TA的读者");
				queryAction = "getreaderlist";
			}
		}
	}

	/**
	 * A call without loadMore empties list before the request, so the reply replaces the old rows;
	 * with no network the error page is shown and the pull animation is stopped here, because no
	 * reply will arrive to stop it.
	 */
	private void loadData(boolean loadMore) {
		if (!loadMore) {
			list.clear();
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			sendQuery();
			if (isShowLoading) {
				this.showLoadingDialog();
			}
		} else {
			this.showDefaultPage(R.string.error_network_available);
			lv.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", queryAction));
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("uid", accountid));
		params.add(new BasicNameValuePair("limit", "20"));
		// 142 is the code the reply is delivered with, matching the case in mHandler.
		RequestApi api = new RequestApi(activity, mHandler,
				142, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first reply of any kind, success or failure, closes the initial loading dialog.
			if (isShowLoading) {
				dismissLoadingDialog();
				isShowLoading = false;
			}
			switch (msg.what) {
			case 142:
				lv.onRefreshComplete();
				// arg2 of 1 is handled as success with the JSON text in obj; any other value means
				// obj holds a message that is shown as a toast.
				if (msg.arg2 == 1) {
					List<Account> currlist;
					if (type == 0) {
						currlist = AccountParser.resolveUserlist((String) msg.obj);
					}else{
						currlist = AccountParser.resolveReaderlist((String) msg.obj);
					}
					if (currlist != null) {
						list.addAll(currlist);
					}
					if (list != null) {
						adapter.setList(list);
					}
					// A full page of 20 advances the index and enables pull-up; a shorter page,
					// e.g. 7 rows, resets pageNo to 0 and leaves only pull-down, which ends
					// paging.
					if (currlist != null && currlist.size() >= 20) {
						pageNo++;
					} else {
						pageNo = 0;
					}
					if (currlist != null && currlist.size() >= 20) {
						lv.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				} else {
					toast((String) msg.obj);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showDefaultPage(int msgRes) {
		showDefaultPage(getString(msgRes));
	}

	private void showDefaultPage(String message) {
		// With rows already shown the empty view is removed; otherwise the error layout is
		// inflated once, kept in mEmptyView and reused with the new message.
		if (adapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(this).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance()
					.getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);
		}
	}

	@Override
	protected void backPressed() {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isShowLoading = false;
		// Resetting pageNo before loadData(false) makes the refresh fetch again from offset 0 into
		// the cleared list.
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isShowLoading = false;
		loadData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Account bean = (Account) parent.getAdapter().getItem(position);
		if (bean != null) {
			Intent i = new Intent(activity, AuthDetailActivity.class);
			// The ID goes as a string under "accountid", the same key this screen reads in
			// onCreate.
			i.putExtra("accountid", bean.getId() + "");
			startActivity(i);
		}
	}
}
