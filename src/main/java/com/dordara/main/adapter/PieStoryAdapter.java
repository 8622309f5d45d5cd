/*
 * Fills a list with story rows. Each row shows the channel name and logo, title, author, vote
 * text, a trimmed summary, a relative publish time, an optional cover and the author's avatar.
 * setStories swaps the list and refreshes it. displayMode, read in getView, chooses between a
 * single vote total and a two-round vote line. Rows are recycled through a PieStoryViewHolder kept
 * in each view's tag, and tapping the avatar opens the author's user-info screen unless the story
 * is secret.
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

import app.util.DateUtils;
import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.util.TimeAgoFormatter;
import com.dordara.view.CircularImageView;

import java.util.Date;
import java.util.List;

public class PieStoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<StoryEntity> stories;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    /**
     * Avatar options show the default head image when a load fails, which the cover options do
     * not.
     */
    private DisplayImageOptions headDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default_head_img)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    /**
     * A value of 1 shows the single voting count, and any other value shows the second- and
     * first-round counts. setDisplayMode does not refresh the list, so a change takes effect on
     * the next getView.
     */
    private int displayMode = 1;
    /**
     * Holds the holder of the row most recently built or recycled; getView reassigns it on every
     * call before using it.
     */
    PieStoryViewHolder currentHolder = null;

    public PieStoryAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * notifyDataSetChanged makes the list call getCount and getView again against the new list.
     */
    public void setStories(List<StoryEntity> stories) {
        this.stories = stories;
        notifyDataSetChanged();
    }

    public void notifyStoriesChanged(List<StoryEntity> stories) {
        notifyDataSetChanged();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        // stories must be set before the list first asks for a count, since there is no null check
        // here.
        return stories.size();
    }

    @Override
    public Object getItem(int position) {
        return stories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row gets a new holder cached in its tag, while a recycled row reuses its holder
        // and avoids repeated findViewById lookups. The cover visibility set in either branch is
        // overridden further down, based on the cover URL.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_pie_display_story, null
            );
            currentHolder = PieStoryViewHolder.from(convertView);
            currentHolder.coverImage.setImageDrawable(null);
            currentHolder.coverImage.setVisibility(View.VISIBLE);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (PieStoryViewHolder) convertView.getTag();
            currentHolder.coverImage.setVisibility(View.GONE);
        }
        final StoryEntity story = stories.get(position);
        String channel = "";
        // Channel codes 1 to 4 each map to a name string and a logo. Any other code leaves the
        // name empty and does not set the logo.
        switch (story.getChannel()) {
            case 1:
                channel = context.getResources().getString(R.string.truth_channel);
                currentHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                break;
            case 2:
                channel = context.getResources().getString(R.string.create_channel);
                currentHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_create);
                break;
            case 3:
                channel = context.getResources().getString(R.string.travel_channel);
                currentHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                break;
            case 4:
                channel = context.getResources().getString(R.string.secret_channel);
                currentHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                break;
        }
        currentHolder.channelNameText.setText(channel);
        currentHolder.storyTitleText.setText(story.getTitle());
        currentHolder.authorNameText.setText(story.getNickname());

        // For example, with displayMode 2, a story with 5 second-round and 12 first-round votes
        // fills the format string with 5 and then 12.
        if (displayMode == 1) {
            currentHolder.voteCountText.setText(story.getVotingCount() + " 票");
        } else {
            currentHolder.voteCountText.setText(context.getResources().getString(
                    R.string.pie_first_round_and_second_round_votes,
                    story.getSecondVotingCount(), story.getFirstVotingCount())
            );
        }
        currentHolder.summaryText.setText(story.getSummary());
        // A non-empty summary is flattened to one line and given an ellipsis, so "a\nb" shows as
        // "ab...". An empty summary hides the view.
        if (!StringUtils.isEmpty(story.getSummary())) {
            currentHolder.summaryText.setVisibility(View.VISIBLE);
            currentHolder.summaryText.setText(story.getSummary().replace("\n", "")+"...");
        } else {
            currentHolder.summaryText.setVisibility(View.GONE);
        }
        // updateOn is parsed and shown as a time-ago label after a fixed prefix.
        Date publishOn = DateUtils.parseDate(story.getUpdateOn());

        currentHolder.publishDateText.setText("发布于" + TimeAgoFormatter.formatTimeAgo(publishOn, context));
        // The cover is shown only when a URL exists; otherwise the view is hidden and the row
        // collapses.
        if (!StringUtils.isEmpty(story.getCoverUrl())) {
            currentHolder.coverImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(story.getCoverUrl(), currentHolder.coverImage, displayOptions);
        } else{
            currentHolder.coverImage.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(story.getHeadPicUrl())) {
            imageLoader.displayImage(story.getHeadPicUrl(), currentHolder.authorAvatar, headDisplayOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar, currentHolder.authorAvatar, headDisplayOptions);
        }
        // set on click listener
        currentHolder.authorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so it captures this row's story rather
                // than a recycled row's. Only stories with isSecret 0 and a non-empty author id
                // navigate. NEW_TASK is added because the activity is started from the application
                // object.
                if (story.getIsSecret() == 0) {
                    if(!StringUtils.isEmpty(story.getAuthorId())) {
                        Intent userInfoIntent = new Intent(context, UserInfo.class);
                        userInfoIntent.putExtra("requestUserId", story.getAuthorId());
                        userInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(userInfoIntent);
                    }
                }
            }
        });

        return convertView;
    }

    public enum StoryListType {
        CHANNEL, OFFLINE_READING, RECENT_READING, SEARCH, SEARCH_AUTHOR_OR_STORY, TOPIC_STORY, USER_INFO_COLLECTION, USER_INFO_STORY, DEFAULT
    }

    private static class PieStoryViewHolder {
        CircularImageView authorAvatar;
        ImageView coverImage;
        ImageView channelLogo;
        TextView authorNameText;
        TextView storyTitleText;
        TextView summaryText;
        TextView channelNameText;
        TextView publishDateText;
        TextView voteCountText;

        /**
         * Looks up every row subview once, so getView can reuse them through the tag.
         */
        public static PieStoryViewHolder from(View convertView) {
            PieStoryViewHolder holder = new PieStoryViewHolder();
            holder.authorAvatar = (CircularImageView) convertView.findViewById(R.id.pieAuthorHeadImage);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.pieStoryCover);
            holder.channelLogo = (ImageView) convertView.findViewById(R.id.ivChannelLogo);
            holder.authorNameText = (TextView) convertView.findViewById(R.id.pieAuthorName);
            holder.storyTitleText = (TextView) convertView.findViewById(R.id.pieStoryTitle);
            holder.summaryText = (TextView) convertView.findViewById(R.id.pieStorySummary);
            holder.channelNameText = (TextView) convertView.findViewById(R.id.tvChannelName);
            holder.publishDateText = (TextView) convertView.findViewById(R.id.piePublishOn);
            holder.voteCountText = (TextView) convertView.findViewById(R.id.pieVoteCount);
            return holder;
        }
    }

}
