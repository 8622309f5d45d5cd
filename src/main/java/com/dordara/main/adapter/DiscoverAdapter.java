/*
 * Feeds a RecyclerView with the discover page's mixed sections. Each SectionItem reports a type
 * code from 1 to 6, which getItemViewType passes through. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the item to the concrete class that code implies
 * and hands its title and data to that holder's bind. Most holders fill a horizontal list or a
 * container of rows and start an activity when a cell is tapped, passing ids and text as intent
 * extras. The banner and ad holders decode a JSON message by its type and reuse the four load
 * helpers, which all draw through one ImageLoader with one set of display options.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DimenUtil;
import app.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.discover.CoverTagAdapter;
import com.dordara.entity.Banner;
import com.dordara.entity.banner.BannerEntity;
import com.dordara.entity.card.PairedStoryCard;
import com.dordara.entity.card.SectionCard;
import com.dordara.entity.feed.BannerItem;
import com.dordara.entity.feed.GroupListItem;
import com.dordara.entity.feed.IssueListItem;
import com.dordara.entity.feed.SectionItem;
import com.dordara.entity.feed.SingleItem;
import com.dordara.entity.feed.TopicItem;
import com.dordara.entity.feed.UserItem;
import com.dordara.entity.issue.Issue;
import com.dordara.entity.message.Advertisement;
import com.dordara.entity.message.Message2;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.WebViewActivity;
import com.dordara.main.category.CategoryPagerAdapter;
import com.dordara.main.pager.RadioPageSyncListener;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.storyListPages.StorySet;
import com.dordara.storyListPages.TagStory;
import com.dordara.topic.TopicStoryList;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are read through getItem from the base class, and context and getInflater are also
 * inherited from it; every holder below is an inner class so it can reach those and the listener
 * fields.
 */
public class DiscoverAdapter extends BaseListAdapter<SectionItem> {

    /**
     * The Universal Image Loader singleton; each cover this class draws itself, in the rows and in
     * the load helpers, goes through it.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor: covers are cached in memory but not on disk, a loading
     * placeholder shows while fetching, and a default cover replaces any image that fails to load.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Receives the story list and the tapped slot index from StoryZoneViewHolder; while it is null
     * that holder ignores all its clicks, the more zone included.
     */
    private StoryZoneClickListener<List<StoryEntity>> storyZoneClickListener;
    private AuthorZoneClickListener<List<UserDetail>> authorZoneClickListener;
    /**
     * Told the adapter position of a guess-you-like section when its change batch button is
     * pressed; while null the button does nothing.
     */
    private OnChangeBatchListener changeBatchListener;
    private OnItemClickListener<SectionCard> categoryClickListener;

    /**
     * The list goes straight to the base adapter; the image options chosen here stay fixed for the
     * adapter's life.
     */
    public DiscoverAdapter(Context context, List<SectionItem> sectionItems) {
        super(context, sectionItems);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageOnLoading(R.drawable.bg_cover_loading)
                .showImageOnFail(R.drawable.bg_default_cover)
                .build();
    }

    /**
     * Click handlers read the listener fields at the moment of the click, so setting a listener
     * later takes effect without rebinding any view.
     */
    public void setStoryZoneClickListener(StoryZoneClickListener<List<StoryEntity>> clickListener) {
        storyZoneClickListener = clickListener;
    }

    public void setAuthorZoneClickListener(AuthorZoneClickListener<List<UserDetail>> clickListener) {
        this.authorZoneClickListener = clickListener;
    }

    public void setChangeBatchListener(OnChangeBatchListener changeBatchListener) {
        this.changeBatchListener = changeBatchListener;
    }

