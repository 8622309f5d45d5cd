/*
 * Shows the logged-in user's own stories in a pull-to-refresh list, fetched 20 at a time with
 * "mystorylist" requests. Every server reply comes back through mHandler, keyed by msg.what: 140
 * for a list page, DELRETURN for a delete and 131 for a create. The adapter is given the same
 * handler and posts DEL with a row index to start a deletion. onResume reloads from the first page
 * when logged in; pull-down restarts the list and pull-up appends the next page.
 */
package com.dordara.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.DateUtils;
import com.library.utils.LogUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.library.view.CustomProgressDialog;
import com.dordara.Adapter.MyStoryListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.MessageTabActivity;
import com.dordara.activity.story.AddStoryActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Story;
import com.dordara.utils.ContextLoginPromptUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的故事的fragment
 */
public class MyStoryFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private MyApplication application;
	private ContextLoginPromptUtils contextloginPromptUtils;
	private ImageView ivAdd,ivMessage;
	private TextView mEmptyText;
	/**
	 * Accumulates every page received; cleared whenever a fresh load starts.
	 */
	private List<Story> list;
	/**
	 * Index of the next page to request; the request offset is pageNo * 20.
	 */
	private int pageNo = 0;

	RefreshableListView lv;
	private View mEmptyView;
	private MyStoryListViewAdapter storyListViewAdapter;
	private ProgressBar pb;

	public static final int DEL = 1;// 删除请求
	public static final int DELRETURN = 2;// 删除结果返回

	private CustomProgressDialog progressDialog;

	/**
	 * Static, so it is shared by all instances; set true in onCreate and false after a list reply,
	 * and never read in this class.
	 */
	public static boolean isNeedRefresh = true;

	/**
	 * Row index of the pending deletion; only one is tracked, so each DEL overwrites it before the
	 * reply is handled.
	 */
	private int delIndex = 0;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jso;
			switch (msg.what) {
			case DEL:// 只做删除
				// arg2 carries the row index posted by the adapter; an index past the end of the
				// list sends no request, although delIndex is still updated.
				delIndex = msg.arg2;
				if (list.size() > msg.arg2) {
					Story s = list.get(msg.arg2);
					sendDelStory(s.getId());
				}
				break;
			case DELRETURN:// 删除返回
				dismissLoadingDialog();
				try {
					jso = new JSONObject((String) msg.obj);
					int success = jso.getInt("success");
					// Only success == 1 removes the row at delIndex.
					if (success == 1) {
						Story storyDel = list.remove(delIndex);
						// 判断故事是否已经存在草稿信息
						String[] storyContents = MyApplication.getInstance().getStoryContentTemp().split("\\^");
						if (storyContents.length == 2) {
							String storyidTemp = storyContents[0];
							if (storyidTemp.equals(storyDel.getId() + "")) {
								// 清空草稿信息
								MyApplication.getInstance().setStoryContentTemp("");
							}
						}
						storyListViewAdapter.setList(list);
						// The reply may arrive after the fragment has left its activity; the row and
						// the draft are dropped all the same, only the toast is skipped.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), getString(R.string.desc_del_success), Toast.LENGTH_SHORT).show();
						}
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), getString(R.string.desc_del_fail), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
				}

				break;
			// Reply to sendCreateStory: with arg2 == 1, the "message" field holds the new story
			// id, and the editor opens on it.
			case 131:
				dismissLoadingDialog();
				if (msg.arg2 == 1) {
					try {
						jso = new JSONObject((String) msg.obj);
						Intent addStory = new Intent(MyStoryFragment.this.getActivity(), AddStoryActivity.class);
						addStory.putExtra("isEdit", false);
						addStory.putExtra("storyid", jso.getString("message"));
						startActivity(addStory);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MyStoryFragment.this.getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case 140://获取我的故事列表
				// List reply: the first-load spinner is hidden and the pull animation stopped,
				// whether the request succeeded or not.
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);
				}
				isNeedRefresh = false;
				lv.onRefreshComplete();
				// arg2 == 1 is handled as success; otherwise obj is shown as the error text.
				if (msg.arg2 == 1) {
					List<Story> currlist = StoryParser.resolveStory((String) msg.obj, true);
					if (currlist != null) {
						list.addAll(currlist);
					}
					if (list != null) {
						storyListViewAdapter.setList(list);
					}

					// A full page of 20 advances pageNo and enables pull-up; a shorter page resets
					// pageNo to 0 and allows only pull-down. For example, 20 stories on page 0
					// make the next pull-up request start at 20, while 7 stories end paging.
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
					if (msg != null && msg.obj != null) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
			// Passes the message on to the default Handler handling once the cases above are done.
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedRefresh = true;
		list = new ArrayList<Story>();
		application = MyApplication.getInstance();
		// The adapter receives mHandler so its rows can post DEL messages here.
		storyListViewAdapter = new MyStoryListViewAdapter(getActivity(), mHandler);
		contextloginPromptUtils = new ContextLoginPromptUtils(getActivity());
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mystorylist, null);

		ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
		ivMessage = (ImageView) view.findViewById(R.id.ivMessage);
		
		/**
		 * 消息中心
		 */
		ivMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (StringUtils.isNullOrEmpty(application.getID())) {
					contextloginPromptUtils.show();
				} else {
					Intent i = new Intent(getActivity(), MessageTabActivity.class);
					startActivity(i);
				}
			}
		});

		ivAdd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (StringUtils.isNullOrEmpty(application.getID())) {
					contextloginPromptUtils.show();
				} else {
					Intent addStory = new Intent(MyStoryFragment.this.getActivity(), AddStoryActivity.class);
					addStory.putExtra("isEdit", false);
					addStory.putExtra("storyid", "");
					startActivity(addStory);
				}
			}
		});

		lv = (RefreshableListView) view.findViewById(R.id.lv);
		pb = (ProgressBar) view.findViewById(R.id.pb);

		lv.setOnRefreshListener(this);
		lv.setAdapter(storyListViewAdapter);

		return view;
	}

	public void onResume() {
		super.onResume();
		LogUtils.log("MyStoryFragment...onResume");
		// When logged out, no request is sent and both the list and the spinner are hidden.
		if (StringUtils.isNullOrEmpty(application.getID())) {
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
			loadData(false);
		}
	}

	/**
	 * The dialog is created lazily; dismissLoadingDialog nulls it, so each show after a dismiss
	 * builds a new one.
	 */
	public void showLoadingDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(R.string.loading);
		}
		progressDialog.show();
	}

	public void dismissLoadingDialog() {
		// Any exception thrown while dismissing is swallowed, and the field is then left
		// unchanged.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 删除故事
	 * 
	 * @param storyid
	 */
	private void sendDelStory(int storyid) {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "destorystory"));
		params.add(new BasicNameValuePair("storyid", storyid + ""));
		// The DELRETURN code routes the server reply to the matching handler case.
		RequestApi api = new RequestApi(getActivity(), mHandler, DELRETURN, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), api);
	}

	/**
	 * 创建故事
	 */
	private void sendCreateStory() {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "createstory"));
		params.add(new BasicNameValuePair("channel", "0"));
		params.add(new BasicNameValuePair("happened_on", DateUtils.getStringDate()));
		params.add(new BasicNameValuePair("title", ""));
		RequestApi api = new RequestApi(getActivity(), mHandler, 131, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), api);
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Toggles a row between collapsed and expanded, using the visibility of vline2 as the state.
	 * Expanding shows the action panel, the close icon and the lighter background.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		View vline2 = v.findViewById(R.id.vline2);
		ImageView ivDo = (ImageView) v.findViewById(R.id.ivDo);
		LinearLayout llDo = (LinearLayout) v.findViewById(R.id.llDo);
		RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
		if (vline2.getVisibility() == View.GONE) {
			vline2.setVisibility(View.VISIBLE);
			llDo.setVisibility(View.VISIBLE);
			ivDo.setImageResource(R.drawable.ic_close);
			rl.setBackgroundColor(Color.parseColor("#fdf9f6"));
		} else {
			vline2.setVisibility(View.GONE);
			llDo.setVisibility(View.GONE);
			ivDo.setImageResource(R.drawable.ic_open);
			rl.setBackgroundColor(Color.parseColor("#e7dfd4"));
		}
	}

	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Explicit reset of the page index; loadData(false) also resets it and clears the list.
		pageNo = 0;
		loadData(false);
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
	}

	private void loadData(boolean loadMore) {
		// A fresh load empties the list before the request, so the adapter still holds the old
		// rows until the reply calls setList.
		if (!loadMore) {
			list.clear();
			pageNo = 0;
		}

		if (NetworkUtils.isNetworkAvailable(getActivity())) {// 有网络
			sendQuery();
		} else {// 无网络
			// With no network, the empty view is shown and the pull animation is stopped, since no
			// reply will arrive to stop it.
			showDefaultPage(R.string.error_network_available);
			lv.onRefreshComplete();
		}
	}

	// 发送查询请求
	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "mystorylist"));
		params.add(new BasicNameValuePair("query", ""));
		// The offset is derived from the page index: pageNo 2 requests start 40 with limit 20.
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		RequestApi api = new RequestApi(getActivity(), mHandler, 140, 0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), api);
	}

	private void showDefaultPage(int msgRes) {
		showDefaultPage(getString(msgRes));
	}

	/**
	 * 显示缺省页
	 * 
	 * @param message
	 *            缺省提示语
	 */
	private void showDefaultPage(String message) {
		// 无记录时显示
		if (storyListViewAdapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {
			// The error layout is inflated once and reused, with only its text replaced on later
			// calls.
			if (mEmptyView == null) {
				// 加载缺省页布局
				mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}

			mEmptyText.setTypeface(MyApplication.getInstance().getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);
		}
	}
}
