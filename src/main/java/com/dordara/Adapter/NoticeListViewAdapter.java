/*
 * Feeds a ListView with notice rows built from Notice objects held in one list owned by the
 * adapter. setList fills that list and triggers a refresh, then getView binds each row. Rows are
 * inflated once and reused through a ViewHolder stored in the view's tag. Each row shows an
 * avatar, a nickname shown in red when it begins with "*", the content, the creation time, and
 * either a story cover image or the story text. Tapping the avatar opens AuthDetailActivity, and
 * tapping the cover or the text opens the story detail through MyApplication.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.story.AuthDetailActivity;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Notice;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class NoticeListViewAdapter extends BaseAdapter {
	/**
	 * The adapter's own ArrayList. setList copies the caller's items into it rather than keeping
	 * the caller's list, so later edits to the caller's list show only after setList runs again.
	 */
	private List<Notice> list;
	private Context context;
    private LayoutInflater mInflater;
    
    public NoticeListViewAdapter(Context c) {
    	context = c;
    	list = new ArrayList<Notice>();
    	mInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Replaces every item, so an empty argument leaves the adapter with zero rows.
     */
    public void setList(List<Notice> list) {
    	this.list.clear();
    	this.list.addAll(list);
    	
    	notifyDataSetChanged();
    }
    
    /**
     * With loadMore true the new page is appended after the rows already shown; with false it
     * behaves like setList(list).
     */
    public void setList(List<Notice> list, boolean loadMore) {
    	if (loadMore)
    		this.list.addAll(list);
    	else {
    		this.list.clear();
    		this.list.addAll(list);
    	}
    	
    	notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids move when rows are replaced, but appending a page
		// keeps earlier ids.
		return index;
	}
	
	/**
	 * Shared field that is reassigned on every getView call, so it only ever holds the holder of
	 * the row bound last.
	 */
	ViewHolder holder = null;	//view holder
	
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so the view lookups run only once
        // per inflated row.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.listitem_allmessage, null);
        	holder = ViewHolder.findAndCacheViews(convertView);
        	//将holder绑定到convertView
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
		String picture = list.get(index).getSmall_img_url();
		// Rows without an avatar URL get the default picture, which also replaces any image left
		// over from a recycled row.
		if (!StringUtils.isNullOrEmpty(picture)) {
			ImageHelper.loadLogoImage(context, holder.iv, picture);
		} else {
			holder.iv.setImageResource(R.drawable.default_picture);
		}
		
		//设置文本颜色
		if(list.get(index).getNickname().startsWith("*")){
			// A leading "*" marks the nickname for red display, and replace strips every "*" in
			// it, not only the first: "*a*b" shows as "ab".
			holder.tvNickName.setText(list.get(index).getNickname().replace("*", ""));
			holder.tvNickName.setTextColor(context.getResources().getColor(R.color.red));
		}else {
			holder.tvNickName.setText(list.get(index).getNickname());
			// Restores the layout's original colours captured when the holder was built, since a
			// recycled row may still be red.
			holder.tvNickName.setTextColor(holder.nickNameColors);
		}
		
		//查看User详情
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nicknames equal to the txt_niming string open nothing; any other nickname opens
				// the detail screen with the uid passed as a String extra under "accountid".
				if (!list.get(index).getNickname().equals(context.getString(R.string.txt_niming))) {
					Intent i = new Intent(context, AuthDetailActivity.class);
				    i.putExtra("accountid", list.get(index).getUid()+"");
				    context.startActivity(i);
			    }
			}
		});
		
		//content
		holder.tvContent.setText(list.get(index).getContent());
		
		//date
		holder.tvDate.setText(list.get(index).getCreate_on());
		
		//story cover
		String corver = list.get(index).getImg_url();
		// With a cover URL the image is shown instead of the story text, and without one the text
		// is shown. Both branches set the visibility of both views, so a recycled row never keeps
		// the other mode's view.
		if (!StringUtils.isNullOrEmpty(corver)) {
			ImageHelper.loadLogoImage(context, holder.ivStoryCorver, corver);
			
			holder.tvStoryDesc.setVisibility(View.GONE);
			holder.ivStoryCorver.setVisibility(View.VISIBLE);
			holder.ivStoryCorver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the story id as a String with 0 as the last argument, the same call
					// as in the text branch.
					MyApplication.getInstance().startActivityStoryDetail(context, list.get(index).getStoryid() + "", 0);
				}
			});
		} else {
			holder.ivStoryCorver.setVisibility(View.GONE);
			
			holder.tvStoryDesc.setVisibility(View.VISIBLE);
			holder.tvStoryDesc.setText(list.get(index).getDetails_content());
			holder.tvStoryDesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().startActivityStoryDetail(context, list.get(index).getStoryid() + "", 0);
				}
			});
		}
		
        return convertView;
	}

	private static class ViewHolder {
		
		CircularImageView iv;
		MyTextView tvContent;
		MyTextView tvDate;
		MyTextView tvNickName;
		ColorStateList nickNameColors;

		ImageView ivStoryCorver;
		MyTextView tvStoryDesc;

		/**
		 * Reads the nickname's default text colours before any binding has recoloured the view, so
		 * getView can restore them later.
		 */
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);
			holder.nickNameColors = holder.tvNickName.getTextColors();
			holder.tvContent = (MyTextView) view.findViewById(R.id.tvContent);
			holder.tvDate = (MyTextView) view.findViewById(R.id.tvDate);

			//Story content
			holder.tvStoryDesc = (MyTextView) view.findViewById(R.id.tvStoryDesc);
			holder.ivStoryCorver = (ImageView) view.findViewById(R.id.ivStoryCorver);
        
			holder.iv = (CircularImageView) view.findViewById(R.id.iv);

			return holder;
		}
	}

}