    public void setCategoryClickListener(OnItemClickListener<SectionCard> categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type code doubles as the view type, so the codes 1 to 6 must match the
        // cases in onCreateViewHolder and onBindViewHolder.
        SectionItem sectionItem = getItem(position);
        return sectionItem.getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = getInflater();

        // A view type outside 1 to 6 matches no case, leaving holder null when it is returned.
        switch (viewType) {
            case 1:
                // Inflated against parent with attachToRoot false, so the parent supplies layout
                // params while RecyclerView does the attaching later.
                View view = inflater.inflate(R.layout.item_discover_page_guess_you_like_story_container, parent, false);
                holder = new GuessYouLikeStoryViewHolder(view);
                break;

            case 2:
                view = inflater.inflate(R.layout.item_discover_page_guess_you_like_author_container, parent, false);
                holder = new AuthorZoneViewHolder(view);
                break;

            case 3:
                view = inflater.inflate(R.layout.item_discover_page_functional_banner, parent, false);
                holder = new BannerViewHolder(view);
                break;

            case 4:
                view = inflater.inflate(R.layout.item_discover_page_category, parent, false);
                holder = new CategoryViewHolder(view);
                break;

            case 5:
                view = inflater.inflate(R.layout.item_discover_page_ad, parent, false);
                holder = new AdViewHolder(view);
                break;

            case 6:
                view = inflater.inflate(R.layout.item_discover_page_book_container, parent, false);
                holder = new BookZoneViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionItem sectionItem = getItem(position);
        // Each case casts both the holder and the item; an item whose type code does not match its
        // class throws ClassCastException here.
        switch (sectionItem.getItemType()) {
            case 1:
                GuessYouLikeStoryViewHolder slvh = (GuessYouLikeStoryViewHolder) holder;
                // Type 1 carries a BannerItem whose banners are stories, drawn as stacked rows
                // with a change batch button.
                slvh.bind((BannerItem) getItem(position), getInflater());
                break;

            case 2:
                AuthorZoneViewHolder azvh = (AuthorZoneViewHolder) holder;
                // Type 2 is a TopicItem whose topics are UserDetail records, shown as a horizontal
                // row of users.
                TopicItem recommend = (TopicItem) getItem(position);
                azvh.bind(recommend.getTitle(),recommend.getTopics());
                break;

            case 3:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                // Type 3 is a SingleItem whose user is a Message2; the JSON inside it chooses the
                // banner's image and tap target.
                SingleItem singleItem = (SingleItem) getItem(position);
                bannerViewHolder.bind(singleItem.getTitle(), singleItem.getUser());
                break;

            case 4:
                CategoryViewHolder cvh = (CategoryViewHolder) holder;
                // Type 4 carries a list of Banner entries that the holder pages ten at a time.
                GroupListItem groupListItem = (GroupListItem) getItem(position);
                cvh.bind(groupListItem.getTitle(), groupListItem.getItems());
                break;

            case 5:
                AdViewHolder advh = (AdViewHolder)holder;
                // Type 5 hands the UserItem's Message2 to the ad holder, which decodes it the same
                // way as the banner.
                UserItem userItem = (UserItem) getItem(position);
                advh.bind(userItem.getUser());
                break;

            case 6:
                BookZoneViewHolder bvh = (BookZoneViewHolder) holder;
                // Type 6 is a list of Issue records shown as horizontal cards that open their link
                // in a web view.
                IssueListItem issueListItem = (IssueListItem) getItem(position);
                bvh.bind(issueListItem.getTitle(), issueListItem.getIssues());
                break;
        }

    }

    /**
     * Four fixed story slots and a more zone; bind stores the card and its stories for onClick to
     * read.
     */
    private class StoryZoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView zoneTitle;
        RelativeLayout moreZone;

        ImageView storyCover0,storyCover1,storyCover2,storyCover3;
        TextView storyTitle0,storyTitle1,storyTitle2,storyTitle3;
        TextView authorName0,authorName1,authorName2,authorName3;
        CircularImageView authorHeadImg0,authorHeadImg1,authorHeadImg2,authorHeadImg3;

        RelativeLayout storyZone0,storyZone1,storyZone2,storyZone3;

        PairedStoryCard card;
        List<StoryEntity> stories;
        /**
         * Must run before any click, since onClick reads both card and stories.
         */
        void bind(PairedStoryCard card) {
            this.card = card;
            stories = card.getStories();

        }

        StoryZoneViewHolder(View itemView) {
            super(itemView);

            zoneTitle = (TextView) itemView.findViewById(R.id.tvZoneTitle);

            moreZone = (RelativeLayout) itemView.findViewById(R.id.moreZone);
            // The holder itself listens to the more zone and all four slots, and onClick tells
            // them apart by view id.
            moreZone.setOnClickListener(StoryZoneViewHolder.this);

            storyCover0 = (ImageView) itemView.findViewById(R.id.storyCover0);
            storyCover1 = (ImageView) itemView.findViewById(R.id.storyCover1);
            storyCover2 = (ImageView) itemView.findViewById(R.id.storyCover2);
            storyCover3 = (ImageView) itemView.findViewById(R.id.storyCover3);

            storyTitle0 = (TextView) itemView.findViewById(R.id.storyTitle0);
            storyTitle1 = (TextView) itemView.findViewById(R.id.storyTitle1);
            storyTitle2 = (TextView) itemView.findViewById(R.id.storyTitle2);
            storyTitle3 = (TextView) itemView.findViewById(R.id.storyTitle3);

            authorName0 = (TextView) itemView.findViewById(R.id.authorName0);
            authorName1 = (TextView) itemView.findViewById(R.id.authorName1);
            authorName2 = (TextView) itemView.findViewById(R.id.authorName2);
            authorName3 = (TextView) itemView.findViewById(R.id.authorName3);

            authorHeadImg0 = (CircularImageView) itemView.findViewById(R.id.authorHeadImg0);
            authorHeadImg1 = (CircularImageView) itemView.findViewById(R.id.authorHeadImg1);
            authorHeadImg2 = (CircularImageView) itemView.findViewById(R.id.authorHeadImg2);
            authorHeadImg3 = (CircularImageView) itemView.findViewById(R.id.authorHeadImg3);

            storyZone0 = (RelativeLayout) itemView.findViewById(R.id.storyZone0);
            storyZone0.setOnClickListener(StoryZoneViewHolder.this);
            storyZone1 = (RelativeLayout) itemView.findViewById(R.id.storyZone1);
            storyZone1.setOnClickListener(StoryZoneViewHolder.this);
            storyZone2 = (RelativeLayout) itemView.findViewById(R.id.storyZone2);
            storyZone2.setOnClickListener(StoryZoneViewHolder.this);
            storyZone3 = (RelativeLayout) itemView.findViewById(R.id.storyZone3);
            storyZone3.setOnClickListener(StoryZoneViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            if (storyZoneClickListener != null) {
                switch (v.getId()) {
                    // The more zone starts StorySet itself rather than calling the listener, but
                    // like the slots it is reached only while the listener is non-null.
                    case R.id.moreZone:
                        Intent intent = new Intent(context, StorySet.class);
                        // The card's title and id are sent as the set title and set id.
                        intent.putExtra("setTitle", card.getTitle());
                        intent.putExtra("setId", card.getId());
                        context.startActivity(intent);
                        break;

                    case R.id.storyZone0:
                        // Each slot passes the whole list and its fixed index from 0 to 3, leaving
                        // the lookup of the story to the listener.
                        storyZoneClickListener.onItemClick(stories, 0);
                        break;

                    case R.id.storyZone1:
                        storyZoneClickListener.onItemClick(stories, 1);
                        break;

                    case R.id.storyZone2:
                        storyZoneClickListener.onItemClick(stories, 2);
                        break;

                    case R.id.storyZone3:
                        storyZoneClickListener.onItemClick(stories, 3);
                        break;
                }
            }
        }
    }

    /**
     * Draws a story cover and makes a tap open the reader; the numeric story id is turned into
     * text before it goes out as the storyId extra. Setting the listener replaces any earlier one,
     * so rebinding a recycled view also retargets its tap.
     */
    void loadStoryCover(ImageView cover, final StoryEntity story) {
        imageLoader.displayImage(story.getCoverUrl(), cover, displayOptions);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReadStoryRecyclerViewStyle.class);
                intent.putExtra("storyId", "" + story.getStoryId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Draws a topic cover; a tap opens TopicStoryList with the feed's id, cover, update time,
     * story count, description, share URL, title and subtitle as extras, and fromFormerTopic is
     * always false from here.
     */
    void loadTopicCover(ImageView cover, final FeedEntity feed){
        imageLoader.displayImage(feed.getCoverUrl(), cover, displayOptions);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopicStoryList.class);
                intent.putExtra("topicId", feed.getItemId());
                intent.putExtra("topicCover", feed.getCoverUrl());
                intent.putExtra("topicDate", feed.getUpdateOn());
                intent.putExtra("topicStoryCount", feed.getStoryCount());
                intent.putExtra("topicDescription", feed.getDescription());
                intent.putExtra("topicShareUrl", feed.getShareUrl());
                intent.putExtra("topicTitle", feed.getTitle());
                intent.putExtra("topicSubtitle", feed.getSubtitle());
                intent.putExtra("fromFormerTopic", false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Starts the profile screen through the application object instead of the adapter's context;
     * an activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is why
     * the flag is added.
     */
    void loadAuthorCover(ImageView cover, final UserDetail user){
        imageLoader.displayImage(user.getCoverUrl(), cover, displayOptions);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfo.class);
                intent.putExtra("requestUserId", "" + user.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        });
    }

    /**
     * Opens the ad's direct URL in WebViewActivity under the ad title, started through the
     * application object with the same new-task flag as the author profile.
     */
    void loadAdCover(ImageView cover, final Advertisement ad){
        imageLoader.displayImage(ad.getCoverUrl(), cover, displayOptions);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentInfo = new Intent(context, WebViewActivity.class);
                intentInfo.putExtra("urlToLoad", ad.getDirectUrl());
                intentInfo.putExtra("title", ad.getTitle());
                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intentInfo);
            }
        });
    }

    /**
     * Shows topics in a horizontal list; each bind builds a fresh TopicAdapter, layout manager and
     * click listener.
     */
    private class TopicZoneViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        RelativeLayout moreZone;

        TopicAdapter topicAdapter;
        LinearLayoutManager layoutManager;

        List<FeedEntity> topics;

        void bind(List<FeedEntity> topics){
            this.topics = topics;
            topicAdapter = new TopicAdapter(topics);
            layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(topicAdapter);
            topicAdapter.setItemClickListener(new OnItemViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Reads the topics field at tap time, so the index always points into the list
                    // from the most recent bind.
                    FeedEntity feedMix = TopicZoneViewHolder.this.topics.get(position);
                    // Only a topic with a non-negative item id opens its story list; a negative id
                    // makes the tap do nothing.
                    if(feedMix.getItemId()>=0){
                        Intent intent = new Intent(context, TopicStoryList.class);
                        intent.putExtra("topicId", feedMix.getItemId());
                        intent.putExtra("fromFormerTopic", false);
                        context.startActivity(intent);
                    }
                }
            });
        }

        TopicZoneViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView)view.findViewById(R.id.topicHorizontalRecyclerView);
            moreZone = (RelativeLayout)view.findViewById(R.id.moreZone);
        }
    }

    private class AuthorZoneViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        RecyclerView recyclerView;

        /**
         * Each bind sets a new horizontal layout manager and RecommendUserAdapter; the click
         * handler captures this bind's users list and opens the tapped user's profile.
         */
        void bind(String description, final List<UserDetail> users) {
            descriptionView.setText(description);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            final RecommendUserAdapter adapter = new RecommendUserAdapter(users, context);
            adapter.setItemClickListener(new OnItemViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    int userId = users.get(position).getId();
                    Intent intent = new Intent(context, UserInfo.class);
                    intent.putExtra("requestUserId", "" + userId);
                    // Started from the adapter's context, with the new-task flag added as in the
                    // helpers that start through the application object.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });
            recyclerView.setAdapter(adapter);
        }

        AuthorZoneViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.tvZoneDescription);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.userRecyclerView);
        }
    }

    private class BookZoneViewHolder extends RecyclerView.ViewHolder{

        RecyclerView recyclerView;
        TextView descriptionView;

        /**
         * Same pattern as the author zone with BookCardAdapter; a tapped issue opens its link URL
         * in WebViewActivity titled with the issue's title.
         */
        void bind(String description, final List<Issue> issues){
            descriptionView.setText(description);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            final BookCardAdapter adapter = new BookCardAdapter(issues,context);
            adapter.setItemClickListener(new OnItemViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Issue issue = issues.get(position);
                    Intent intentInfo = new Intent(context, WebViewActivity.class);
                    intentInfo.putExtra("urlToLoad", issue.getLinkUrl());
                    intentInfo.putExtra("title", issue.getTitle());
                    intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intentInfo);
                }
            });
            recyclerView.setAdapter(adapter);

        }

        BookZoneViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.bookRecyclerView);
            descriptionView = (TextView)itemView.findViewById(R.id.tvZoneDescription);
        }



    }

    private class TagZoneViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        RelativeLayout moreZone;

        CoverTagAdapter tagAdapter;
        LinearLayoutManager layoutManager;

        List<BannerEntity> tags;

        /**
         * Horizontal tags through CoverTagAdapter; the handler reads the tags field at tap time,
         * and only a tag with a non-negative id opens TagStory, with the id as text and the title
         * as the tag name.
         */
        void bind(List<BannerEntity> tags){
            this.tags = tags;
            tagAdapter = new CoverTagAdapter(tags);
            layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(tagAdapter);
            tagAdapter.setClickListener(new OnItemViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    BannerEntity tag = TagZoneViewHolder.this.tags.get(position);
                    if(tag.getTagId()>=0){
                        Intent intent = new Intent(context, TagStory.class);
                        intent.putExtra("tagId", ""+tag.getTagId());
                        intent.putExtra("tagName", tag.getTitle());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);
                    }
                }
            });
        }

        TagZoneViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView)view.findViewById(R.id.tagHorizontalRecyclerView);
            moreZone = (RelativeLayout)view.findViewById(R.id.moreZone);
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private ImageView bannerCover;
        private TextView titleView;

        private BannerViewHolder(View itemView) {
            super(itemView);
            bannerCover = (ImageView) itemView.findViewById(R.id.bannerCover);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        /**
         * Sets the title, then lets the message pick both the image shown and where a tap leads.
         */
        void bind(String title, Message2 banner) {
            titleView.setText(title);
            // the message value holds the JSON of the target picked by the message type
            Gson parser = new GsonBuilder().create();
            // Types 1 to 4 decode the JSON into a story, topic feed, user or advertisement and
            // pass it to the matching load helper. Any other type neither loads an image nor
            // replaces the click listener, so the cover keeps whatever it showed before.
            switch (banner.getMsgType()){
                case 1:
                    StoryEntity story = parser.fromJson(banner.getMsgValue(), StoryEntity.class);
                    loadStoryCover(bannerCover,story);
                    break;
                case 2:
                    FeedEntity feed = parser.fromJson(banner.getMsgValue(), FeedEntity.class);
                    loadTopicCover(bannerCover,feed);
                    break;
                case 3:
                    UserDetail user = parser.fromJson(banner.getMsgValue(), UserDetail.class);
                    loadAuthorCover(bannerCover,user);
                    break;
                case 4:
                    Advertisement ad = parser.fromJson(banner.getMsgValue(), Advertisement.class);
                    loadAdCover(bannerCover,ad);
                    break;
            }
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {

        private ImageView adCover;

        AdViewHolder(View itemView) {
            super(itemView);
            adCover = (ImageView) itemView.findViewById(R.id.adCover);
        }

        /**
         * Runs the same type switch as BannerViewHolder without a title, writing into the ad
         * cover.
         */
        void bind(Message2 banner){
            Gson parser = new GsonBuilder().create();
            switch (banner.getMsgType()){
                case 1:
                    StoryEntity story = parser.fromJson(banner.getMsgValue(), StoryEntity.class);
                    loadStoryCover(adCover,story);
                    break;
                case 2:
                    FeedEntity feed = parser.fromJson(banner.getMsgValue(), FeedEntity.class);
                    loadTopicCover(adCover,feed);
                    break;
                case 3:
                    UserDetail user = parser.fromJson(banner.getMsgValue(), UserDetail.class);
                    loadAuthorCover(adCover, user);
                    break;
                case 4:
                    Advertisement ad = parser.fromJson(banner.getMsgValue(), Advertisement.class);
                    loadAdCover(adCover,ad);
                    break;
            }
        }
    }

    /**
     * Lists stories as inflated rows inside a LinearLayout rather than a nested RecyclerView, so
     * each bind rebuilds every row.
     */
    private class GuessYouLikeStoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        LinearLayout storyContainer;
        TextView changeBatchButton;

        GuessYouLikeStoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            storyContainer = (LinearLayout) itemView.findViewById(R.id.storyContainer);
            changeBatchButton = (TextView) itemView.findViewById(R.id.changeAnotherBatch);
            // Set once per holder; getAdapterPosition is read at click time, so the listener gets
            // the holder's current position even after items above it have moved.
            changeBatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while a layout is
                    // pending, and that value is passed on unchanged.
                    if (changeBatchListener != null)
                        changeBatchListener.onChangeBatch(getAdapterPosition());
                }
            });
        }

        void bind(BannerItem singleViewItem, LayoutInflater inflater) {
            titleView.setText(singleViewItem.getTitle());
            List<StoryEntity> stories = singleViewItem.getBanners();
            // Clearing first keeps a recycled holder from still showing the rows of the section it
            // held before.
            storyContainer.removeAllViews();
            for (int i = 0; i< stories.size(); i++) {
                final StoryEntity story = stories.get(i);
                // With a null parent, the row root's XML layout attributes are not turned into
                // layout params; the container applies its defaults when addView attaches the row.
                View view = inflater.inflate(R.layout.item_discover_page_guess_you_like_story, null, false);
                TextView titleTV = (TextView) view.findViewById(R.id.storyTitle);
                // Fake bold is set on the paint, so the title draws bold without needing a bold
                // typeface.
                titleTV.getPaint().setFakeBoldText(true);
                titleTV.setText(story.getTitle());
                ((TextView) view.findViewById(R.id.storyAuthor)).setText("By " + story.getNickname());

                // Built in a fixed order: the channel step replaces the text, then state and word
                // count append to it. For channel 2, state 1 and 1200 words the result is the
                // create channel label, a space, the to-be-continued label, a middle dot
                // separator, then 1200 followed by the words label. A channel other than 1, 2 or 4
                // leaves the text as it was, so it then begins with the state's separator.
                String info = "";
                info = appendChannel(story, info);
                info = appendState(story, info);
                info = appendWordCount(story, info);

                ((TextView) view.findViewById(R.id.storyInformation)).setText(info);
                ImageView cover = (ImageView) view.findViewById(R.id.storyCover);
                imageLoader.displayImage(story.getCoverUrl(), cover, displayOptions);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReadStoryRecyclerViewStyle.class);
                        intent.putExtra("storyId", "" + story.getStoryId());
                        context.startActivity(intent);
                    }
                });
                // Only the last row hides its divider, so a section with a single story shows no
                // divider at all.
                if (i == stories.size() - 1)
                    view.findViewById(R.id.divider).setVisibility(View.GONE);
                else
                    view.findViewById(R.id.divider).setVisibility(View.VISIBLE);

                storyContainer.addView(view);
            }
        }

        @NonNull
        private String appendWordCount(StoryEntity story, String info) {
            info += " · ";
            info += story.getWordCount() + context.getResources().getString(R.string.general_words);
            return info;
        }

        /**
         * State 0 is joined with a middle dot while states 1 and 2 are joined with a plain space;
         * any other state returns the text unchanged.
         */
        private String appendState(StoryEntity story, String info) {
            switch (story.getState()) {
                case 0:
                    info += " · ";
                    info += context.getResources().getString(R.string.text_write_single);
                    break;

                case 1:
                    info += " ";
                    info += context.getResources().getString(R.string.general_to_be_continued);
                    break;

                case 2:
                    info += " ";
                    info += context.getResources().getString(R.string.general_story_finished);
                    break;

            }
            return info;
        }

        /**
         * Assigns rather than appends, discarding the text passed in; channels 1, 2 and 4 map to
         * their labels and any other channel returns the input as it was.
         */
        private String appendChannel(StoryEntity story, String info) {
            switch (story.getChannel()) {
                case 1:
                    info = context.getResources().getString(R.string.truth_channel);
                    break;

                case 2:
                    info = context.getResources().getString(R.string.create_channel);
                    break;

                case 4:
                    info = context.getResources().getString(R.string.secret_channel);
                    break;
            }
            return info;
        }
    }

    /**
     * Pages Banner entries into a ViewPager, ten per page, with a RadioGroup of dots as the page
     * indicator.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        CategoryPagerAdapter pagerAdapter;
        /**
         * Starts at 0 and is handed to the page sync listener in bind.
         */
        int currentPage = 0;
        /**
         * Set by bind, and equal to the number of indicator dots that showIndicators creates.
         */
        int pageCount = 0;
        ViewPager viewPager;
        RadioGroup radioGroup;
        TextView titleView;

        void bind(String title, List<Banner> banners) {
            // An empty title leaves the view's earlier text, which on a recycled holder is the
            // title of the previous section.
            if (!StringUtils.isEmpty(title))
                titleView.setText(title);
            // A new pager adapter on each bind replaces all the old pages.
            pagerAdapter = new CategoryPagerAdapter(context);
            viewPager.setAdapter(pagerAdapter);
            ArrayList<View> categories = new ArrayList<>();
            // ten categories per page, the last page takes the rest
            pageCount = ((double) banners.size() / (double) 10 > (banners.size() / 10)) ? banners.size() / 10 + 1: banners.size() / 10;
            for (int i = 0; i < pageCount; i++) {
                int start = i * 10;
                // Every page but the last spans exactly ten entries and the last ends at the list
                // size, so 23 banners give the ranges 0 to 10, 10 to 20 and 20 to 23.
                int end = i != pageCount - 1 ? (i * 10 + 10) : banners.size();
                // subList is a view backed by the caller's list, so it is copied before the page
                // receives it.
                ArrayList<Banner> pageBanners = new ArrayList<>(banners.subList(start, end));
                categories.add(pagerAdapter.createCategoryPage(pageBanners));
            }
            pagerAdapter.setViews(categories);
            // Notified after setViews so that the ViewPager counts the new pages.
            pagerAdapter.notifyDataSetChanged();
            showIndicators(pageCount);
            // RadioPageSyncListener is given the start page and the radio group that holds the
            // dots.
            viewPager.addOnPageChangeListener(new RadioPageSyncListener(currentPage, radioGroup));
        }

        /**
         * Adds one 8dp square radio per page, using the selector background as the dot; an empty
         * StateListDrawable replaces the stock radio button image so that only the background
         * shows.
         */
        private void showIndicators(int pageCount) {
            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(context, null);
            // setMargins works in pixels, so the left gap is 8 px while the dot size goes through
            // dpToPx. One params object is shared by every dot but the first.
            rprms.setMargins(8, 0, 0, 0);
            radioGroup.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                RadioButton radio = new RadioButton(context);
                radio.setBackgroundResource(R.drawable.selector_category_radio_btn);
                radio.setWidth(DimenUtil.dpToPx(context, 8));
                radio.setHeight(DimenUtil.dpToPx(context, 8));
                radio.setButtonDrawable(new StateListDrawable());

                // The first dot keeps default params, so the row has no leading gap.
                if (i != 0)
                    radio.setLayoutParams(rprms);
                radioGroup.addView(radio);
            }
            // Clicking the dot at the pager's current page checks it within the group; getChildAt
            // returns null when there are no dots or the index is past the last one, and the null
            // check skips that case.
            View current = radioGroup.getChildAt(viewPager.getCurrentItem());
            if (current != null)
                current.performClick();
        }

        CategoryViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPagerForCategory);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.feed_topic_radio_group);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Both zone interfaces only narrow OnItemClickListener by name and redeclare the same
     * onItemClick.
     */
    public interface AuthorZoneClickListener<T> extends OnItemClickListener<T> {
        @Override
        void onItemClick(T object, int position);
    }

    public interface StoryZoneClickListener<T> extends OnItemClickListener<T> {
        @Override
        void onItemClick(T obj, int i);
    }

    /**
     * Receives the adapter position of the section whose change batch button was tapped.
     */
    public interface OnChangeBatchListener {
        void onChangeBatch(int position);
    }
}
