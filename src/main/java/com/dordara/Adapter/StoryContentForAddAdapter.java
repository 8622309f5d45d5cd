/*
 * Builds every page of a ViewPager up front for a story editor: page 0 is a header with a title
 * field, a channel row and a cover area, and each later page shows one StoryContent as text or as
 * an image caption. setList inflates the header once and reuses it, then rebuilds one view per
 * item. The title, channel name and listeners must be set before the first setList, because the
 * header reads them only when it is inflated. Tapping a content page opens AddContentWordActivity
 * in edit mode for that item, and positionValue records which pages have been the primary page.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.story.AddContentWordActivity;
import com.dordara.model.entity.StoryContent;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyEditText;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class StoryContentForAddAdapter extends PagerAdapter {

	private DisplayMetrics dm;

	private Context context;
	private String title = "";
	private String channelName = "";

	/**
	 * One flag per page including the header, so index 0 is the header and index k is item k-1;
	 * setList reallocates it with every flag false.
	 */
	public boolean[] positionValue;

	/**
	 * Cover icon inside the header; it and ll1 stay null until setFirstView runs, so
	 * setLL1Background must not be called before the first setList.
	 */
	private ImageView iv;

	private LayoutInflater mInflater;
	public List<StoryContent> listCurrent;

	/**
	 * Page views in pager order; its size is the page count, and instantiateItem hands out these
	 * same objects instead of inflating new ones.
	 */
	public List<View> mListViews = new ArrayList<View>();
	private View firstItem;

	private OnFocusChangeListener focusChangeListener;

	private OnClickListener listenerChannel;

	private OnClickListener listenerCover;

	private View ll1;

	public StoryContentForAddAdapter(Context context, String title,
			String channleName) {
		this.context = context;

		dm = context.getResources().getDisplayMetrics();

		listCurrent = new ArrayList<StoryContent>();
		mInflater = LayoutInflater.from(context);

		this.title = title;
		this.channelName = channleName;

	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public OnFocusChangeListener getFocusChangeListener() {
		return focusChangeListener;
	}

	public void setFocusChangeListener(OnFocusChangeListener focusChangeListener) {
		this.focusChangeListener = focusChangeListener;
	}

	public OnClickListener getListenerChannel() {
		return listenerChannel;
	}

	public void setListenerChannel(OnClickListener listenerChannel) {
		this.listenerChannel = listenerChannel;
	}

	public OnClickListener getListenerCover() {
		return listenerCover;
	}

	public void setListenerCover(OnClickListener listenerCover) {
		this.listenerCover = listenerCover;
	}

	public void setFirstItem(View firstItem) {
		this.firstItem = firstItem;
	}

	public View getFirstItem() {
		return firstItem;
	}

	/**
	 * The header is inflated only on the first call and kept afterwards, so later title, channel
	 * or listener changes do not reach it; only the item pages are rebuilt.
	 */
	public void setList(List<StoryContent> list) {
		if (firstItem == null) {
			firstItem = setFirstView();
		}
		mListViews.clear();
		listCurrent = list;
		positionValue = null;
		// One extra slot for the header page: a list of 3 items gives pages 0 to 3 and an array of
		// length 4.
		positionValue = new boolean[list.size() + 1];
		positionValue[0] = false;
		mListViews.add(firstItem);
		for (int pos = 0; pos < listCurrent.size(); pos++) {
			positionValue[pos + 1] = false;
			mListViews.add(setView(pos));
		}
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setLL1Background(Drawable drawable) {
		ll1.setBackground(drawable);
		iv.setVisibility(View.GONE);
		ll1.setOnClickListener(null);
		// Once a cover is set, taps on the whole cover container go to listenerCover, and the
		// placeholder icon is hidden.
		ll1.setOnClickListener(listenerCover);
	}

	public void setLL1Background(String imgUrl) {
		ImageHelper.loadLogoBackground(context, ll1, imgUrl);
		iv.setVisibility(View.GONE);
		ll1.setOnClickListener(null);
		ll1.setOnClickListener(listenerCover);
	}

	public View setFirstView() {
		View v;
		v = mInflater.inflate(R.layout.listitem_addcontentfirst, null);

		ll1 = v.findViewById(R.id.ll1);

		LinearLayout.LayoutParams pm1 = (LinearLayout.LayoutParams) ll1
				.getLayoutParams();
		// The cover area is as tall as the screen width minus 150 pixels, e.g. 930 px on a 1080 px
		// wide screen.
		pm1.height = dm.widthPixels - 150;
		ll1.setLayoutParams(pm1);

		iv = (ImageView) v.findViewById(R.id.iv);

		View llChannel = v.findViewById(R.id.llChannel);
		// Listeners are read here at inflate time; if they are still null, the header rows get no
		// click or focus handler.
		llChannel.setOnClickListener(listenerChannel);

		MyEditText etTitle = (MyEditText) v.findViewById(R.id.etTitle);
		etTitle.setOnFocusChangeListener(focusChangeListener);
		if (!StringUtils.isNullOrEmpty(title)) {
			etTitle.setText(title);
		}

		MyTextView tvChannel = (MyTextView) v.findViewById(R.id.tvChannel);
		if (!StringUtils.isNullOrEmpty(channelName)) {
			tvChannel.setText(channelName);
		}

		iv.setOnClickListener(listenerCover);

		return v;
	}

	/**
	 * i is an index into listCurrent, one less than the page index this view will occupy; dtype 1
	 * shows the text layout, and any other dtype shows the image layout with its caption.
	 */
	public View setView(int i) {
		View v;
		v = mInflater.inflate(R.layout.listitem_contentdetail, null);

		if (listCurrent.get(i).getDtype() == 1) {
			LinearLayout llWord = (LinearLayout) v.findViewById(R.id.llWord);
			llWord.setVisibility(View.VISIBLE);
			MyTextView tvContent = (MyTextView) v.findViewById(R.id.tvContent);
			tvContent.setText(listCurrent.get(i).getStr8());
			// Non-empty content takes precedence; otherwise the str8 value is shown.
			if (StringUtils.isNullOrEmpty(listCurrent.get(i).getContent())) {
				tvContent.setText(listCurrent.get(i).getStr8());
			} else {
				tvContent.setText(listCurrent.get(i).getContent());
			}

			llWord.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityEdit(i);
				}
			});
		} else {
			RelativeLayout llImg = (RelativeLayout) v.findViewById(R.id.llImg);
			llImg.setVisibility(View.VISIBLE);
			MyTextView tvImgContent = (MyTextView) v
					.findViewById(R.id.tvImgContent);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			tvImgContent.setText(listCurrent.get(i).getContent());

			llImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityEdit(i);
				}
			});
		}
		return v;
	}

	/**
	 * editindex carries the list index, not the pager position, and the numeric fields are sent as
	 * strings by concatenating them with an empty string.
	 */
	private void startActivityEdit(int i) {
		StoryContent bean = listCurrent.get(i);
		Intent intent = new Intent(context, AddContentWordActivity.class);
		intent.putExtra("content", bean.getContent());
		intent.putExtra("id", bean.getId() + "");
		intent.putExtra("action", "edit");
		intent.putExtra("editindex", i);
		intent.putExtra("storytitle", title);
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("img_url", bean.getImg_url());
		intent.putExtra("str8", bean.getStr8());
		intent.putExtra("storyid", bean.getStoryid() + "");
		intent.putExtra("type", bean.getDtype() + "");
		context.startActivity(intent);
	}

	/**
	 * The view itself serves as the page key, which isViewFromObject compares by identity.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mListViews.get(position));
		return mListViews.get(position);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		if (positionValue != null) {
			if (!positionValue[position]) {
				positionValue[position] = true;
			}
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	/**
	 * Returning POSITION_NONE makes the pager drop and re-instantiate every page on
	 * notifyDataSetChanged, which matches setList replacing all item views.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
