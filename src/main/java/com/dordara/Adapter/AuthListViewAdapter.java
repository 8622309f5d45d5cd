/*
 * Binds a list of Account records to list rows that show an avatar, nickname, city, story count
 * and a gender icon. Callers fill the adapter through setList, which copies the accounts into the
 * adapter's own ArrayList and notifies the view. getView then reuses recycled rows through a
 * ViewHolder kept in each row's tag, so findViewById runs only once per inflated row.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.model.entity.Account;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class AuthListViewAdapter extends BaseAdapter  {
	private List<Account> list;
	private Context context;
	private LayoutInflater mInflater;
	ViewHolder holder = null;
	public AuthListViewAdapter(Context context) {
		this.context=context;
		list = new ArrayList<Account>();
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces all rows. The adapter's list stays a separate ArrayList, so later changes to the
	 * caller's list do not show up until setList is called again.
	 */
	public void setList(List<Account> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * With loadMore true the new accounts are appended after the current rows, for paging. With
	 * false the rows are replaced, as in the one-argument form.
	 */
	public void setList(List<Account> list, boolean loadMore) {
		if (loadMore) {
			this.list.addAll(list);
		} else {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are just positions, so an id refers to a different account after the rows are
		// replaced.
		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		if(view==null){
			view = mInflater.inflate(R.layout.listitem_auth, null);
			holder=ViewHolder.findAndCacheViews(view);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// The avatar URL is loaded only when it is neither null, empty nor the literal text
		// "null". Otherwise the default head image is shown.
		if(!StringUtils.isNullOrEmpty(list.get(index).getLarge_img_url()) && !"null".equals(list.get(index).getLarge_img_url())){
			ImageHelper.loadLogoImage(context,holder.ivHead,list.get(index).getLarge_img_url());
		}else{
			holder.ivHead.setImageResource(R.drawable.defaulthead);
		}
		holder.tvCity.setText(list.get(index).getCity());
		holder.tvNickName.setText(list.get(index).getNickname());
		holder.tvStoryCount.setText("文章数："+list.get(index).getStory_count());
		// Gender "1" gives the man icon and "2" the woman icon. "3", null and any other value all
		// give the same sex_baomi icon.
		if("1".equals(list.get(index).getGender())){
			holder.ivSex.setImageResource(R.drawable.sex_man);
		}else if("2".equals(list.get(index).getGender())){
			holder.ivSex.setImageResource(R.drawable.sex_woman);
		}else if("3".equals(list.get(index).getGender())){
			holder.ivSex.setImageResource(R.drawable.sex_baomi);
		}else{
			holder.ivSex.setImageResource(R.drawable.sex_baomi);
		}
		return view;
	}

	private static class ViewHolder {
		CircularImageView ivHead;
		MyTextView tvNickName,tvCity,tvStoryCount;
		ImageView ivSex;
		
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder=new ViewHolder();
			holder.tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);
			holder.tvCity = (MyTextView) view.findViewById(R.id.tvCity);
			holder.tvStoryCount = (MyTextView) view.findViewById(R.id.tvStoryCount);
			holder.ivHead = (CircularImageView) view.findViewById(R.id.ivHead);
			holder.ivSex = (ImageView) view.findViewById(R.id.ivSex);
			return holder;
			
		}
	}
}
