/*
 * Shows the current user's stories in a pull-to-refresh list, fetched from the server 20 at a time
 * with the optional search key taken from the intent, and lets a story be deleted. Requests go
 * through HttpTask and answer on mHandler, keyed by msg.what. SEARCH appends the parsed page to
 * list and pushes it to the adapter. DEL comes from the adapter with the row index in arg2 and
 * sends a delete request, and DELRETURN removes that row when the server reports success. pageNo
 * and delIndex carry state from each request to its reply.
 */
package com.dordara.activity.story;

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
import com.dordara.Adapter.MyStoryListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Story;
import com.dordara.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyStoryListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private static final int SEARCH = 0;
	public static final int DEL = 1;
	public static final int DELRETURN = 2;
	private LinearLayout llSearch;
	/**
	 * Page index for the next query; the start offset is pageNo * 20, so pageNo 2 asks for rows
	 * from 40. It goes back to 0 on pull-down and after any short page.
	 */
	private int pageNo = 0;
	private String searchkey;
	private TitleBar pageHeader;

	private RefreshableListView lv_story;
	private MyStoryListViewAdapter storyListViewAdapter;
	private View mEmptyView;
	private TextView mEmptyText;
	private List<Story> list;

	private MyApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		initView();
		application = MyApplication.getInstance();
		searchkey = getIntent().getStringExtra("searchkey");
		initActionBar();

		// isShowLoading starts true, so this first load also shows the loading dialog, and
		// setRefreshing shows the list's refresh indicator until the reply arrives.
		loadData(false);
		lv_story.setRefreshing();
	}

	void initView() {
		pageHeader = (TitleBar)findViewById(R.id.pageHeader);
		list = new ArrayList<Story>();
		storyListViewAdapter = new MyStoryListViewAdapter(this, mHandler);

		lv_story = (RefreshableListView) findViewById(R.id.lv_story);
		lv_story.setOnRefreshListener(this);
		lv_story.setAdapter(storyListViewAdapter);
	}

	private void loadData(boolean loadMore) {
		if (!loadMore) {
			// A fresh load empties list before asking for page pageNo. A load-more keeps it, so
			// the handler appends the new page after the rows already shown.
			list.clear();
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			sendQuery();
			if (isShowLoading)
				showLoadingDialog();
		} else {
			showDefaultPage(R.string.error_network_available);
			// No request is sent here, so nothing will reach mHandler to stop the refresh
			// indicator; it has to be stopped directly.
			lv_story.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "mystorylist"));
		params.add(new BasicNameValuePair("query", searchkey));
		params.add(new BasicNameValuePair("start", (pageNo * 20) + ""));
		params.add(new BasicNameValuePair("limit", "20"));

		RequestApi api = new RequestApi(activity, mHandler, SEARCH, 0,
				1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void sendDelStory(int storyid) {
		showLoadingDialog();
		// The flag makes mHandler dismiss this dialog when the delete reply arrives.
		isShowLoading = true;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "destorystory"));
		params.add(new BasicNameValuePair("storyid", storyid + ""));
		RequestApi api = new RequestApi(activity, mHandler, DELRETURN, 0,
				1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	/**
	 * Shows an error message as the list's empty view
	 */
	private void showDefaultPage(int msgRes) {
		showDefaultPage(getString(msgRes));
	}
	
	private void showDefaultPage(String message) {
		// The error view is attached only when the adapter has no rows, so a failed refresh does
		// not hide stories already shown. The view is inflated once and reused.
		if (storyListViewAdapter.getCount() > 0) {
			lv_story.setEmptyView(null);
		} else {
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(this).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText
					.setTypeface(MyApplication.getInstance().getTf());
			mEmptyText.setText(message);
			lv_story.setEmptyView(mEmptyView);
		}
	}

	private void initActionBar() {
		pageHeader.setBarBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backPressed();
			}
		});

	}

	@Override
	protected void backPressed() {
		finish();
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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (isShowLoading) {
				dismissLoadingDialog();
				isShowLoading = false;
			}

			switch (msg.what) {
			case SEARCH:
				lv_story.onRefreshComplete();
				// arg2 of 1 marks a successful reply with JSON in obj; any other value leaves a
				// message in obj, which is shown as a toast.
				if (msg.arg2 == 1) {
					List<Story> currlist = StoryParser.resolveStory(
							(String) msg.obj, true);
					if (currlist != null)
						list.addAll(currlist);
					if (list != null) {
						storyListViewAdapter.setList(list);
					}

					// A full page of 20 means more rows may exist, so pageNo advances and pull-up
					// is allowed (Mode.BOTH). A shorter or unparsed page resets pageNo to 0 and
					// allows only pull-down. For example, 20 stories on page 0 set pageNo to 1.
					if (currlist != null && currlist.size() >= 20)
						pageNo += 1;
					else
						pageNo = 0;

					if (currlist != null && currlist.size() >= 20)
						lv_story.setMode(PullToRefreshBase.Mode.BOTH);
					else
						lv_story.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					toast((String) msg.obj);
				}
				break;
			case DEL:
				// The index is kept so DELRETURN removes the same row from list once the server
				// confirms.
				delIndex = msg.arg2;
				sendDelStory(list.get(delIndex).getId());
				break;
			case DELRETURN:
				try {
					// The reply must hold an integer "success". If parsing fails, the raw reply is
					// shown as a toast instead.
					JSONObject jo = new JSONObject((String) msg.obj);
					int success = jo.getInt("success");
					if(success == 1){
						list.remove(delIndex);
						storyListViewAdapter.setList(list);
						toast(getString(R.string.desc_del_success));
					}else{
						toast(getString(R.string.desc_del_fail));
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast((String) msg.obj);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Starts true so the first load shows a dialog. Pull gestures set it false, so the pull
	 * indicator is shown without a dialog.
	 */
	private boolean isShowLoading = true;
	private int delIndex = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
