/*
 * Builds a ViewPager page for each StoryContent entry, inflating all pages up front in setList and
 * keeping them in mListViews. Every page uses one layout and shows either its text block or its
 * image block, depending on the entry's dtype. instantiateItem and destroyItem only attach and
 * detach these prebuilt views, so pages are not rebuilt while scrolling.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.StoryContent;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends PagerAdapter {
	private List<View> mListViews = new ArrayList<View>();
	private Context context;
	private List<StoryContent> listCurrent;
	MyApplication application;
	private DisplayMetrics dm;
	private LayoutInflater mInflater;
	private boolean[] positionValue;

	public ContentAdapter(Context context) {
		this.context = context;
		this.listCurrent = new ArrayList<StoryContent>();
		this.application = MyApplication.getInstance();
		mInflater = LayoutInflater.from(context);
		dm = context.getResources().getDisplayMetrics();
	}
	
	/**
	 * Each call discards the previous page views and builds one per entry. The flags array is
	 * recreated to match the new size.
	 */
	public void setList(List<StoryContent> list) {
		mListViews.clear();
		positionValue=null;
		listCurrent = list;
		positionValue=new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			positionValue[i]=false;
			mListViews.add(setView(i));
		}
		notifyDataSetChanged();
	    }
	 
	private View setView(int i) {
			View view=mInflater.inflate(R.layout.listitem_content, null);
			RelativeLayout llWord,llImg;
			// dtype 1 shows llWord with the entry's text. Any other dtype shows llImg and loads
			// img_url, clearing the image when the URL is null or empty.
			if(listCurrent.get(i).getDtype()==1){
				llWord=(RelativeLayout) view.findViewById(R.id.llWord);
				MyTextView tvContent=(MyTextView) view.findViewById(R.id.tvContent);
				tvContent.setText(listCurrent.get(i).getContent());
				llWord.setVisibility(View.VISIBLE);
			}else{
				llImg=(RelativeLayout) view.findViewById(R.id.llImg);
				llImg.setVisibility(View.VISIBLE);
				ImageView iv=(ImageView) view.findViewById(R.id.iv);
				String picture = listCurrent.get(i).getImg_url();
				if(!StringUtils.isNullOrEmpty(picture)){
					ImageHelper.loadLogoImage(context, iv, picture);
				}else{
					iv.setImageDrawable(null);
				}
			}
		return view;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mListViews.get(position));
		return mListViews.get(position);
	}

	/**
	 * Only marks the position as having been shown. The flag is read nowhere else in this class.
	 */
	@Override
	public void setPrimaryItem(View v, int position, Object object) {
		if(positionValue!=null){
			if(!positionValue[position]){
				positionValue[position]=true;
			}
		}
	}
	
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

}
