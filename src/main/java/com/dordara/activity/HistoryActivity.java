/*
 * Shows the current user's reading history from the local DBHelper store in a list with pull
 * gestures turned off. The data reloads on every onResume and again whenever a delete_item_finish
 * broadcast arrives, which the adapter sends after deleting a row. The receiver is registered in
 * onResume and unregistered in onPause, so it listens only while the screen is resumed. The title
 * bar's back button finishes the screen, and its home button forwards bookmark extras from the
 * launching intent to FavoriteDetailActivity.
 */
package com.dordara.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.StringUtils;
import com.dordara.Adapter.HistoryAdapter;
import com.dordara.Permissions;
import com.dordara.R;
import com.dordara.activity.story.FavoriteDetailActivity;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Story;
import com.dordara.providers.db.DBHelper;
import com.dordara.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
	private MyApplication application;
	private RefreshableListView lv_story;
	private HistoryAdapter historyAdapter;
	private DBHelper dbHelper;
	private List<Story> list;
	private Activity activity = this;
	private TitleBar pageHeader;
	private static final int ACTION_DEL_COMMENT = 0;
	/**
	 * Reloads from the database, which the adapter updates before it sends this broadcast.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("delete_item_finish".equals(action)) {
				// 获取所有阅读历史记录（库中已删除）
				loadData();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		application = MyApplication.getInstance();
		dbHelper = new DBHelper(this);
		initView();
		initActionBar();
	}

	@Override
	protected void onResume() {
		// 获取所有阅读历史记录（库中）
		loadData();
		// Registers after loading. A delete broadcast sent while the screen is paused is not
		// received, but the reload just above picks up the change.
		registerBroadCast();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterBroadCast();
		super.onPause();
	}

	/**
	 * Builds a new adapter and sets it on the list on every call, instead of calling setList on
	 * the existing one.
	 */
	public void loadData() {
		String currentUserID = application.getID();
		list = new ArrayList<Story>();
		// The empty list created above is replaced by DBHelper's result; setList copies it with
		// addAll, so a null result would throw there.
		list = dbHelper.getHistory(currentUserID);
		historyAdapter = new HistoryAdapter(this);
		historyAdapter.setList(list);
		lv_story.setAdapter(historyAdapter);
	}

	public void initView() {
		pageHeader = (TitleBar) findViewById(R.id.pageHeader_history);
		lv_story = (RefreshableListView) findViewById(R.id.lv_story);
		// Pull gestures are off; the list changes only through loadData.
		lv_story.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public void initActionBar() {

		pageHeader.setBarBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HistoryActivity.this.activity.finish();
			}
		});

		pageHeader.setBarHomeListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Home navigates only when the launching intent carried a non-empty favoritesid;
				// otherwise it shows a no-bookmark toast. The other extras are copied as they are,
				// null if absent, and isBookMark defaults to false.
				String favoritesid = getIntent().getStringExtra("favoritesid");
				if (!StringUtils.isNullOrEmpty(favoritesid)) {
					String authorid = getIntent()
							.getStringExtra("authorid");
					String nickname = getIntent()
							.getStringExtra("nickname");
					String title = getIntent()
							.getStringExtra("title");
					String subscription = getIntent()
							.getStringExtra("subscription");
					String updateon = getIntent()
							.getStringExtra("updateon");
					String large_img_url = getIntent()
							.getStringExtra("large_img_url");
					boolean isBookMark = getIntent().getBooleanExtra(
							"isBookMark", false);
					Intent labelIntent = new Intent(activity,
							FavoriteDetailActivity.class);
					labelIntent
							.putExtra("favoritesid",
									favoritesid);
					labelIntent
							.putExtra("authorid",
									authorid);
					labelIntent
							.putExtra("nickname",
									nickname);
					labelIntent
							.putExtra("title",
									title);
					labelIntent
							.putExtra("subscription",
									subscription);
					labelIntent
							.putExtra("updateon",
									updateon);
					labelIntent
							.putExtra("large_img_url",
									large_img_url);
					labelIntent.putExtra("isBookMark", isBookMark);
					startActivity(labelIntent);
				} else {
					Toast.makeText(activity, "暂无书签。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void registerBroadCast() {
		IntentFilter mIntentFilter = new IntentFilter();
		// 删除条目通知广播
		mIntentFilter.addAction("delete_item_finish");
		// Only broadcasters holding the permission named by Permissions.ReceiveMsg.RECEIVE_MSG can
		// deliver to this receiver.
		registerReceiver(mReceiver, mIntentFilter, Permissions.ReceiveMsg.RECEIVE_MSG, null);
	}

	private void unregisterBroadCast() {
		// Must pair with registerBroadCast, because unregistering a receiver that is not
		// registered throws IllegalArgumentException; keeping the calls in onResume and onPause
		// keeps them balanced.
		unregisterReceiver(mReceiver);
	}

}
