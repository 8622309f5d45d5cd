/*
 * Binds a list of StoryEntity objects to recycled list rows. Each row shows the channel label and
 * icon, state badges, the title (wrapped as a draft when unpublished), author, counters, cover and
 * avatar images loaded asynchronously through Universal Image Loader, the relative update time and
 * the summary. setStories swaps the backing list and triggers a redraw, and getCount, getItem and
 * getView all read that list directly. Rows keep a StoryViewHolder in their view tag, and getView
 * resets the widgets of a reused row before it fills them from the story at the given position.
 */
package com.dordara.collection;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.DateUtils;
import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.story.item.StoryViewHolder;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.utils.NumUtil;
import com.dordara.util.TimeAgoFormatter;

import java.util.Date;
import java.util.List;

public class StoryListAdapter extends BaseAdapter {
	private List<StoryEntity> stories;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Covers are cached on disk only, not in memory, and no fail image is set, so a failed load
	 * leaves the cover view as getView left it.
	 */
	private DisplayImageOptions coverOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.cacheInMemory(false)
			.build();
	/**
	 * Avatars use the same disk-only caching and show the default head drawable when a load fails.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.icon_default_head_img)
			.cacheOnDisk(true)
			.cacheInMemory(false)
			.build();
	/**
	 * Stores the given list by reference and asks attached views to redraw, so later edits to the
	 * same list object appear on the next redraw.
	 */
	public void setStories(List<StoryEntity> storyEntities) {
		this.stories = storyEntities;
		notifyDataSetChanged();
	}
	private Context context;
	public StoryListAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void refresh(List<StoryEntity> storyList) {
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// setStories must run before the adapter is asked for rows, because stories starts as null
		// and is dereferenced here.
		return stories.size();
	}
	@Override
	public Object getItem(int position) {
		return stories.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change meaning whenever the list is replaced.
		return position;
	}
	
	/**
	 * Holder of the row currently being bound, reassigned at the start of every getView call.
	 */
	StoryViewHolder holder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: inflate it, look up its child views once and store
		// the holder as the tag so reused rows can skip the lookups.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_story_list, null);
			holder = StoryViewHolder.bind(convertView);
			holder.channelLogo.setImageDrawable(null);
			holder.coverZone.setVisibility(View.VISIBLE);
			holder.continueState.setVisibility(View.GONE);
			holder.identifySign.setVisibility(View.GONE);
			holder.storyPieLabel.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else {
			// Reused row: restore the visibility and image changes a previous story may have made,
			// so a hidden summary, hidden cover zone or old image does not carry over to this
			// story.
			holder = (StoryViewHolder) convertView.getTag();
			holder.summary.setVisibility(View.VISIBLE);
			holder.coverImage.setImageDrawable(null);
			holder.coverZone.setVisibility(View.VISIBLE);
			holder.continueState.setVisibility(View.GONE);
			holder.identifySign.setVisibility(View.GONE);
			holder.storyPieLabel.setVisibility(View.GONE);
			holder.authorHead.setImageDrawable(null);
		}
		
		String channelName = "";
		final StoryEntity story = stories.get(position);
		
