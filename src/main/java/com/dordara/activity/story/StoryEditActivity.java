/*
 * Shows the paged content entries of one story, chosen by the "storyid" intent extra, in a
 * pull-to-refresh list, and lets the user delete an entry after confirming in a dialog. Loading
 * runs loadData then sendQuery, and the reply comes back to mHandler as message 133. Deleting runs
 * logoutPrompt then sendStoryContentDel, and the reply comes back as message 104. The request
 * builders and the handler share list, pageNo, total and delIndex, so delIndex must be set before
 * sendStoryContentDel reads it. onResume resets to the first page and reloads each time the screen
 * comes back.
 */
package com.dordara.activity.story;

import android.content.Context;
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
import com.dordara.Adapter.ContentListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.StoryContent;
import com.dordara.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StoryEditActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private MyApplication application;
	private RefreshableListView lv;
	private List<StoryContent> list;
	private ContentListViewAdapter adapter;
	private int pageNo = 0;
	private boolean isShowLoading = true;
	private View mEmptyView;
	private TextView mEmptyText;
	private String storyid = "";
	private int total = 0;
	private TitleBar pageHeader;
	private DialogPrompt dialogPrompt;
	//删除
	protected View.OnClickListener listenerDel = new View.OnClickListener() {
		public void onClick(View v) {
			// Each delete button's tag holds its row index as text, which is parsed here and
			// handed to the confirmation dialog.
			logoutPrompt(activity, Integer.valueOf(v.getTag().toString()));
		}
	};
	/**
	 * Row chosen for deletion; set only when the dialog's confirm button is tapped and set to -1
	 * after the server reports success.
	 */
	private int delIndex = 0;
	/**
	 * Handles replies to both requests: msg.arg2 == 1 means success and msg.obj holds the response
	 * text, otherwise msg.obj is shown as a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The first reply closes the initial loading dialog; isShowLoading then stays false,
			// so later loads show no dialog.
			if (isShowLoading) {
				dismissLoadingDialog();
				isShowLoading = false;
			}
			switch (msg.what) {
			case 104:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					// Removes the row by the same index the delete request was built from, then
					// lowers total by one so the adapter's count agrees with the list.
					list.remove(delIndex);
					delIndex = -1;
					total = total -1;
					adapter.setList(list,total);
					
				} else {
					toast((String) msg.obj);
				}
				break;
			case 133:
				lv.onRefreshComplete();
				if (msg.arg2 == 1) {
					// Parses the page's entries and separately reads "total" from the same JSON; a
					// missing field or parse error sets total to 0.
					List<StoryContent> currlist = StoryParser.resolveStoryContent((String) msg.obj);
					String ret = (String) msg.obj;
					try {
						JSONObject jso = new JSONObject(ret);
						total = jso.getInt("total");
					} catch (Exception e) {
						total = 0;
					}
					if (currlist != null) {
						list.addAll(currlist);
					}

					if (list != null) {
						adapter.setList(list,total);
					}

					// A full page of 20 means more may follow, so pageNo advances and pull-up is
					// enabled (BOTH); a shorter or null page sets pageNo to 0 and allows only
					// pull-down. Example: 20 rows at pageNo 0 gives pageNo 1, so the next request
					// sends start=20.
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
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editcontentlist);
		initView();
		
		application = MyApplication.getInstance();
		storyid = getIntent().getStringExtra("storyid");
		dialogPrompt = new DialogPrompt(activity, R.style.dialog);
		dialogPrompt.setCanceledOnTouchOutside(true);
	
		initActionBar();
	}

	void initView() {
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
	
		list = new ArrayList<StoryContent>();
		adapter = new ContentListViewAdapter(this);
		adapter.setListenerDel(listenerDel);
		lv = (RefreshableListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(this);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen clears the list and reloads from offset 0.
		pageNo = 0;
		loadData(false);
	}

	private void initActionBar() {
		pageHeader.setBarBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				backPressed();
			}
		});
		pageHeader.setBarTitle("编辑故事");
	}

	/**
	 * With loadMore false the list is emptied first, so the reply replaces the rows instead of
	 * extending them; with no network the error empty view is shown and the refresh spinner is
	 * stopped.
	 */
	private void loadData(boolean loadMore) {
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
			lv.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull gestures show the list's own spinner, so the modal loading dialog is switched off
		// for good.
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
			long id) 
	{
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "storydetails"));
		params.add(new BasicNameValuePair("storyid", storyid));
		// start is pageNo * 20, which matches the limit of 20 and the handler's full-page test.
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		RequestApi api = new RequestApi(activity, mHandler,
				133, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	
	/**
	 * Builds the delete confirmation; index is stored in delIndex only on confirm, so cancelling
	 * changes nothing.
	 */
	public void logoutPrompt(Context context, int index) {

		dialogPrompt.setInfo(context.getString(R.string.sure),
				context.getString(R.string.des_delcontent),
				context.getString(R.string.btn_back),
				context.getString(R.string.del));

		dialogPrompt.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPrompt.dismiss();
			}
		});

		dialogPrompt.setSureOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				delIndex = index;
				//删除 接口
				sendStoryContentDel();
				dialogPrompt.dismiss();
			}
		});

		dialogPrompt.showDialog();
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
		// The error view is attached only when the adapter is empty; otherwise any empty view is
		// removed so existing rows stay visible. The inflated view is created once and reused.
		if (adapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(this).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView
						.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance().getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);
		}
	}
	
	/**
	 * 发送删除请求
	 */
	private void sendStoryContentDel() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "destorystorydetails"));
		// Reads the entry id at delIndex, so delIndex must still point into the current list when
		// this runs.
		params.add(new BasicNameValuePair("storydetailsid", list.get(delIndex).getId() + ""));
		RequestApi api = new RequestApi(activity, mHandler,
				104, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}
	
	@Override
	protected void backPressed() {
		this.finish();
	}

}
