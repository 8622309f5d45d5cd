/*
 * Supplies a ViewPager with four pages, all inflated from the same layout in the constructor and
 * kept for the adapter's lifetime. instantiateItem adds the stored view to the pager and returns
 * that view as the page key, which isViewFromObject matches by identity. destroyItem only detaches
 * the view, so the same view is added again later. positionValue records which pages have become
 * the primary page.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.pagelistview.RefreshableListView;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Notice;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends PagerAdapter {

	private List<View> mListViews = new ArrayList<View>();
	private List<String> listCurrent;
	private Context context;
	private int pageNo = 0;
	MyApplication application;
	private NoticeListViewAdapter adapter2;
	private List<Notice> list2;
	private boolean[] positionValue;

	private LayoutInflater mInflater;

	public MessageAdapter(Context context) {
		this.context = context;
		listCurrent = new ArrayList<String>();
		application = MyApplication.getInstance();
		mInflater = LayoutInflater.from(context);
		// These four entries only fix the page count; both positionValue and mListViews are sized
		// from this list.
		listCurrent.add("1");
		listCurrent.add("2");
		listCurrent.add("3");
		listCurrent.add("4");
		positionValue = new boolean[listCurrent.size()];
		for (int i = 0; i < listCurrent.size(); i++) {
			positionValue[i] = false;
			mListViews.add(setView(i));
		}
		notifyDataSetChanged();
	}

	private View setView(int position) {
		View view = null;
		view = mInflater.inflate(R.layout.dialog_comment, null);
		RefreshableListView listView = (RefreshableListView) view
				.findViewById(R.id.lv);
		return view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mListViews.get(position));
		return mListViews.get(position);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// A page is marked once, the first time it becomes the primary item, and is never reset.
		if (null != positionValue && !positionValue[position]) {
			positionValue[position] = true;
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in mListViews, so instantiateItem can attach it again when the page
		// returns.
		container.removeView(mListViews.get(position));
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}
}
