/*
 * Lists the comments on a story, 20 per request, and lets the signed-in user post a new one.
 * onCreate reads the "storyid" and "title" extras and calls loadData, which clears or keeps list
 * and sends a list request. mHandler receives both list replies (code 110) and post replies (code
 * 111). Tapping a comment prefills the input with a reply prefix, and the send button checks login
 * and empty input before posting. A successful post is inserted at the top of the local list
 * instead of reloading from the server, and canSend blocks a second post while one is pending.
 */
package com.dordara.activity.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.library.view.CustomProgressDialog;
import com.dordara.Adapter.StoryCommentListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.activity.LoginActivity;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.StoryComment;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private RefreshableListView lv;
	private ImageView ivBack;
	private List<StoryComment> list;
	private StoryCommentListViewAdapter storyCommentListViewAdapter;
	private MyApplication application;
	private MyEditText etComment;
	private MyTextView tvTitle;
	private String title;
	private String storyid;
	private int pageNo = 0;
	private MyTextView tvNoData;
	private int type = 0;// 0:从列表评论 ,1:从详情评论
	private MyButton btSend;
	protected DialogPrompt dialogPrompt;
	private CustomProgressDialog progressDialog;
	/**
	 * Cleared just before a post is sent and set again when its reply (code 111) arrives, whether
	 * the post succeeded or failed.
	 */
	private Boolean canSend = true;
	private TextView mEmptyText;
	private View mEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		initView();

		application = MyApplication.getInstance();
		Intent i = getIntent();
		storyid = i.getStringExtra("storyid");
		title = i.getStringExtra("title");

		initView();
		loadData(false);
	}

	private void initView() {
		etComment = (MyEditText) findViewById(R.id.etComment);
		tvTitle = (MyTextView) findViewById(R.id.tvTitle);
		// Wraps the title in double quotes for display.
		tvTitle.setText("\"" + title + "\"");
		lv = (RefreshableListView) findViewById(R.id.lv);
		btSend = (MyButton) findViewById(R.id.btSend);
		btSend.setOnClickListener(this);
		list = new ArrayList<StoryComment>();
		storyCommentListViewAdapter = new StoryCommentListViewAdapter(activity);
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StoryComment bean = (StoryComment) parent
						.getItemAtPosition(position);
				// Builds the reply prefix from the string resource plus the quoted nickname and a
				// colon, then moves the cursor to the end so typing continues after the prefix.
				String text = activity.getString(R.string.reply) + "\""
						+ bean.getNickname() + "\":";
				etComment.setText(text);
				etComment.setSelection(text.length());
			}
		});

		lv.setAdapter(storyCommentListViewAdapter);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvNoData = (MyTextView) findViewById(R.id.tvNoData);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts paging at offset 0; loadData(false) also empties list first.
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
	}

	/**
	 * List loads show no loading dialog; with no network the error page is shown and the pull
	 * animation is stopped here, because no reply will come to stop it.
	 */
	private void loadData(boolean loadMore) {
		if (!loadMore) {
			list.clear();
		}
		if (NetworkUtils.isNetworkAvailable(activity)) {
			sendQuery();
		} else {
			this.showDefaultPage(R.string.error_network_available);
			lv.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// type selects either the story-level endpoint keyed by "storyid" or the story-detail
		// endpoint, which sends the same ID under "storydetailsid".
		if (type == 0) {
			params.add(new BasicNameValuePair("action", "noticestorylist"));
			params.add(new BasicNameValuePair("storyid", storyid));
		} else {
			params.add(new BasicNameValuePair("action",
					"noticestorydetailslist"));
			params.add(new BasicNameValuePair("storydetailsid", storyid));
		}
		// pageNo 3 gives start 60; limit stays 20, matching the full-page test in mHandler.
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		RequestApi api = new RequestApi(activity, mHandler,
				110, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				lv.onRefreshComplete();
				// arg2 of 1 means success with JSON in obj; any other value means obj is an error
				// message, which is shown as a toast.
				if (msg.arg2 == 1) {
					List<StoryComment> currlist = StoryParser
							.resolveStoryComment((String) msg.obj);
					if (currlist != null) {
						list.addAll(currlist);
					}
					// With at least one row the list view is made visible and the adapter
					// refreshed; an empty result shows tvNoData instead.
					if (list != null && list.size() > 0) {
						if (lv.getVisibility() == View.GONE) {
							lv.setVisibility(View.VISIBLE);
						}
						storyCommentListViewAdapter.setList(list);
					} else {
						tvNoData.setVisibility(View.VISIBLE);
					}

					// A full page of 20 advances pageNo and enables pull-up; a shorter page, e.g.
					// 12 rows, sets pageNo back to 0 and allows only pull-down, which ends paging.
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
					Toast.makeText(activity, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 111:
				// Re-enabled before arg2 is checked, so a failed post also lets the user try
				// again.
				canSend = true;
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					if (tvNoData.getVisibility() == View.VISIBLE) {
						tvNoData.setVisibility(View.GONE);
					}
					// The new comment is built locally from the signed-in user's ID, nickname and
					// avatar plus the current input text, and placed at index 0 so it shows first
					// without a new list request; the input is cleared afterwards.
					StoryComment bean = new StoryComment();
					bean.setAccountid(application.getID());
					bean.setContent(etComment.getText().toString());
					bean.setNickname(application.getNickName());
					bean.setSmall_img_url(application.getHeadImg());
					list.add(0, bean);
					if (lv.getVisibility() == View.GONE) {
						lv.setVisibility(View.VISIBLE);
					}
					storyCommentListViewAdapter.setList(list);
					etComment.setText("");
				} else {
					Toast.makeText(activity, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showDefaultPage(int msgRes) {
		showDefaultPage(activity.getString(msgRes));
	}

	private void showDefaultPage(String message) {
		// The error page shows only when the adapter is empty; its layout is inflated once and
		// reused for later messages.
		if (storyCommentListViewAdapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(activity).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance()
					.getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);
		}
	}

	/**
	 * Posts the input text to the endpoint that type selects, with reply code 111; the loading
	 * dialog opened here is closed in mHandler.
	 */
	private void sendNoticeStory() {
		this.showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (type == 0) {
			params.add(new BasicNameValuePair("action", "noticestory"));
			params.add(new BasicNameValuePair("storyid", storyid));
		} else {
			params.add(new BasicNameValuePair("action", "noticestorydetails"));
			params.add(new BasicNameValuePair("storydetailsid", storyid));
		}
		params.add(new BasicNameValuePair("content", etComment.getText()
				.toString()));
		RequestApi api = new RequestApi(activity, mHandler, 111,
				0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	@Override
	public void showLoadingDialog() {
		// The dialog is created lazily, and dismissLoadingDialog drops the reference, so each show
		// after a dismiss builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity);
			progressDialog.setMessage(R.string.loading);
		}
		progressDialog.show();
	}

	@Override
	public void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btSend:
			// While a post is pending canSend is false and taps on send do nothing.
			if (canSend) {
				// An empty user ID is treated as not signed in, so the login prompt is shown
				// instead of posting.
				if (StringUtils.isNullOrEmpty(application.getID())) {
					loginPrompt(activity);
				} else {
					if (StringUtils.isNullOrEmpty(etComment.getText()
							.toString())) {
						// Empty input returns before canSend is cleared, so the button stays
						// usable.
						Toast.makeText(activity,
								activity.getString(R.string.desc_notnullping),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// blocks further sends until the server answers
					canSend = false;
					this.sendNoticeStory();
				}
			}
			break;
		}
	}

	public void loginPrompt(final Context context) {
		// Built once and reused; cancel only closes it, while confirm closes it and opens
		// LoginActivity.
		if (dialogPrompt == null) {
			dialogPrompt = new DialogPrompt(context, R.style.dialog);
			dialogPrompt.setCanceledOnTouchOutside(true);
			dialogPrompt.setInfo(context.getString(R.string.title_main_dialog),
					context.getString(R.string.desc_notlogin),
					context.getString(R.string.btn_dialog_cancel),
					context.getString(R.string.btn_sure));
			dialogPrompt.setCancelOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogPrompt.dismiss();
				}
			});
			dialogPrompt.setSureOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogPrompt.dismiss();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			});
		}
		dialogPrompt.showDialog();
	}

}
