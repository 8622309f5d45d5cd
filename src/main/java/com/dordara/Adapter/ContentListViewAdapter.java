/*
 * Backs an editable list of story contents, one row per item, built through a cached ViewHolder.
 * Each row shows the item text, its position out of a total supplied by the caller, and a cover
 * image for non-text items. Row buttons delete through a listener set from outside, open the
 * ordering screen for the story, or open the editor pre-filled with the item's fields.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.story.AddContentWordActivity;
import com.dordara.activity.story.OrderActivity;
import com.dordara.model.entity.StoryContent;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class ContentListViewAdapter extends BaseAdapter {
	private Context context;
	private List<StoryContent> list;
	private LayoutInflater mInflater; // 布局加载
	/**
	 * Only setList(l, total) changes it; the paging overload keeps the previous total.
	 */
	private int total = 0;/** 获取到的数据总数 **/
	/**
	 * Shared by every row's delete icon; it can find the row from the clicked view's Integer tag.
	 */
	private View.OnClickListener listenerDel;

	public View.OnClickListener getListenerDel() {
		return listenerDel;
	}

	public void setListenerDel(View.OnClickListener listenerDel) {
		this.listenerDel = listenerDel;
	}

	public ContentListViewAdapter(Context c) {
		this.context = c;
		list = new ArrayList<StoryContent>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setList(List<StoryContent> l, int total) {
		list.clear();
		this.total = total;
		list.addAll(l);

		notifyDataSetChanged();

	}

	public void setList(List<StoryContent> l, boolean isMore) {
		if (isMore) {
			list.addAll(l);
		} else {
			list.clear();
			list.addAll(l);
		}

		notifyDataSetChanged();

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Adapter-wide field used as a scratch variable; getView reassigns it on each call before use.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		// A new row is inflated only when no recycled view is given; recycled rows carry their
		// holder as the tag.
		if (view == null) {

			view= mInflater.inflate(R.layout.listitem_editcontent, null);
			holder = ViewHolder.findAndCacheViews( view);
			view.setTag(holder);
			
		}else {
			holder = (ViewHolder) view.getTag();

		}

		if (StringUtils.isNullOrEmpty(list.get(i).getContent())) {
			holder.tvContent.setText(list.get(i).getStr8());
		} else {
			holder.tvContent.setText(list.get(i).getContent());
		}
		// One-based index against total, so the first row of five reads "1/5".
		holder.tvIndex.setText((i+1)+"/"+total);
		// dtype 1 means a text-only row with no cover. Other types show the image URL, or the
		// neirong drawable when the URL is null or empty.
		if(list.get(i).getDtype()==1){
			holder.ivConver.setVisibility(View.GONE);
		}else{
			holder.ivConver.setVisibility(View.VISIBLE);
			String picture = list.get(i).getImg_url();
			if (!StringUtils.isNullOrEmpty(picture)) {
				ImageHelper.loadLogoImage(context, holder.ivConver, picture);
				
			} else {
				holder.ivConver.setImageResource(R.drawable.neirong);
			}
		}
		
		// Stores the position so listenerDel can tell which row was clicked; it is reset on every
		// bind because rows are recycled.
		holder.ivDel.setTag(i);
		holder.ivDel.setOnClickListener(listenerDel);
		
		
		// The listeners are replaced on each bind so they capture the current position i, not the
		// one the recycled row was first built for.
		holder.ivOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,OrderActivity.class);
				intent.putExtra("storyid", list.get(i).getStoryid()+"");
				context.startActivity(intent);
			}
		});
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityEdit(i);
				
				
				
			}
		});
		return view;
	}

	private static class ViewHolder {
		private MyTextView tvContent,tvIndex;
		private ImageView ivConver,ivEdit,ivOrder,ivDel;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvIndex = (MyTextView) view.findViewById(R.id.tvIndex);
			holder.tvContent = (MyTextView) view.findViewById(R.id.tvContent);
			holder.ivConver=(ImageView) view.findViewById(R.id.ivConver);
			holder.ivEdit=(ImageView) view.findViewById(R.id.ivEdit);
			holder.ivOrder=(ImageView) view.findViewById(R.id.ivOrder);
			holder.ivDel=(ImageView) view.findViewById(R.id.ivDel);
			return holder;
		}
	}

	/**
	 * Passes the item's fields as extras with action "edit"; the numeric id, storyid and dtype are
	 * turned into strings by concatenation with "".
	 */
	private void startActivityEdit( int i) {
		Intent i2;

		StoryContent bean = list.get(i);
		
		 i2 = new Intent(context, AddContentWordActivity.class);
		i2.putExtra("content", bean.getContent());
		i2.putExtra("id", bean.getId()+ "");
		i2.putExtra("action", "edit");
		i2.putExtra("title", bean.getTitle());
		i2.putExtra("img_url", bean.getImg_url());
		
			
		i2.putExtra("str8", bean.getStr8());
		i2.putExtra("storyid", bean.getStoryid()+"");
		i2.putExtra("type", bean.getDtype()+"");
	
		context.startActivity(i2);
	}
}
