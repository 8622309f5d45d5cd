/*
 * Turns a mixed list of feed items into row views for a list widget, choosing a layout and a view
 * holder from each item's getFeedType value. getView follows two steps: it inflates a fresh row or
 * reuses a recycled one (resetting the widgets that binding may hide), then fills that holder from
 * the item, with bindRepostHolder handling type 10. Clicks open profile, story, favourites or
 * collection screens through intents, log analytics events, or send a position-based delete
 * broadcast that some receiver must act on. setItems must be called before the list asks for rows,
 * and one shared recommendation adapter and layout manager serve every recommended-user row.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.StringUtils;

import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.collection.StoryCollection;
import com.dordara.entity.contract.BaseFeedItem;
import com.dordara.entity.primeEntity.feed2.AdFeed;
import com.dordara.entity.primeEntity.feed2.FeedBase;
import com.dordara.entity.primeEntity.feed2.FeedInfo;
import com.dordara.entity.primeEntity.feed2.StoryFeed;
import com.dordara.entity.primeEntity.feed2.TextFeed;
import com.dordara.entity.primeEntity.section.SectionFeed;
import com.dordara.entity.primeEntity.story.StoryDetail;
import com.dordara.entity.primeEntity.event.RhinoEvent;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.utils.NumUtil;
import com.dordara.util.TimeAgoFormatter;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.userOperations.favoritesChoosing.view.FavoriteChoosing;
import com.dordara.view.CircularImageView;

import java.util.List;

public class FeedListAdapter extends BaseAdapter {
    public Context context;
    private List<BaseFeedItem> items;
    private LayoutInflater inflater;
    /**
     * One image loader singleton handles every cover and avatar request; loads are asynchronous
     * and are keyed to the target ImageView.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * Disk caching is on and memory caching is off for covers, so a cover scrolled back into view
     * is read again from the disk cache rather than held in memory.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions coverOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    /**
     * These settings are the same as coverOptions; they are used only for author and reposter
     * avatars.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions headOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    /**
     * A single instance is shared by every type-4 row. The first bind creates it and later binds
     * swap in that row's user list, so two type-4 rows on screen both show the most recently bound
     * list.
     */
    private RecommendUserFollowAdapter recommendAdapter;
    /**
     * This field is replaced by a new horizontal manager on every type-4 bind, because a
     * RecyclerView LayoutManager may be attached to only one RecyclerView at a time.
     */
    public LinearLayoutManager layoutManager;
    /**
     * When 0, story rows show a relative publish or update time; any other value shows the read
     * count instead.
     */
    private int mode = 0;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The list is kept by reference, not copied, so removeItem and the dislike handler in type-4
     * rows change the caller's list too.
     */
    public void setItems(List<BaseFeedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void refreshItems(List<BaseFeedItem> newItems) {
        this.notifyDataSetChanged();
    }

    /**
     * items stays null until setItems is called; getCount, getItemViewType and getView all
     * dereference it.
     */
    public FeedListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is simply the position, so ids shift whenever an earlier item is removed and are
        // not stable.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list widget requires every getItemViewType result to lie in 0..12; the highest feed
        // type handled here is 12, so any new feed type must stay below 13 or this count must
        // grow.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        // The feed type is used directly as the view type, so the list recycles only rows of the
        // same feed type into each other. That is what lets the getTag casts in getView match.
        return items.get(position).getFeedType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets assigned; the binding switch below dereferences
        // just that one. Only feed types 1, 2, 4, 5, 6, 8, 9, 10, 11 and 12 are inflated and
        // bound.
        StoryItemHolder storyItemHolder = null;
        RepostStoryHolder repostStoryHolder = null;
        RecommendUserHolder recommendUserHolder = null;
        TopicHolder topicHolder = null;
        FunctionGuideHolder functionGuideHolder = null;
        TopicCoverHolder topicCoverHolder = null;
        TopicBannerHolder topicBannerHolder = null;
        RepostHolder repostHolder = null;
        GuideToFavoriteHolder guideToFavoriteHolder = null;
        FavoriteReminderHolder favoriteReminderHolder = null;

        // The type is read once here for the inflate/reuse step and again from the item at the
        // binding switch; both reads give the same value.
        int viewType = items.get(position).getFeedType();

        // For a fresh row the layout is inflated with no parent, findViewById runs once inside the
        // holder's create method, and the holder is stored as the view tag so later reuse skips
        // the lookups.
        if (convertView == null) {
            switch (viewType) {
                case 1:
                    convertView = inflater.inflate(R.layout.item_story_list, null);
                    storyItemHolder = StoryItemHolder.create(convertView);
                    // These starting visibilities match the reset done on reuse, so fresh and
                    // recycled story rows begin binding from the same state.
                    storyItemHolder.channelLogo.setImageDrawable(null);
                    storyItemHolder.coverZone.setVisibility(View.VISIBLE);
                    storyItemHolder.identifySign.setVisibility(View.GONE);
                    storyItemHolder.continueState.setVisibility(View.GONE);
                    storyItemHolder.pieLabel.setVisibility(View.GONE);
                    convertView.setTag(storyItemHolder);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_repost_list, null);
                    repostStoryHolder = RepostStoryHolder.create(convertView);
                    repostStoryHolder.identifySign.setVisibility(View.GONE);
                    repostStoryHolder.storyCover.setVisibility(View.VISIBLE);
                    repostStoryHolder.continueState.setVisibility(View.GONE);
                    convertView.setTag(repostStoryHolder);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.item_feed_list_recommend_user, null);
                    recommendUserHolder = RecommendUserHolder.create(convertView);
                    convertView.setTag(recommendUserHolder);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.item_feed_list_topic, null);
                    topicHolder = TopicHolder.create(convertView);
                    convertView.setTag(topicHolder);
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.item_feed_list_function_guide, null);
                    functionGuideHolder = FunctionGuideHolder.create(convertView);
                    convertView.setTag(functionGuideHolder);
                    break;
                case 8:
                    // Types 5, 8 and 9 inflate the same topic layout but use different holder
                    // classes. Because their view types differ, each recycled view keeps its own
                    // holder class.
                    convertView = inflater.inflate(R.layout.item_feed_list_topic, null);
                    topicCoverHolder = TopicCoverHolder.create(convertView);
                    convertView.setTag(topicCoverHolder);
                    break;
                case 9:
                    convertView = inflater.inflate(R.layout.item_feed_list_topic, null);
                    topicBannerHolder = TopicBannerHolder.create(convertView);
                    convertView.setTag(topicBannerHolder);
                    break;
                case 10:
                    convertView = inflater.inflate(R.layout.item_repost_list, null);
                    repostHolder = RepostHolder.create(convertView);
                    repostHolder.identifySign.setVisibility(View.GONE);
                    repostHolder.storyCover.setVisibility(View.VISIBLE);
                    repostHolder.continueState.setVisibility(View.GONE);
                    convertView.setTag(repostHolder);
                    break;
                case 11:
                    convertView = inflater.inflate(R.layout.item_feed_list_guide_to_favorite, null);
                    guideToFavoriteHolder = GuideToFavoriteHolder.create(convertView);
                    convertView.setTag(guideToFavoriteHolder);
                    break;
                case 12:
                    convertView = inflater.inflate(R.layout.item_feed_list_favorite_reminder, null);
                    favoriteReminderHolder = FavoriteReminderHolder.create(convertView);
                    convertView.setTag(favoriteReminderHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case 1:
                    storyItemHolder = (StoryItemHolder) convertView.getTag();
                    // The avatar is reset to the default image and the cover is cleared, so the
                    // old images are not shown while the asynchronous loads for this row are still
                    // running.
                    storyItemHolder.authorHeadImage.setImageResource(R.drawable.icon_default_head_img);
                    storyItemHolder.storyCover.setImageDrawable(null);
                    storyItemHolder.channelLogo.setImageDrawable(null);
                    storyItemHolder.identifySign.setVisibility(View.GONE);
                    storyItemHolder.coverZone.setVisibility(View.VISIBLE);
                    storyItemHolder.continueState.setVisibility(View.GONE);
                    storyItemHolder.storySummary.setVisibility(View.VISIBLE);
                    storyItemHolder.pieLabel.setVisibility(View.GONE);
                    break;
                case 2:
                    repostStoryHolder = (RepostStoryHolder) convertView.getTag();
                    // The previous repost row may have hidden the reason or summary because they
                    // were empty; binding only hides them, so they are made visible again here.
                    repostStoryHolder.repostReason.setVisibility(View.VISIBLE);
                    repostStoryHolder.storySummary.setVisibility(View.VISIBLE);
                    repostStoryHolder.identifySign.setVisibility(View.GONE);
                    repostStoryHolder.storyCover.setVisibility(View.VISIBLE);
                    repostStoryHolder.continueState.setVisibility(View.GONE);
                    repostStoryHolder.reposterHeadImage.setImageResource(R.drawable.icon_default_head_img);
                    break;
                case 4:
                    recommendUserHolder = (RecommendUserHolder) convertView.getTag();
                    break;
                case 5:
                    topicHolder = (TopicHolder) convertView.getTag();
                    break;
                case 6:
                    functionGuideHolder = (FunctionGuideHolder) convertView.getTag();
                    break;
                case 8:
                    topicCoverHolder = (TopicCoverHolder) convertView.getTag();
                    break;
                case 9:
                    topicBannerHolder = (TopicBannerHolder) convertView.getTag();
                    break;
                case 10:
                    repostHolder = (RepostHolder) convertView.getTag();
                    repostHolder.repostReason.setVisibility(View.VISIBLE);
                    repostHolder.storySummary.setVisibility(View.VISIBLE);
                    repostHolder.identifySign.setVisibility(View.GONE);
                    repostHolder.storyCover.setVisibility(View.VISIBLE);
                    repostHolder.continueState.setVisibility(View.GONE);
                    repostHolder.reposterHeadImage.setImageResource(R.drawable.icon_default_head_img);
                    break;
                case 11:
                    guideToFavoriteHolder = (GuideToFavoriteHolder) convertView.getTag();
                    break;
                case 12:
                    favoriteReminderHolder = (FavoriteReminderHolder) convertView.getTag();
                    break;
            }
        }
        BaseFeedItem item = items.get(position);

        switch (item.getFeedType()) {
            case 1:
                final StoryEntity entity = (StoryEntity) item;
                String channelName = "";
                // Channel 0 gets a hard-coded literal name and keeps the logo cleared earlier.
                // Channels 1 to 4 use string resources and logo drawables, and any other id leaves
                // the name empty.
                switch (entity.getChannelId()) {
                    case 0:
                        channelName = "发现";
                        break;
                    case 1:
                        channelName = this.context.getResources().getString(R.string.truth_channel);
                        storyItemHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                        break;
                    case 2:
                        channelName = this.context.getResources().getString(R.string.create_channel);
                        storyItemHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_create);
                        break;
                    case 3:
                        channelName = this.context.getResources().getString(R.string.travel_channel);
                        storyItemHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                        break;
                    case 4:
                        channelName = this.context.getResources().getString(R.string.secret_channel);
                        storyItemHolder.channelLogo.setImageResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                        break;
                }
                storyItemHolder.channelName.setText(channelName);
                // A continue state of 1 shows the to-be-continued label and 2 shows the finished
                // label. Every other value, including 0, hides the label.
                switch (entity.getContinueState()) {
                    case 0:
                        storyItemHolder.continueState.setVisibility(View.GONE);
                        break;
                    case 1:
                        storyItemHolder.continueState.setVisibility(View.VISIBLE);
                        storyItemHolder.continueState.setText(this.context.getResources().getString(R.string.general_to_be_continued));
                        break;
                    case 2:
                        storyItemHolder.continueState.setVisibility(View.VISIBLE);
                        storyItemHolder.continueState.setText(this.context.getResources().getString(R.string.general_story_finished));
                        break;
                    default:
                        storyItemHolder.continueState.setVisibility(View.GONE);
                        break;
                }
                // Only user type 5 shows the identity badge; the badge is set explicitly either
                // way so a recycled row never keeps it by mistake.
                switch (entity.getUserType()) {
                    case 5:
                        storyItemHolder.identifySign.setVisibility(View.VISIBLE);
                        break;
                    default:
                        storyItemHolder.identifySign.setVisibility(View.GONE);
                        break;
                }
                storyItemHolder.additionalInfo.setText(entity.getAdditionalInformation());
                storyItemHolder.storyTitle.getPaint().setFakeBoldText(true);
                storyItemHolder.storyTitle.setText(entity.getTitle());
                storyItemHolder.authorName.setText(entity.getAuthorName());
                // An empty cover URL hides the whole cover zone rather than just the image. The
                // reuse path makes it visible again for the next row.
                if (StringUtils.isEmpty(entity.getCoverUrl())) {
                    storyItemHolder.coverZone.setVisibility(View.GONE);
                } else {
                    imageLoader.displayImage(entity.getCoverUrl(), storyItemHolder.storyCover, coverOptions);
                }
                // In mode 0 the relative time always comes from the update time. The suffix is the
                // "update" string when updateTime differs from createTime, and the "publish"
                // string when they are equal; for example, a story created and never edited shows
                // "... publish". equals is called on updateTime, so it must not be null.
                if (mode == 0) {
                    if (!entity.getUpdateTime().equals(entity.getCreateTime())) {
                        storyItemHolder.updateState.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(entity.getUpdateTime()), context) + context.getResources().getString(R.string.general_update));
                    } else {
                        storyItemHolder.updateState.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(entity.getUpdateTime()), context) + context.getResources().getString(R.string.general_publish));
                    }
                } else {
                    // Outside mode 0 no time is shown; the read count fills the
                    // text_read_count_type2 format string.
                    storyItemHolder.updateState.setText(context.getResources().getString(R.string.text_read_count_type2, entity.getReadCount()));
                }
                storyItemHolder.commentCount.setText(NumUtil.parseAndFormat(entity.getCommentCount()));
                storyItemHolder.collectionCount.setText(NumUtil.parseAndFormat(entity.getCollectionCount()));
                storyItemHolder.recommendCount.setText(NumUtil.parseAndFormat(entity.getRecommendCount()));
                if (StringUtils.isEmpty(entity.getSummary())) {
                    storyItemHolder.storySummary.setVisibility(View.GONE);
                } else {
                    // The ellipsis is always appended to a non-empty summary, whatever its length.
                    storyItemHolder.storySummary.setText(entity.getSummary() + "...");
                }
                if (!StringUtils.isEmpty(entity.getAuthorHeadImg())) {
                    imageLoader.displayImage(entity.getAuthorHeadImg(), storyItemHolder.authorHeadImage, headOptions);
                } else {
                    imageLoader.displayImage("drawable://" + R.drawable.default_avatar, storyItemHolder.authorHeadImage, headOptions);
                }
                // The listener is set again on every bind and captures this row's entity, which
                // replaces any listener left from a recycled row. Stories whose anonymous flag is
                // 1 do not open a profile. The activity is started from the application object,
                // which is why FLAG_ACTIVITY_NEW_TASK is added.
                storyItemHolder.authorHeadImage.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getAnonymousFlag() != 1) {
                            com.umeng.analytics.MobclickAgent.onEvent(context, "main_head_img");
                            Intent intent = new Intent(context, UserInfo.class);
                            intent.putExtra("requestUserId", entity.getUserId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intent);
                        }
                    }
                });
                // A pie flag of 0 hides the pie label and any other value shows it.
                if (entity.getPieFlag() == 0) {
                    storyItemHolder.pieLabel.setVisibility(View.GONE);
                } else {
                    storyItemHolder.pieLabel.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                final StoryDetail detail = (StoryDetail) item;
                // Counts in repost rows are plain string concatenations, while story rows pass
                // them through NumUtil.parseAndFormat.
                repostStoryHolder.collectionCount.setText(detail.getCollectionCount() + "");
                if (!StringUtils.isEmpty(detail.getReposterHeadImg())) {
                    imageLoader.displayImage(detail.getReposterHeadImg(), repostStoryHolder.reposterHeadImage, headOptions);
                } else {
                    imageLoader.displayImage("drawable://" + R.drawable.default_avatar, repostStoryHolder.reposterHeadImage, headOptions);
                }
                repostStoryHolder.reposterHeadImage.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.umeng.analytics.MobclickAgent.onEvent(context, "main_head_img");
                        Intent intent = new Intent(context, UserInfo.class);
                        intent.putExtra("requestUserId", detail.getReposterId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);
                    }
                });
                // Without a cover, the full summary is shown unchanged. With a cover, newlines,
                // ASCII spaces and pairs of full-width spaces are stripped, the text is trimmed,
                // and it is cut to 20 characters.
                if (StringUtils.isEmpty(detail.getCoverUrl())) {
                    repostStoryHolder.storyCover.setVisibility(View.GONE);
                    if (StringUtils.isEmpty(detail.getSummary())) {
                        repostStoryHolder.storySummary.setVisibility(View.GONE);
                    } else {
                        repostStoryHolder.storySummary.setText(detail.getSummary());
                    }
                } else {
                    imageLoader.displayImage(detail.getCoverUrl(), repostStoryHolder.storyCover, coverOptions);
                    if (StringUtils.isEmpty(detail.getSummary())) {
                        repostStoryHolder.storySummary.setVisibility(View.GONE);
                    } else {
                        String summary = detail.getSummary().replace("\n", "").replace(" ", "").replace("　　", "").trim();

                        // Length is measured after stripping. For example, a 35-character cleaned
                        // summary shows its first 20 characters through the general_and_more
                        // format string, while an 18-character one is shown whole.
                        if (summary.length() > 20) {
                            repostStoryHolder.storySummary.setText(context.getResources().getString(R.string.general_and_more, summary.substring(0, 20)));
                        } else {
                            repostStoryHolder.storySummary.setText(summary);
                        }
                    }
                }
                if (StringUtils.isEmpty(detail.getRepostReason())) {
                    repostStoryHolder.repostReason.setVisibility(View.GONE);
                } else {
                    // The repost reason goes through the same stripping as the summary but is
                    // never truncated.
                    repostStoryHolder.repostReason.setText(detail.getRepostReason().replace("\n", "").replace(" ", "").replace("　　", "").trim());
                }
                repostStoryHolder.reposterName.setText(detail.getReposterName());
                // Logos in repost rows are set as the background, not the image drawable. Channel
                // ids other than 1 to 4 set neither the name nor the logo.
                switch (detail.getChannelId()) {
                    case 1:
                        repostStoryHolder.channelName.setText(this.context.getResources().getString(R.string.truth_channel));
                        repostStoryHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                        break;
                    case 2:
                        repostStoryHolder.channelName.setText(this.context.getResources().getString(R.string.create_channel));
                        repostStoryHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                        break;
                    case 3:
                        repostStoryHolder.channelName.setText(this.context.getResources().getString(R.string.travel_channel));
                        repostStoryHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                        break;
                    case 4:
                        repostStoryHolder.channelName.setText(this.context.getResources().getString(R.string.secret_channel));
                        repostStoryHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                        break;
                }
                switch (detail.getContinueState()) {
                    case 0:
                        repostStoryHolder.continueState.setVisibility(View.GONE);
                        break;
                    case 1:
                        repostStoryHolder.continueState.setVisibility(View.VISIBLE);
                        repostStoryHolder.continueState.setText(this.context.getResources().getString(R.string.general_to_be_continued));
                        break;
                    case 2:
                        repostStoryHolder.continueState.setVisibility(View.VISIBLE);
                        repostStoryHolder.continueState.setText(this.context.getResources().getString(R.string.general_story_finished));
                        break;
                    default:
                        repostStoryHolder.continueState.setVisibility(View.GONE);
                        break;
                }
                switch (detail.getUserType()) {
                    case 5:
                        repostStoryHolder.identifySign.setVisibility(View.VISIBLE);
                        break;
                    default:
                        repostStoryHolder.identifySign.setVisibility(View.GONE);
                        break;
                }
                // If parsing or formatting the repost time throws, the exception is only printed
                // and the update line keeps whatever text it already had.
                try {
                    repostStoryHolder.updateState.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(detail.getRepostTime()), context) + this.context.getResources().getString(R.string.general_recommended_story));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                repostStoryHolder.storyTitle.getPaint().setFakeBoldText(true);
                repostStoryHolder.storyTitle.setText(detail.getTitle());
                repostStoryHolder.recommendCount.setText("" + detail.getRecommendCount());
                repostStoryHolder.commentCount.setText(detail.getCommentCount() + "");
                break;
            case 4:
                final SectionFeed recommendListItem = (SectionFeed) item;
                final android.support.v7.widget.RecyclerView recyclerView = recommendUserHolder.recommendRecyclerView;
                // Both branches build a new horizontal manager; the existing one is never reused
                // for a different RecyclerView.
                if (layoutManager == null) {
                    layoutManager = new android.support.v7.widget.LinearLayoutManager(this.context, android.support.v7.widget.LinearLayoutManager.HORIZONTAL, false);
                } else {
                    layoutManager = null;
                    layoutManager = new android.support.v7.widget.LinearLayoutManager(this.context, android.support.v7.widget.LinearLayoutManager.HORIZONTAL, false);
                }
                recyclerView.setLayoutManager(layoutManager);
                // The section's own user list is captured, so removing a user through dislike
                // changes the section item itself, not a copy.
                final List<UserDetail> list = recommendListItem.getUsers();
                if (recommendAdapter == null) {
                    recommendAdapter = new RecommendUserFollowAdapter(list, this.context);
                } else {
                    recommendAdapter.setUsers(list);
                    recommendAdapter.notifyDataSetChanged();
                }
                // Dislike removes the user at the adapter position and refreshes the horizontal
                // list. When the last user is gone, removeItem drops the whole feed row from items
                // directly; no delete broadcast is sent in that case.
                recommendAdapter.setDislikeClickListener(new RecommendUserFollowAdapter.OnDislikeClickListener() {
                    @Override
                    public void onClick(int pos) {
                        list.remove(pos);
                        recommendAdapter.notifyDataSetChanged();
                        if (list.size() == 0) {
                            // position is the value captured when this row was bound; if earlier
                            // rows were removed since then, it can point at a different item.
                            removeItem(position);
                        }
                    }
                });
                // The clicked user is found from the child view's adapter position in the
                // RecyclerView, not from the pos argument. The user id is passed as a string extra
                // to the profile screen.
                recommendAdapter.setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int pos) {
                        com.umeng.analytics.MobclickAgent.onEvent(context, "hot_user_head_img");
                        int viewPos = recyclerView.getChildAdapterPosition(itemView);
                        int requestUserId = list.get(viewPos).getUserId();
                        Intent intent = new Intent(context, UserInfo.class);
                        intent.putExtra("requestUserId", requestUserId + "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                recyclerView.setAdapter(recommendAdapter);
                // The remove button only broadcasts the row position. This adapter's list is left
                // unchanged, so whatever handles the deleteThisFeedItem action has to update the
                // list and call back into the adapter.
                recommendUserHolder.removeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDeleteBroadcast(position);
                    }
                });
                recommendUserHolder.zoneDescription.setText(recommendListItem.getDescription());
                break;
            case 5:
                // The cover URL is loaded without an empty check. This is unlike story rows, which
                // hide the cover zone when the URL is empty.
                String cover = ((FeedEntity) item).getCoverUrl();

                imageLoader.displayImage(cover, topicHolder.cover, coverOptions);
                topicHolder.removeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDeleteBroadcast(position);
                    }
                });
                break;
            case 6:
                TextFeed guideFeed = (TextFeed) item;

                functionGuideHolder.title.setText(guideFeed.getTitle());
                functionGuideHolder.content.setText(guideFeed.getContent());
                // Guide type 1 shows the add-head-image icon and 2 shows the complete-information
                // icon. Any other value leaves the head background as it was on the recycled view.
                if (guideFeed.getGuideType() == 1) {
                    functionGuideHolder.headImage.setBackground(context.getResources().getDrawable(R.drawable.icon_function_guide_add_head_image));
                }
                if (guideFeed.getGuideType() == 2) {
                    functionGuideHolder.headImage.setBackground(context.getResources().getDrawable(R.drawable.icon_function_guide_complete_user_information));
                }
                functionGuideHolder.removeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDeleteBroadcast(position);
                    }
                });
                break;
            case 8:
                // Type 8 items are RhinoEvent instances; their cover fills the shared topic
                // layout, and the remove button sends a delete broadcast.
                String topicCover = ((RhinoEvent) item).getCoverUrl();

                imageLoader.displayImage(topicCover, topicCoverHolder.cover, coverOptions);
                topicCoverHolder.removeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDeleteBroadcast(position);
                    }
                });
                break;
            case 9:
                // Type 9 items are AdFeed instances and are bound the same way as type 8, using
                // the same topic layout.
                String bannerCover = ((AdFeed) item).getCoverUrl();

                imageLoader.displayImage(bannerCover, topicBannerHolder.cover, coverOptions);
                topicBannerHolder.removeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDeleteBroadcast(position);
                    }
                });
                break;
            case 10:
                final StoryFeed feed = (StoryFeed) item;

                // Type 10 binding lives in bindRepostHolder. It uses the repost layout but shows
                // payment information where type 2 shows the repost time.
                bindRepostHolder(repostHolder, feed);
                break;
            case 11:
                FeedBase base1 = (FeedBase) item;

                // The remove and choose buttons are the only widgets bound for this type; the
                // item's data is not read.
                guideToFavoriteHolder.removeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDeleteBroadcast(position);
                    }
                });
                guideToFavoriteHolder.goToChooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FavoriteChoosing.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 12:
                FeedInfo info = (FeedInfo) item;

                // The more button opens the story collection screen, and the title zone's click
                // listener is cleared on every bind.
                favoriteReminderHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StoryCollection.class);
                        context.startActivity(intent);
                    }
                });
                favoriteReminderHolder.titleZone.setOnClickListener(null);
                // The header text is a hard-coded literal with the update count placed in the
                // middle.
                favoriteReminderHolder.updateCountDescription.setText("你有" + info.getUpdateCount() + "篇收藏的故事有更新");
                LinearLayout layout = favoriteReminderHolder.storyContainer;

                // Story child views are rebuilt on every bind. Clearing first stops a recycled row
                // from keeping the previous row's stories and adding new ones below them.
                layout.removeAllViews();
                com.alibaba.fastjson.JSONArray storyDataList = info.getStories();

                for (int i = 0; i < storyDataList.size(); i++) {
                    // Each fastjson array element is serialised back to a JSON string and then
                    // parsed by Gson into a StoryEntity, so the element's field names must match
                    // what Gson expects for that class.
                    final String singleStoryStr = com.alibaba.fastjson.JSON.toJSONString(storyDataList.get(i));
                    final StoryEntity storyEntity = new com.google.gson.GsonBuilder().create().fromJson(singleStoryStr, StoryEntity.class);
                    // One child view is inflated per story on every bind; these views are not
                    // recycled by the list.
                    View storyView = inflater.inflate(R.layout.item_feed_list_favorite_reminder_single_story, null);
                    TextView storyTitle = (TextView) storyView.findViewById(R.id.storyTitle);
                    storyTitle.getPaint().setFakeBoldText(true);
                    storyTitle.setText(storyEntity.getTitle());
                    TextView storyInformation = (TextView) storyView.findViewById(R.id.storyInformation);
                    // The info line is the author name, then the relative update time, then a
                    // hard-coded literal suffix.
                    storyInformation.setText(storyEntity.getAuthorName() + " " + TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(storyEntity.getUpdateTime()), context) + "更新了故事");
                    ImageView coverImage = (ImageView) storyView.findViewById(R.id.storyCover);
                    imageLoader.displayImage(storyEntity.getCoverUrl(), coverImage, coverOptions);
                    storyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The story id is passed as a string extra to the reading screen; this
                            // intent is started from the adapter's context without
                            // FLAG_ACTIVITY_NEW_TASK.
                            Intent readStoryIntent = new Intent(context, ReadStoryRecyclerViewStyle.class);
                            readStoryIntent.putExtra("storyId", storyEntity.getStoryId() + "");
                            context.startActivity(readStoryIntent);
                        }
                    });
                    layout.addView(storyView);
                }

                break;
        }

        return convertView;
    }

    /**
     * Fills a type-10 row from a StoryFeed. Avatar, cover, summary, reason, channel,
     * continue-state and badge handling are the same as for type 2; the update line differs and
     * shows payment text built from the pay time and the amount.
     */
    private void bindRepostHolder(RepostHolder repostHolder, final StoryFeed feed){
        repostHolder.collectionCount.setText(feed.getCollectionCount() + "");
        if (!StringUtils.isEmpty(feed.getReposterHeadImg())) {
            imageLoader.displayImage(feed.getReposterHeadImg(), repostHolder.reposterHeadImage, headOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar, repostHolder.reposterHeadImage, headOptions);
        }
        repostHolder.reposterHeadImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(context, "main_head_img");
                Intent intent = new Intent(context, UserInfo.class);
                intent.putExtra("requestUserId", feed.getReposterId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        });
        if (StringUtils.isEmpty(feed.getCoverUrl())) {
            repostHolder.storyCover.setVisibility(View.GONE);
            if (StringUtils.isEmpty(feed.getSummary())) {
                repostHolder.storySummary.setVisibility(View.GONE);
            } else {
                repostHolder.storySummary.setText(feed.getSummary());
            }
        } else {
            imageLoader.displayImage(feed.getCoverUrl(), repostHolder.storyCover, coverOptions);
            if (StringUtils.isEmpty(feed.getSummary())) {
                repostHolder.storySummary.setVisibility(View.GONE);
            } else {
                // The same stripping and 20-character cut as type 2 apply here. For example, a
                // summary of "a b\nc" becomes "abc" and is shown whole.
                String summary = feed.getSummary().replace("\n", "").replace(" ", "").replace("　　", "").trim();

                if (summary.length() > 20) {
                    repostHolder.storySummary.setText(context.getResources().getString(R.string.general_and_more, summary.substring(0, 20)));
                } else {
                    repostHolder.storySummary.setText(summary);
                }
            }
        }
        if (StringUtils.isEmpty(feed.getRepostReason())) {
            repostHolder.repostReason.setVisibility(View.GONE);
        } else {
            repostHolder.repostReason.setText(feed.getRepostReason().replace("\n", "").replace(" ", "").replace("　　", "").trim());
        }
        repostHolder.reposterName.setText(feed.getReposterName());
        switch (feed.getChannelId()) {
            case 1:
                repostHolder.channelName.setText(this.context.getResources().getString(R.string.truth_channel));
                repostHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                break;
            case 2:
                repostHolder.channelName.setText(this.context.getResources().getString(R.string.create_channel));
                repostHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                break;
            case 3:
                repostHolder.channelName.setText(this.context.getResources().getString(R.string.travel_channel));
                repostHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                break;
            case 4:
                repostHolder.channelName.setText(this.context.getResources().getString(R.string.secret_channel));
                repostHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                break;
        }
        switch (feed.getContinueState()) {
            case 0:
                repostHolder.continueState.setVisibility(View.GONE);
                break;
            case 1:
                repostHolder.continueState.setVisibility(View.VISIBLE);
                repostHolder.continueState.setText(this.context.getResources().getString(R.string.general_to_be_continued));
                break;
            case 2:
                repostHolder.continueState.setVisibility(View.VISIBLE);
                repostHolder.continueState.setText(this.context.getResources().getString(R.string.general_story_finished));
                break;
            default:
                repostHolder.continueState.setVisibility(View.GONE);
                break;
        }
        switch (feed.getUserType()) {
            case 5:
                repostHolder.identifySign.setVisibility(View.VISIBLE);
                break;
            default:
                repostHolder.identifySign.setVisibility(View.GONE);
                break;
        }
        try {
            String updateState;

            // amount is stored in cents
            if (feed.getContinueState() != 1) {
                updateState = this.context.getResources().getString(R.string.text_paid_with_time_and_amount, TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(feed.getPayTime()), context), feed.getAmount() / 100);
            } else {
                updateState = this.context.getResources().getString(R.string.text_push_paid_with_time_and_amount, TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(feed.getPayTime()), context), feed.getAmount() / 100);
            }
            repostHolder.updateState.setText(updateState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        repostHolder.storyTitle.setText(feed.getTitle());
        repostHolder.recommendCount.setText("" + feed.getRecommendCount());
        repostHolder.commentCount.setText(feed.getCommentCount() + "");
    }

    /**
     * Removes the item from the shared list and redraws. Because the list is held by reference,
     * the caller's list loses the item too.
     */
    private void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Sends an implicit broadcast with the action deleteThisFeedItem and the row index in the int
     * extra feedItemPosition. Nothing in this adapter changes, so a receiver registered for that
     * action must remove the item.
     */
    private void sendDeleteBroadcast(int position) {
        Intent intent = new Intent();

        intent.putExtra("feedItemPosition", position);
        intent.setAction("deleteThisFeedItem");
        context.sendBroadcast(intent);
    }

    /**
     * Holds the widget references for item_story_list so that binding avoids repeated findViewById
     * calls; it is created once per inflated view and kept in the view tag.
     */
    private static class StoryItemHolder {
        TextView channelName;
        RelativeLayout coverZone;
        ImageView identifySign;
        TextView storyTitle;
        TextView authorName;
        TextView updateState;
        TextView storySummary;
        TextView commentCount;
        TextView collectionCount;
        TextView recommendCount;
        TextView continueState;
        TextView additionalInfo;
        CircularImageView authorHeadImage;
        ImageView channelLogo;
        ImageView storyCover;
        ImageView pieLabel;

        /**
         * All lookups run against the inflated row; an id missing from the layout would leave that
         * field null and fail later during binding.
         */
        public static StoryItemHolder create(View view) {
            StoryItemHolder holder = new StoryItemHolder();

            holder.channelName = (TextView) view.findViewById(R.id.tvChannelName);
            holder.coverZone = (RelativeLayout) view.findViewById(R.id.coverZone);
            holder.identifySign = (ImageView) view.findViewById(R.id.userIdentifySign);
            holder.storyTitle = (TextView) view.findViewById(R.id.tvStoryTitle);
            holder.authorName = (TextView) view.findViewById(R.id.tvAuthorName);
            holder.updateState = (TextView) view.findViewById(R.id.tvUpdateState);
            holder.storySummary = (TextView) view.findViewById(R.id.tvStorySummary);
            holder.commentCount = (TextView) view.findViewById(R.id.tvComment);
            holder.collectionCount = (TextView) view.findViewById(R.id.tvCollection);
            holder.recommendCount = (TextView) view.findViewById(R.id.tvRecommend);
            holder.continueState = (TextView) view.findViewById(R.id.tvContinueState);
            holder.additionalInfo = (TextView) view.findViewById(R.id.additionalInformation);

            holder.authorHeadImage = (CircularImageView) view.findViewById(R.id.civAuthorHeadImg);
            holder.channelLogo = (ImageView) view.findViewById(R.id.ivChannelLogo);
            holder.storyCover = (ImageView) view.findViewById(R.id.ivStoryCoverImg);
            holder.pieLabel = (ImageView) view.findViewById(R.id.storyPieLabel);

            return holder;
        }
    }

    /**
     * Looks up exactly the same ids as RepostHolder in item_repost_list. Having a separate class
     * keeps the getTag cast for view type 2 tied to rows that were inflated for type 2.
     */
    private static class RepostStoryHolder {
        CircularImageView reposterHeadImage;
        ImageView storyCover;
        TextView storySummary;
        TextView reposterName;
        TextView repostReason;
        TextView updateState;
        ImageView identifySign;
        TextView channelName;
        ImageView channelLogo;
        TextView storyTitle;
        TextView recommendCount;
        TextView commentCount;
        TextView collectionCount;
        TextView continueState;

        public static RepostStoryHolder create(View view) {
            RepostStoryHolder holder = new RepostStoryHolder();

            holder.reposterHeadImage = (CircularImageView) view.findViewById(R.id.civReposterHeadImg);
            holder.updateState = (TextView) view.findViewById(R.id.tvUpdateState);
            holder.storyCover = (ImageView) view.findViewById(R.id.ivStoryCover);
            holder.reposterName = (TextView) view.findViewById(R.id.tvReposterName);
            holder.identifySign = (ImageView) view.findViewById(R.id.userIdentifySignReposter);
            holder.repostReason = (TextView) view.findViewById(R.id.tvRepostReason);
            holder.storySummary = (TextView) view.findViewById(R.id.tvStorySummary);
            holder.channelName = (TextView) view.findViewById(R.id.tvChannelName);
            holder.channelLogo = (ImageView) view.findViewById(R.id.ivChannelLogo);
            holder.storyTitle = (TextView) view.findViewById(R.id.tvStoryTitle);
            holder.recommendCount = (TextView) view.findViewById(R.id.tvRecommend);
            holder.commentCount = (TextView) view.findViewById(R.id.tvComment);
            holder.collectionCount = (TextView) view.findViewById(R.id.tvCollection);
            holder.continueState = (TextView) view.findViewById(R.id.tvStoryContinueState);

            return holder;
        }
    }

    /**
     * Holder for view type 10, built on the same repost layout and ids as RepostStoryHolder and
     * filled by bindRepostHolder.
     */
    private static class RepostHolder {
        CircularImageView reposterHeadImage;
        ImageView storyCover;
        TextView storySummary;
        TextView reposterName;
        TextView repostReason;
        TextView updateState;
        ImageView identifySign;
        TextView channelName;
        ImageView channelLogo;
        TextView storyTitle;
        TextView recommendCount;
        TextView commentCount;
        TextView collectionCount;
        TextView continueState;

        public static RepostHolder create(View view) {
            RepostHolder holder = new RepostHolder();

            holder.reposterHeadImage = (CircularImageView) view.findViewById(R.id.civReposterHeadImg);
            holder.updateState = (TextView) view.findViewById(R.id.tvUpdateState);
            holder.storyCover = (ImageView) view.findViewById(R.id.ivStoryCover);
            holder.reposterName = (TextView) view.findViewById(R.id.tvReposterName);
            holder.identifySign = (ImageView) view.findViewById(R.id.userIdentifySignReposter);
            holder.repostReason = (TextView) view.findViewById(R.id.tvRepostReason);
            holder.storySummary = (TextView) view.findViewById(R.id.tvStorySummary);
            holder.channelName = (TextView) view.findViewById(R.id.tvChannelName);
            holder.channelLogo = (ImageView) view.findViewById(R.id.ivChannelLogo);
            holder.storyTitle = (TextView) view.findViewById(R.id.tvStoryTitle);
            holder.recommendCount = (TextView) view.findViewById(R.id.tvRecommend);
            holder.commentCount = (TextView) view.findViewById(R.id.tvComment);
            holder.collectionCount = (TextView) view.findViewById(R.id.tvCollection);
            holder.continueState = (TextView) view.findViewById(R.id.tvStoryContinueState);

            return holder;
        }
    }

    /**
     * Holds the horizontal RecyclerView of recommended users, the section description text and the
     * remove button for type-4 rows.
     */
    private static class RecommendUserHolder {
        RecyclerView recommendRecyclerView;
        TextView zoneDescription;
        RelativeLayout removeButton;

        public static RecommendUserHolder create(View view) {
            RecommendUserHolder holder = new RecommendUserHolder();

            holder.recommendRecyclerView = (RecyclerView) view.findViewById(R.id.userRecommendRecyclerView);
            holder.removeButton = (RelativeLayout) view.findViewById(R.id.removeThisFeedItem);
            holder.zoneDescription = (TextView) view.findViewById(R.id.tvZoneDescription);

            return holder;
        }
    }

    /**
     * Holder for type 5; it uses the same two lookups on the topic layout as TopicCoverHolder and
     * TopicBannerHolder.
     */
    private static class TopicHolder {
        ImageView cover;
        RelativeLayout removeButton;

        public static TopicHolder create(View view) {
            TopicHolder holder = new TopicHolder();

            holder.cover = (ImageView) view.findViewById(R.id.topicCover);
            holder.removeButton = (RelativeLayout) view.findViewById(R.id.removeThisFeedItem);

            return holder;
        }
    }

    /**
     * Holder for type 6 guide rows: the title, the content, a head image whose background depends
     * on the guide type, and the remove button.
     */
    private static class FunctionGuideHolder {
        TextView title;
        ImageView headImage;
        TextView content;
        RelativeLayout removeButton;

        public static FunctionGuideHolder create(View view) {
            FunctionGuideHolder holder = new FunctionGuideHolder();

            holder.title = (TextView) view.findViewById(R.id.functionGuideTitle);
            holder.headImage = (ImageView) view.findViewById(R.id.ivHeadCircularImage);
            holder.content = (TextView) view.findViewById(R.id.functionGuideContent);
            holder.removeButton = (RelativeLayout) view.findViewById(R.id.removeThisFeedItem);

            return holder;
        }
    }

    /**
     * Holder for type 8, created from the shared topic layout.
     */
    private static class TopicCoverHolder {
        ImageView cover;
        RelativeLayout removeButton;

        public static TopicCoverHolder create(View view) {
            TopicCoverHolder holder = new TopicCoverHolder();

            holder.cover = (ImageView) view.findViewById(R.id.topicCover);
            holder.removeButton = (RelativeLayout) view.findViewById(R.id.removeThisFeedItem);

            return holder;
        }
    }

    /**
     * Holder for type 9, created from the shared topic layout.
     */
    private static class TopicBannerHolder {
        ImageView cover;
        RelativeLayout removeButton;

        public static TopicBannerHolder create(View view) {
            TopicBannerHolder holder = new TopicBannerHolder();
            holder.cover = (ImageView) view.findViewById(R.id.topicCover);
            holder.removeButton = (RelativeLayout) view.findViewById(R.id.removeThisFeedItem);

            return holder;
        }
    }

    /**
     * Holder for type 11. Binding sets listeners only on goToChooseButton and removeButton; the
     * other fields are looked up here and then left as the layout defines them.
     */
    private static class GuideToFavoriteHolder {
        Button goToChooseButton;
        ImageView rightIcon;
        TextView title;
        TextView description;
        RelativeLayout removeButton;

        public static GuideToFavoriteHolder create(View view) {
            GuideToFavoriteHolder holder = new GuideToFavoriteHolder();

            holder.goToChooseButton = (Button) view.findViewById(R.id.goToChooseFavorite);
            holder.rightIcon = (ImageView) view.findViewById(R.id.iconOnTheRight);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.removeButton = (RelativeLayout) view.findViewById(R.id.removeThisFeedItem);

            return holder;
        }
    }

    /**
     * Holder for type 12. storyContainer receives one inflated child per story on every bind, and
     * titleZone has its click listener cleared.
     */
    private static class FavoriteReminderHolder {
        RelativeLayout titleZone;
        TextView updateCountDescription;
        LinearLayout storyContainer;
        TextView moreButton;

        public static FavoriteReminderHolder create(View view) {
            FavoriteReminderHolder holder = new FavoriteReminderHolder();

            holder.titleZone = (RelativeLayout) view.findViewById(R.id.titleZone);
            holder.storyContainer = (LinearLayout) view.findViewById(R.id.storyContainer);
            holder.updateCountDescription = (TextView) view.findViewById(R.id.favoriteStoryUpdateCountDescription);
            holder.moreButton = (TextView) view.findViewById(R.id.moreBtn);

            return holder;
        }
    }
}
