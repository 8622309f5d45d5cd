/*
 * Binds StoryEntity items into item_story_list rows for several reading lists, with a
 * StoryListSource fixed at construction naming the screen that uses it. getView reuses rows
 * through a ReadStoryViewHolder kept in the view tag, resets images and visibility, then fills
 * read count, channel, author badge, continuation state, title, counts, cover, time, summary and
 * avatar. After those fields it calls onHolderBound, an empty hook for subclasses, and then sets
 * the pie label last. setStories must be called before the list view queries the adapter, since
 * the story list starts out null.
 */
package com.dordara.main.adapter;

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
import com.dordara.entity.primeEntity.story.item.ReadStoryViewHolder;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.utils.NumUtil;
import com.dordara.util.TimeAgoFormatter;

import java.util.Date;
import java.util.List;

/**
 * 阅读列表（频道，最近阅览，搜索）adapter
 */

public class StoryListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StoryEntity> stories;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Covers and avatars are cached on disk but not in memory; a failed avatar load falls back to
     * the default head image.
     */
    private DisplayImageOptions coverOptions =
            new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(false).build();
    private DisplayImageOptions avatarOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.icon_default_head_img)
                    .cacheOnDisk(true)
                    .cacheInMemory(false).build();
    /**
     * Read the next time rows are bound; the setter itself does not refresh the list.
     */
    private boolean showReadCount = false;
    /**
     * Holds the holder of whichever row getView bound most recently; each call overwrites it.
     */
    ReadStoryViewHolder currentHolder = null;
    
    /**
     * Screens the adapter serves; in this class only CHANNEL changes behaviour, by logging an
     * analytics event on avatar clicks.
     */
    public enum StoryListSource {
		CHANNEL, OFFLINE_READING, RECENT_READING, SEARCH, SEARCH_AUTHOR_OR_STORY,
		TOPIC_STORY, USER_INFO_COLLECTION, USER_INFO_STORY, DEFAULT
	}
	
	StoryListSource source;

    public StoryListAdapter(Context context, StoryListSource source) {
        this.context = context;
        this.source = source;
        inflater = (LayoutInflater) this.context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setShowReadCount(boolean showReadCount) {
        this.showReadCount = showReadCount;
    }

    /**
     * Stores the caller's list by reference, not a copy, so the caller can change it in place and
     * then call notifyStoriesChanged.
     */
    public void setStories(List<StoryEntity> stories) {
        this.stories = stories;
        notifyDataSetChanged();
    }

    /**
     * Ignores its argument and only notifies; the adapter keeps reading the list passed to
     * setStories.
     */
    public void notifyStoriesChanged(List<StoryEntity> stories) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setStories has not been called yet.
        return stories.size();
    }

    @Override
    public Object getItem(int position) {
        return stories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_story_list, null);
            currentHolder = ReadStoryViewHolder.bind(convertView);
            // A new row starts with no channel logo, since only channels 1 to 4 set one.
            currentHolder.channelLogo.setImageDrawable(null);
            currentHolder.coverZone.setVisibility(View.VISIBLE);
            currentHolder.continueState.setVisibility(View.GONE);
            currentHolder.identifySign.setVisibility(View.GONE);
            currentHolder.storyPieLabel.setVisibility(View.GONE);

            convertView.setTag(currentHolder);
        } else {
        	// Images are cleared before new loads so a recycled row does not show the previous
        	// story's cover or head while loading; views an earlier story may have hidden or shown
        	// are put back to their defaults.
        	currentHolder = (ReadStoryViewHolder) convertView.getTag();
            //对ImageView赋值之前，进行图片清空
            currentHolder.summary.setVisibility(View.VISIBLE);
            currentHolder.coverImage.setImageDrawable(null);
            currentHolder.coverZone.setVisibility(View.VISIBLE);
            currentHolder.continueState.setVisibility(View.GONE);
            currentHolder.identifySign.setVisibility(View.GONE);
            currentHolder.storyPieLabel.setVisibility(View.GONE);
            currentHolder.authorHead.setImageDrawable(null);
        }

        final StoryEntity story = stories.get(position);

        if (showReadCount) {
            currentHolder.readCount.setVisibility(View.VISIBLE);
            // The read count is inserted into the general_totally_read_count format string.
            currentHolder.readCount.setText(context.getResources().getString(R.string.general_totally_read_count, story.getReadCount()));
        } else {
            currentHolder.readCount.setVisibility(View.GONE);
        }

        // The name starts empty, so a channel outside 1 to 4 shows no name.
        String channelName = "";
        switch (story.getChannel()) {
            case 1:
                channelName = context.getResources().getString(R.string.truth_channel);
                currentHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                break;
            case 2:
                channelName = context.getResources().getString(R.string.create_channel);
                currentHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_create);
                break;
            case 3:
                channelName = context.getResources().getString(R.string.travel_channel);
                currentHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                break;
            case 4:
                channelName = context.getResources().getString(R.string.secret_channel);
                currentHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                break;
        }
        currentHolder.channelName.setText(channelName);



        // Only an isGov value of 5 shows the identity sign.
        switch (story.getIsGov()) {
        case 5:
            currentHolder.identifySign.setVisibility(View.VISIBLE);
        	break;
        default:
            currentHolder.identifySign.setVisibility(View.GONE);
            break;
        }

        // State 1 shows the to-be-continued text, state 2 the finished text, and 0 or any other
        // value hides the label.
        switch (story.getState()) {
            case 0:
                currentHolder.continueState.setVisibility(View.GONE);
                break;
            case 1:
                currentHolder.continueState.setVisibility(View.VISIBLE);
                currentHolder.continueState.setText(context.getResources().getString(R.string.general_to_be_continued));
                break;
            case 2:
                currentHolder.continueState.setVisibility(View.VISIBLE);
                currentHolder.continueState.setText(context.getResources().getString(R.string.general_story_finished));
                break;
            default:
                currentHolder.continueState.setVisibility(View.GONE);
                break;
        }

        // Fake bold is set on the title's paint on every bind.
        currentHolder.title.getPaint().setFakeBoldText(true);
        // Publish 0 wraps the title in the draft-mark format and 1 shows it plain; other values
        // set no title.
        switch (story.getPublish()) {
            case 0:
                currentHolder.title.setText(context.getResources().getString(R.string.general_draft_mark, story.getTitle()));
                break;
            case 1:
                currentHolder.title.setText(story.getTitle());
                break;
        }
        
        currentHolder.authorName.setText(story.getNickname());
        currentHolder.comment.setText(NumUtil.parseAndFormat(story.getNoticeCount()));
        currentHolder.collection.setText(NumUtil.parseAndFormat(story.getSubscriptionCount()));
        currentHolder.recommend.setText(NumUtil.parseAndFormat(story.getRecommendCount()));
        // An empty cover URL hides the whole cover zone, not just the image.
        if (StringUtils.isEmpty(story.getCoverUrl())) {
            currentHolder.coverZone.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(story.getCoverUrl(), currentHolder.coverImage, coverOptions);
        }

        Date updateOn = DateUtils.parseDate(story.getUpdateOn());

        //更新时间与发表时间不同显示"更新"，否则显示"发表"
        if (!story.getUpdateOn().equals(story.getPublishOn())) {
            // The two times are compared as strings, so any textual difference selects the update
            // suffix; an exact match selects the publish suffix.
            currentHolder.updateState.setText(TimeAgoFormatter.formatTimeAgo(updateOn, context) + this.context.getResources().getString(R.string.general_update));
        } else {
            currentHolder.updateState.setText(TimeAgoFormatter.formatTimeAgo(updateOn, context) + this.context.getResources().getString(R.string.general_publish));
        }

        if (StringUtils.isEmpty(story.getSummary())) {
            currentHolder.summary.setVisibility(View.GONE);
        } else {
            // Newlines are removed and "..." is always appended, whatever the summary's length.
            currentHolder.summary.setText(story.getSummary().replace("\n", "") + "...");
        }

        if (!StringUtils.isEmpty(story.getHeadPicUrl())) {
            imageLoader.displayImage(story.getHeadPicUrl(), currentHolder.authorHead, avatarOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar, currentHolder.authorHead, avatarOptions);
        }

        // A click does something only when isSecret is 0 and authorId is non-empty; from the
        // CHANNEL source it first records the main_head_img_click event, then opens UserInfo for
        // the author with NEW_TASK because it starts from the application object.
        currentHolder.authorHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (story.getIsSecret() == 0 && !StringUtils.isEmpty(story.getAuthorId())) {
                	switch(source) {
                	case CHANNEL:
                		com.umeng.analytics.MobclickAgent.onEvent(context, "main_head_img_click");
                		break;
                	default:
                		break;
                	}
                    
                    Intent intent = new Intent(context, UserInfo.class);
                    intent.putExtra("requestUserId", story.getAuthorId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                }
            }
        });
        
        // A subclass can adjust the row here; the pie label is set after this call, so its
        // visibility overrides anything the hook does to that label.
        onHolderBound(currentHolder);


        
        // A pieId of 0 hides the pie label; any other value shows it.
        if (story.getPieId() == 0) {
        	currentHolder.storyPieLabel.setVisibility(View.GONE);
        } else {
            currentHolder.storyPieLabel.setVisibility(View.VISIBLE);
        }
        

        
        return convertView;
    }
    
    /**
     * Empty by default; subclasses override it to post-process each bound row.
     */
    public void onHolderBound(ReadStoryViewHolder holder) {
    	
    }
}
