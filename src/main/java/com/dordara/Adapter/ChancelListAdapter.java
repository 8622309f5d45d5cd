/*
 * Shows one channel logo per Chancel row, choosing the drawable by channel id from a collection
 * held by MyApplication. Rows are recycled through a ViewHolder. The image height is fixed to a
 * fifth of the screen height when the row is first inflated.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.library.utils.LogUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Chancel;

import java.util.ArrayList;
import java.util.List;

public class ChancelListAdapter extends BaseAdapter {
	private List<Chancel> list;
	private Context context;
	private LayoutInflater mInflater;
	ViewHolder holder = null;
	private MyApplication application;
	private DisplayMetrics dm;
	public ChancelListAdapter(Context context) {
		this.context=context;
		application = MyApplication.getInstance();
		list = new ArrayList<Chancel>();
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dm=context.getResources().getDisplayMetrics();
	}

	/**
	 * Clears the previously held list, then keeps a reference to the passed list instead of
	 * copying it. No change notification is sent here.
	 */
	public void setList(List<Chancel> list) {
		this.list.clear();
		this.list = list;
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
		// Row ids are channel ids, so an id stays tied to its channel rather than to its position.
		return list.get(position).getChancelid();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if(view==null){
			view = mInflater.inflate(R.layout.listitem_chancellist, null);
			holder=ViewHolder.findAndCacheViews(view,dm);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// Any exception from the logo lookup or setImageResource is logged and swallowed. The row
		// is returned with whatever image it already had.
		try {
			holder.ivChannel.setImageResource(application.getChannellogo().get(list.get(i).getChancelid()));
		} catch (Exception e) {
			LogUtils.loge(e.getMessage());
			e.printStackTrace();
		}
		return view;
	}

	private static class ViewHolder {
		ImageView ivChannel;
		
		public static ViewHolder findAndCacheViews(View view, DisplayMetrics dm) {
			ViewHolder holder=new ViewHolder();
			holder.ivChannel = (ImageView) view.findViewById(R.id.ivChannel);
			// Width wraps the image, and height is dm.heightPixels / 5 with integer division. For
			// example, 1920 px gives 384 px.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,dm.heightPixels/5);
			holder.ivChannel.setLayoutParams(lp);
			return holder;
			
		}
	}
}
