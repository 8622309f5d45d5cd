/*
 * Fills a two-column grid of favorites, each cell showing a title, a last-update label, a story
 * count and, when isDingyue is set, a round avatar. When footerViewEnable is on, the last position
 * shows a single shared FooterView instead of its item. Clicks on that footer go to the listener
 * set with setOnFooterViewClickListener. setList stores the caller's list reference itself and
 * does not refresh, so the caller triggers notifyDataSetChanged after changing the data.
 */
package com.dordara.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.util.DimenUtil;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.Favorite;
import com.dordara.view.CircularImageView;
import com.dordara.view.FooterView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGridViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 until setList is called.
	 */
	private List<Favorite> list = new ArrayList<Favorite>();
	private boolean footerViewEnable = false;
	private FooterView footerView;
	private View.OnClickListener ml;
	private String footerviewItem;
	private LayoutInflater mInflater; // 布局加载
	private DisplayMetrics dm;
	private MyApplication application;
	private boolean isDingyue = false;
	public boolean isDingyue() {
		return isDingyue;
	}

	public void setDingyue(boolean isDingyue) {
		this.isDingyue = isDingyue;
	}

	public FavoriteGridViewAdapter(Context c) {
		this.context = c;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dm = c.getResources().getDisplayMetrics();
		application = MyApplication.getInstance();
	}

	public void setList(List<Favorite> l) {

		this.list = l;
	}

	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}

	public void setFootreViewEnable(boolean footerViewEnable) {
		this.footerViewEnable = footerViewEnable;
	}

	public void setOnFooterViewClickListener(View.OnClickListener l) {

		ml = l;
	}

	/**
	 * Requires the adapter's context to be an Activity; it is only called when the footer is first
	 * built.
	 */
	private int getDisplayWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	private class ViewHolder {
		private RelativeLayout ll;
		private MyTextView tvLastDate, tvName,tvStoryCount;
		private CircularImageView ivHead;
	}


	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// With the footer enabled, the last index is rendered as the footer, so that entry's own
		// data is not displayed; the list must still hold an entry there for the position to
		// exist.
		if (footerViewEnable && i == list.size() - 1) {
			// last item is the footView
			if (footerView == null) {
				// Built once and reused on later calls. The click listener reads ml at click time,
				// so a listener set afterwards still takes effect.
				footerView = new FooterView(parent.getContext());
				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
						getDisplayWidth((Activity) context),
						AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(pl);
				footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ml != null) {
							ml.onClick(v);
						}
					}
				});
			}
			// Status 1 is applied every time the footer is returned.
			setFooterViewStatus(1);// 更改FooterView 的状态
			return footerView;
		}

		// The footer carries no ViewHolder tag, so a recycled footer is never reused as an item
		// cell; a fresh cell is inflated instead.
		if (view == null || (view != null && view == footerView)) {

			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.griditem_favorite, null);
			viewHolder.ll = (RelativeLayout) view.findViewById(R.id.ll);
			viewHolder.tvLastDate = (MyTextView) view
					.findViewById(R.id.tvLastDate);
			viewHolder.tvName = (MyTextView) view.findViewById(R.id.tvName);
			viewHolder.tvStoryCount=(MyTextView) view.findViewById(R.id.tvStoryCount);

			viewHolder.ivHead = (CircularImageView) view
					.findViewById(R.id.ivHead);
			// Two columns less 32dp of spacing, in a 340:400 width-to-height ratio. If 32dp is
			// 96px on a 1080px screen, w = (1080-96)/2 = 492 and the height is 492*400/340 = 578
			// after integer division.
			int w=(dm.widthPixels-DimenUtil.dpToPx(context, 32))/2;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w*400/340);
			viewHolder.ll.setLayoutParams(lp);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();

		}

		viewHolder.tvLastDate.setText("最后更新：" + list.get(i).getUpdateon());
		viewHolder.tvStoryCount.setText(list.get(i).getStory_count());		
		viewHolder.tvName.setText(list.get(i).getTitle());
		// The avatar is only touched when isDingyue is set. For non-isDingyue cases its
		// visibility and image are left as they were; a "null" or empty URL clears the image.
		if(isDingyue){
			viewHolder.ivHead.setVisibility(View.VISIBLE);
			if("null".equals(list.get(i).getSmall_img_url())||StringUtils.isNullOrEmpty(list.get(i).getSmall_img_url())){
				viewHolder.ivHead.setImageDrawable(null);
				
			}else{
				ImageHelper.loadLogoImage(context, viewHolder.ivHead, list.get(i).getSmall_img_url());
			}
		}
		

		return view;
	}

	public FooterView getFooterView() {

		return footerView;

	}

	/**
	 * Does nothing until getView has created the footer.
	 */
	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);

		}

	}

	/**
	 * Includes the footer position when it is enabled, since the footer occupies the last list
	 * slot.
	 */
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

}
