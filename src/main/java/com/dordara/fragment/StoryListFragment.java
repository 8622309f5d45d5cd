/*
 * Shows a grid of stories fetched 20 at a time from an author's works, a favorites collection or a
 * channel, or read from the local content provider when isDownLoad is set. loadMoreData advances
 * pageNo and sends one request whose reply code routes it back to mHandler. mHandler appends the
 * parsed page to the shared list and keeps a trailing null entry that stands for the load-more
 * footer. isDownLoad and channelid are read in onCreate, so their setters must run before it,
 * while setDelete needs the adapter that onCreate creates. In channel mode the sort buttons
 * restart paging and bump sortChanges, so late replies for the old order are ignored.
 */
package com.dordara.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.library.utils.LogUtils;
import app.util.StringUtils;
import com.dordara.Adapter.StoryAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Story;
import com.dordara.providers.ProviderMeta;
import com.dordara.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoryListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * A non-empty value makes loadMoreData request this favorites collection, unless authStorylist
	 * is also set, which takes precedence.
	 */
	private String favoritesid;

	public String getFavoritesid() {
		return favoritesid;
	}

	public void setFavoritesid(String favoritesid) {
		this.favoritesid = favoritesid;
	}

	private StoryAdapter storyAdapter;
	private List<Story> list;
	private MyApplication application;
	private ProgressBar pb;
	private MyGridView gridview;
	/**
	 * Cleared when a request is sent and set again when its reply is handled, so scroll and auto
	 * loading never stack a second request.
	 */
	private boolean isLoadFinished = false;
	private boolean gridViewScroll = true;// 是否监听滚动
	private boolean isShowChannelLogo = false;// 是否显示频道logo
	private boolean isDelete = false;// 是否删除
	private boolean authStorylist = false;// 是否作者作品列表
	private boolean isDownLoad = false;// 是否从本地获取
	/**
	 * -1 means nothing loaded yet; loadMoreData increments before sending, so the first request
	 * asks for start 0, and pageNo 2 asks for start 40.
	 */
	private int pageNo = -1;
	private ContentResolver cr;
	private String accountid;

	public boolean isAuthStorylist() {
		return authStorylist;
	}

	public void setAuthStorylist(boolean authStorylist) {
		this.authStorylist = authStorylist;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public boolean isDownLoad() {
		return isDownLoad;
	}

	public void setDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * Only valid after onCreate, because storyAdapter is created there.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
		storyAdapter.setDelete(isDelete);
		storyAdapter.notifyDataSetChanged();
	}

	public boolean isShowChannelLogo() {
		return isShowChannelLogo;
	}

	public void setShowChannelLogo(boolean isShowChannelLogo) {
		this.isShowChannelLogo = isShowChannelLogo;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setGridViewScroll(boolean isScroll) {
		this.gridViewScroll = isScroll;
	}

	/**
	 * Loads the next page only after the previous reply was handled and the footer is enabled,
	 * which happens only after a full page of 20.
	 */
	public void autoLoadMoreData() {
		// footer status 2: a page is already loading
		if (isLoadFinished && storyAdapter.getFooterView() != null && storyAdapter.isFooterViewEnable() &&
				storyAdapter.getFooterView().getStatus() != 2) {
			loadMoreData(true);
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getChannelid() {
		return channelid;
	}

	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}

	private RadioGroup rg;
	private RadioButton rbNew, rbHot;
	private String status = "";// 排序方式
	private int channelid = 0;// 频道id
	/**
	 * Sent as arg1 with each channel request and compared in case 115, so only replies for the
	 * latest sort order are applied.
	 */
	private int sortChanges = 0;// 排序切换次数，随频道列表请求发出

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The adapter shares the list instance, so later changes to list show after
	 * notifyDataSetChanged without calling setList again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
		list = new ArrayList<Story>();
		storyAdapter = new StoryAdapter(getActivity());
		storyAdapter.setList(list);
		storyAdapter.setShowChannelLogo(isShowChannelLogo);
		storyAdapter.setFootreViewEnable(false);
		storyAdapter.setOnFooterViewClickListener(this);

		// A channel list loads when onCreateView checks its sort button, so it is not loaded here too.
		if (!isDownLoad && channelid == 0) {
			pageNo = -1;
			loadMoreData(true);
		}
	}

	// 从本地获取
	private void getDataFromDB() {
		list.clear();
		Cursor mCursor = cr.query(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORY, null, "userid=?",
				new String[] { application.getID() }, null);
		while (mCursor.moveToNext()) {
			Story bean = new Story();
			bean.setId(mCursor.getInt(mCursor.getColumnIndex("storyid")));
			bean.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
			bean.setNickname(mCursor.getString(mCursor.getColumnIndex("nickname")));
			bean.setCover1_url(mCursor.getString(mCursor.getColumnIndex("cover1_url")));
			bean.setAccountid(mCursor.getString(mCursor.getColumnIndex("accountid")));
			bean.setSignature(mCursor.getString(mCursor.getColumnIndex("signature")));
			bean.setLatest_update_on(mCursor.getString(mCursor.getColumnIndex("latest_update_on")));
			bean.setFollow_count(mCursor.getString(mCursor.getColumnIndex("follow_count")));
			bean.setFollow(mCursor.getString(mCursor.getColumnIndex("follow")));
			bean.setGood_count(mCursor.getString(mCursor.getColumnIndex("good_count")));
			bean.setGood(mCursor.getString(mCursor.getColumnIndex("good")));
			bean.setShare_count(mCursor.getString(mCursor.getColumnIndex("share_count")));
			bean.setNotice_count(mCursor.getString(mCursor.getColumnIndex("notice_count")));

			// Rows are added without a trailing null, so local lists have no load-more footer
			// entry.
			list.add(bean);
		}
		mCursor.close();
		storyAdapter.setList(list);
		storyAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_storylist, null);
		gridview = (MyGridView) view.findViewById(R.id.gv);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		gridview.setOnItemClickListener(this);
		gridview.setAdapter(storyAdapter);
		gridview.setIsScroll(gridViewScroll);

		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling stops with the last item visible, which with a footer
				// row is the footer placeholder.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1 && isLoadFinished
							&& storyAdapter.getFooterView() != null &&
							storyAdapter.getFooterView().getStatus() != 2) {
						loadMoreData(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		rg = (RadioGroup) view.findViewById(R.id.rg);
		rbNew = (RadioButton) view.findViewById(R.id.rbNew);
		rbHot = (RadioButton) view.findViewById(R.id.rbHot);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rbNew maps to "1" and rbHot to "0"; the value is sent as sortbynew.
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {
					case R.id.rbNew:
						status = "1";
						break;
					case R.id.rbHot:
						status = "0";
						break;
				}
				// Author and favorites lists have no sort order, so only channel lists are
				// re-requested.
				if (channelid != 0) {
					// Replies still pending for the old order carry the old count; case 115 drops them.
					sortChanges++;
					// Resetting to -1 makes the next request start at 0 and shows the progress bar
					// again.
					pageNo = -1;
					list.clear();
					loadMoreData(true);
				}
			}
		});

		if (channelid != 0) {
			// The stored sort order for this channel picks the checked button; an empty value
			// falls back to "0", the hot order.
			status = application.getChannelStatus(channelid);
			if (StringUtils.isNullOrEmpty(status))
				status = "0";
			rg.setVisibility(View.VISIBLE);
			if ("1".equals(status)) {
				rbNew.setChecked(true);
			} else {
				rbHot.setChecked(true);
			}
		} else {
			rg.setVisibility(View.GONE);
		}
		// Local mode skips the network and shows the grid at once.
		if (isDownLoad) {
			if (pb.getVisibility() == View.VISIBLE)
				pb.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			cr = getActivity().getContentResolver();
			getDataFromDB();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 115:
					// A reply sent before the last sort change belongs to the old order and is
					// dropped, so it neither joins the new list nor rolls its page back.
					if (msg.arg1 != sortChanges) {
						break;
					}
					if (pb.getVisibility() == View.VISIBLE) {
						pb.setVisibility(View.GONE);
						gridview.setVisibility(View.VISIBLE);
					}
					// An arg2 of 1 is handled as a reply body to parse; any other value takes the
					// rollback branch below.
					if (msg.arg2 == 1) {
						currentlist = StoryParser.resolveStory((String) msg.obj, true);
						isLoadFinished = true;
						// Removes the null footer placeholder added after the previous full page,
						// so new stories follow the real last story.
						if (storyAdapter.isFooterViewEnable() && list.size() > 0) {
							list.remove(list.get(list.size() - 1));
						}
						// A short page is the last one: with 13 stories the footer is disabled and
						// no placeholder is added, while exactly 20 adds a null and keeps loading
						// possible.
						if (currentlist.size() < 20) {
							list.addAll(currentlist);
							storyAdapter.setFootreViewEnable(false);
							storyAdapter.setFooterViewStatus(0);
							storyAdapter.notifyDataSetChanged();
						} else {
							list.addAll(currentlist);
							list.add(null);
							storyAdapter.setFootreViewEnable(true);
							storyAdapter.setFooterViewStatus(0);
							storyAdapter.notifyDataSetChanged();
						}

					} else {
						// Undoes the increment from loadMoreData, so a retry asks again for the
						// same start offset.
						pageNo--;
						isLoadFinished = true;
						storyAdapter.setFooterViewStatus(3);

					}

					break;

				// Same handling as case 115 but without the sort-change check, since these lists
				// have no sort order.
				case 120:
				case 149:
					if (pb.getVisibility() == View.VISIBLE) {
						pb.setVisibility(View.GONE);
						gridview.setVisibility(View.VISIBLE);
					}
					if (msg.arg2 == 1) {
						currentlist = StoryParser.resolveStory((String) msg.obj, true);
						isLoadFinished = true;
						if (storyAdapter.isFooterViewEnable() && list.size() > 0) {
							list.remove(list.get(list.size() - 1));
						}
						if (currentlist.size() < 20) {
							list.addAll(currentlist);
							storyAdapter.setFootreViewEnable(false);
							storyAdapter.setFooterViewStatus(0);
							storyAdapter.notifyDataSetChanged();
						} else {
							list.addAll(currentlist);
							list.add(null);
							storyAdapter.setFootreViewEnable(true);
							storyAdapter.setFooterViewStatus(0);
							storyAdapter.notifyDataSetChanged();
						}

					} else {
						pageNo--;
						isLoadFinished = true;
						storyAdapter.setFooterViewStatus(3);

					}
					break;

			}
		}

	};
	/**
	 * Holds the last parsed page; both handler cases fill it before merging it into list.
	 */
	private List<Story> currentlist;

	// 作者作品列表
	private void sendStoryList() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "storylist"));
		params.add(new BasicNameValuePair("uid", accountid));
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));

		RequestApi requestApi = new RequestApi(getActivity(), mHandler, 120, 0, 1);
		requestApi.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), requestApi);
	}

	// 收藏列表
	private void sendFavoritesStoryList() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "favoritesstorylist"));
		params.add(new BasicNameValuePair("favoritesid", favoritesid));
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));
		RequestApi requestApi = new RequestApi(getActivity(), mHandler, 149, 0, 1);
		requestApi.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), requestApi);
	}

	// 频道列表
	private void sendChannelStoryList() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "channelstorylist"));
		if (!StringUtils.isNullOrEmpty(status))
			params.add(new BasicNameValuePair("sortbynew", status));
		// A channelid of 0 falls back to the channel id held by the application.
		if (channelid == 0)
			params.add(new BasicNameValuePair("channel", application.getFindchannelid() + ""));
		else
			params.add(new BasicNameValuePair("channel", channelid + ""));
		LogUtils.log("devtag", "channelid:" + channelid + " pageno:" + pageNo);
		params.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		params.add(new BasicNameValuePair("limit", "20"));

		// 115 selects the channel-list case in mHandler; arg1 carries the current sort-change count.
		RequestApi requestApi = new RequestApi(getActivity(), mHandler, 115, 0, sortChanges);
		requestApi.setParam(params);
		HttpTask.getInstance().execServerApi(getActivity(), requestApi);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.log("...onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Null entries are the footer placeholder and are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Story bean = (Story) ((Adapter) parent.getAdapter()).getItem(position);
		if (bean != null) {
			// In local delete mode the story and its stored content rows for the current user are
			// removed, then the grid is rebuilt from the provider.
			if (isDownLoad && isDelete) {
				cr.delete(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORY, "storyid=? and userid=?",
						new String[] { bean.getId() + "", application.getID() });
				cr.delete(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORYCONTENT, "storyid=? and userid=?",
						new String[] { bean.getId() + "", application.getID() });
				getDataFromDB();
			} else
				application.startActivityStoryDetail(getActivity(), bean.getId() + "", 0);
		}
	}

	/**
	 * The footer layout loads only when its status is 1; the footer text and any other view load
	 * unconditionally.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.foot_view_layout:
				if (storyAdapter != null && storyAdapter.getFooterView().getStatus() == 1) {
					loadMoreData(true);
				}
				break;
			case R.id.footview_text:
				loadMoreData(true);
				break;
			default:
				loadMoreData(true);
				break;
		}
	}

	/**
	 * isNextPage false resends the current page without advancing, for example after a failed
	 * reply has rolled pageNo back.
	 */
	public void loadMoreData(boolean isNextPage) {

		if (pageNo == -1) {
			// The list is cleared only when the progress bar was hidden, so a first load before
			// the view exists, when pb is null, leaves it as is.
			if (pb != null && pb.getVisibility() == View.GONE) {
				pb.setVisibility(View.VISIBLE);
				if (list != null)
					list.clear();
			}
		}
		if (isNextPage)
			pageNo++;

		isLoadFinished = false;
		// Precedence is author works first, then favorites when favoritesid is non-empty,
		// otherwise the channel list.
		if (authStorylist) {
			sendStoryList();
		} else if (!StringUtils.isNullOrEmpty(favoritesid)) {
			sendFavoritesStoryList();
		} else {
			sendChannelStoryList();
		}
		if (storyAdapter != null)
			storyAdapter.setFooterViewStatus(2);

	}

}
