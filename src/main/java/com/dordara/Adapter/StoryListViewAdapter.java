/*
 * Shows a list of Story items, one row each, reusing row views through a ViewHolder kept in each
 * view's tag. setList either replaces or appends items and then refreshes the list. getView fills
 * a row in one of two styles chosen by isfavorites, and anonymous stories get the default picture
 * and the anonymous name. Any exception while filling is printed, and the row is returned as far
 * as it got.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.DateUtils;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.model.entity.Story;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class StoryListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Story> list;
	private LayoutInflater mInflater;

	public StoryListViewAdapter(Context c) {
		context = c;
		list = new ArrayList<Story>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(List<Story> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * With isAppend true, new items follow the current ones; with false it acts like
	 * setList(list).
	 */
	public void setList(List<Story> list, boolean isAppend) {
		if (isAppend) {
			this.list.addAll(list);
		} else {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Overwritten on every getView call; it holds only the holder of the row being filled.
	 */
	ViewHolder holder = null;

	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is offered for reuse; a reused view brings back its
		// holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_story, null);
			holder = ViewHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			String picture = list.get(position).getCover1_url();
			// Issecret 1 wins over any cover URL: the default head and the anonymous name are
			// shown.
			if (1 == list.get(position).getIssecret()) {
				// 匿名，显示系统头像
				holder.iv.setImageResource(R.drawable.defaulthead);
				holder.tvNickName.setText(
						context.getString(R.string.txt_niming));
			} else if (!StringUtils.isNullOrEmpty(picture)
					&& !"null".equals(picture)) {
				ImageHelper.loadLogoImage(context, holder.iv, picture
						+ "_small");
			} else {// 头像如果不存在，显示系统头像
				holder.iv.setImageResource(R.drawable.defaulthead);
			}
			String imgHead = list.get(position).getSmall_img_url();
			if (!StringUtils.isNullOrEmpty(imgHead)
					&& !"null".equals(imgHead)) {
				ImageHelper.loadLogoImage(context, holder.ivHead, imgHead);
			} else {
				holder.ivHead.setImageResource(R.drawable.defaulthead);
			}
			String nickname = list.get(position).getNickname();
			// Color is reset on every bind, red for names starting with an asterisk (which is
			// removed) and the saved layout colors otherwise, so a reused row drops the red or
			// brown of its earlier use.
			if (nickname.length()>0 && nickname.substring(0, 1).equals("*")) {
				nickname = nickname.substring(1, nickname.length());
				holder.tvNickName.setTextColor(context.getResources().getColor(
						R.color.red));
			} else {
				holder.tvNickName.setTextColor(holder.nickNameColors);
			}
			holder.tvNickName.setText(1 == list.get(position).getIssecret()
					? context.getString(R.string.txt_niming) : nickname);
			holder.tvTitle.setText(list.get(position).getTitle());
			String isfavorites = list.get(position).getIsfavorites();
			// Values "0" and "1" give the story style, with the updatestate label and the counts
			// line; "2" gives the collection style below.
			if ("0".equals(isfavorites) || "1".equals(isfavorites)) {
				if ("0".equals(list.get(position).getUpdatestate())) {
					holder.tvType.setText("发布了故事");
				} else if ("1".equals(list.get(position).getUpdatestate())) {
					holder.tvType.setText("更新了故事");
				}
				holder.tvDesc
						.setText("最后更新:"
								+ DateUtils.formatDate(list.get(
										position).getLatest_update_on())
								+ "        阅读:" + list.get(position).getRead_count()
								+ "\n收藏:" + list.get(position).getFollow_count()
								+ "  点赞:" + list.get(position).getGood_count()
								+ "  评论:" + list.get(position).getNotice_count()
								+ "  分享:" + list.get(position).getShare_count());
			} else if ("2".equals(isfavorites)) {
				// In the collection style, the nickname view shows the title in brown, and the
				// description shows the happened_on date and the nickname.
				holder.tvType.setText("有"
						+ list.get(position).getCount_of_details() + "篇故事");
				holder.tvNickName.setText(list.get(position).getTitle());
				holder.tvNickName.setTextColor(Color.parseColor("#ae8156"));
				holder.tvDesc
						.setText(DateUtils.formatDate(list.get(
								position).getHappened_on())
								+ "           "
								+ list.get(position).getNickname());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that a reused row is filled without new lookups.
	 */
	private static class ViewHolder {
		MyTextView tvTitle;
		MyTextView tvNickName;
		ColorStateList nickNameColors;
		MyTextView tvType;
		MyTextView tvDesc;
		ImageView iv;
		CircularImageView ivHead;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvDesc = (MyTextView) view.findViewById(R.id.tvDesc);
			holder.tvTitle = (MyTextView) view.findViewById(R.id.tvTitle);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			holder.tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);
			// Read before any binding changes the color, so it keeps the layout's own colors for
			// later resets.
			holder.nickNameColors = holder.tvNickName.getTextColors();
			holder.tvType = (MyTextView) view.findViewById(R.id.tvType);
			holder.ivHead = (CircularImageView) view.findViewById(R.id.ivHead);
			return holder;
		}
	}
}
