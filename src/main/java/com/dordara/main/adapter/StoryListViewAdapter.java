/*
 * Feeds a ListView with story rows from the list given to setList, binding each Story to an
 * item_story_list row in getView. Child views are looked up once into a ViewHolder stored in the
 * row's tag. Recycled rows clear their cover and head images, hide the sign and restore the
 * summary before they are rebound. Counts are formatted through NumUtil.parseAndFormat, and images
 * load with disk-only caching. Tapping the author head opens UserInfo only when the story's secret
 * flag is 0 and it has an author id.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.story.storyListItems.Story;
import com.dordara.utils.DateUtil;
import com.dordara.utils.NumUtil;
import com.dordara.view.CircularImageView;

import java.util.Date;
import java.util.List;

import app.util.DateUtils;
import app.util.StringUtils;

public class StoryListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * This holds the caller's list itself, not a copy, so later changes to that list appear after
	 * the next notifyDataSetChanged.
	 */
	private List<Story> storyList;
	
	private static final int LIST_VIEW_STORY_ITEM = 1;
	private static final int HOT_OR_NEW_BUTTON_TYPE = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Cover images have no failure placeholder. Head images below fall back to the default head
	 * drawable when loading fails.
	 */
	private DisplayImageOptions coverOptions = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.cacheInMemory(false)
	.build();
	
	private DisplayImageOptions headImgOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.icon_default_head_img)
	.cacheOnDisk(true)
	.cacheInMemory(false)
	.build();
	
	public StoryListViewAdapter(Context c) {
		context = c;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the list reference and redraws. getCount and getView read storyList, so setList
	 * must run before the ListView asks for rows.
	 */
	public void setList(List<Story> list) {
		
		storyList = list;
		notifyDataSetChanged();
	}
	
	/*
	 * only refreshes the views; the passed list is not copied
	 */
	public void addList(List<Story> newList) {
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return storyList.size();
	}

	@Override
	public Object getItem(int position) {
		return storyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so a given id can point to a different story after setList.
		return position;
	}

	
	/**
	 * Holder of the row being bound. getView assigns it at the start of every call before any use.
	 */
	ViewHolder storyViewHolder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row starts with no channel logo and a hidden identity sign before it is tagged
		// with its holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_story_list, null);
			storyViewHolder = ViewHolder.findAndCacheViews(convertView);
			storyViewHolder.ivChannelLogo.setImageDrawable(null);
			storyViewHolder.userIdentifySign.setVisibility(View.GONE);
			convertView.setTag(storyViewHolder);
		} else {
			storyViewHolder = (ViewHolder) convertView
					.getTag();
			storyViewHolder.tvStorySummary.setVisibility(View.VISIBLE);
			// Cover and head images are cleared before the loader starts, so the previous item's
			// picture does not show while the new one loads.
			storyViewHolder.ivStoryCoverImg.setImageDrawable(null);
			storyViewHolder.userIdentifySign.setVisibility(View.GONE);
			storyViewHolder.civAuthorHeadImg.setImageDrawable(null);
		}
		
		// channelName starts empty, so a channel number outside 1 to 4 shows an empty label while
		// the logo keeps its earlier image.
		String channelName = "";
		switch(storyList.get(position).getChannelNumber()) {
			case 1:
				channelName = "真事";
				storyViewHolder.ivChannelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_truth);
			break;

			case 2:
				channelName = "创作";
				storyViewHolder.ivChannelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_create);
			break;
			
			case 3:
				channelName = "游记";
				storyViewHolder.ivChannelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_travel);
			break;
			
			case 4:
				channelName = "秘密";
				storyViewHolder.ivChannelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_secret);
			break;
		}
		
		storyViewHolder.tvChannelName.setText(channelName);
		
		
		// User type 5 shows the identity sign and any other value hides it.
		switch(storyList.get(position).getUserType()) {
			case 5:
				storyViewHolder.userIdentifySign.setVisibility(View.VISIBLE);
			break;
			
			default:
				storyViewHolder.userIdentifySign.setVisibility(View.GONE);
			break;	
		}
		
		// Status 0 puts a bracketed marker before the title and 1 shows the title plain. Any other
		// status leaves the title from the earlier bind.
		switch (storyList.get(position).getPublishStatus()) {
			case 0:
				storyViewHolder.tvStoryTitle.setText("[草稿]" + storyList.get(position).getStoryTitle());
			break;
			
			case 1:
				storyViewHolder.tvStoryTitle.setText(storyList.get(position).getStoryTitle());
			break;
		}
		
		storyViewHolder.tvAuthorName.setText(storyList.get(position).getStoryAuthorNickname());
		// Comment, collection and recommend counts are each formatted by NumUtil.parseAndFormat
		// before display.
		storyViewHolder.tvComment.setText(NumUtil.parseAndFormat(storyList.get(position).getCommentCount()));
		storyViewHolder.tvCollection.setText(NumUtil.parseAndFormat(storyList.get(position).getCollectionCount()));
		storyViewHolder.tvRecommend.setText(NumUtil.parseAndFormat(storyList.get(position).getRecommentCount()));
		
		if (StringUtils.isNullOrEmpty(storyList.get(position).getCoverUrl()))
			imageLoader.displayImage("drawable://" + R.drawable.default_story_cover, storyViewHolder.ivStoryCoverImg, coverOptions);
			
		else
			imageLoader.displayImage(storyList.get(position).getCoverUrl(), storyViewHolder.ivStoryCoverImg, coverOptions);
		
		// getLastUpdate must not be null, since equals is called on it. A last-update string that
		// differs from the publish date gets the first suffix; equal strings get the second.
		Date date = DateUtils.parseDate(storyList.get(position).getLastUpdate());
		
		if (!storyList.get(position).getLastUpdate().equals(storyList.get(position).getPublishDate()))
			storyViewHolder.tvUpdateState.setText(DateUtil.format(date) + "更新");
		
		else
			storyViewHolder.tvUpdateState.setText(DateUtil.format(date) + "发布");
		
		
		// Newlines are stripped from the summary and an ellipsis is appended. An empty summary
		// hides the line instead.
		if(StringUtils.isNullOrEmpty(storyList.get(position).getStorySummary()))
			storyViewHolder.tvStorySummary.setVisibility(View.GONE);
		
		else
			storyViewHolder.tvStorySummary.setText(storyList.get(position).getStorySummary().replace("\n", "") + "...");
		
		if (!StringUtils.isNullOrEmpty(storyList.get(position).getAuthorHeadImgUrl())) 
			imageLoader.displayImage(storyList.get(position).getAuthorHeadImgUrl(), storyViewHolder.civAuthorHeadImg, headImgOptions);
		
		else 
			imageLoader.displayImage("drawable://" + R.drawable.default_author_head, storyViewHolder.civAuthorHeadImg, headImgOptions);
		
		// The listener reads storyList.get(position) at click time rather than at bind time. It
		// therefore acts on whatever item is at that position in the current list, and opens
		// UserInfo with the same NEW_TASK flag as the repost rows.
		storyViewHolder.civAuthorHeadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// only non-secret stories with a known author open the profile
				if(storyList.get(position).getIsSecret() == 0 &&
					!StringUtils.isNullOrEmpty(storyList.get(position).getStoryAuthorId())) {
					Intent goToUserInfo = new Intent(context, UserInfo.class);
	        		goToUserInfo.putExtra("requestUserId", storyList.get(position).getStoryAuthorId());
	        		goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		MyApplication.getInstance().startActivity(goToUserInfo);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views and is stored as the row's tag by getView.
	 */
	private static class ViewHolder {
		TextView tvChannelName;
		TextView tvStoryTitle;
		TextView tvAuthorName;
		TextView tvUpdateState;
		TextView tvRecommend;
		TextView tvComment;
		TextView tvCollection;
		TextView tvStorySummary;
		TextView tvThoseFeelGood;
		
		ImageView ivChannelLogo;
		ImageView ivStoryCoverImg;
		
		ImageView userIdentifySign;
		
		CircularImageView civFirstGood;
		CircularImageView civSecondGood;
		CircularImageView civThirdGood;
		CircularImageView civAuthorHeadImg;
		
		/**
		 * findViewById returns null for an id missing from item_story_list. Each id looked up here
		 * must exist, or getView fails when it uses that field.
		 */
		public static ViewHolder findAndCacheViews(View viewGroup) {
			ViewHolder storyListViewHolder = new ViewHolder();
			storyListViewHolder.tvChannelName = (TextView) viewGroup.findViewById(R.id.tvChannelName);
			storyListViewHolder.userIdentifySign = (ImageView) viewGroup.findViewById(R.id.userIdentifySign);
			storyListViewHolder.tvStoryTitle = (TextView) viewGroup.findViewById(R.id.tvStoryTitle);
			storyListViewHolder.tvAuthorName = (TextView) viewGroup.findViewById(R.id.tvAuthorName);
			storyListViewHolder.tvUpdateState = (TextView) viewGroup.findViewById(R.id.tvUpdateState);
			storyListViewHolder.tvRecommend = (TextView) viewGroup.findViewById(R.id.tvRecommend);
			storyListViewHolder.tvComment = (TextView) viewGroup.findViewById(R.id.tvComment);
			storyListViewHolder.tvCollection = (TextView) viewGroup.findViewById(R.id.tvCollection);
			storyListViewHolder.civAuthorHeadImg = (CircularImageView) viewGroup.findViewById(R.id.civAuthorHeadImg);
			storyListViewHolder.ivChannelLogo = (ImageView) viewGroup.findViewById(R.id.ivChannelLogo);
			storyListViewHolder.ivStoryCoverImg = (ImageView) viewGroup.findViewById(R.id.ivStoryCoverImg);
			storyListViewHolder.tvStorySummary = (TextView) viewGroup.findViewById(R.id.tvStorySummary);
			return storyListViewHolder;
		}
	}
}
