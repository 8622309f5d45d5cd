/*
 * Lists StoryContent entries as rows numbered "position/total". Each row shows the entry's
 * content, or its str8 when content is null or empty, and, unless the entry's dtype is 1, an
 * image. One setList overload replaces the items and records the total used in the numbering; the
 * other appends or replaces a page without changing the total. Both refresh the list, and rows are
 * reused through a ViewHolder kept in the view's tag.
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
import com.dordara.model.entity.StoryContent;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class OrderContentListViewAdapter extends BaseAdapter {
	private List<StoryContent> list;
	/**
	 * Denominator shown in every row's index. Only setList(list, total) changes it, so it keeps
	 * its last value across setList(list, loadMore).
	 */
	private int total = 0;
	
	private Context context;
    private LayoutInflater mInflater;
    
    public OrderContentListViewAdapter(Context c) {
    	context = c;
    	list = new ArrayList<StoryContent>();
    	mInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * Held for callers, who set and read it through the accessors below.
	 */
	private View.OnClickListener listenerDel;
	public View.OnClickListener getListenerDel() {
		return listenerDel;
	}

	public void setListenerDel(View.OnClickListener listenerDel) {
		this.listenerDel = listenerDel;
	}

	/**
	 * Replaces the items and sets the total: 5 items with a total of 12 label the rows "1/12"
	 * through "5/12".
	 */
	public void setList(List<StoryContent> list, int total) {
    	this.list.clear();
    	
    	this.total = total;
    	this.list.addAll(list);
    	
    	notifyDataSetChanged();
    }
    
    /**
     * With loadMore true the page is appended, otherwise the items are replaced; either way the
     * total is left as it was.
     */
    public void setList(List<StoryContent> list, boolean loadMore) {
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
		// The position doubles as the id.
		return index;
	}
	
	/**
	 * Shared field reassigned on each getView call; it holds only the holder of the row bound
	 * last.
	 */
	ViewHolder holder = null;	//view holder
	
	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so the view lookups happen once
        // per inflated row.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.listitem_ordercontent, null);
        	holder = ViewHolder.findAndCacheViews(convertView);
        	//将holder绑定到convertView
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
		//文字
		if (StringUtils.isNullOrEmpty(list.get(i).getContent()))
			holder.tvContent.setText(list.get(i).getStr8());
		else 
			holder.tvContent.setText(list.get(i).getContent());
		//序列
		holder.tvIndex.setText((i+1)+"/"+total);
		
		//图片
		if (list.get(i).getDtype() == 1) {
			// Entries whose dtype is 1 hide the image. Any other value shows it, loading img_url
			// when present.
			holder.ivConver.setVisibility(View.GONE);
		} else {
			holder.ivConver.setVisibility(View.VISIBLE);
			
			String picture = list.get(i).getImg_url();
			if (!StringUtils.isNullOrEmpty(picture)) {
				ImageHelper.loadLogoImage(context, holder.ivConver, picture);
			} else {
				// Falls back to the neirong drawable, so a recycled row does not keep another
				// entry's image.
				holder.ivConver.setImageResource(R.drawable.neirong);
			}
		}
		
        return convertView;
	}

	private static class ViewHolder {
		MyTextView tvIndex;
		ImageView ivConver;
		MyTextView tvContent;
		
		/**
		 * Looks up each row's views once, when the row is first inflated.
		 */
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvIndex = (MyTextView) view.findViewById(R.id.tvIndex);
			holder.tvContent = (MyTextView) view.findViewById(R.id.tvContent);
			holder.ivConver = (ImageView) view.findViewById(R.id.ivConver);
			return holder;
		}
	}

}
