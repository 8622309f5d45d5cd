/*
 * Shows the user's stories in a pull-to-refresh list, 20 per request, and opens a story or
 * favorite detail screen on tap. loadData clears the shared list for a fresh load or keeps it for
 * paging, then sendQuery asks for the page at pageNo. mHandler appends the parsed result, advances
 * or resets pageNo, and turns pull-up paging on only after a full page. Without a network, when
 * the adapter is empty, showDefaultPage sets an error layout as the list's empty view.
 */
package com.dordara.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.pagelistview.PullToRefreshBase;
import com.library.pagelistview.RefreshableListView;
import app.util.NetworkUtils;
import com.dordara.Adapter.StoryListViewAdapter;
import com.dordara.JsonParser.StoryParser;
import com.dordara.R;
import com.dordara.activity.story.FavoriteDetailActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Story;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FocusListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	RefreshableListView lv;
	private List<Story> list;
	private StoryListViewAdapter storyListViewAdapter;
	private View mEmptyView;
	private TextView mEmptyText;
	/**
	 * Page to request next; mHandler moves it forward after each full page and resets it to 0
	 * otherwise.
	 */
	private int pageNo = 0;
	private ProgressBar pb ;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<Story>();
		storyListViewAdapter = new StoryListViewAdapter(getActivity());
		
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.fragment_focuslist, null);
		
		lv = (RefreshableListView) view.findViewById(R.id.lv);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		lv.setOnRefreshListener(this);
		lv.setAdapter(storyListViewAdapter);
		lv.setOnItemClickListener(this);
		// Runs each time the view is built, clearing the list before the first request.
		loadData(false);		   
		return view;
	}

	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Story bean = (Story) parent.getAdapter().getItem(position);
		if (bean != null) {
			// An isfavorites value of "0" opens the story detail; any other value opens the
			// favorite detail with subscription fixed at "0".
			if ("0".equals(bean.getIsfavorites())) {
				MyApplication.getInstance().startActivityStoryDetail(getActivity(), bean.getId()+"", 0);
			} else {
				Intent i = new Intent(getActivity(), FavoriteDetailActivity.class);
				i.putExtra("favoritesid", bean.getId() + "");
				i.putExtra("authorid", bean.getAccountid());
				i.putExtra("nickname", bean.getNickname());
				i.putExtra("title", bean.getTitle());
				i.putExtra("subscription", "0");
				i.putExtra("updateon", bean.getUpdate_on());
				i.putExtra("large_img_url", bean.getLarge_img_url());
				getActivity().startActivity(i);
			}
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 140:
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);
				}		
				// The refresh indicator is ended for success and failure alike.
				lv.onRefreshComplete();
				if (msg.arg2 == 1) {
					List<Story> currlist = StoryParser.resolveStory((String)msg.obj, false);					
					if (currlist != null) {
						list.addAll(currlist);
					}
					// setList is called even when the merged list is empty.
					if (list != null) {
						storyListViewAdapter.setList(list);
					}
										
					// A full page of 20 moves pageNo on, so the next pull-up asks for start 20,
					// then 40; a short page or a null result resets it to 0.
					if (currlist != null && currlist.size() >= 20) {
						++pageNo;
					} else {
						pageNo = 0;
					}	
					
					// Mode BOTH enables pull-up paging; after a short page or a null parse result
					// only pull-down stays available.
					if (currlist != null && currlist.size() >= 20) {
						lv.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				} else {							
					// On failure the message object, when present, is shown as a toast.
					if (msg != null && msg.obj != null) {	
						Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
					}					
				}				
				break;
			}	
			super.handleMessage(msg);
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from the first page, while pull-up keeps the pageNo left by
		// the last response.
		pageNo = 0;
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
	}
	private void loadData(boolean loadMore){
		if (!loadMore) {
			// Only a fresh load clears the list; paging appends to it in mHandler.
			list.clear();
		}
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			sendQuery();
		} else {
			showDefaultPage(R.string.error_network_available);
			// No request is sent, so the refresh indicator has to be ended here instead of in
			// mHandler.
			lv.onRefreshComplete();
		}
	}

	private void sendQuery() {
		ArrayList<NameValuePair> request = new ArrayList<NameValuePair>();
		request.add(new BasicNameValuePair("action","mystorys"));
		// start is an item offset: pageNo 1 gives start 20.
		request.add(new BasicNameValuePair("start",(pageNo*20) + ""));
		request.add(new BasicNameValuePair("os","a"));
		request.add(new BasicNameValuePair("limit","20"));
		
		RequestApi api = new RequestApi(getActivity(), mHandler,140, 0,1);
		api.setParam(request);
		HttpTask.getInstance().execServerApi(getActivity(), api);
	}
	
	
	private void showDefaultPage(int msgRes){
		showDefaultPage(getString(msgRes));
	}
	
	private void showDefaultPage(String message) {
		// With items already shown the empty view is removed, so the message is shown only when
		// the list is empty.
		if(storyListViewAdapter.getCount()>0){
			lv.setEmptyView(null);
		}else{
			// The error layout is inflated once and reused on later calls.
			if (mEmptyView == null) {
				mEmptyView = LayoutInflater.from(getActivity()).inflate(
						R.layout.error_layout, null);
				mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
			}
			mEmptyText.setTypeface(MyApplication.getInstance().getTf());
			mEmptyText.setText(message);
			lv.setEmptyView(mEmptyView);
		}
	}
}
