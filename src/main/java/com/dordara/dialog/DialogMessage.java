/*
 * Shows a private-message dialog with one user, reusing the comment layout with a custom title and
 * hint. It loads messages 20 at a time and sends new ones. The constructor builds the view and
 * fires the first query. Pull-down reloads from page 0 and pull-up appends the next page. Replies
 * arrive on mHandler: what 121 adds a fetched page and updates paging, and what 122 puts a sent
 * message at the top. The list field is the single backing store both cases change.
 */
package com.dordara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.library.view.CustomProgressDialog;
import com.dordara.Adapter.LetterListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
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

public class DialogMessage extends Dialog implements View.OnTouchListener,PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private Animation animation;
	private View view;
	private MyEditText etComment;
	private RefreshableListView lv;
	private MyButton btSend;
	private LetterListViewAdapter adapter;
	private List<Letter> list;
	/**
	 * Target user id, sent both when fetching and when sending messages.
	 */
	private String uid;
	private String title;
	MyApplication applicaton;
	Handler parentmHandler;
	private int pageNo = 0;
	private CustomProgressDialog progressDialog;
	private MyTextView tvTitle;
	
	/**
	 * context must be an Activity because its inflater is taken by a cast; other contexts throw
	 * ClassCastException. The first message query goes out during construction.
	 */
	public DialogMessage(Context context,int theme,String uid,String title,Handler handler) {
		super(context, theme);
		this.context = context;
		inflater = ((Activity)context).getLayoutInflater();
		this.uid =uid;
		this.title = title;
		applicaton = MyApplication.getInstance();
		this.parentmHandler = handler;
		initView();
	}

	private void initView() {
		// Shares the comment dialog's layout; the hint and tvTitle are changed to suit messages.
		view = inflater.inflate(R.layout.dialog_comment, null);
		etComment = (MyEditText) view.findViewById(R.id.etComment);
		etComment.setHint(R.string.desc_freeback);
		lv = (RefreshableListView) view.findViewById(R.id.lv);
		btSend = (MyButton) view.findViewById(R.id.btSend);
		tvTitle = (MyTextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		btSend.setOnClickListener(this);
		list = new ArrayList<Letter>();
		adapter = new LetterListViewAdapter(context,true);
		lv.setOnRefreshListener(this);
		lv.setAdapter(adapter);
		
		setContentView(view);
		setCanceledOnTouchOutside(false);
		// The dialog cannot be closed by the back key or by an outside touch.
		setCancelable(false);
		
		loadData(false);
	}

	public void showDialog() {
		show();
		setAnimation();
	}

	private void setAnimation() {
		// Scales from 30% to full size around the centre over 400 ms and holds the end state.
		animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(400);
		animation.setFillAfter(true);
		view.setAnimation(animation);
		animation.start();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting pageNo before loadData(false) clears list, so the reply starts a fresh set of
		// rows from offset 0.
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
	}

	private void loadData(boolean needLoadMore) {
		if (!needLoadMore) {
			// A load-more call keeps existing rows so the new page is appended.
			list.clear();
		}

		if (NetworkUtils.isNetworkAvailable(context)) {
			sendQuery();
		} else {
			// Offline: shows the network error view when the adapter is empty and stops the pull
			// spinner itself, since no reply will come.
			showDefaultPage(R.string.error_network_available);
			lv.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getprivateletter"));
		params.add(new BasicNameValuePair("uid", uid));
		// Offset is pageNo * 20; page 1 asks for rows 20 to 39.
		params.add(new BasicNameValuePair("start",String.valueOf(pageNo * 20)));
		params.add(new BasicNameValuePair("limit", "20"));

		RequestApi mRequestApi = new RequestApi(context, mHandler,121,0,0);
		mRequestApi.setParam(params);
		HttpTask.getInstance().execServerApi(context, mRequestApi);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 121:
				// The pull spinner stops on every reply, success or failure.
				lv.onRefreshComplete();
				if (msg.arg2 == 1) {
					List<Letter> currlist = StoryParser.resolveLetter((String) msg.obj);
					if(currlist!=null){
						list.addAll(currlist);
					}
					// list is created in initView and never set to null, so the adapter is
					// refreshed even when the page was empty.
					if (list != null) {
						adapter.setList(list,false);
					}
					// A full page of 20 moves pageNo on and turns on pull-up. A shorter or null
					// page resets pageNo to 0 and allows pull-down only.
					if(currlist!=null && currlist.size()>=20){
						pageNo++;
					}else{
						pageNo = 0;
					}
					
					if (currlist!=null && currlist.size()>= 20) {
						lv.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				} else {
					// Failure replies carry their message text in msg.obj.
					Toast.makeText(context, (String) msg.obj,Toast.LENGTH_SHORT).show();
				}
				break;
			case 122:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					// The sent message is added locally from the app's user fields and the text
					// still in etComment. The field is cleared afterwards so that read still sees
					// it.
					Letter bean = new Letter();
					bean.setAccountid(applicaton.getID());
					bean.setMessage(etComment.getText().toString());
					bean.setNickname(applicaton.getNickName());
					bean.setSmall_img_url(applicaton.getHeadImg());
					list.add(0, bean);
					adapter.setList(list, false);
					etComment.setText("");
				} else {
					Toast.makeText(context, (String) msg.obj,Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showDefaultPage(int msgRes) {
		showDefaultPage(context.getString(msgRes));
	}

	private TextView mEmptyText;
	private View mEmptyView;

	private void showDefaultPage(String message) {
		// An empty view is attached only when the adapter has no rows.
		if (adapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {
			// The error layout is inflated once and then reused.
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(context).inflate(R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance().getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);
		}
	}
	
	private void sendNoticeStory() {
		// The progress dialog stays up until the what 122 reply dismisses it.
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "sendprivateletter"));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("message",etComment.getText().toString()));
		RequestApi mRequestApi = new RequestApi(context, mHandler,122,0,0);
		mRequestApi.setParam(params);
		HttpTask.getInstance().execServerApi(context, mRequestApi);

	}
	
	public void showLoadingDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage(R.string.loading);
		}
		progressDialog.show();
	}

	public void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Setting this to null makes the next showLoadingDialog create a new progress dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSend:
			// An empty message gets a toast and no request is sent.
			if (StringUtils.isNullOrEmpty(etComment.getText().toString())) {
				Toast.makeText(context, context.getString(R.string.desc_notnullping), Toast.LENGTH_SHORT).show();
			} else {
				sendNoticeStory();
			}
			break;

		default:
			break;
		}
	}
}
