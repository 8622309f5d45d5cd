/*
 * Binds Order items to list rows showing an avatar, a nickname, a city and a gender icon. setList
 * replaces or appends the adapter's own list and refreshes the view. Rows are reused through a
 * ViewHolder kept in the view's tag. All binding runs inside a single try block, so an exception
 * is logged and the row is returned with only the fields set before the failure.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.library.utils.LogUtils;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.model.entity.Order;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class OrderListViewAdapter extends BaseAdapter {
	/**
	 * The adapter's own list; setList copies the caller's items into it.
	 */
	private List<Order> list;
	private Context context;
    private LayoutInflater mInflater;
    
    public OrderListViewAdapter(Context c) {
    	context = c;
    	list = new ArrayList<Order>();
    	mInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Replaces every item and refreshes.
     */
    public void setList(List<Order> list) {
    	this.list.clear();
    	this.list.addAll(list);
    	
    	notifyDataSetChanged();
    }
    
    /**
     * With loadMore true the page is appended, otherwise the items are replaced.
     */
    public void setList(List<Order> list, boolean loadMore) {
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
	 * Shared field reassigned on each getView call.
	 */
	ViewHolder holder = null;	//view holder
	
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder, so findViewById runs once per inflated row.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.listitem_order, null);
        	holder = ViewHolder.findAndCacheViews(convertView);
        	//将holder绑定到convertView
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        // A failure here, such as a null nickname, is logged through LogUtils and printed. The row
        // is still returned, keeping whatever the recycled view showed for the fields that were
        // not reached.
        try {
        	String picture = list.get(index).getSmall_img_url();
    		// The literal string "null" counts as having no URL, just as null or empty does.
    		if (!StringUtils.isNullOrEmpty(picture) && !"null".equals(picture)) {
    			ImageHelper.loadLogoImage(context, holder.iv, picture);
    		} else {
    			holder.iv.setImageResource(R.drawable.default_picture);
    		}
    		
    		//用户名
    		if(list.get(index).getNickname().startsWith("*")){
    			// A leading "*" turns the nickname red, and every "*" in it is removed before it
    			// is shown.
    			holder.tvNickName.setText(list.get(index).getNickname().replace("*", ""));
    			holder.tvNickName.setTextColor(context.getResources().getColor(R.color.red));
    		}else{
    			holder.tvNickName.setText(list.get(index).getNickname());
    			// Puts back the colours captured in the holder, since a recycled row may still be
    			// red.
    			holder.tvNickName.setTextColor(holder.nickNameColors);
    		}
    		
    		holder.tvCity.setText(list.get(index).getCity());
    		//性别图标
    		if (1 == list.get(index).getGender()) {
    			// Gender 1 selects sex_man and 2 selects sex_woman; any other value, including 0,
    			// gets sex_baomi.
    			holder.ivSex.setImageResource(R.drawable.sex_man);
    		} else if (2 == list.get(index).getGender()) {
    			holder.ivSex.setImageResource(R.drawable.sex_woman);
    		} else {
    			holder.ivSex.setImageResource(R.drawable.sex_baomi);
    		}
        } catch (Exception ex) {
        	LogUtils.loge(ex.getMessage());
        	ex.printStackTrace();
        }
        
        return convertView;
	}

	private static class ViewHolder {
		
		MyTextView tvCity;
		ImageView ivSex;
		ImageView iv;
		MyTextView tvNickName;
		ColorStateList nickNameColors;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);
			// Read before any recolouring, so getView can restore the layout's default nickname
			// colours.
			holder.nickNameColors = holder.tvNickName.getTextColors();
			holder.tvCity = (MyTextView) view.findViewById(R.id.tvCity);            
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			holder.ivSex = (ImageView) view.findViewById(R.id.ivSex);
			
			return holder;
		}
	}

}
