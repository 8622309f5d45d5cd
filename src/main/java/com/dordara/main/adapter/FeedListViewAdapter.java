/*
 * Binds a mixed list of feed items, stories and reposts, to two row layouts in a list view.
 * setList installs the backing list and asks for a redraw. getItemViewType reads each item's type,
 * so the list recycles story rows only into story rows and repost rows only into repost rows. For
 * each row, getView either inflates a layout and caches its child views in a holder stored as the
 * row's tag, or takes the holder from a recycled row and resets the views that later code sets
 * only in some branches. It then fills the row from the item, loads images through a shared image
 * loader and wires taps that open a user profile screen.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.interfaces.IFeedItem;
import com.dordara.entity.primeEntity.repost.Repost;
import com.dordara.entity.primeEntity.story.storyListItems.Story;
import com.dordara.utils.DateUtil;
import com.dordara.utils.NumUtil;
import com.dordara.view.CircularImageView;

import java.util.List;

import app.util.DateUtils;
import app.util.StringUtils;

/**
 * Items must report type 0 (cast to Story) or type 1 (cast to Repost), matching the two view types
 * declared below, or the holders and casts in getView do not line up.
 */
public class FeedListViewAdapter extends BaseAdapter {

    /**
     * 缓存各item的view holder
     * ParentView: item_repost_list
     */
    private static class RepostViewHolder {
        RelativeLayout authorInfoZone;
        CircularImageView civReposterHeadImg;
        CircularImageView civStoryAuthorHeadImg;
        TextView tvReposterName;
        ImageView userIdentifySignReposter;
        ImageView userIdentifySignStoryAuthor;
        TextView tvUpdateState;
        TextView tvRepostReason;
        TextView tvStorySummary;
        TextView tvStoryAuthorName;
        TextView channelName;
        ImageView channelLogo;
        TextView tvStoryTitle;
        TextView recommendCount;
        TextView commentCount;
        TextView collectionCount;

        /**
         * Runs each lookup once on a freshly inflated repost row; the casts assume each id names a
         * view of that widget type, otherwise a ClassCastException is thrown here.
         */
        public static RepostViewHolder findAndCacheViews(View repostViewGroup) {
            RepostViewHolder repostViewHolder = new RepostViewHolder();
            repostViewHolder.authorInfoZone = (RelativeLayout) repostViewGroup.findViewById(R.id.authorInfoZone);
            repostViewHolder.civReposterHeadImg = (CircularImageView) repostViewGroup
                    .findViewById(R.id.civReposterHeadImg);
            repostViewHolder.tvUpdateState = (TextView) repostViewGroup.findViewById(R.id.tvUpdateState);
            repostViewHolder.tvReposterName = (TextView) repostViewGroup.findViewById(R.id.tvReposterName);
            repostViewHolder.userIdentifySignReposter = (ImageView) repostViewGroup
                    .findViewById(R.id.userIdentifySignReposter);
            repostViewHolder.userIdentifySignStoryAuthor = (ImageView) repostViewGroup
                    .findViewById(R.id.userIdentifySignStoryAuthor);
            repostViewHolder.tvRepostReason = (TextView) repostViewGroup.findViewById(R.id.tvRepostReason);
            repostViewHolder.tvStorySummary = (TextView) repostViewGroup.findViewById(R.id.tvStorySummary);
            repostViewHolder.civStoryAuthorHeadImg = (CircularImageView) repostViewGroup
                    .findViewById(R.id.civStoryAuthorHeadImg);
            repostViewHolder.tvStoryAuthorName = (TextView) repostViewGroup.findViewById(R.id.tvStoryAuthorName);
            repostViewHolder.channelName = (TextView) repostViewGroup.findViewById(R.id.tvChannelName);
            repostViewHolder.channelLogo = (ImageView) repostViewGroup.findViewById(R.id.ivChannelLogo);
            repostViewHolder.tvStoryTitle = (TextView) repostViewGroup.findViewById(R.id.tvStoryTitle);
            repostViewHolder.recommendCount = (TextView) repostViewGroup.findViewById(R.id.tvRecommend);
            repostViewHolder.commentCount = (TextView) repostViewGroup.findViewById(R.id.tvComment);
            repostViewHolder.collectionCount = (TextView) repostViewGroup.findViewById(R.id.tvCollection);
            return repostViewHolder;
        }

