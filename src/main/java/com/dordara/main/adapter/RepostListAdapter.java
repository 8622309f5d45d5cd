/*
 * Binds a list of StoryDetail repost entries into rows of the item_repost_list layout for an
 * Android list view. setItems copies the entries into the adapter's own list and triggers a
 * refresh. getView then inflates a row or reuses a recycled one, caches its child views in a
 * RepostViewHolder stored as the view tag, and fills the avatar, cover, summary, repost reason,
 * channel, continuation state and counts from the story at that position. Because rows are
 * recycled, each view that a later step may hide or replace is first reset to its default before
 * the new story is applied.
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
import com.dordara.entity.primeEntity.story.StoryDetail;
import com.dordara.util.TimeAgoFormatter;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class RepostListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: it is created empty in the constructor and changed only through
     * setItems, so the caller's list is never held directly.
     */
    private List<StoryDetail> items;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The cover and avatar options are identical here: each loaded image is cached both in memory
     * and on disk.
     */
    private DisplayImageOptions coverOptions =
            new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true).build();
    private DisplayImageOptions avatarOptions =
            new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true).build();

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class RepostViewHolder {
        CircularImageView avatarView;
        TextView updateStateText;
        ImageView storyCover;
        TextView reposterName;
        ImageView reposterIdentifyIcon;
        TextView repostReason;
        TextView summaryText;
        TextView channelNameText;
        ImageView channelLogo;
        TextView storyTitleText;
        TextView recommendText;
        TextView commentText;
        TextView collectionText;
        TextView continueStateText;
        ImageView badgeIcon;
        ImageView spareIcon;

        /**
         * Looks up each child by its id in the repost row layout; the casts assume the layout's
         * widget types match these fields.
         */
        public static RepostViewHolder fromView(View repostStoryView) {
            RepostViewHolder holder = new RepostViewHolder();
            holder.avatarView = (CircularImageView) repostStoryView.findViewById(R.id.civReposterHeadImg);
            holder.updateStateText = (TextView) repostStoryView.findViewById(R.id.tvUpdateState);
            holder.storyCover = (ImageView) repostStoryView.findViewById(R.id.ivStoryCover);
            holder.reposterName = (TextView) repostStoryView.findViewById(R.id.tvReposterName);
            holder.reposterIdentifyIcon = (ImageView) repostStoryView.findViewById(R.id.userIdentifySignReposter);
            holder.repostReason = (TextView) repostStoryView.findViewById(R.id.tvRepostReason);
            holder.summaryText = (TextView) repostStoryView.findViewById(R.id.tvStorySummary);
            holder.channelNameText = (TextView) repostStoryView.findViewById(R.id.tvChannelName);
            holder.channelLogo = (ImageView) repostStoryView.findViewById(R.id.ivChannelLogo);
            holder.storyTitleText = (TextView) repostStoryView.findViewById(R.id.tvStoryTitle);
            holder.recommendText = (TextView) repostStoryView.findViewById(R.id.tvRecommend);
            holder.commentText = (TextView) repostStoryView.findViewById(R.id.tvComment);
            holder.collectionText = (TextView) repostStoryView.findViewById(R.id.tvCollection);
            holder.continueStateText = (TextView) repostStoryView.findViewById(R.id.tvStoryContinueState);

            return holder;
        }
    }

    /**
     * The inflater comes from the context's system service; the same context supplies string
     * resources and is the origin of the avatar-click intents.
     */
    public RepostListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<StoryDetail>();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears and refills the owned list instead of storing the argument, so later changes to the
     * caller's list do not reach the adapter until setItems is called again; notifyDataSetChanged
     * makes the list view rebind its visible rows.
     */
    public void setItems(List<StoryDetail> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular story, across
        // setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RepostViewHolder holder;

        // A fresh row gets its holder built and tagged once; a recycled row recovers that holder
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_repost_list, null);
            holder = RepostViewHolder.fromView(convertView);

            // Starting state for a new row: identity icon and continuation text hidden, cover
            // shown; the steps below only hide or show views from here.
            holder.reposterIdentifyIcon.setVisibility(View.GONE);
            holder.storyCover.setVisibility(View.VISIBLE);
            holder.continueStateText.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            // An earlier story may have set the reason, summary or cover to GONE on this recycled
            // row, so those views are made visible again before this story decides.
            holder = (RepostViewHolder) convertView.getTag();

            //在这里加上setVisibibily
            holder.repostReason.setVisibility(View.VISIBLE);
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.reposterIdentifyIcon.setVisibility(View.GONE);
            holder.storyCover.setVisibility(View.VISIBLE);
            holder.continueStateText.setVisibility(View.GONE);
            // Puts the placeholder head image back so the previous reposter's avatar does not
            // linger while the new one loads.
            holder.avatarView.setImageResource(R.drawable.icon_default_head_img);
        }

        final StoryDetail story = items.get(position);

        //燃爆
        holder.collectionText.setText(story.getSubscriptionCount() + "");

        //头像
        if (!StringUtils.isEmpty(story.getHeadPicUrl())) {
            imageLoader.displayImage(story.getHeadPicUrl(), holder.avatarView, avatarOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar, holder.avatarView, avatarOptions);
        }
        // The listener is replaced on each bind and captures this row's story; it opens UserInfo
        // with the story's accountId as requestUserId, adding NEW_TASK because the activity is
        // started from the application object rather than an Activity.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserInfo.class);

                intent.putExtra("requestUserId", story.getAccountId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        });

        //文章有封面就显示封面，没有就算了。有封面时摘要去掉换行符号和空格，超过二十个字只显示前二十个字
        if (StringUtils.isEmpty(story.getCoverUrl())) {
            // With no cover, the cover view is hidden and any summary is shown exactly as stored,
            // without cleanup or length limit.
            holder.storyCover.setVisibility(View.GONE);
            if (StringUtils.isEmpty(story.getSummary())) {
            	holder.summaryText.setVisibility(View.GONE);
            } else {
            	holder.summaryText.setText(story.getSummary());
            }
            
        } else {
            imageLoader.displayImage(story.getCoverUrl(), holder.storyCover, coverOptions);
            if (StringUtils.isEmpty(story.getSummary())) {
            	holder.summaryText.setVisibility(View.GONE);
            } else {
            	String summary = story.getSummary().replace("\n", "").replace(" ", "").replace("　　", "").trim();
            	// Example: a cleaned summary of 26 characters shows characters 0 to 19 inserted
            	// into the general_and_more string; one of exactly 20 characters is shown whole.
            	if (summary.length() > 20) {
            		holder.summaryText.setText(this.context.getResources().getString(R.string.general_and_more, summary.substring(0, 20)));
            	} else {
                	holder.summaryText.setText(summary);
            	}
            }
        }
        
        //着重推荐语
        String text = story.getContent();
        // The repost reason gets the same newline and space cleanup as the summary but no length
        // limit; an empty reason hides its view.
        if (StringUtils.isEmpty(text)) {
            holder.repostReason.setVisibility(View.GONE);
        } else {
            holder.repostReason.setText(text.replace("\n", "").replace(" ", "").replace("　　", "").trim());
        }

        holder.reposterName.setText(story.getNickname());
        // Only channels 1 to 4 set a name and logo; the logo is applied as the view's background
        // rather than as its image.
        switch (story.getStoryChannel()) {
            case 1:
                holder.channelNameText.setText(this.context.getResources().getString(R.string.truth_channel));
                holder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                break;
            case 2:
                holder.channelNameText.setText(this.context.getResources().getString(R.string.create_channel));
                holder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                break;
            case 3:
                holder.channelNameText.setText(this.context.getResources().getString(R.string.travel_channel));
                holder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                break;
            case 4:
                holder.channelNameText.setText(this.context.getResources().getString(R.string.secret_channel));
                holder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                break;
        }

        // State 1 shows the to-be-continued text, state 2 the finished text, and 0 or any other
        // value hides the label.
        switch (story.getState()) {
            case 0:
                holder.continueStateText.setVisibility(View.GONE);
                break;
            case 1:
                holder.continueStateText.setVisibility(View.VISIBLE);
                holder.continueStateText.setText(this.context.getResources().getString(R.string.general_to_be_continued));
                break;
            case 2:
                holder.continueStateText.setVisibility(View.VISIBLE);
                holder.continueStateText.setText(this.context.getResources().getString(R.string.general_story_finished));
                break;
            default:
                holder.continueStateText.setVisibility(View.GONE);
                break;
        }
        
        // Only an isGov value of 5 shows the identity icon next to the reposter's name.
        switch(story.getIsGov()) {
        case 5:
            holder.reposterIdentifyIcon.setVisibility(View.VISIBLE);
        	break;
        default:
        	holder.reposterIdentifyIcon.setVisibility(View.GONE);
            break;
        
        }

        // Parses the update time and prefixes the relative time to the recommended-story suffix;
        // any exception is printed and skipped, leaving whatever text the row already had.
        try {
            holder.updateStateText.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(story.getUpdateOn()), this.context) + this.context.getResources().getString(R.string.general_recommended_story));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.storyTitleText.setText(story.getStoryTitle());
        // The recommend view shows the like count and the comment view shows the notice count.
        holder.recommendText.setText(story.getLikeCount() + "");
        holder.commentText.setText(story.getNoticeCount() + "");
        
        return convertView;
    }
}
