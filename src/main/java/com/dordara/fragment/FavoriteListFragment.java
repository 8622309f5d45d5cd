/*
 * Shows a paged grid of favorites fetched from the server, 20 per page, with a footer row used to
 * load the next page. loadMoreData advances pageNo and sends the request, sendFavoriteList picks
 * the action from authorid and isDingyue, and mHandler appends the parsed page to the shared list
 * the adapter displays. isLoadFinished and the footer status gate further loads, so the scroll
 * listener, autoLoadMoreData and the footer-layout click start a new request only after the last
 * one answered. authorid, isDingyue and pageNo must be set before onCreate, which already sends
 * the first request.
 */
package com.dordara.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.library.utils.LogUtils;
import com.dordara.Adapter.FavoriteGridViewAdapter;
import com.dordara.JsonParser.FavoriteParser;
import com.dordara.R;
import com.dordara.activity.story.FavoriteDetailActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Favorite;
import com.dordara.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavoriteListFragment extends Fragment implements		
		AdapterView.OnItemClickListener, View.OnClickListener{
	private MyGridView gridview;
	private List<Favorite> list;
	private MyApplication application;
	private ProgressBar pb;
	/**
	 * False while a request is in flight; mHandler sets it back to true on both success and
	 * failure.
	 */
	private boolean isLoadFinished = false;
	private boolean gridViewScroll = true;
	private List<Favorite> currentlist;
	private FavoriteGridViewAdapter adapter;
	private String authorid = "";
	private boolean isDingyue = false;
	/**
	 * Index of the last requested page; -1 means nothing is loaded yet, and since loadMoreData
	 * increments before sending, the first request asks for start 0.
	 */
	private int pageNo = -1;
	
	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	
	public boolean isDingyue() {
		return isDingyue;
	}

	public void setDingyue(boolean isDingyue) {
		this.isDingyue = isDingyue;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setGridViewScroll(boolean isScroll) {
		gridViewScroll = isScroll;
	}
	
	/**
	 * Unlike the scroll listener, this also requires the footer to be enabled, which mHandler does
	 * only after a full page of 20.
	 */
	public void autoLoadMoreData() {
		if (isLoadFinished) {
			if (adapter.getFooterView() != null && adapter.isFooterViewEnable()) {
				// 2: footer is loading
				if (adapter.getFooterView().getStatus() != 2) {
					loadMoreData();
				}
			}
		}
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		application = MyApplication.getInstance();
		list = new ArrayList<Favorite>();
		adapter = new FavoriteGridViewAdapter(getActivity());
		adapter.setList(list);
		adapter.setFootreViewEnable(false);//defalut value
		adapter.setOnFooterViewClickListener(this);//带footview才使用
		// Runs before onCreateView, so pb is still null here; loadMoreData checks for that.
		loadMoreData();
	}

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_storylist, null);
		gridview = (MyGridView) view.findViewById(R.id.gv);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		gridview.setOnItemClickListener(this);
		gridview.setAdapter(adapter);	
		gridview.setIsScroll(gridViewScroll);
		
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Fires only when scrolling stops with the last item on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (isLoadFinished) {
							if (adapter.getFooterView() != null) {
								if (adapter.getFooterView().getStatus() != 2) {
									loadMoreData();
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}

	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	private void sendFavoriteList() {
		ArrayList<NameValuePair> request = new ArrayList<NameValuePair>();
		if (isDingyue) {
			request.add(new BasicNameValuePair("action", "getsubscriptionfavoriteslist"));
			request.add(new BasicNameValuePair("authorid", authorid));			
		} else {
			// When authorid matches the application's own ID, no authorid parameter is sent.
			if (authorid.equals(application.getID())) {
				request.add(new BasicNameValuePair("action", "getmyfavoriteslist"));
			} else {
				request.add(new BasicNameValuePair("action", "getauthorfavoriteslist"));
				request.add(new BasicNameValuePair("authorid", authorid));
			}	
		}		
		// start is an item offset: pageNo 2 gives start 40 with limit 20.
		request.add(new BasicNameValuePair("start", pageNo * 20 + ""));
		request.add(new BasicNameValuePair("limit", "20"));
		RequestApi api = new RequestApi(getActivity(), mHandler,
				146, 0, 1);

		api.setParam(request);
		HttpTask.getInstance().execServerApi(getActivity(), api);
	}
		
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 146: {
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);	
					gridview.setVisibility(View.VISIBLE);
				}
				if (msg.arg2 == 1) {

					currentlist = FavoriteParser.resolveFavorite((String) msg.obj, false);
					isLoadFinished = true;
					// A full previous page left a trailing null in the list; it is removed before
					// the new items are added.
					if (adapter.isFooterViewEnable() && list.size() > 0) {
						list.remove(list.get(list.size()-1));
					}
					// Fewer than 20 items means this was the last page, so the footer is turned
					// off and nothing is appended after the items.
					if (currentlist.size() < 20) {//setFooterviewEnable并且返回的结果也不够最后一页
						list.addAll(currentlist);
						adapter.setFootreViewEnable(false);
						adapter.setFooterViewStatus(0);
						adapter.notifyDataSetChanged();
					} else {
						list.addAll(currentlist);
						// A trailing null is appended while the footer is enabled, and the next
						// successful response removes it again.
						list.add(null);
						adapter.setFootreViewEnable(true);	
						adapter.notifyDataSetChanged();			
					}
				} else {	
					// On failure pageNo is stepped back, so the next loadMoreData asks for the
					// same page again.
					--pageNo;
					isLoadFinished = true;
					adapter.setFooterViewStatus(3);
				}

			}

			}

		}

	};

	
	public void onStart() {
		super.onStart();
	}
	
	public void onResume() {
		
		super.onResume();
	}	
	
	public void onPause() {
		super.onPause();
	}
	
	public void onStop() {
		super.onStop();
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	
	public void onDestroy() {
		super.onDestroy();
		LogUtils.log("...onDestroy");
	}

	
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Favorite bean = (Favorite) parent.getAdapter().getItem(position);
		// A null item opens nothing; the detail screen receives the favorite's fields as extras.
		if (bean != null) {
			Intent i = new Intent(getActivity(), FavoriteDetailActivity.class);
			i.putExtra("favoritesid", bean.getId());
			i.putExtra("authorid", bean.getAccountid());
			i.putExtra("nickname", bean.getNickname());
			i.putExtra("title", bean.getTitle());
			i.putExtra("subscription", bean.getSubscription());
			i.putExtra("updateon", bean.getUpdateon());
			i.putExtra("large_img_url", bean.getLarge_img_url());
			getActivity().startActivity(i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foot_view_layout:

			if (adapter == null) {
				break;
			}
			// The footer layout starts a load only for status 1, while the footer text and any
			// other view load regardless of status.
			if (adapter.getFooterView().getStatus() == 1) {
				loadMoreData();
			}
			break;
		case R.id.footview_text: 	
			loadMoreData();
			break;
		default:
			loadMoreData();
			break;
		}
	}
	
	public void loadMoreData() {
		// On the first page the list is cleared only when the progress bar exists and is hidden,
		// so the call from onCreate leaves it alone.
		if (pageNo == -1) {
			if (pb != null && pb.getVisibility() == View.GONE) {
				pb.setVisibility(View.VISIBLE);
				if (list != null) {
					list.clear();
				}
			}
		}
		++pageNo;
		isLoadFinished = false;
		sendFavoriteList();
		
		if (adapter != null) {
			// Status 2 is the value the scroll listener and autoLoadMoreData check to avoid
			// sending a second request.
			adapter.setFooterViewStatus(2);
		}
	}
}