        /**
         * 初始化展现内容
         */
        public void initRepost(Repost bean, ImageLoader imageLoader, DisplayImageOptions options) {
            //收藏次数
            this.collectionCount.setText("" + bean.getCollectionCount());
            //转载用户的头像
            imageLoader.displayImage(bean.getReposterHeadImgUrl(), this.civReposterHeadImg, options);
            //转载用户的昵称
            this.tvReposterName.setText(bean.getReposterNickname());
            //转载理由
            if (bean.getRepostContent() == null) {
                // Only a null reason hides the view; an empty but non-null reason is set as text
                // and the view stays visible.
                this.tvRepostReason.setVisibility(View.GONE);
            } else {
                this.tvRepostReason.setText(bean.getRepostContent());
            }

            //故事作者头像
            imageLoader.displayImage(bean.getAuthorHeadImg(), this.civStoryAuthorHeadImg, options);
            //故事作者昵称
            this.tvStoryAuthorName.setText(bean.getAuthorNickname());
            //所在的频道
            switch (bean.getChannelNo()) {
                // Channels 1 to 4 each set a label and a background logo; any other number leaves
                // both as they were.
                case 1:
                    channelName.setText("真事");
                    channelLogo
                            .setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                    break;
                case 2:
                    channelName.setText("创作");
                    channelLogo
                            .setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                    break;
                case 3:
                    channelName.setText("游记");
                    channelLogo
                            .setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                    break;
                case 4:
                    channelName.setText("秘密");
                    channelLogo
                            .setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                    break;
            }
            //故事标题
            this.tvStoryTitle.setText(bean.getStoryTitle());
            //推荐/评论数等
            this.recommendCount.setText("" + bean.getRecommentCount());
            this.commentCount.setText("" + bean.getCommentCount());
        }

    }

    /**
     * 缓存各item的view holder
     * ParentView: item_story_list
     */
    private static class StoryViewHolder {
        /**
         * Holds the child views of one story row for reuse across binds.
         */
        ImageView ivChannelLogo;
        TextView tvChannelName;
        ImageView userIdentifySign;
        TextView tvStoryTitle;
        TextView tvAuthorName;
        TextView tvUpdateState;
        TextView tvStorySummary;
        TextView tvComment;
        TextView tvCollection;
        TextView tvRecommend;
        TextView tvThoseFeelGood;
        CircularImageView civFirstGood;
        CircularImageView civSecondGood;
        CircularImageView civThirdGood;
        CircularImageView civAuthorHeadImg;
        ImageView ivStoryCoverImg;

        /**
         * Looks up the story row's views once per inflation; getView then stores the holder as the
         * row's tag.
         */
        public static StoryViewHolder findAndCacheViews(View view) {
            StoryViewHolder storyListStoryViewHolder = new StoryViewHolder();
            storyListStoryViewHolder.tvChannelName = (TextView) view.findViewById(R.id.tvChannelName);
            storyListStoryViewHolder.userIdentifySign = (ImageView) view.findViewById(R.id.userIdentifySign);
            storyListStoryViewHolder.tvStoryTitle = (TextView) view.findViewById(R.id.tvStoryTitle);
            storyListStoryViewHolder.tvAuthorName = (TextView) view.findViewById(R.id.tvAuthorName);
            storyListStoryViewHolder.tvUpdateState = (TextView) view.findViewById(R.id.tvUpdateState);
            storyListStoryViewHolder.tvStorySummary = (TextView) view.findViewById(R.id.tvStorySummary);
            storyListStoryViewHolder.tvComment = (TextView) view.findViewById(R.id.tvComment);
            storyListStoryViewHolder.tvCollection = (TextView) view.findViewById(R.id.tvCollection);
            storyListStoryViewHolder.tvRecommend = (TextView) view.findViewById(R.id.tvRecommend);
            storyListStoryViewHolder.civAuthorHeadImg = (CircularImageView) view.findViewById(R.id.civAuthorHeadImg);
            storyListStoryViewHolder.ivChannelLogo = (ImageView) view.findViewById(R.id.ivChannelLogo);
            storyListStoryViewHolder.ivStoryCoverImg = (ImageView) view.findViewById(R.id.ivStoryCoverImg);
            return storyListStoryViewHolder;
        }
    }