		// Channel codes 1 to 4 pick the label and icon; any other code leaves channelName empty
		// and does not touch the logo.
		switch (story.getChannel()) {
			case 1:
				channelName = context.getResources().getString(R.string.truth_channel);
				holder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_truth);
				break;
			case 2:
				channelName = context.getResources().getString(R.string.create_channel);
				holder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_create);
				break;
			case 3:
				channelName = context.getResources().getString(R.string.travel_channel);
				holder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_travel);
				break;
			case 4:
				channelName = context.getResources().getString(R.string.secret_channel);
				holder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_secret);
				break;
		}
		
		holder.channelName.setText(channelName);
		
		// Only an isGov value of 5 shows the identify sign; every other value hides it.
		switch (story.getIsGov()) {
			case 5:
				holder.identifySign.setVisibility(View.VISIBLE);
				break;
			default:
				holder.identifySign.setVisibility(View.GONE);
				break;
			}
		
		// States 1 and 2 show the continue badge with different texts; 0 and any other value hide
		// it.
		switch (story.getState()) {
			case 0:
				holder.continueState.setVisibility(View.GONE);
				break;
			case 1:
				holder.continueState.setVisibility(View.VISIBLE);
				holder.continueState.setText(context.getResources().getString(R.string.general_to_be_continued));
				break;
			case 2:
				holder.continueState.setVisibility(View.VISIBLE);
				holder.continueState.setText(context.getResources().getString(R.string.general_story_finished));
				break;
			default:
				holder.continueState.setVisibility(View.GONE);
				break;
		}
		
		// Publish 0 passes the title into the draft-mark format string, and 1 shows the title
		// unchanged.
		switch (story.getPublish()) {
		case 0:
			holder.title.setText(context.getResources().getString(R.string.general_draft_mark, story.getTitle()));
			break;
		case 1:
			holder.title.setText(story.getTitle());
			break;
		}
		
		holder.authorName.setText(story.getNickname());
		holder.comment.setText(NumUtil.parseAndFormat(story.getNoticeCount()));
		holder.collection.setText(NumUtil.parseAndFormat(story.getSubscriptionCount()));
		holder.recommend.setText(NumUtil.parseAndFormat(story.getLikeCount()));
		// With no cover URL the whole cover zone is hidden; the reset at the top of getView makes
		// it visible again for the next story that uses this row.
		if(StringUtils.isEmpty(story.getCoverUrl())){
			holder.coverZone.setVisibility(View.GONE);
		}else {
			imageLoader.displayImage(story.getCoverUrl(), holder.coverImage, coverOptions);
		}
		// The relative time always comes from updateOn; the suffix is the update string when
		// updateOn and publishOn differ as raw strings, and the publish string when they match.
		Date updateOn = DateUtils.parse(story.getUpdateOn());
		
		if(!(story.getUpdateOn().equals(story.getPublishOn()))){
		
			holder.updateState.setText(TimeAgoFormatter.formatTimeAgo(updateOn, context) + (context.getResources().getString(R.string.general_update)));
		}else{
			holder.updateState.setText(TimeAgoFormatter.formatTimeAgo(updateOn, context) + context.getResources().getString(R.string.general_publish));
		}
		
		if(StringUtils.isEmpty(story.getSummary())){
			holder.summary.setVisibility(View.GONE);
		}else {
			// Newlines are removed and "..." appended, so "a\nb" is shown as "ab...".
			holder.summary.setText(story.getSummary().replace("\n", "") + "...");
		}
		if(!StringUtils.isEmpty(story.getHeadPicUrl())){
			imageLoader.displayImage(story.getHeadPicUrl(), holder.authorHead, headOptions);
		}else {
			imageLoader.displayImage("drawable://" + R.drawable.default_avatar, holder.authorHead, headOptions);
		}
		// A new listener is attached on every bind and captures this row's story, so a reused row
		// never opens the profile of the story it showed before.
		holder.authorHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// only non-anonymous stories open the author's profile
				if(story.getIsSecret() == 0 && !StringUtils.isEmpty(story.getAuthorId())){
					Intent intent = new Intent(context,UserInfo.class);
					intent.putExtra("requestUserId", story.getAuthorId());
					// The activity is started from the application object rather than the
					// adapter's context, which requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getInstance().startActivity(intent);
				}
			}
		});
		
		// Only an unread value of 1 shows the indicator.
		if(story.getUnread() ==1){
			holder.unreadIndicator.setVisibility(View.VISIBLE);
		}else{
			holder.unreadIndicator.setVisibility(View.GONE);
		}
		
		// Any non-zero pieId shows the pie label.
		if(story.getPieId() == 0){
			holder.storyPieLabel.setVisibility(View.GONE);
		} else {
			holder.storyPieLabel.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
