/*
 * Binds MessageInfo notifications to list rows showing who acted, when, what they did and the
 * story involved. The category decides the action: "follow" shows a collected icon, a quoted
 * content line and the story cover area, while any other category shows a subscription icon and
 * fixed text with that area hidden. The cover URL then decides whether the story appears as an
 * image or as its text, and either one opens the story detail when clicked. Data arrives through
 * the setList overloads. Rows are recycled through a ViewHolder kept in each row's tag, so every
 * bind resets what an earlier record changed.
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
import android.widget.LinearLayout;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.story.AuthDetailActivity;
import com.dordara.application.MyApplication;
import com.dordara.model.entity.MessageInfo;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter; setList copies a caller's entries into it.
	 */
	private List<MessageInfo> list;
	private Context context;

	public MessageListViewAdapter(Context c) {
		context = c;
		list = new ArrayList<MessageInfo>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(List<MessageInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * loadMore true appends a page after the current rows, and false replaces them, as in the
	 * one-argument overload.
	 */
	public void setList(List<MessageInfo> list, boolean loadMore) {
		if (loadMore)
			this.list.addAll(list);
		else {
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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This field is shared and reassigned on each bind to the holder of the row being built.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_messagetwo, null);
			holder = ViewHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// load logo image
		String picture = list.get(index).getSmall_img_url();
		if (!StringUtils.isNullOrEmpty(picture))
			ImageHelper.loadLogoImage(context, holder.iv, picture);
		else
			holder.iv.setImageResource(R.drawable.default_picture);

		// Set again on each bind, so a recycled row opens the profile for the uid of the record
		// now at index.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, AuthDetailActivity.class);
				i.putExtra("accountid", list.get(index).getUid() + "");
				context.startActivity(i);
			}
		});
		// name
		if (list.get(index).getNickname().startsWith("*")) {
			holder.tvNickName
					.setText(list.get(index).getNickname().replace("*", ""));
			holder.tvNickName.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			holder.tvNickName.setText(list.get(index).getNickname());
			holder.tvNickName.setTextColor(holder.nickNameColors);
		}
		// date
		holder.tvDate.setText(list.get(index).getCreate_on());
		String corver = list.get(index).getCover_url();
		String category = list.get(index).getCategory();
		// Because the test is "follow".equals, a null category falls to the other branch. For
		// example, category "follow" with content "Rain" shows the txt_shou string followed by
		// “Rain”.
		if ("follow".equals(category)) {
			holder.layoutStoryCorver.setVisibility(View.VISIBLE);
			holder.ivCategory.setImageResource(R.drawable.collectalready1);
			holder.tvContent.setText(new StringBuilder()
					.append(context.getString(R.string.txt_shou))
					.append("“").append(list.get(index).getContent()).append("”")
					.toString());
		} else{
			holder.layoutStoryCorver.setVisibility(View.GONE);
			holder.ivCategory.setImageResource(R.drawable.subscriptionalready);
			holder.tvContent.setText(context.getString(R.string.txt_order));
		}
		// This choice runs for every category, even when the surrounding cover layout was hidden
		// above.
		if (!StringUtils.isNullOrEmpty(corver)) {
			holder.ivStoryCorver.setVisibility(View.VISIBLE);
			ImageHelper.loadLogoImage(context, holder.ivStoryCorver, corver);
			holder.tvStoryDesc.setVisibility(View.GONE);

			holder.ivStoryCorver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().startActivityStoryDetail(
							context, list.get(index).getStoryid() + "", 0);
				}
			});
		} else {
			holder.ivStoryCorver.setVisibility(View.GONE);
			holder.tvStoryDesc.setText(list.get(index).getContent());
			holder.tvStoryDesc.setVisibility(View.VISIBLE);
			holder.tvStoryDesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().startActivityStoryDetail(
							context, list.get(index).getStoryid() + "", 0);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		MyTextView tvNickName;
		ColorStateList nickNameColors;
		MyTextView tvContent;
		MyTextView tvDate;
		MyTextView tvStoryDesc;
		CircularImageView iv;
		ImageView ivStoryCorver;
		ImageView ivCategory;
		LinearLayout layoutStoryCorver;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.tvNickName = (MyTextView) view.findViewById(R.id.tvNickName);
			// Captures the layout's default nickname colours before any bind can turn them red.
			holder.nickNameColors = holder.tvNickName.getTextColors();
			holder.tvContent = (MyTextView) view.findViewById(R.id.tvContent);
			holder.tvDate = (MyTextView) view.findViewById(R.id.tvDate);
			holder.iv = (CircularImageView) view.findViewById(R.id.iv);
			holder.tvStoryDesc = (MyTextView) view
					.findViewById(R.id.tvStoryDesc);
			holder.ivStoryCorver = (ImageView) view
					.findViewById(R.id.ivStoryCorver);
			holder.ivCategory = (ImageView) view
					.findViewById(R.id.ivCategory);
			holder.layoutStoryCorver = (LinearLayout) view.findViewById(R.id.layout_StoryCorver);
			return holder;
		}
	}
}
