/*
 * Binds a story's comments to rows showing a round head picture, the nickname, the text and the
 * day of the comment. setList copies the comments into the adapter's own list and redraws it. Head
 * pictures load through ImageHelper unless the URL is missing. Dates go through
 * DateUtils.formatDate(String), which cuts them to the day part and shows the current day for a
 * text it can't read.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.DateUtils;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.model.entity.StoryComment;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a story's comments: head, nickname, text and date.
 */
public class StoryCommentListViewAdapter extends BaseAdapter {
	private List<StoryComment> list = new ArrayList<StoryComment>();
	/**
	 * Kept for ImageHelper, which needs a context to load head pictures.
	 */
	private Context context;
	private LayoutInflater mInflater;

	public StoryCommentListViewAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<StoryComment> list) {
		this.list.clear();
		this.list.addAll(list);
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

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.listitem_storycomment, null);
		}
		StoryComment bean = list.get(index);
		CircularImageView ivHead = (CircularImageView) view.findViewById(R.id.ivHead);
		// The literal text "null" counts as no picture, as do null and blank, and these get the
		// default head. Every branch sets the image, so a recycled row never shows the previous
		// row's head.
		if (StringUtils.isNullOrEmpty(bean.getSmall_img_url()) || "null".equals(bean.getSmall_img_url())) {
			ivHead.setImageResource(R.drawable.defaulthead);
		} else {
			ImageHelper.loadLogoImage(context, ivHead, bean.getSmall_img_url());
		}
		((MyTextView) view.findViewById(R.id.tvNickName)).setText(bean.getNickname());
		((MyTextView) view.findViewById(R.id.tvContent)).setText(bean.getContent());
		((MyTextView) view.findViewById(R.id.tvDate)).setText(
				StringUtils.isNullOrEmpty(bean.getCreate_on()) ? "" : DateUtils.formatDate(bean.getCreate_on()));
		return view;
	}
}
