/*
 * Shows recommended authors for the theme ids passed in the launching intent, lets the user choose
 * which to follow, sends the chosen ids to the server, then returns to MainActivity. onCreate
 * reads the extra, builds the list with an adapter that shares the authors list, and starts the
 * list request. Both requests run through RequestExecutor and are answered on RecommendHandler,
 * keyed by msg.what, with msg.arg2 == 1 meaning success and msg.obj holding the response JSON
 * string. A followed value of 1 marks an author as selected: loading sets it on every author, taps
 * toggle it, and the confirm button collects it.
 */
package com.dordara.userOperations.recommendAuthor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;

import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.application.AppConstants;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.entity.tag.UserSummary;
import com.dordara.main.BaseActivity;
import com.dordara.main.ui.MainActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.util.EncryptedJsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAuthor extends BaseActivity implements View.OnClickListener {

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private AuthorListAdapter adapter;
	private List<UserSummary> authors;
	/**
	 * The handler is built during activity construction, so it is bound to that thread's looper
	 * and delivers responses on the thread that owns the views.
	 */
	private final RecommendHandler handler = new RecommendHandler(this);
	/**
	 * Holds the theme id string from the intent; getStringExtra returns null if the extra is
	 * absent.
	 */
	String themeIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_author);
		themeIds = getIntent().getStringExtra("themeIds");
		initViews();
		// This must run after initViews, because the response handler appends to authors and
		// notifies the adapter, and both are created there.
		loadAuthors();
	}

	private void loadAuthors() {
		showLoading();
		// The request code SEND_FOR_RECOMMEND_AUTHOR_LIST routes the reply to the first branch of
		// RecommendHandler.
		ApiRequest request = new ApiRequest(this, handler, Constants.SEND_FOR_RECOMMEND_AUTHOR_LIST, 0);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("action", "gethotauthorsv3"));
		pairs.add(new BasicNameValuePair("themeids", themeIds));
		request.buildSignedParams(pairs);
		RequestExecutor.getInstance().execute(this, request);
	}

	/**
	 * Request服务器关注所选作者
	 */
	private void followSelectedAuthors() {
		boolean ifSelect = false;

		StringBuilder stringBuilder = new StringBuilder();
		// Builds a comma list of selected uids. For example, authors 5 and 9 with followed == 1
		// give ",5,9", and substring(1) drops the leading comma to give "5,9". Authors with any
		// other followed value are skipped.
		for (int i = 0; i < authors.size(); i++) {
			if (authors.get(i).getFollowed() == 1) {
				stringBuilder.append("," + authors.get(i).getUid());
				ifSelect = true;
			}
		}
		String authorIDs = "";
		if (ifSelect) {
			authorIDs = stringBuilder.toString().substring(1);
		}
		// When nothing is selected, no request is sent and the screen closes at once.
		if (!StringUtils.isEmpty(authorIDs)) {
			ApiRequest request = new ApiRequest(this, handler, Constants.SEND_TO_FOLLOW_RECOMMEND_AUTHOR, 0);
			progressDialog.setMessage("正在关注...");
			showLoading();
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("action", "followauthors"));
			pairs.add(new BasicNameValuePair("authorids", authorIDs));
			request.buildSignedParams(pairs);
			RequestExecutor.getInstance().execute(this, request);
		} else {
			returnToMain();
		}
	}

	/**
	 * 控件点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		// Both buttons end on MainActivity; cancel skips the follow request entirely.
		switch (v.getId()) {
			case R.id.cancelFollowBtn://取消
				returnToMain();

				break;
			case R.id.sureFollowBtn://确定
				followSelectedAuthors();
				break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recommendAuthorRecyclerView);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		authors = new ArrayList<UserSummary>();
		// The same list instance goes to the adapter, so authors added by the handler and toggles
		// made by taps appear after the matching notify call.
		adapter = new AuthorListAdapter(itemClickListener, authors);
		recyclerView.setAdapter(adapter);

		((TextView) findViewById(R.id.cancelFollowBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.sureFollowBtn)).setOnClickListener(this);
	}

	/**
	 * AdapterItem点击事件监听
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag was set in AuthorListAdapter.onBindViewHolder as a boxed Integer.
			int position = (int) v.getTag();
			// Toggle rule: 0 becomes 1, and any other value, including 3, becomes 0.
			if (authors.get(position).getFollowed() == 0) {
				authors.get(position).setFollowed(1);
			} else {
				authors.get(position).setFollowed(0);
			}
			// Only this row rebinds, which redraws its follow icon from the new value.
			adapter.notifyItemChanged(position);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_recommend_author, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back goes to MainActivity instead of returning to the previous screen.
		returnToMain();
	}

	/**
	 * 返回到首页
	 */
	private void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes the activities above an existing MainActivity in the task, and finish
		// removes this screen as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * A static class holding only a weak reference, so a queued response does not keep a closed
	 * activity alive; messages that arrive after the activity is collected are dropped.
	 */
	private static class RecommendHandler extends Handler {
		private final WeakReference<RecommendAuthor> activityRef;

		public RecommendHandler(RecommendAuthor activity) {
			activityRef = new WeakReference<RecommendAuthor>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RecommendAuthor activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case Constants.SEND_FOR_RECOMMEND_AUTHOR_LIST:
					if (msg.arg2 == 1) {
						try {
							JSONObject object = new JSONObject((String) msg.obj);
							// EncryptedJsonParser turns the response object into the array of
							// author records, and Gson then maps each record to a UserSummary.
							JSONArray array = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), object);
							for (int i = 0; i < array.length(); i++) {
								UserSummary userFollow = new GsonBuilder().serializeNulls().create().fromJson(array.get(i).toString
										(), UserSummary.class);
								// This overrides the server's follow state, so every recommended
								// author starts selected.
								userFollow.setFollowed(1);
								activity.authors.add(userFollow);
							}
							activity.hideLoading(this);
							activity.adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						activity.hideLoading(this);
					}
					if (StringUtils.isEmpty(AppConstants.CURRENT_STORY_TITLE)) {
						Toast.makeText(activity, "连接服务器异常，请检查网络", Toast.LENGTH_SHORT).show();
					}
					break;
				case Constants.SEND_TO_FOLLOW_RECOMMEND_AUTHOR:
					// Either result returns to MainActivity; only the success branch dismisses the
					// progress dialog here.
					if (msg.arg2 == 1) {
						activity.progressDialog.dismiss();
						activity.returnToMain();
					} else {
						activity.returnToMain();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
}
