/*
 * Builds one ViewPager page per Chancel entry, inflating every page up front in setList and
 * holding them in mListViews. Entries with chancelid 0 or 1 get a profile page filled from
 * MyApplication, with a link to the order list. Other entries get a picture page whose new/hot
 * radio buttons report the choice to the supplied Handler. Bitmaps returned by ImageHelper are
 * collected in bitMapList and recycled on the next setList, after the pages have been rebuilt.
 * positionValue records which pages have already been primary.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.story.MyOrderListActivity;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Chancel;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class ChancelAdapter extends PagerAdapter {
	private List<View> mListViews = new ArrayList<View>();
	private Context context;
	private List<Chancel> listCurrent;
	MyApplication application;
	private LayoutInflater mInflater;
	public List<Bitmap> bitMapList;
	private Handler mHandler;
	private boolean[] positionValue;

	public ChancelAdapter(Context context,Handler mHandler) {
		this.context = context;
		this.listCurrent = new ArrayList<Chancel>();
		this.application = MyApplication.getInstance();
		mInflater = LayoutInflater.from(context);
		bitMapList = new ArrayList<Bitmap>();
		this.mHandler=mHandler;
	}
	
	/**
	 * The copy of bitMapList is taken before setView adds this pass's bitmaps, so only bitmaps
	 * from earlier calls are recycled below. positionValue is sized to the new list, so every page
	 * starts as never shown.
	 */
	public void setList(List<Chancel> list) {
		mListViews.clear();
		positionValue=null;
		listCurrent = list;
		positionValue=new boolean[list.size()];
		List<Bitmap> oldBitMaps = new ArrayList<Bitmap>(bitMapList);
		
		for (int i = 0; i < list.size(); i++) {
			positionValue[i]=false;
			mListViews.add(setView(i));
		}
		// Together with getItemPosition, pages no longer in mListViews report POSITION_NONE here
		// and are removed by the ViewPager.
		notifyDataSetChanged();
		// bitMapList keeps its old entries across calls, so the null and isRecycled checks stop a
		// second pass from touching them again. The old pages are detached by now.
		for(int i=0;i<oldBitMaps.size();i++){
			if(oldBitMaps.get(i)!=null && !oldBitMaps.get(i).isRecycled()){
				oldBitMaps.get(i).recycle();
			}
		}
	    }
	 
	/**
	 * Inflates and fills page i. Each loader result is appended to bitMapList for the next setList
	 * to recycle, and any null entry is skipped by that loop.
	 */
	private View setView(int i) {
			View view=null;
			if(listCurrent.get(i).getChancelid()==0 || listCurrent.get(i).getChancelid()==1){
				view=mInflater.inflate(R.layout.listitem_mychancel, null);
				LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
				LinearLayout llOrder=(LinearLayout) view.findViewById(R.id.llOrder);
				llOrder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						context.startActivity(new Intent(context,MyOrderListActivity.class));
					}
				});
				String picture = listCurrent.get(i).getImg_url();
				Bitmap bmp = ImageHelper.loadLogoBackground(context,ll, picture);
				bitMapList.add(bmp);
				MyTextView tvNickName=(MyTextView) view.findViewById(R.id.tvNickName);
				CircularImageView ivHead=(CircularImageView) view.findViewById(R.id.ivHead);
				String headimg = application.getHeadImg();
				if(!StringUtils.isNullOrEmpty(headimg) && !"null".equals(headimg)){
					Bitmap bmp1 =ImageHelper.loadLogoImage(context,ivHead, headimg);
					bitMapList.add(bmp1);
				}else{
					ivHead.setImageResource(R.drawable.defaulthead);
				}
				MyTextView tvOrder=(MyTextView) view.findViewById(R.id.tvOrder);
				MyTextView tvFollow=(MyTextView) view.findViewById(R.id.tvFollow);
				tvNickName.setText(application.getNickName());
				// Appending turns the count into text, so setText receives a CharSequence. An int
				// passed directly would be treated as a string resource id.
				tvOrder.setText(new StringBuilder().append(application.getSubscription_count()).toString());
				tvFollow.setText(new StringBuilder().append(context.getString(R.string.txt_myfollow)).append("  ").append(application.getFollowCount()).toString());
			}else{
				view=mInflater.inflate(R.layout.listitem_chancel, null);
				RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
				// Channel id 6 hides the new/hot radio group. For other ids, status "1" preselects
				// New and any other status preselects Hot.
				if(listCurrent.get(i).getChancelid()!=6){
					RadioButton rbNew = (RadioButton) view.findViewById(R.id.rbNew);
					RadioButton rbHot = (RadioButton) view.findViewById(R.id.rbHot);
					if(listCurrent.get(i).getStatus().equals("1")){
						rbNew.setChecked(true);
					}else{
						rbHot.setChecked(true);
					}
					// The listeners are attached after the preselection above, so building the
					// page sends nothing. Each listener reacts only when its button becomes
					// checked, so one switch in the group sends one message: 135 for New, 136 for
					// Hot.
					rbNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if(arg1){
								mHandler.sendEmptyMessage(135);
							}
						}
					});
					
					rbHot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if(arg1){
								mHandler.sendEmptyMessage(136);
							}
						}
					});
				}else{
					rg.setVisibility(View.GONE);
				}
				ImageView iv=(ImageView) view.findViewById(R.id.iv);
				String picture = listCurrent.get(i).getImg_url();
				// A null or empty picture clears the image instead of loading one.
				if(!StringUtils.isNullOrEmpty(picture)){
					Bitmap bmp = ImageHelper.loadLogoImage(context, iv, picture);
					bitMapList.add(bmp);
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
	 * 首次成为当前页时刷新订阅数
	 */
	@Override
	public void setPrimaryItem(View v, int position, Object object) {
		// The guards skip the work when setList has not run or the list is empty. Each page is
		// handled once, until the next setList resets the flags, and only pages with chancelid 0
		// or 1 get the tvOrder text found under v updated.
		if(positionValue!=null && positionValue.length > 0){
			if(!positionValue[position] && listCurrent !=null && listCurrent.size() >0){
				if(listCurrent.get(position).getChancelid()==0 || listCurrent.get(position).getChancelid()==1){
					MyTextView tvOrder=(MyTextView) v.findViewById(R.id.tvOrder);
					tvOrder.setText(new StringBuilder().append(application.getSubscription_count()).toString());
				}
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

	/**
	 * Returns the view's current index, or POSITION_NONE when setList dropped it. That way
	 * notifyDataSetChanged makes the ViewPager destroy stale pages and instantiate the new ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = mListViews.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

}