    /**
     * Backing list, stored by reference and read in place; setList must run before the list view
     * asks for a count, since getCount dereferences it.
     */
    private List<IFeedItem> feedListItems;


    /**
     * Obtained once from the context's system service in the constructor and used to inflate both
     * row layouts.
     */
    private final LayoutInflater mInflater;

    /**
     * Kept to build the profile intents inside the click listeners.
     */
    private Context context;

    /**
     * Shared image loader singleton; displayImage loads asynchronously into the target view.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Cover images are cached on disk but not in memory.
     */
    private DisplayImageOptions coverOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    /**
     * Avatars use the same disk-only caching, through a separate options object.
     */
    private DisplayImageOptions headImgOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();


    public FeedListViewAdapter(Context c) {
        context = c;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference and notifies observers so visible rows are rebound; the caller's
     * list is kept, so later changes to it appear on the next redraw.
     */
    public void setList(List<IFeedItem> list) {
        this.feedListItems = list;
        notifyDataSetChanged();
    }

    public void addList(List<IFeedItem> newList) {
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return feedListItems.size();
    }

    @Override
    public Object getItem(int index) {
        return feedListItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Position doubles as the row id, so an id follows the position, not the item, when the
        // list changes.
        return index;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts; getItemViewType must return 0 or 1 for recycling to pick the right
        // layout.
        return 2;
    }

    /**
     * 获取itemView的type
     * 0: Story
     * 1: Repost
     */
    @Override
    public int getItemViewType(int position) {
        // The list view uses this type to hand back only a recycled row of the same layout, which
        // is what makes the holder casts in getView hold.
        return feedListItems.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // v starts as the recycled row; exactly one of the two holders is filled below, matching
        // the item's type.
        View v = convertView;
        StoryViewHolder storyViewHolder = null;
        RepostViewHolder repostViewHolder = null;


        // New row: inflate the layout for this item's type without attaching it to the parent,
        // cache its views and store the holder as the tag.
        if (convertView == null) {
            switch (this.feedListItems.get(position).getType()) {
                case 0:
                    v = mInflater.inflate(R.layout.item_story_list, null);
                    storyViewHolder = StoryViewHolder.findAndCacheViews(v);
                    // A new story row starts with no channel logo and the verified badge hidden.
                    storyViewHolder.ivChannelLogo.setImageDrawable(null);
                    storyViewHolder.userIdentifySign.setVisibility(View.GONE);
                    v.setTag(storyViewHolder);
                    break;
                case 1:
                    v = mInflater.inflate(R.layout.item_repost_list, null);
                    repostViewHolder = RepostViewHolder.findAndCacheViews(v);
                    // A new repost row starts with no author-zone click handler and both badges
                    // hidden.
                    repostViewHolder.authorInfoZone.setOnClickListener(null);
                    repostViewHolder.userIdentifySignReposter.setVisibility(View.GONE);
                    repostViewHolder.userIdentifySignStoryAuthor.setVisibility(View.GONE);
                    v.setTag(repostViewHolder);
                    break;
            }

        } else {
            // Recycled row: the tag holds the holder of the same type; views that the bind below
            // changes only in some branches are reset here so the previous item's state does not
            // carry over.
            switch (this.feedListItems.get(position).getType()) {
                case 0:
                    storyViewHolder = (StoryViewHolder) convertView.getTag();
                    // 默认显示头像
                    storyViewHolder.civAuthorHeadImg.setImageResource(R.drawable.icon_default_head_img);
                    // Cleared because the bind sets an avatar listener only for stories that are
                    // not secret.
                    storyViewHolder.civAuthorHeadImg.setOnClickListener(null);
                    // Cover cleared so the old cover does not stay on screen while the new one
                    // loads.
                    storyViewHolder.ivStoryCoverImg.setImageDrawable(null);
                    storyViewHolder.userIdentifySign.setVisibility(View.GONE);
                    // Made visible again, because an empty summary hides it further down.
                    storyViewHolder.tvStorySummary.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    repostViewHolder = (RepostViewHolder) convertView.getTag();
                    // Reason and summary shown again because an empty value hides them below;
                    // badges are hidden and both avatars reset to the default image before new
                    // ones load.
                    repostViewHolder.tvRepostReason.setVisibility(View.VISIBLE);
                    repostViewHolder.tvStorySummary.setVisibility(View.VISIBLE);
                    repostViewHolder.userIdentifySignReposter.setVisibility(View.GONE);
                    repostViewHolder.userIdentifySignStoryAuthor.setVisibility(View.GONE);
                    repostViewHolder.civStoryAuthorHeadImg.setImageResource(R.drawable.icon_default_head_img);
                    repostViewHolder.civReposterHeadImg.setImageResource(R.drawable.icon_default_head_img);
                    // Cleared because the author-zone listener is set only when the story is not
                    // secret.
                    repostViewHolder.authorInfoZone.setOnClickListener(null);

                    break;
            }
        }


        final IFeedItem listItemAtPosition = this.feedListItems.get(position);

        switch (listItemAtPosition.getType()) {
            case 0: {
                //story
                final Story storyBean = (Story) listItemAtPosition;

                //所在的频道
                String channelName = "";
                // Channel 0 gets a label but no logo call; 1 to 4 each set a label and a logo; any
                // other value leaves the label empty.
                switch (storyBean.getChannelNumber()) {
                    case 0:
                        channelName = "发现";
                        break;
                    case 1:
                        channelName = "真事";
                        storyViewHolder.ivChannelLogo
                                .setImageResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                        break;
                    case 2:
                        channelName = "创作";
                        storyViewHolder.ivChannelLogo
                                .setImageResource(R.drawable.icon_main_action_bar_channel_icon_create);
                        break;
                    case 3:
                        channelName = "游记";
                        storyViewHolder.ivChannelLogo
                                .setImageResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                        break;
                    case 4:
                        channelName = "秘密";
                        storyViewHolder.ivChannelLogo
                                .setImageResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                        break;

                }
                storyViewHolder.tvChannelName.setText(channelName);

                //认证用户
                switch (storyBean.getUserType()) {
                    // User type 5 shows the verified badge; every other type hides it.
                    case 5:
                        storyViewHolder.userIdentifySign.setVisibility(View.VISIBLE);
                        break;
                    default:
                        storyViewHolder.userIdentifySign.setVisibility(View.GONE);
                        break;
                }


                //故事标题
                storyViewHolder.tvStoryTitle.setText(storyBean.getStoryTitle());

                //作者姓名
                storyViewHolder.tvAuthorName.setText(storyBean.getStoryAuthorNickname());


                //封面图
                if (StringUtils.isNullOrEmpty(storyBean.getCoverUrl())) {
                    //默认的封面图
                    imageLoader.displayImage("drawable://" + R.drawable.default_story_cover, storyViewHolder.ivStoryCoverImg, coverOptions);
                } else {
                    imageLoader.displayImage(storyBean.getCoverUrl(), storyViewHolder.ivStoryCoverImg, coverOptions);
                }


                //更新或发布时间
                if (!storyBean.getLastUpdate().equals(storyBean.getPublishDate())) {
                    // When the last-update and publish dates differ the row says updated,
                    // otherwise published, and both cases show the last-update date; getLastUpdate
                    // must be non-null because equals is called on it.
                    storyViewHolder.tvUpdateState.setText(DateUtil.format(DateUtils.parseDate(storyBean.getLastUpdate())) + "更新");
                } else {
                    storyViewHolder.tvUpdateState.setText(DateUtil.format(DateUtils.parseDate(storyBean.getLastUpdate())) + "发布");
                }

                //评论、收藏、推荐
                storyViewHolder.tvComment.setText(NumUtil.parseAndFormat(storyBean.getCommentCount()));
                // Story counts go through NumUtil formatting, while the repost counts further down
                // are shown as raw numbers.
                storyViewHolder.tvCollection.setText(NumUtil.parseAndFormat(storyBean.getCollectionCount()));
                storyViewHolder.tvRecommend.setText(NumUtil.parseAndFormat(storyBean.getRecommentCount()));


                //内容简介
                if (StringUtils.isNullOrEmpty(storyBean.getStorySummary())) {
                    // A null or empty summary hides the view; the recycle branch makes it visible
                    // again for the next item.
                    storyViewHolder.tvStorySummary.setVisibility(View.GONE);
                } else {
                    // The summary is shown as it is, with an ellipsis appended.
                    storyViewHolder.tvStorySummary.setText(storyBean.getStorySummary() + "...");
                }

                //作者头像
                if (!StringUtils.isNullOrEmpty(storyBean.getAuthorHeadImgUrl())) {
                    imageLoader.displayImage(storyBean.getAuthorHeadImgUrl(), storyViewHolder.civAuthorHeadImg,
                            headImgOptions);
                } else {
                    imageLoader.displayImage("drawable://" + R.drawable.default_author_head, storyViewHolder.civAuthorHeadImg,
                            headImgOptions);
                }

                // A secret story (flag 1) gets no avatar listener, so its author's profile cannot
                // be opened from the avatar; any other flag opens the author's profile.
                if (storyBean.getIsSecret() != 1) {
                    storyViewHolder.civAuthorHeadImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent goToUserInfo = new Intent(context, UserInfo.class);
                            // The profile screen receives the story author's id under the
                            // requestUserId key.
                            goToUserInfo.putExtra("requestUserId", storyBean.getStoryAuthorId());
                            // The activity is started from the application instance rather than an
                            // activity, which needs FLAG_ACTIVITY_NEW_TASK.
                            goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(goToUserInfo);
                        }
                    });
                }

                break;
            }
            case 1: {
                //repost
                final Repost repostBean = (Repost) listItemAtPosition;


                // Repost counts are shown by plain string concatenation, unlike the formatted
                // story counts.
                repostViewHolder.collectionCount.setText("" + repostBean.getCollectionCount());

                //头像
                if (!StringUtils.isNullOrEmpty(repostBean.getReposterHeadImgUrl())) {
                    // Reposter avatar: a null or empty URL falls back to the bundled default head
                    // image.
                    imageLoader.displayImage(repostBean.getReposterHeadImgUrl(), repostViewHolder.civReposterHeadImg,
                            headImgOptions);
                } else {
                    imageLoader.displayImage("drawable://" + R.drawable.default_author_head, repostViewHolder.civReposterHeadImg,
                            headImgOptions);
                }
                // The reposter avatar always opens the reposter's profile, keyed by account id,
                // whether or not the story is secret.
                repostViewHolder.civReposterHeadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent goToUserInfo = new Intent(context, UserInfo.class);
                        goToUserInfo.putExtra("requestUserId", repostBean.getAccountId());
                        goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(goToUserInfo);
                    }
                });


                //故事作者
                if (repostBean.getIsSecret() != 1) {
                    // Only a story that is not secret makes the author block clickable; the
                    // recycle branch has already cleared any earlier listener.
                    repostViewHolder.authorInfoZone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent goToUserInfo = new Intent(context, UserInfo.class);
                            goToUserInfo.putExtra("requestUserId", repostBean.getStoryAuthorId());
                            goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(goToUserInfo);
                        }
                    });
                }

                repostViewHolder.tvReposterName.setText(repostBean.getReposterNickname());

                // A null or empty reason hides the view, which the recycle branch shows again for
                // the next item.
                if (StringUtils.isNullOrEmpty(repostBean.getRepostContent())) {
                    repostViewHolder.tvRepostReason.setVisibility(View.GONE);
                } else {
                    repostViewHolder.tvRepostReason.setText(repostBean.getRepostContent());
                }

                // Story author avatar, with the same default-image fallback as the reposter's.
                if (!StringUtils.isNullOrEmpty(repostBean.getAuthorHeadImg())) {
                    imageLoader.displayImage(repostBean.getAuthorHeadImg(), repostViewHolder.civStoryAuthorHeadImg,
                            headImgOptions);
                } else {
                    imageLoader.displayImage("drawable://" + R.drawable.default_author_head, repostViewHolder.civStoryAuthorHeadImg,
                            headImgOptions);
                }

                repostViewHolder.tvStoryAuthorName.setText(repostBean.getAuthorNickname());


                // Channels 1 to 4 set a label and a background logo; there is no default, so other
                // values keep whatever the view already shows.
                switch (repostBean.getChannelNo()) {
                    case 1:
                        repostViewHolder.channelName.setText("真事");
                        repostViewHolder.channelLogo
                                .setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                        break;
                    case 2:
                        repostViewHolder.channelName.setText("创作");
                        repostViewHolder.channelLogo
                                .setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                        break;
                    case 3:
                        repostViewHolder.channelName.setText("游记");
                        repostViewHolder.channelLogo
                                .setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                        break;
                    case 4:
                        repostViewHolder.channelName.setText("秘密");
                        repostViewHolder.channelLogo
                                .setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                        break;
                }

                // Each badge is shown only for type 5, checked separately for the story author and
                // the reposter.
                switch (repostBean.getStoryAuthorType()) {
                    case 5:
                        repostViewHolder.userIdentifySignStoryAuthor.setVisibility(View.VISIBLE);
                        break;
                    default:
                        repostViewHolder.userIdentifySignStoryAuthor.setVisibility(View.GONE);
                        break;
                }
                switch (repostBean.getReposterType()) {
                    case 5:
                        repostViewHolder.userIdentifySignReposter.setVisibility(View.VISIBLE);
                        break;
                    default:
                        repostViewHolder.userIdentifySignReposter.setVisibility(View.GONE);
                        break;
                }

                // A null or empty summary hides the view; otherwise it is compacted before
                // display.
                if (StringUtils.isNullOrEmpty(repostBean.getStorySummary())) {
                    repostViewHolder.tvStorySummary.setVisibility(View.GONE);
                } else {
                    // Newlines, ASCII spaces and the two-character full-width indent are stripped
                    // before the ellipsis is added, so "a b\nc" becomes "abc...".
                    repostViewHolder.tvStorySummary.setText(repostBean.getStorySummary().replace("\n", "").replace(" ", "").replace("　　", "").trim() + "...");
                }
                try {
                    // Parse or format failures are caught and printed, leaving the date text view
                    // unchanged.
                    repostViewHolder.tvUpdateState.setText(DateUtil.format(DateUtils.parseDate(repostBean.getRepostDate())) + "推荐了故事");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Title and counts are set last; the counts use plain concatenation, as for the
                // collection count above.
                repostViewHolder.tvStoryTitle.setText(repostBean.getStoryTitle());

                repostViewHolder.recommendCount.setText("" + repostBean.getRecommentCount());
                repostViewHolder.commentCount.setText("" + repostBean.getCommentCount());


                break;
            }
            default:
                break;
        }
        // Returns the inflated or recycled row, now holding the item's content.
        return v;
    }

}
