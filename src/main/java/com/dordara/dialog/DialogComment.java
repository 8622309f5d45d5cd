/*
 * Shows a dialog that lists comments on a story or story detail, loads them from the server 20 at
 * a time, and posts a new comment. The constructor builds the view and starts the first load. Pull
 * gestures call loadData, which either sends a query or shows an offline empty view. Replies come
 * back on mHandler: what 110 adds a page and updates the paging state, and what 111 puts the
 * posted comment at the top and tells the parent handler. list is the one backing store that every
 * reply changes before passing it to the adapter.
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
import com.dordara.Adapter.StoryCommentListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.StoryComment;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogComment extends Dialog implements View.OnTouchListener,PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private Animation animation;
	private View view;
	private MyEditText etComment;
	private RefreshableListView lv;
	private MyButton btSend;
	private StoryCommentListViewAdapter storyCommentListViewAdapter;
	private List<StoryComment> list;
	/**
	 * Holds a story id when type is 0 and a story-details id otherwise; both request builders send
	 * it under a parameter name chosen by type.
	 */
	private String storyid;
	MyApplication applicaton;
	Handler parentmHandler;
	/**
	 * Zero-based page index; each query asks for rows starting at pageNo * 20.
	 */
	private int pageNo = 0;
	private int type = 0;
	private CustomProgressDialog progressDialog;
	
	/**
	 * context must be an Activity because its inflater is taken by a cast; any other Context
	 * throws ClassCastException. initView runs here, so the first query is sent before showDialog
	 * is called.
	 */
	public DialogComment(Context context,int theme,String storyid,Handler handler,int type) {
		super(context, theme);
		this.context = context;
		inflater = ((Activity)context).getLayoutInflater();
		this.storyid =storyid;
		applicaton = MyApplication.getInstance();
		this.parentmHandler = handler;
		this.type = type;
		initView();
	}

	private void initView() {
		view = inflater.inflate(R.layout.dialog_comment, null);
		etComment = (MyEditText) view.findViewById(R.id.etComment);
		lv = (RefreshableListView) view.findViewById(R.id.lv);
		btSend = (MyButton) view.findViewById(R.id.btSend);
		btSend.setOnClickListener(this);
		list = new ArrayList<StoryComment>();
		storyCommentListViewAdapter = new StoryCommentListViewAdapter(context);
		lv.setOnRefreshListener(this);
		lv.setAdapter(storyCommentListViewAdapter);
		
		setContentView(view);
		// Neither an outside touch nor the back key dismisses this dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		loadData(false);
	}

	public void showDialog() {
		show();
		setAnimation();
	}

	private void setAnimation() {
		// Grows the content from 30% to full size around its centre over 400 ms; fillAfter keeps
		// the final full size.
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
		// A refresh restarts at offset 0; loadData(false) also empties list, so the reply replaces
		// the old rows instead of being added to them.
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Keeps list and the current pageNo, so the reply is appended after the rows already
		// shown.
		loadData(true);
	}

	private void loadData(boolean needLoadMore) {
		if (!needLoadMore) {
			list.clear();
		}

		if (NetworkUtils.isNetworkAvailable(context)) {
			sendQuery();
		} else {
			// With no network, only the empty view appears, and only if the adapter has no rows.
			// onRefreshComplete stops the pull spinner, since no reply will arrive to stop it.
			showDefaultPage(R.string.error_network_available);
			lv.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if(type==0){
			params.add(new BasicNameValuePair("action", "noticestorylist"));
			params.add(new BasicNameValuePair("storyid", storyid));
		}else{
			params.add(new BasicNameValuePair("action", "noticestorydetailslist"));
			params.add(new BasicNameValuePair("storydetailsid", storyid));
		}
		// For example, pageNo 2 sends start=40, limit=20.
		params.add(new BasicNameValuePair("start",String.valueOf(pageNo * 20)));
		params.add(new BasicNameValuePair("limit", "20"));

		RequestApi mRequestApi = new RequestApi(context, mHandler,110,0,1);
		mRequestApi.setParam(params);
		HttpTask.getInstance().execServerApi(context, mRequestApi);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				// Ends the pull animation whether the request succeeded or not.
				lv.onRefreshComplete();
				// arg2 of 1 takes the success path; otherwise msg.obj is shown as a toast.
				if (msg.arg2 == 1) {
					List<StoryComment> currlist = StoryParser.resolveStoryComment((String) msg.obj);
					if(currlist!=null){
						list.addAll(currlist);
					}
					if (list != null && list.size() > 0) {
						if (lv.getVisibility() == View.GONE) {
							lv.setVisibility(View.VISIBLE);
						}
						storyCommentListViewAdapter.setList(list);
					}
					// Only a full page of 20 moves to the next page. A shorter or null page resets
					// pageNo to 0 and switches the list to pull-down only, so pull-up paging
					// stops.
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
					Toast.makeText(context, (String) msg.obj,Toast.LENGTH_SHORT).show();
				}
				break;
			case 111:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					// Builds the new row locally from the app's user fields and the text still in
					// etComment, so the field is cleared only after this read.
					StoryComment bean = new StoryComment();
					bean.setAccountid(applicaton.getID());
					bean.setContent(etComment.getText().toString());
					bean.setNickname(applicaton.getNickName());
					bean.setSmall_img_url(applicaton.getHeadImg());
					list.add(0, bean);
					if (lv.getVisibility() == View.GONE) {
						lv.setVisibility(View.VISIBLE);
					}
					// Tells the parent handler with what 112 that a comment was posted.
					parentmHandler.sendEmptyMessage(112);
					storyCommentListViewAdapter.setList(list);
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
		// With rows present, the error view is removed so it cannot cover the list.
		if (storyCommentListViewAdapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {
			// The error layout is inflated once and reused on later calls.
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
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (type==0) {
			params.add(new BasicNameValuePair("action", "noticestory"));
			params.add(new BasicNameValuePair("storyid", storyid));
		}else{
			params.add(new BasicNameValuePair("action", "noticestorydetails"));
			params.add(new BasicNameValuePair("storydetailsid",storyid));
		}
		params.add(new BasicNameValuePair("content",etComment.getText().toString()));
		RequestApi mRequestApi = new RequestApi(context, mHandler,111,0,1);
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
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSend:
			// Blocks an empty comment with a toast instead of sending a request.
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
