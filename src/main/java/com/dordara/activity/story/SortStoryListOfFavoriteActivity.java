/*
 * Shows the stories of one favorites folder or bookmark list, loads them from the server 20 at a
 * time, and lets the user remove, move or copy the checked stories. onCreate reads the title,
 * isBookMark and favoriteid extras, builds the views, collects move and copy targets from
 * MyFavoriteListActivity's static list, then requests the first page. Every request goes through
 * HttpTask with mHandler, which dispatches on the code passed to RequestApi: 149 for the page
 * query, 152 and 153 for removals, 155 for move and 144 for copy. Move and copy first open a popup
 * where target folders are checked and then sent from the tvSubmit click.
 */
package com.dordara.activity.story;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.PullToRefreshBase.OnRefreshListener2;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import app.util.StringUtils;
import com.dordara.Adapter.FavoriteListViewForSortAdapter;
import com.dordara.Adapter.StoryListViewForSortAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Favorite;
import com.dordara.model.entity.Story;
import com.dordara.view.MyButton;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @category 查看标签下的故事(排序)
 * 
 */
public class SortStoryListOfFavoriteActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, OnItemClickListener, OnClickListener {
	private TitleBar pageHeader;
	private StoryListViewForSortAdapter adapter;
	private RefreshableListView lv;
	private List<Story> list;
	/**
	 * Zero-based page index that sendQuery turns into a start offset of pageNo * 20; the handler
	 * advances it only when a full page of 20 came back.
	 */
	private int pageNo = 0;
	private View mEmptyView;
	private TextView mEmptyText;
	private String title;
	/**
	 * Decides whether loadData shows the loading dialog; every response and every pull gesture
	 * clears it, and only successful removals and moves set it again before their reload.
	 */
	private boolean isShowLoading = true;
	private MyButton btnRemoveLabel, btnRemoveFavorite, btnMove, btnCopy;
	private View llLabel, llFavorite;
	private String queryAction = "getsubscriptionlist";
	private String favoriteid = "";// 收藏夹id
	private MyApplication application;
	/**
	 * Chooses which button row initView shows and which mode the sort adapter gets; a missing
	 * extra leaves it null, and since the checks use "1".equals, that case behaves as a favorites
	 * folder.
	 */
	private String isBookMark = "0";// 1:书签，0:收藏夹
	/**
	 * Targets offered in the move and copy popup, filled once in onCreate.
	 */
	private List<Favorite> favoritelist = new ArrayList<Favorite>();
	private FavoriteListViewForSortAdapter favoriteAdapter;
	private MyTextView tvSubmit;
	private View rl;
	private ListView lvFavorite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before initView because isBookMark picks the button row, and initView
		// runs before initActionBar and loadData because those use pageHeader, list and lv.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sortstorylist);
		application = MyApplication.getInstance();
		title = getIntent().getStringExtra("title");
		isBookMark = getIntent().getStringExtra("isBookMark");
		favoriteid = getIntent().getStringExtra("favoriteid");
		initView();
		initActionBar();
		initFavoriteList();
		loadData(false);
	}

	void initFavoriteList() {// 初始化收藏夹列表
		// Reads the static list of MyFavoriteListActivity, empty when that screen was not opened.
		// Only entries whose isbookmark is "0" can be copy or move targets.
		for (int i = 0; MyFavoriteListActivity.list != null && i < MyFavoriteListActivity.list.size(); i++) {
			if ("0".equals(MyFavoriteListActivity.list.get(i).getIsbookmark())) {
				favoritelist.add(MyFavoriteListActivity.list.get(i));
			}
		}
	}

	void initView() {
		llLabel = findViewById(R.id.llLabel);
		llFavorite = findViewById(R.id.llFavorite);

		btnRemoveLabel = (MyButton) findViewById(R.id.btnRemoveLabel);
		btnRemoveLabel.setOnClickListener(this);
		btnRemoveFavorite = (MyButton) findViewById(R.id.btnRemoveFavorite);
		btnRemoveFavorite.setOnClickListener(this);
		btnMove = (MyButton) findViewById(R.id.btnMove);
		btnMove.setOnClickListener(this);

		btnCopy = (MyButton) findViewById(R.id.btnCopy);
		btnCopy.setOnClickListener(this);

		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		list = new ArrayList<Story>();
		// The adapter gets a boolean that is true only for the bookmark list.
		adapter = new StoryListViewForSortAdapter(this, "1".equals(isBookMark));
		lv = (RefreshableListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(this);
		lv.setAdapter(adapter);
		// Only one of the two button rows is made visible: the label-removal row for bookmarks,
		// the folder row with remove, move and copy otherwise.
		if ("1".equals(isBookMark)) {
			llLabel.setVisibility(View.VISIBLE);
		} else {
			llFavorite.setVisibility(View.VISIBLE);
		}

	}

	private void initActionBar() {
		pageHeader.setBarBackListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backPressed();
			}
		});
		pageHeader.setBarTitle(title);
	}

	private void loadData(boolean loadMore) {
		// Without loadMore the list is cleared before the request, so the response replaces the
		// rows instead of being appended.
		if (!loadMore)
			list.clear();
		if (NetworkUtils.isNetworkAvailable(this)) {
			sendQuery();
			if (isShowLoading) {
				showLoadingDialog();
			}

		} else {
			// No response will arrive here, so the error is shown and the pull-to-refresh
			// animation is stopped directly.
			showDefaultPage(R.string.error_network_available);
			lv.onRefreshComplete();
		}
	}

	private void sendRemoveStoryBookMark(String storyids) {
		// storyids is the checked-id string from the adapter, sent unchanged; the reply comes back
		// to mHandler under code 152.
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "removestorybookmark"));
		params.add(new BasicNameValuePair("storyids", storyids));
		RequestApi api = new RequestApi(activity, mHandler,
				152,
				0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void sendRemoveStorysFromFavorites(String storyids, String pfid) {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "removestorysfromfavorites"));
		params.add(new BasicNameValuePair("storyids", storyids));
		// The current folder is the only folder the stories are removed from; the reply arrives
		// under code 153.
		params.add(new BasicNameValuePair("favoritesids", pfid));
		RequestApi api = new RequestApi(activity, mHandler,
				153,
				0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void sendMoveStorysToFavorites(String storyids,
			String tofavoritesids) {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "movestorystofavorites"));
		params.add(new BasicNameValuePair("storyids", storyids));
		// The source folder is always the one this screen shows, and the targets are the ids
		// checked in the popup.
		params.add(new BasicNameValuePair("fromfavoritesid", favoriteid));
		params.add(new BasicNameValuePair("tofavoritesids", tofavoritesids));
		RequestApi api = new RequestApi(activity, mHandler,
				155, 0,
				1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void sendAddStorysToFavorites(String storyids, String favoritesids) {
		showLoadingDialog();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// A copy leaves the current folder unchanged, so its handler, under code 144, does not
		// reload the list.
		params.add(new BasicNameValuePair("action", "addstorystofavorites"));
		params.add(new BasicNameValuePair("storyids", storyids));
		params.add(new BasicNameValuePair("favoritesids", favoritesids));
		RequestApi api = new RequestApi(activity, mHandler,
				144,
				0, 1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void sendQuery() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "favoritesstorylist"));
		// For example, pageNo 2 sends start=40 and limit=20, asking for rows 40 to 59.
		params.add(new BasicNameValuePair("start",
				String.valueOf(pageNo * 20)));
		params.add(new BasicNameValuePair("favoritesid", favoriteid));
		params.add(new BasicNameValuePair("limit", String.valueOf(20)));

		RequestApi api = new RequestApi(activity, mHandler,
				149, 0,
				1);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void showDefaultPage(int msgRes) {
		showDefaultPage(getString(msgRes));
	}

	private void showDefaultPage(String message) {
		// When rows are already shown, the empty view is detached so the error only covers an
		// empty list; the error layout is inflated once and reused afterwards.
		if (adapter.getCount() > 0) {
			lv.setEmptyView(null);
		} else {
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(this).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance().getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply first closes the dialog and turns off the loading flag; arg2 == 1 takes
			// the success branch, otherwise obj holds the message that is toasted.
			dismissLoadingDialog();
			isShowLoading = false;
			switch (msg.what) {
			case 149:
				lv.onRefreshComplete();
				if (msg.arg2 == 1) {
					// A null parse result leaves the list as it was, but the adapter still gets
					// the list again.
					List<Story> currlist = StoryParser.resolveStory(
							(String) msg.obj, true);
					if (currlist != null)
						list.addAll(currlist);

					if (list != null && list.size() >= 0) {
						adapter.setList(list);
					}

					// A full page means more may follow: 20 rows move pageNo up and allow pull-up,
					// while 7 rows reset pageNo to 0 and leave only pull-down.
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
			case 152:
			case 153:
				if (msg.arg2 == 1) {
					// The removed stories no longer belong here, so the folder screen is flagged
					// to refresh and this list is reloaded from page 0 with the dialog shown.
					MyFavoriteListActivity.isNeedRefresh = true;
					isShowLoading = true;
					pageNo = 0;
					loadData(false);
				} else {
					toast((String) msg.obj);
				}
				break;
			case 144:
				if (msg.arg2 == 1) {
					MyFavoriteListActivity.isNeedRefresh = true;
					// Only the popup closes, because a copy does not change this folder's
					// contents.
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					toast("操作成功。");
				} else {
					toast((String) msg.obj);
				}
				break;
			case 155:
				if (msg.arg2 == 1) {
					// A move takes stories out of this folder, so after closing the popup the list
					// is cleared and requested again.
					MyFavoriteListActivity.isNeedRefresh = true;
					isShowLoading = true;
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					toast("操作成功。");
					loadData(false);
				} else {
					toast((String) msg.obj);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void backPressed() {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from page 0 without the dialog, since the list shows its own refresh
		// header.
		isShowLoading = false;
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up appends the page at the current pageNo.
		isShowLoading = false;
		loadData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Set by btnMove or btnCopy before the popup opens and read when tvSubmit is pressed.
	 */
	private int dotype = 0;// 0表示:移动，1表示：复制
	/**
	 * Captured when a button is pressed, so the submit sends the stories that were checked at that
	 * moment.
	 */
	private String isCheckedIDs = "";

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tvSubmit:// 提交请求
			// favoriteAdapter only exists once a popup has been built, and tvSubmit can only be
			// clicked inside that popup.
			String isCheckedFavoriteIDs = favoriteAdapter.getIsCheckedData();
			if (StringUtils.isNullOrEmpty(isCheckedFavoriteIDs)) {
				toast("请选中收藏夹。");
				return;
			}
			if (dotype == 0) {// 移动
				sendMoveStorysToFavorites(isCheckedIDs, isCheckedFavoriteIDs);
			} else {// 复制
				sendAddStorysToFavorites(isCheckedIDs, isCheckedFavoriteIDs);
			}
			break;
		case R.id.btnRemoveLabel:// 标签移除
			isCheckedIDs = adapter.getIsCheckedData();
			// Each action first makes sure at least one story is checked; with none, it shows a
			// toast and sends no request.
			if (StringUtils.isNullOrEmpty(isCheckedIDs)) {
				toast("请选中你要移除的故事。");
				return;
			}
			sendRemoveStoryBookMark(isCheckedIDs);
			break;
		case R.id.btnRemoveFavorite:// 收藏夹移除
			isCheckedIDs = adapter.getIsCheckedData();
			if (StringUtils.isNullOrEmpty(isCheckedIDs)) {
				toast("请选中你要移除的故事。");
				return;
			}
			sendRemoveStorysFromFavorites(isCheckedIDs, favoriteid);
			break;
		case R.id.btnMove:// 移动
			dotype = 0;
			isCheckedIDs = adapter.getIsCheckedData();
			if (StringUtils.isNullOrEmpty(isCheckedIDs)) {
				toast("请选中你要移动的故事。");
				return;
			}
			showFavoritePopupWindow(btnMove);
			break;
		case R.id.btnCopy:// 复制
			dotype = 1;
			isCheckedIDs = adapter.getIsCheckedData();
			if (StringUtils.isNullOrEmpty(isCheckedIDs)) {
				toast("请选中你要复制的故事。");
				return;
			}
			showFavoritePopupWindow(btnCopy);
			break;
		default:
			break;
		}
	}

	private PopupWindow mPopupWindow;

	private void showFavoritePopupWindow(View v) {
		View view = getLayoutInflater()
				.inflate(R.layout.popupwindow_favoritelist, null);
		rl = view.findViewById(R.id.rl);
		// A new adapter is made on each call, so folders checked in an earlier popup are not
		// carried over.
		favoriteAdapter = new FavoriteListViewForSortAdapter(this);
		favoriteAdapter.setList(favoritelist);
		lvFavorite = (ListView) view.findViewById(R.id.lvFavorite);
		lvFavorite.setAdapter(favoriteAdapter);

		tvSubmit = (MyTextView) view.findViewById(R.id.tvSubmit);
		tvSubmit.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();

		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// On a 1080 by 1920 screen, this gives a popup of 720 by 960 pixels.
		mPopupWindow.setWidth(dm.widthPixels * 2 / 3);
		mPopupWindow.setHeight(dm.heightPixels / 2);
		// With outside touch enabled and a background drawable set, a tap outside the popup closes
		// it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		int x = 0;
		if (v.getId() == R.id.btnCopy) {
			x = location[0];
		} else {
			x = location[0];
		}
		// The popup is centred horizontally and its top is set to the anchor's top minus its
		// height, so it sits just above the button; an anchor at y 1700 with a 960-pixel popup
		// puts the top at 740.
		mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				location[1] - mPopupWindow.getHeight());
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupWindow.dismiss();
			}
		});
	}

}
