/*
 * Searches stories by a key and lists the results 20 at a time in a pull-to-refresh list; tapping
 * a story opens StoryContentDetailHor with the story's fields as intent extras. The key comes
 * first from the "searchkey" intent extra and later from the search box. Each search or pull-down
 * clears the list and restarts at offset 0, while pull-up appends the next page. sendQuery posts
 * the request and mHandler receives the reply as message SEARCH, appending the parsed rows and
 * updating pageNo and the list's pull mode.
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
import com.dordara.Adapter.StoryListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Story;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoryListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private StoryListViewAdapter storyListViewAdapter;
	private RefreshableListView lv_story;
	private List<Story> list;
	private int pageNo = 0;
	/**
	 * True until the first pull gesture; controls whether the loading dialog is shown and later
	 * dismissed.
	 */
	private boolean isOnCreate = true;
	private View mEmptyView;
	private TextView mEmptyText;
	private String searchkey;
	private MyEditText etSearch;
	private MyButton btnSearch;
	/**
	 * Message code the search request is tagged with and the handler switches on.
	 */
	private static final int SEARCH = 0;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only dismisses the dialog while isOnCreate is true, since loadData shows it only
			// then.
			if (isOnCreate) {
				dismissLoadingDialog();
			}
			switch (msg.what) {
			case SEARCH:
				lv_story.onRefreshComplete();
				if (msg.arg2 == 1) {
					List<Story> currlist = StoryParser.resolveStory(
							(String) msg.obj, true);
					if (currlist != null) {
						list.addAll(currlist);
					}

					if (list != null) {
						storyListViewAdapter.setList(list);
					}

					// Same paging rule as the edit screen: 20 or more rows means pageNo++ and BOTH
					// modes, fewer means pageNo 0 and pull-down only. Example: 7 rows on pageNo 2
					// gives pageNo 0 and no more pull-up.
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
		initView();
		searchkey = getIntent().getStringExtra("searchkey");
		initActionBar();
		// The first load runs before the list is put into its refreshing state, so the spinner
		// shows while the reply is pending.
		loadData(false);
		lv_story.setRefreshing();
	}

	void initView() {
		btnSearch = (MyButton) findViewById(R.id.btnSearch);
		etSearch = (MyEditText) findViewById(R.id.etSearch);
		btnSearch.setOnClickListener(this);

		list = new ArrayList<Story>();
		storyListViewAdapter = new StoryListViewAdapter(this);
		lv_story = (RefreshableListView) findViewById(R.id.lv_story);
		lv_story.setOnRefreshListener(this);
		lv_story.setAdapter(storyListViewAdapter);
		lv_story.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// The trimmed text replaces the key, and pageNo is reset so the new search starts at
			// offset 0 on an emptied list.
			searchkey = etSearch.getText().toString().trim();
			pageNo = 0;
			loadData(false);
			break;
		}
	}

	private void loadData(boolean loadMore) {
		if (!loadMore) {
			list.clear();
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			sendQuery();
			if (isOnCreate) {
				showLoadingDialog();
			}
		} else {
			showDefaultPage(R.string.error_network_available);
			lv_story.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "storylist"));
		params.add(new BasicNameValuePair("query", searchkey));
		// Offset grows by 20 per page, for example pageNo 2 sends start "40".
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		RequestApi api = new RequestApi(activity, mHandler, SEARCH, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * 显示幕后页
	 */
	private void showDefaultPage(int msgRes) {
		showDefaultPage(this.getString(msgRes));
	}

	/**
	 * 显示幕后页
	 */
	private void showDefaultPage(String message) {
		// Attaches the error view only when the adapter has no rows; the inflated view is created
		// once and reused.
		if (storyListViewAdapter.getCount() > 0) {
			lv_story.setEmptyView(null);
		} else {
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(this).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView
						.findViewById(R.id.error_text);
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

		setBarTitle(getResources().getString(R.string.set_title));
	}

	@Override
	protected void backPressed() {
		this.finish();
		// Closes with no enter animation and push_up_out as the exit animation.
		overridePendingTransition(0, R.anim.push_up_out);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After any pull gesture, later loads in this activity no longer show or dismiss the
		// loading dialog.
		isOnCreate = false;
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnCreate = false;
		loadData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped Story comes from the adapter; its numeric id is sent as a string under
		// "storyid", and "index" is always "0".
		Story bean = (Story) parent.getItemAtPosition(position);
		
		Intent intent = new Intent(activity, StoryContentDetailHor.class);
		intent.putExtra("index", "0");
		intent.putExtra("accountid", bean.getAccountid());
		intent.putExtra("nickname", bean.getNickname());
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("good_count", bean.getGood_count());
		intent.putExtra("follow_count", bean.getFollow_count());
		intent.putExtra("httpshareurl", bean.getHttpshareurl());
		intent.putExtra("storyid", bean.getId() + "");
		intent.putExtra("follow", bean.getFollow());
		intent.putExtra("good", bean.getGood());
		intent.putExtra("latest_update_on", bean.getLatest_update_on());
		intent.putExtra("small_img_url", bean.getSmall_img_url());
		intent.putExtra("cover1_url", bean.getCover1_url());
		intent.putExtra("notice_count", bean.getNotice_count());
		startActivity(intent);
		
	}
}
