/*
 * Shows the private-message conversation with one account and lets the user send a new message.
 * onCreate reads the target account id and nickname, builds the views and loads the first page.
 * sendQuery and sendNoticeStory post requests whose replies arrive on mHandler as code 121 (a page
 * of up to 20 letters) or 122 (the send result). The shared letter list and pageNo carry the
 * paging state from one request and reply to the next: a full page advances pageNo and enables
 * pull-up loading, and a short page resets it. The loading dialog is recreated on each show
 * because dismissing it drops the reference.
 */
package com.dordara.activity.story;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.DateUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.library.view.CustomProgressDialog;
import com.dordara.Adapter.LetterListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Letter;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * 私信
 * 
 */
public class MessageActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private View mEmptyView;// 默认页面
	private TextView mEmptyText;// 默认页面显示文字
	private RefreshableListView lv;
	/**
	 * Zero-based page index; sendQuery asks for start = pageNo * 20.
	 */
	private int pageNo = 0;
	private int type = 0;
	private String accountid;//要私信的对象id
	private String nickname;//要私信的对象昵称
	private List<Letter> list;
	private LetterListViewAdapter adapter;
	private ImageView ivBack;
	private MyApplication application;
	private MyEditText etComment;
	private MyButton btSend;
	private CustomProgressDialog progressDialog;
	private MyTextView tvTitle;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 121:// 请求私信列表
				// The refresh indicator is stopped whatever the result.
				lv.onRefreshComplete();
				if (msg.arg2 == 1) {
					List<Letter> currlist = StoryParser
							.resolveLetter((String) msg.obj);
					// Parsed letters are appended, so a load-more reply extends what is shown; for
					// a refresh, loadData has already cleared the list.
					if (currlist != null) {
						list.addAll(currlist);
					}
					if (list != null) {
						adapter.setList(list, false);
					}
					// Example: a reply of 20 letters moves pageNo from 0 to 1, so the next pull-up
					// asks for start 20; a reply of 7 sets pageNo back to 0, and the block below
					// then allows only pull-down.
					if (currlist != null && currlist.size() >= 20) {
						pageNo++;
					} else {
						pageNo = 0;
					}
					if (currlist != null && currlist.size() >= 20) {
						// 可以上拉加载
						lv.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						// 数据不够20条，说明已经加载到最后一页数据了，只能下拉刷新
						lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				} else {
					Toast.makeText(activity, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				// The list scrolls to the bottom after every list reply, whether it succeeded or
				// failed.
				lv.ScrollToBottom();
				break;
			case 122:// 发表私信
				if(msg.arg2 == 1){
					// On success the sent letter is built locally from the current user's id,
					// nickname and avatar and the current time, then put at index 0 instead of
					// reloading the page. The text is taken from the field as it is when the reply
					// arrives, and only then is the field cleared.
					Letter bean = new Letter();
					bean.setAccountid(application.getID());
					bean.setMessage(etComment.getText().toString());
					bean.setNickname(application.getNickName());
					bean.setSmall_img_url(application.getHeadImg());
					bean.setCreate_on(DateUtils.getStringDate());
					list.add(0, bean);
					adapter.setList(list, false);
					etComment.setText("");
				} else {
					Toast.makeText(activity, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				lv.ScrollToBottom();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		initView();

		application = MyApplication.getInstance();
		accountid = getIntent().getStringExtra("accountid");
		nickname = getIntent().getStringExtra("nickname");
		initView();
        // The first load passes loadMore false, which clears the list before the request.
        loadData(false);
	}

	private void initView() {
		etComment = (MyEditText) findViewById(R.id.etComment);
		tvTitle = (MyTextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.desc_messageto,nickname));//私信给
		lv = (RefreshableListView) findViewById(R.id.lv);
		btSend = (MyButton) findViewById(R.id.btSend);
		btSend.setOnClickListener(this);
		list = new ArrayList<Letter>();
		adapter = new LetterListViewAdapter(activity,true);

		lv.setOnRefreshListener(this);
		lv.setAdapter(adapter);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from page 0 and clears the list; pull-up keeps the list and uses the
		// pageNo left by the last reply.
		this.pageNo = 0;
		this.loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.loadData(true);
	}

	private void loadData(boolean loadMore) {
		if (!loadMore) {
			list.clear();
		}
		// Without a network no request is made: the error page is shown if nothing is listed, and
		// the refresh indicator is stopped so the list is not left spinning.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			sendQuery();
		} else {
			showDefaultPage(R.string.error_network_available);
			lv.onRefreshComplete();
		}
	}

	private void sendQuery() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getprivateletter"));
		params.add(new BasicNameValuePair("uid", accountid));
		// Offset in items; for example pageNo 2 gives start 40 with limit 20.
		params.add(new BasicNameValuePair("start", new StringBuilder(
				String.valueOf(pageNo * 20)).toString()));
		params.add(new BasicNameValuePair("limit", "20"));

		// 121 is the code mHandler matches for list replies.
		RequestApi api = new RequestApi(activity, mHandler, 121,
				0, 0);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);

	}
	
	/** 发私信 */
	private void sendNoticeStory() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "sendprivateletter"));
		params.add(new BasicNameValuePair("uid", accountid));// 私信对象id
		// The same field is read again in mHandler to build the local copy, so that copy holds
		// whatever the field contains when the reply arrives.
		params.add(new BasicNameValuePair("message", etComment.getText().toString()));// 内容
		
		RequestApi api = new RequestApi(activity, mHandler, 122,
				0, 0);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}
	

	/** 请求失败时显示的默认页面 */
	private void showDefaultPage(int msgRes) {
		showDefaultPage(activity.getString(msgRes));
	}

	private void showDefaultPage(final String message) {
		// With letters already shown, the empty view is removed. Otherwise the error layout is
		// inflated once, reused on later calls, and given the app typeface and the message.
		if (adapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(activity).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance().getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);
		}
	}

	@Override
	public void showLoadingDialog() {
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
			// Clearing the reference makes the next showLoadingDialog create a new dialog.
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
			// Empty input shows a toast and sends nothing.
			if(StringUtils.isNullOrEmpty(etComment.getText().toString())){
				Toast.makeText(activity,activity.getString(R.string.desc_notnullping),Toast.LENGTH_SHORT).show();
			} else {
				sendNoticeStory();
			}
			break;
		default:
			break;
		}
	}

}
