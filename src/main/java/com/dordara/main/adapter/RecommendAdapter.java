/*
 * Feeds a RecyclerView of mixed recommendation cards, where each RecommendItem's getType() value
 * from 0 to 7 picks both the row layout and the ViewHolder subclass that fills it.
 * onCreateViewHolder inflates by that type, and onBindViewHolder casts the item to the card class
 * for the same type and passes its data to the holder. The holders set up nested pagers,
 * horizontal lists or inflated story rows. Banner and category rows page through a ViewPager with
 * a RadioGroup of dot indicators, kept in step by a page listener. A tap either starts an activity
 * with extras directly or goes to one of the four listener fields, which callers fill through the
 * setters.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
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

import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.discover.CoverTagAdapter;
import com.dordara.discover.discoverMore.MoreAuthorsAlbums;
import com.dordara.discover.discoverMore.MoreTags;
import com.dordara.entity.Banner;
import com.dordara.entity.banner.BannerEntity;
import com.dordara.entity.card.BannerListCard;
import com.dordara.entity.card.EntityListCard;
import com.dordara.entity.card.FeedListCard;
import com.dordara.entity.card.ItemListCard;
import com.dordara.entity.card.PairedStoryCard;
import com.dordara.entity.card.RecommendItem;
import com.dordara.entity.card.SectionCard;
import com.dordara.entity.card.SectionCardAlt;
import com.dordara.entity.card.UserListCard;
import com.dordara.entity.message.Advertisement;
import com.dordara.entity.message.Message2;
import com.dordara.entity.primeEntity.event.RhinoEvent;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.category.CategoryPagerAdapter;
import com.dordara.main.pager.FeedPagerAdapter;
import com.dordara.main.pager.RadioPageSyncListener;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.storyListPages.StorySet;
import com.dordara.storyListPages.TagStory;
import com.dordara.topic.MoreTopics;
import com.dordara.topic.TopicStoryList;
import com.dordara.view.CircularImageView;

import app.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseListAdapter<RecommendItem> {

    /**
     * Shared loader singleton that shows every cover and avatar in the rows below; each call pairs
     * a URL with a target view and displayOptions.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Covers are cached on disk but not in memory. A loading drawable shows until the image
     * arrives, and a default cover replaces it when loading fails. This one options object serves
     * every row.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions
            .Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .showImageOnLoading(R.drawable.bg_cover_loading)
            .showImageOnFail(R.drawable.bg_default_cover)
            .build();

    /**
     * Receives taps on the four story slots of a type 3 card. While it is null those taps, and
     * also the StoriesHolder more-zone tap, do nothing.
     */
    private StoryZoneClickListener<List<StoryEntity>> storyZoneListener;

    /**
     * Narrows the generic item listener to its own type so story-zone callbacks stay apart from
     * the others; onItemClick gets the card's whole story list and the tapped slot, 0 to 3.
     */
    public interface StoryZoneClickListener<T> extends OnItemClickListener<T> {
        @Override
        void onItemClick(T entity, int pos);
    }

    /**
     * Takes effect on the next tap, because StoriesHolder reads the field when clicked, not when
     * bound.
     */
    public void setStoryZoneListener(StoryZoneClickListener<List<StoryEntity>> listener) {
        storyZoneListener = listener;
    }

    /**
     * Receives taps on the four author slots of a type 2 card; while it is null those taps are
     * ignored.
     */
    private UserZoneClickListener<List<UserDetail>> userZoneListener;

    /**
     * Same shape as the story listener but for users: the callback gets the bound user list and
     * the slot index 0 to 3, and the receiver picks the user from the list.
     */
    public interface UserZoneClickListener<T> extends OnItemClickListener<T> {
        @Override
        void onItemClick(T entity, int pos);
    }

    /**
     * Read at click time by UserHolder, so it can be set or replaced after rows are bound.
     */
    public void setUserZoneListener(UserZoneClickListener<List<UserDetail>> listener) {
        userZoneListener = listener;
    }

    /**
     * Receives the more-button tap of a type 6 rank card, with the SectionCardAlt read back from
     * the adapter at the holder's position.
     */
    private RankClickListener<SectionCardAlt> rankListener;

    public interface RankClickListener<T> extends OnItemClickListener<T> {
        @Override
        void onItemClick(T entity, int pos);
    }

    public void setRankListener(RankClickListener<SectionCardAlt> listener) {
        rankListener = listener;
    }

    /**
     * Receives the more-button tap of a type 7 rank card; a plain item listener typed to
     * SectionCard.
     */
    private OnItemClickListener<SectionCard> singleLineRankListener;

    public void setSingleLineRankListener(OnItemClickListener<SectionCard> listener) {
        singleLineRankListener = listener;
    }

    /**
     * The context and item list go to BaseListAdapter, which supplies the getItem, getInflater and
     * context members used throughout this class.
     */
    public RecommendAdapter(Context context, List<RecommendItem> items) {
        super(context, items);
    }

    /**
     * The item's own type number is the view type, so onCreateViewHolder and onBindViewHolder must
     * both branch on the same 0 to 7 values.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = getInflater();
        int layoutId = -1;

        // Each type gets its own layout and holder. Types 6 and 7 share one layout but differ in
        // holder and card class. A type outside 0 to 7 matches no case and leaves holder null.
        switch (viewType) {
            case 0:
                layoutId = R.layout.item_recommend_fragment_banner;
                View viewBanner = inflater.inflate(layoutId, parent, false);
                holder = new BannerHolder(viewBanner);
                break;
            case 1:
                layoutId = R.layout.item_recommend_fragment_tag;
                View viewTag = inflater.inflate(layoutId, parent, false);
                holder = new TagHolder(viewTag);
                break;
            case 2:
                layoutId = R.layout.item_recommend_fragment_users;
                View viewUser = inflater.inflate(layoutId, parent, false);
                holder = new UserHolder(viewUser);
                break;
            case 3:
                layoutId = R.layout.item_recommend_fragment_stories;
                View viewStory = inflater.inflate(layoutId, parent, false);
                holder = new StoriesHolder(viewStory);
                break;
            case 4:
                layoutId = R.layout.item_recommend_fragment_category;
                View viewCategory = inflater.inflate(layoutId, parent, false);
                holder = new CategoryHolder(viewCategory);
                break;
            case 5:
                layoutId = R.layout.item_recommend_fragment_topic;
                View viewTopic = inflater.inflate(layoutId, parent, false);
                holder = new TopicHolder(viewTopic);
                break;
            case 6:
                layoutId = R.layout.item_recommend_fragment_rank_with_single_line_clickable;
                View viewRank = inflater.inflate(layoutId, parent, false);
                holder = new RankListHolder(viewRank);
                break;
            case 7:
                layoutId = R.layout.item_recommend_fragment_rank_with_single_line_clickable;
                View viewChampion = inflater.inflate(layoutId, parent, false);
                holder = new SingleLineRankHolder(viewChampion);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item at this position decides both the cast and which holder class to expect; the
        // two agree because getItemViewType returned this same type for the position.
        RecommendItem items = getItem(position);

        // Each cast must match the card class the item list uses for that type: for example type 0
        // must be an ItemListCard and type 5 a FeedListCard, or the cast throws
        // ClassCastException.
        switch (items.getType()) {
            case 0: {
                ItemListCard itemListCard = (ItemListCard) items;
                ((BannerHolder) holder).bindBanners(itemListCard.getItems());
                break;
            }
            case 1: {
                BannerListCard tagListCard = (BannerListCard) items;
                TagHolder tagHolder = (TagHolder) holder;
                tagHolder.bindTags(tagListCard.getItems());
                // The more-zone listener is set again on every bind and opens the full tag list.
                tagHolder.moreZoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MoreTags.class);
                        context.startActivity(intent);
                    }
                });
                break;
            }
            case 2: {
                UserListCard userListCard = (UserListCard) items;
                UserHolder userHolder = ((UserHolder) holder);
                List<UserDetail> userList = userListCard.getItems();
                userHolder.bindUsers(userList);

                // When the list is non-empty, the loop reads indexes 0 through 3, so such a list
                // must hold at least four users. An empty list skips the images, the names and the
                // more-zone listener.
                if (userList.size() > 0) {
                    for (int i = 0; i < 4; i++) {
                        UserDetail thisUser = userList.get(i);
                        String coverUrl = thisUser.getAlbumCoverUrl();
                        String headPicUrl = thisUser.getHeadPicUrl();
                        String nickname = thisUser.getNickname();

                        // The index picks which of the four fixed slots gets this user's album
                        // cover, head picture and nickname.
                        switch (i) {
                            case 0:
                                imageLoader.displayImage(coverUrl, ((UserHolder) holder).coverImage0, displayOptions);
                                imageLoader.displayImage(headPicUrl, ((UserHolder) holder).authorAvatar0, displayOptions);
                                ((UserHolder) holder).authorNameText0.setText(nickname);
                                break;
                            case 1:
                                imageLoader.displayImage(coverUrl, ((UserHolder) holder).coverImage1, displayOptions);
                                imageLoader.displayImage(headPicUrl, ((UserHolder) holder).authorAvatar1, displayOptions);
                                ((UserHolder) holder).authorNameText1.setText(nickname);
                                break;
                            case 2:
                                imageLoader.displayImage(coverUrl, ((UserHolder) holder).coverImage2, displayOptions);
                                imageLoader.displayImage(headPicUrl, ((UserHolder) holder).authorAvatar2, displayOptions);
                                ((UserHolder) holder).authorNameText2.setText(nickname);
                                break;
                            case 3:
                                imageLoader.displayImage(coverUrl, ((UserHolder) holder).coverImage3, displayOptions);
                                imageLoader.displayImage(headPicUrl, ((UserHolder) holder).authorAvatar3, displayOptions);
                                ((UserHolder) holder).authorNameText3.setText(nickname);
                                break;
                        }

                    }
                    // Set only inside the non-empty branch, so the more zone opens the author and
                    // album list only for cards that had users.
                    userHolder.moreZoneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MoreAuthorsAlbums.class);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            }
            case 3: {
                StoriesHolder storiesHolder = ((StoriesHolder) holder);
                PairedStoryCard storyCard = (PairedStoryCard) items;
                // bind stores the card and its story list so the slot clicks in StoriesHolder can
                // pass them to storyZoneListener.
                storiesHolder.bind(storyCard);

                List<StoryEntity> storyList = storyCard.getStories();
                // As with the user card, a non-empty story list is read at indexes 0 to 3, so it
                // needs at least four stories. The zone title is set only in this branch.
                if (storyList.size() > 0) {
                    for (int i = 0; i < 4; i++) {
                        StoryEntity thisStory = storyList.get(i);
                        String coverUrl = thisStory.getCoverUrl();
                        String headPicUrl = thisStory.getHeadPicUrl();
                        String title = thisStory.getTitle();
                        String nickname = thisStory.getNickname();
                        // Slot i gets the cover, author avatar, title and nickname of story i.
                        switch (i) {
                            case 0:
                                imageLoader.displayImage(coverUrl, ((StoriesHolder) holder).coverImage0, displayOptions);
                                imageLoader.displayImage(headPicUrl, ((StoriesHolder) holder).authorAvatar0, displayOptions);
                                ((StoriesHolder) holder).titleText0.setText(title);
                                ((StoriesHolder) holder).authorNameText0.setText(nickname);
                                break;
                            case 1:
                                imageLoader.displayImage(coverUrl, ((StoriesHolder) holder).coverImage1, displayOptions);
                                imageLoader.displayImage(headPicUrl, ((StoriesHolder) holder).authorAvatar1, displayOptions);
                                ((StoriesHolder) holder).titleText1.setText(title);
                                ((StoriesHolder) holder).authorNameText1.setText(nickname);
                                break;
                            case 2:
                                imageLoader.displayImage(coverUrl, ((StoriesHolder) holder).coverImage2, displayOptions);
                                imageLoader.displayImage(headPicUrl, ((StoriesHolder) holder).authorAvatar2, displayOptions);
                                ((StoriesHolder) holder).titleText2.setText(title);
                                ((StoriesHolder) holder).authorNameText2.setText(nickname);
                                break;
                            case 3:
                                imageLoader.displayImage(coverUrl, ((StoriesHolder) holder).coverImage3, displayOptions);
                                imageLoader.displayImage(headPicUrl, ((StoriesHolder) holder).authorAvatar3, displayOptions);
                                ((StoriesHolder) holder).titleText3.setText(title);
                                ((StoriesHolder) holder).authorNameText3.setText(nickname);
                                break;
                        }

                    }
                    ((StoriesHolder) holder).zoneTitleView.setText(storyCard.getTitle());
                }
                break;
            }
            case 4: {
                EntityListCard categoryLisCard = (EntityListCard) items;
                ((CategoryHolder) holder).bindCategories(categoryLisCard.getItems());
                break;
            }
            case 5: {
                FeedListCard topicListCard = (FeedListCard) items;
                TopicHolder topicHolder = (TopicHolder) holder;
                topicHolder.bindTopics(topicListCard.getItems());
                topicHolder.moreZoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MoreTopics.class);
                        context.startActivity(intent);
                    }
                });
                break;
            }
            case 6: {
                SectionCardAlt rankCard = (SectionCardAlt) items;
                ((RankListHolder) holder).bind(rankCard, getInflater());
                break;
            }
            case 7: {
                SectionCard rankCard = (SectionCard) items;
                ((SingleLineRankHolder) holder).bind(rankCard, getInflater());
                break;
            }
        }

    }

    /**
     * Shows a FeedListCard's topics as a horizontal list with its own TopicAdapter, plus a more
     * zone that opens all topics.
     */
    private class TopicHolder extends RecyclerView.ViewHolder {

        RecyclerView topicRecycler;
        TopicAdapter topicAdapter;
        LinearLayoutManager layoutManager;

        RelativeLayout moreZoneLayout;
        List<FeedEntity> topics;

        /**
         * Builds a new adapter and layout manager on each bind and keeps the list in topics, which
         * the click callback reads by position. A topic opens its story list only when its item id
         * is 0 or more, passing the id and fromFormerTopic set to false.
         */
        void bindTopics(List<FeedEntity> topics) {
            this.topics = topics;
            topicAdapter = new TopicAdapter(this.topics);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            topicRecycler.setLayoutManager(layoutManager);
            topicRecycler.setAdapter(topicAdapter);
            topicAdapter.setItemClickListener(new OnItemViewClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads from the holder's field rather than the bind parameter, so after a
                    // rebind a tap resolves against the latest topics.
                    FeedEntity thisFeed = TopicHolder.this.topics.get(position);
                    if (thisFeed.getItemId() >= 0) {
                        Intent intent = new Intent(context, TopicStoryList.class);
                        intent.putExtra("topicId", thisFeed.getItemId());
                        intent.putExtra("fromFormerTopic", false);
                        context.startActivity(intent);
                    }
                }
            });
        }

        TopicHolder(View itemView) {
            super(itemView);
            topicRecycler = (RecyclerView) itemView.findViewById(R.id.topicHorizontalRecyclerView);
            moreZoneLayout = (RelativeLayout) itemView.findViewById(R.id.moreZone);
        }
    }

    /**
     * Horizontal list of tag covers, built from the BannerEntity items of a type 1 card.
     */
    private class TagHolder extends RecyclerView.ViewHolder {

        RecyclerView tagRecycler;
        CoverTagAdapter tagAdapter;
        RelativeLayout moreZoneLayout;
        LinearLayoutManager layoutManager;

        List<BannerEntity> tags;

        void bindTags(List<BannerEntity> tags) {
            this.tags = tags;
            tagAdapter = new CoverTagAdapter(this.tags);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            tagRecycler.setLayoutManager(layoutManager);
            tagRecycler.setAdapter(tagAdapter);
            tagAdapter.setClickListener(new OnItemViewClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    BannerEntity thisTag = TagHolder.this.tags.get(position);
                    // Only a tag id of 0 or more opens TagStory; the id goes as a string extra and
                    // the title as tagName.
                    if (thisTag.getTagId() >= 0) {
                        Intent intent = new Intent(context, TagStory.class);
                        intent.putExtra("tagId", "" + thisTag.getTagId());
                        intent.putExtra("tagName", thisTag.getTitle());
                        // The activity is started from the application object rather than an
                        // activity, so the intent carries FLAG_ACTIVITY_NEW_TASK, which Android
                        // requires when starting from a non-activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);
                    }
                }
            });
        }

        TagHolder(View itemView) {
            super(itemView);
            tagRecycler = (RecyclerView) itemView.findViewById(R.id.tagHorizontalRecyclerView);
            moreZoneLayout = (RelativeLayout) itemView.findViewById(R.id.moreZone);
        }
    }

    /**
     * Banner carousel: a ViewPager whose pages are built from messages, plus a RadioGroup of dots
     * that follows the current page.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {

        /**
         * currentPage stays 0 here and is handed to the page listener as its starting page;
         * pageCount records how many pages the last bind built.
         */
        int currentPage = 0;
        int pageCount = 0;
        ViewPager bannerPager;
        FeedPagerAdapter bannerAdapter;

        RadioGroup indicatorGroup;

        BannerHolder(View itemView) {
            super(itemView);
            bannerPager = (ViewPager) itemView.findViewById(R.id.viewPagerForBanner);
            indicatorGroup = (RadioGroup) itemView.findViewById(R.id.feed_topic_radio_group);
        }

        /**
         * Each bind replaces the pager adapter, builds one page per message of a known type, then
         * rebuilds the dots to match. The pages are set and notified before addIndicators, which
         * reads the pager's current item to choose the dot to check.
         */
        void bindBanners(List<Message2> list) {
            bannerAdapter = new FeedPagerAdapter(context);
            bannerPager.setAdapter(bannerAdapter);

            ArrayList<View> views = new ArrayList<>();
            // Each message's value is a JSON string, which Gson turns into the entity class chosen
            // by the message type.
            com.google.gson.Gson parser = new com.google.gson.GsonBuilder().create();

            for (int i = 0; i < list.size(); i++) {
                Message2 m = list.get(i);

                // Types 1 to 5 map to story, topic, user, advertisement web page and event views.
                // A message of any other type adds no page, so messages of types 1, 9 and 4 give
                // the pager two pages and two dots.
                switch (m.getMsgType()) {
                    case 1: {
                        StoryEntity s = parser.fromJson(m.getMsgValue(), StoryEntity.class);
                        views.add(bannerAdapter.createStoryView(s));
                        break;
                    }
                    case 2: {
                        FeedEntity f = parser.fromJson(m.getMsgValue(), FeedEntity.class);
                        views.add(bannerAdapter.createTopicView(f));
                        break;
                    }
                    case 3: {
                        UserDetail u = parser.fromJson(m.getMsgValue(), UserDetail.class);
                        views.add(bannerAdapter.createUserView(u));
                        break;
                    }
                    case 4: {
                        Advertisement e = parser.fromJson(m.getMsgValue(), Advertisement.class);
                        views.add(bannerAdapter.createWebView(e));
                        break;
                    }
                    case 5: {
                        RhinoEvent a = parser.fromJson(m.getMsgValue(), RhinoEvent.class);
                        views.add(bannerAdapter.createEventView(a));
                        break;
                    }
                }
            }

            bannerAdapter.setViews(views);
            bannerAdapter.notifyDataSetChanged();

            addIndicators(views.size());

            pageCount = views.size();
            // RadioPageSyncListener receives the starting page, 0, and the dot group it keeps
            // checked in step with paging.
            bannerPager.addOnPageChangeListener(new RadioPageSyncListener(currentPage, indicatorGroup));
        }

        /**
         * Replaces all dots with amount new radio buttons, each 8 dp square, then checks the one
         * for the pager's current item.
         */
        private void addIndicators(int amount) {
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(context, null);
            // setMargins takes pixels, so the left gap is 8 px rather than 8 dp. The same params
            // object goes to every dot after the first, so the first dot has no left margin.
            lp.setMargins(8, 0, 0, 0);

            indicatorGroup.removeAllViews();
            for (int i = 0; i < amount; i++) {
                RadioButton rb = new RadioButton(context);

                rb.setBackgroundResource(R.drawable.selector_topic_radio_btn);
                rb.setWidth(DimenUtil.dpToPx(context, 8.0F));
                rb.setHeight(DimenUtil.dpToPx(context, 8.0F));
                // An empty StateListDrawable removes the standard radio circle, leaving only the
                // selector background to show checked and unchecked states.
                rb.setButtonDrawable(new StateListDrawable());
                if (i != 0) {
                    rb.setLayoutParams(lp);
                }
                indicatorGroup.addView(rb);
            }
            // Checks the dot for the pager's current page when that dot exists. getChildAt returns
            // null when there are no dots or the current item is not below amount.
            View currentDot = indicatorGroup.getChildAt(bannerPager.getCurrentItem());
            if (currentDot != null) {
                currentDot.performClick();
            }
        }
    }

    /**
     * Category pager: categories are cut into pages of up to ten, each page built by
     * CategoryPagerAdapter, with dots that work like the banner's.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {

        int currentPage = 0;
        int pageCount = 0;

        ViewPager categoryPager;
        CategoryPagerAdapter categoryAdapter;
        RadioGroup indicatorGroup;

        CategoryHolder(View view) {
            super(view);
            categoryPager = (ViewPager) view.findViewById(R.id.viewPagerForCategory);
            // setNestedScrollingEnabled exists on View only from API 21, hence the version check;
            // below that the pager keeps its default scrolling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                categoryPager.setNestedScrollingEnabled(false);
            }
            indicatorGroup = (RadioGroup) view.findViewById(R.id.feed_topic_radio_group);
        }

        void bindCategories(List<Banner> categories) {

            categoryAdapter = new CategoryPagerAdapter(context);
            categoryPager.setAdapter(categoryAdapter);

            ArrayList<View> pages = new ArrayList<>();

            int ten_card_per_page = 10;
            // Ceiling division: the page count rounds up when there is a remainder. With 23
            // categories, 2.3 > 2 gives 3 pages. With 20, 2.0 > 2 is false, giving 2. With 0,
            // there are 0 pages and no dots.
            pageCount = ((double) categories.size() / ten_card_per_page) > (categories.size() / ten_card_per_page)
                    ? categories.size() / ten_card_per_page + 1
                    : categories.size() / ten_card_per_page;

            for (int i = 0; i < pageCount; i++) {
                int startPosition = i * ten_card_per_page;
                // The last page ends at the list size, so it takes the remainder. For 23
                // categories the ranges are 0 to 10, 10 to 20 and 20 to 23.
                int endPosition = i == pageCount - 1 ? categories.size() : i * ten_card_per_page + ten_card_per_page;
                // subList returns a view backed by the source list, so it is copied into a new
                // ArrayList before going to the page builder.
                ArrayList<Banner> subBanners = new ArrayList<>(categories.subList(startPosition, endPosition));
                pages.add(categoryAdapter.createCategoryPage(subBanners));
            }

            categoryAdapter.setViews(pages);

            categoryAdapter.notifyDataSetChanged();
            addIndicators(pageCount);
            categoryPager.addOnPageChangeListener(new RadioPageSyncListener(currentPage, indicatorGroup));
        }

        private void addIndicators(int amount) {
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(context, null);
            lp.setMargins(8, 0, 0, 0);

            // Same steps as the banner dots; only the background selector differs.
            indicatorGroup.removeAllViews();
            for (int i = 0; i < amount; i++) {
                RadioButton rb = new RadioButton(context);

                rb.setBackgroundResource(R.drawable.selector_category_radio_btn);
                rb.setWidth(DimenUtil.dpToPx(context, 8.0F));
                rb.setHeight(DimenUtil.dpToPx(context, 8.0F));
                rb.setButtonDrawable(new StateListDrawable());
                if (i != 0) {
                    rb.setLayoutParams(lp);
                }
                indicatorGroup.addView(rb);
            }
            // Same rule as the banner dots: the dot is checked only when it exists. A category
            // list with no entries gives zero pages and no child to click.
            View currentDot = indicatorGroup.getChildAt(categoryPager.getCurrentItem());
            if (currentDot != null) {
                currentDot.performClick();
            }
        }
    }

    /**
     * Four fixed author slots, filled by onBindViewHolder; the holder itself only routes slot
     * taps.
     */
    private class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout userZoneLayout0;
        RelativeLayout userZoneLayout1;
        RelativeLayout userZoneLayout2;
        RelativeLayout userZoneLayout3;
        ImageView coverImage0;
        ImageView coverImage1;
        ImageView coverImage2;
        ImageView coverImage3;
        TextView authorNameText0;
        TextView authorNameText1;
        TextView authorNameText2;
        TextView authorNameText3;
        CircularImageView authorAvatar0;
        CircularImageView authorAvatar1;
        CircularImageView authorAvatar2;
        CircularImageView authorAvatar3;
        RelativeLayout moreZoneLayout;

        List<UserDetail> users;

        /**
         * Keeps the list that slot taps send to userZoneListener; called on every bind before the
         * slots are filled.
         */
        void bindUsers(List<UserDetail> users) {
            this.users = users;
        }

        UserHolder(View view) {
            super(view);
            coverImage0 = (ImageView) view.findViewById(R.id.storyCover0);
            coverImage1 = (ImageView) view.findViewById(R.id.storyCover1);
            coverImage2 = (ImageView) view.findViewById(R.id.storyCover2);
            coverImage3 = (ImageView) view.findViewById(R.id.storyCover3);
            authorNameText0 = (TextView) view.findViewById(R.id.authorName0);
            authorNameText1 = (TextView) view.findViewById(R.id.authorName1);
            authorNameText2 = (TextView) view.findViewById(R.id.authorName2);
            authorNameText3 = (TextView) view.findViewById(R.id.authorName3);
            authorAvatar0 = (CircularImageView) view.findViewById(R.id.authorHeadImg0);
            authorAvatar1 = (CircularImageView) view.findViewById(R.id.authorHeadImg1);
            authorAvatar2 = (CircularImageView) view.findViewById(R.id.authorHeadImg2);
            authorAvatar3 = (CircularImageView) view.findViewById(R.id.authorHeadImg3);
            userZoneLayout0 = (RelativeLayout) view.findViewById(R.id.userZone0);
            // The holder is the click listener for all four slots. The more zone is not registered
            // here but in onBindViewHolder.
            userZoneLayout0.setOnClickListener(this);
            userZoneLayout1 = (RelativeLayout) view.findViewById(R.id.userZone1);
            userZoneLayout1.setOnClickListener(this);
            userZoneLayout2 = (RelativeLayout) view.findViewById(R.id.userZone2);
            userZoneLayout2.setOnClickListener(this);
            userZoneLayout3 = (RelativeLayout) view.findViewById(R.id.userZone3);
            userZoneLayout3.setOnClickListener(this);
            moreZoneLayout = (RelativeLayout) view.findViewById(R.id.moreZone);
        }

        @Override
        public void onClick(View v) {
            if (userZoneListener != null) {
                int id = v.getId();
                switch (id) {
                    case R.id.userZone0: {
                        userZoneListener.onItemClick(users, 0);
                        break;
                    }
                    case R.id.userZone1: {
                        userZoneListener.onItemClick(users, 1);
                        break;
                    }
                    case R.id.userZone2: {
                        userZoneListener.onItemClick(users, 2);
                        break;
                    }
                    case R.id.userZone3: {
                        userZoneListener.onItemClick(users, 3);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Four fixed story slots with a zone title and a more zone; taps on all five views arrive at
     * onClick below.
     */
    private class StoriesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView zoneTitleView;
        RelativeLayout moreZoneLayout;

        ImageView coverImage0;
        ImageView coverImage1;
        ImageView coverImage2;
        ImageView coverImage3;

        TextView titleText0;
        TextView titleText1;
        TextView titleText2;
        TextView titleText3;

        TextView authorNameText0;
        TextView authorNameText1;
        TextView authorNameText2;
        TextView authorNameText3;

        CircularImageView authorAvatar0;
        CircularImageView authorAvatar1;
        CircularImageView authorAvatar2;
        CircularImageView authorAvatar3;

        RelativeLayout storyZoneLayout0;
        RelativeLayout storyZoneLayout1;
        RelativeLayout storyZoneLayout2;
        RelativeLayout storyZoneLayout3;

        PairedStoryCard storyItem;
        List<StoryEntity> stories;

        StoriesHolder(View view) {
            super(view);

            zoneTitleView = (TextView) view.findViewById(R.id.tvZoneTitle);

            moreZoneLayout = (RelativeLayout) view.findViewById(R.id.moreZone);
            // Unlike UserHolder, this holder handles the more zone in its own onClick instead of
            // through a listener set during binding.
            moreZoneLayout.setOnClickListener(this);

            coverImage0 = (ImageView) view.findViewById(R.id.storyCover0);
            coverImage1 = (ImageView) view.findViewById(R.id.storyCover1);
            coverImage2 = (ImageView) view.findViewById(R.id.storyCover2);
            coverImage3 = (ImageView) view.findViewById(R.id.storyCover3);

            titleText0 = (TextView) view.findViewById(R.id.storyTitle0);
            titleText1 = (TextView) view.findViewById(R.id.storyTitle1);
            titleText2 = (TextView) view.findViewById(R.id.storyTitle2);
            titleText3 = (TextView) view.findViewById(R.id.storyTitle3);

            authorNameText0 = (TextView) view.findViewById(R.id.authorName0);
            authorNameText1 = (TextView) view.findViewById(R.id.authorName1);
            authorNameText2 = (TextView) view.findViewById(R.id.authorName2);
            authorNameText3 = (TextView) view.findViewById(R.id.authorName3);

            authorAvatar0 = (CircularImageView) view.findViewById(R.id.authorHeadImg0);
            authorAvatar1 = (CircularImageView) view.findViewById(R.id.authorHeadImg1);
            authorAvatar2 = (CircularImageView) view.findViewById(R.id.authorHeadImg2);
            authorAvatar3 = (CircularImageView) view.findViewById(R.id.authorHeadImg3);

            storyZoneLayout0 = (RelativeLayout) view.findViewById(R.id.storyZone0);
            storyZoneLayout0.setOnClickListener(this);

            storyZoneLayout1 = (RelativeLayout) view.findViewById(R.id.storyZone1);
            storyZoneLayout1.setOnClickListener(this);

            storyZoneLayout2 = (RelativeLayout) view.findViewById(R.id.storyZone2);
            storyZoneLayout2.setOnClickListener(this);

            storyZoneLayout3 = (RelativeLayout) view.findViewById(R.id.storyZone3);
            storyZoneLayout3.setOnClickListener(this);
        }

        void bind(PairedStoryCard item) {
            storyItem = item;
            stories = storyItem.getStories();
        }

        @Override
        public void onClick(View v) {
            if (storyZoneListener != null) {
                int id = v.getId();
                switch (id) {
                    case R.id.storyZone0: {
                        storyZoneListener.onItemClick(stories, 0);
                        break;
                    }
                    case R.id.storyZone1: {
                        storyZoneListener.onItemClick(stories, 1);
                        break;
                    }
                    case R.id.storyZone2: {
                        storyZoneListener.onItemClick(stories, 2);
                        break;
                    }
                    case R.id.storyZone3: {
                        storyZoneListener.onItemClick(stories, 3);
                        break;
                    }
                    // Opens the full set, using the card's title and id. The same title is shown as
                    // the zone title.
                    case R.id.moreZone: {
                        Intent intent = new Intent(context, StorySet.class);
                        intent.putExtra("setTitle", storyItem.getTitle());
                        intent.putExtra("setId", storyItem.getId());
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Fills a fixed rank layout of one cover and up to four ranked title lines from a
     * SectionCardAlt; taps on the whole row go to rankListener.
     */
    private class ChampionRankHolder extends RecyclerView.ViewHolder {

        TextView rankNameText;
        TextView storyTitle1stText;
        TextView storyTitle2ndText;
        TextView storyTitle3rdText;
        TextView storyTitle4thText;
        ImageView championCover;

        void bind(SectionCardAlt item) {
            // Clears the previous cover first so a recycled view does not show the old image while
            // the new one loads.
            championCover.setImageDrawable(null);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getCoverUrl(), championCover, displayOptions);

            List<StoryEntity> stories = item.getStories();
            // Line n gets rank n with the title and nickname of story n-1, for each story up to
            // the list size. A list of 0 stories or more than 4 matches no case and leaves all
            // four lines as they were.
            switch (stories.size()) {
                case 1: {
                    storyTitle1stText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    1,
                                    stories.get(0).getTitle(),
                                    stories.get(0).getNickname()));
                    break;
                }
                case 2: {
                    storyTitle1stText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    1,
                                    stories.get(0).getTitle(),
                                    stories.get(0).getNickname()));
                    storyTitle2ndText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    2,
                                    stories.get(1).getTitle(),
                                    stories.get(1).getNickname()));
                    break;
                }
                case 3: {
                    storyTitle1stText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    1,
                                    stories.get(0).getTitle(),
                                    stories.get(0).getNickname()));
                    storyTitle2ndText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    2,
                                    stories.get(1).getTitle(),
                                    stories.get(1).getNickname()));
                    storyTitle3rdText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    3,
                                    stories.get(2).getTitle(),
                                    stories.get(2).getNickname()));
                    break;
                }
                case 4: {
                    storyTitle1stText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    1,
                                    stories.get(0).getTitle(),
                                    stories.get(0).getNickname()));
                    storyTitle2ndText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    2,
                                    stories.get(1).getTitle(),
                                    stories.get(1).getNickname()));
                    storyTitle3rdText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    3,
                                    stories.get(2).getTitle(),
                                    stories.get(2).getNickname()));
                    storyTitle4thText.setText(context.getResources()
                            .getString(R.string.general_rank_connection_with_small_line,
                                    4,
                                    stories.get(3).getTitle(),
                                    stories.get(3).getNickname()));
                    break;
                }
            }
            // The rank name is set after the title lines, whatever the story count.
            rankNameText.setText(item.getTitle());
        }

        ChampionRankHolder(View itemView) {
            super(itemView);

            rankNameText = (TextView) itemView.findViewById(R.id.rankName);
            storyTitle1stText = (TextView) itemView.findViewById(R.id.storyTitle1st);
            storyTitle2ndText = (TextView) itemView.findViewById(R.id.storyTitle2nd);
            storyTitle3rdText = (TextView) itemView.findViewById(R.id.storyTitle3rd);
            storyTitle4thText = (TextView) itemView.findViewById(R.id.storyTitle4th);
            championCover = (ImageView) itemView.findViewById(R.id.rankChampionStoryCover);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankListener != null) {
                        // The item is read back from the adapter at the holder's current position
                        // rather than stored at bind time, so the callback gets whatever card the
                        // row now shows.
                        int pos = getAdapterPosition();
                        SectionCardAlt item = (SectionCardAlt) getItem(pos);
                        rankListener.onItemClick(item, pos);
                    }
                }
            });
        }
    }

    /**
     * Rank card of type 6: one inflated row per story in a SectionCardAlt, each with a rank label,
     * title, author, a summary line and a cover.
     */
    private class RankListHolder extends RecyclerView.ViewHolder {

        TextView rankNameText;
        TextView moreButton;
        LinearLayout storyContainer;

        /**
         * Rows are rebuilt from scratch on each bind. The container is emptied first, so a
         * recycled holder does not keep rows from the card it showed before.
         */
        void bind(SectionCardAlt item, LayoutInflater inflater) {
            rankNameText.setText(item.getTitle());
            final List<StoryEntity> stories = item.getStories();

            storyContainer.removeAllViews();
            for (int i = 0; i < stories.size(); i++) {
                final StoryEntity story = stories.get(i);

                // Inflated with no parent, so the row's root layout_ attributes are not applied,
                // and addView gives the row the container's default params.
                View storyView = inflater.inflate(R.layout.item_recommend_fragment_rank_single_item_story, null, false);

                TextView titleText = ((TextView) storyView.findViewById(R.id.storyTitle));
                // Fake bold makes the paint draw the title heavier without needing a bold
                // typeface.
                titleText.getPaint().setFakeBoldText(true);
                titleText.setText(story.getTitle());
                ((TextView) storyView.findViewById(R.id.storyAuthor)).setText("By " + story.getNickname());
                ((TextView) storyView.findViewById(R.id.storyInformation))
                        .setText(appendWordCount(story, appendStatus(story, appendChannel(story, ""))));

                ImageView storyCover = (ImageView) storyView.findViewById(R.id.storyCover);
                imageLoader.displayImage(story.getCoverUrl(), storyCover, displayOptions);

                // Each row opens the reader for its own story, passing the story id as a string
                // extra.
                storyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReadStoryRecyclerViewStyle.class);
                        intent.putExtra("storyId", "" + story.getStoryId());
                        context.startActivity(intent);
                    }
                });

                TextView rankNameView = (TextView) storyView.findViewById(R.id.rankNo);
                // The first three rows get the labels TOP1 to TOP3 in the layout's default style.
                // From the fourth row on, the label is the zero-padded rank, so i = 3 shows 004
                // and i = 11 shows 012, with grey text and a blue background shape.
                switch (i) {
                    case 0: {
                        rankNameView.setText("TOP1");
                        break;
                    }
                    case 1: {
                        rankNameView.setText("TOP2");
                        break;
                    }
                    case 2: {
                        rankNameView.setText("TOP3");
                        break;
                    }
                    default: {
                        rankNameView.setText(String.format("%03d", i + 1));
                        rankNameView.setTextColor(Color.parseColor("#B0B3B8"));

                        // The two-argument getDrawable, which takes a theme, exists from API 21;
                        // older devices use the one-argument form.
                        if (Build.VERSION.SDK_INT >= 21) {
                            rankNameView.setBackground(context.getResources()
                                    .getDrawable(R.drawable.shape_rank_blue_background, null));
                        } else {
                            rankNameView.setBackground(context.getResources()
                                    .getDrawable(R.drawable.shape_rank_blue_background));
                        }
                        break;
                    }
                }

                // Only the last row hides its divider, so a card with a single story shows no
                // divider.
                if (i == stories.size() - 1) {
                    storyView.findViewById(R.id.divider).setVisibility(View.GONE);
                } else {
                    storyView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }
                storyContainer.addView(storyView);
            }
        }

        RankListHolder(View view) {
            super(view);
            rankNameText = (TextView) view.findViewById(R.id.rankName);
            storyContainer = (LinearLayout) view.findViewById(R.id.storyContainer);
            moreButton = (TextView) view.findViewById(R.id.moreBtn);

            // On each tap, the more button resolves the card at the holder's current adapter
            // position and passes it to rankListener if one is set.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankListener != null) {
                        int pos = getAdapterPosition();
                        SectionCardAlt item = (SectionCardAlt) getItem(pos);
                        rankListener.onItemClick(item, pos);
                    }
                }
            });
        }

        /**
         * First step of the summary line, which is built as appendWordCount of appendStatus of
         * appendChannel, starting from an empty string. Channels 1, 2 and 4 replace the text with
         * their channel name; any other channel returns the input unchanged.
         */
        private String appendChannel(StoryEntity item, String showText) {
            String result = showText;
            switch (item.getChannel()) {
                case 1: {
                    result = context.getResources().getString(R.string.truth_channel);
                    break;
                }
                case 2: {
                    result = context.getResources().getString(R.string.create_channel);
                    break;
                }
                case 4: {
                    result = context.getResources().getString(R.string.secret_channel);
                    break;
                }
            }
            return result;
        }

        /**
         * Adds the state text: state 0 with a dot separator, states 1 and 2 with a space. For
         * channel 2 and state 1, the text becomes the create-channel name, a space and the
         * to-be-continued text. An unknown state adds nothing.
         */
        private String appendStatus(StoryEntity item, String showText) {
            String result = showText;
            switch (item.getState()) {
                case 0: {
                    result += " · " + context.getResources().getString(R.string.text_write_single);
                    break;
                }
                case 1: {
                    result += " " + context.getResources().getString(R.string.general_to_be_continued);
                    break;
                }
                case 2: {
                    result += " " + context.getResources().getString(R.string.general_story_finished);
                    break;
                }
            }
            return result;
        }

        /**
         * Always appends a dot separator, the word count and the words suffix. With an unknown
         * channel and state 0, the line therefore starts with a separator: the single-write text
         * sits between two dot separators, followed by the count and the suffix.
         */
        private @NonNull String appendWordCount(StoryEntity item, String showText) {
            return showText + " · " + item.getWordCount() + context.getResources().getString(R.string.general_words);
        }
    }

    /**
     * Type 7 rank card: builds its rows the same way as RankListHolder, but binds from a
     * SectionCard and reports its more button to singleLineRankListener.
     */
    private class SingleLineRankHolder extends RecyclerView.ViewHolder {

        TextView rankNameText;
        TextView moreButton;
        LinearLayout storyContainer;

        public SingleLineRankHolder(View itemView) {
            super(itemView);

            rankNameText = (TextView) itemView.findViewById(R.id.rankName);
            storyContainer = (LinearLayout) itemView.findViewById(R.id.storyContainer);
            moreButton = (TextView) itemView.findViewById(R.id.moreBtn);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleLineRankListener != null) {
                        int pos = getAdapterPosition();
                        SectionCard item = (SectionCard) getItem(pos);
                        singleLineRankListener.onItemClick(item, pos);
                    }
                }
            });
        }

        /**
         * Empties the container, then inflates one row per story, with the same labels, summary,
         * cover, reader link and divider rules as RankListHolder.
         */
        void bind(SectionCard item, LayoutInflater inflater) {
            rankNameText.setText(item.getTitle());
            final List<StoryEntity> stories = item.getStories();

            storyContainer.removeAllViews();
            for (int i = 0; i < stories.size(); i++) {
                final StoryEntity story = stories.get(i);

                View storyView = inflater.inflate(R.layout.item_recommend_fragment_rank_single_item_story, null, false);

                TextView titleText = ((TextView) storyView.findViewById(R.id.storyTitle));
                titleText.getPaint().setFakeBoldText(true);
                titleText.setText(story.getTitle());
                ((TextView) storyView.findViewById(R.id.storyAuthor)).setText("By " + story.getNickname());
                ((TextView) storyView.findViewById(R.id.storyInformation))
                        .setText(appendWordCount(story, appendStatus(story, appendChannel(story, ""))));

                ImageView storyCover = (ImageView) storyView.findViewById(R.id.storyCover);
                imageLoader.displayImage(story.getCoverUrl(), storyCover, displayOptions);

                storyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReadStoryRecyclerViewStyle.class);
                        intent.putExtra("storyId", "" + story.getStoryId());
                        context.startActivity(intent);
                    }
                });

                TextView rankNameView = (TextView) storyView.findViewById(R.id.rankNo);
                // Ranks past the third use the zero-padded number, for example 005 for the fifth
                // story.
                switch (i) {
                    case 0: {
                        rankNameView.setText("TOP1");
                        break;
                    }
                    case 1: {
                        rankNameView.setText("TOP2");
                        break;
                    }
                    case 2: {
                        rankNameView.setText("TOP3");
                        break;
                    }
                    default: {
                        rankNameView.setText(String.format("%03d", i + 1));
                        rankNameView.setTextColor(Color.parseColor("#B0B3B8"));

                        if (Build.VERSION.SDK_INT >= 21) {
                            rankNameView.setBackground(context.getResources()
                                    .getDrawable(R.drawable.shape_rank_blue_background, null));
                        } else {
                            rankNameView.setBackground(context.getResources()
                                    .getDrawable(R.drawable.shape_rank_blue_background));
                        }
                        break;
                    }
                }

                if (i == stories.size() - 1) {
                    storyView.findViewById(R.id.divider).setVisibility(View.GONE);
                } else {
                    storyView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }
                storyContainer.addView(storyView);
            }
        }

        /**
         * Same channel step as in RankListHolder; a change to the summary format has to be made in
         * both holders to keep the two rank cards alike.
         */
        private String appendChannel(StoryEntity item, String showText) {
            String result = showText;
            switch (item.getChannel()) {
                case 1: {
                    result = context.getResources().getString(R.string.truth_channel);
                    break;
                }
                case 2: {
                    result = context.getResources().getString(R.string.create_channel);
                    break;
                }
                case 4: {
                    result = context.getResources().getString(R.string.secret_channel);
                    break;
                }
            }
            return result;
        }

        /**
         * Same state wording as the other rank holder: a dot before the single-write text, and a
         * space before the continued or finished text.
         */
        private String appendStatus(StoryEntity item, String showText) {
            String result = showText;
            switch (item.getState()) {
                case 0: {
                    result += " · " + context.getResources().getString(R.string.text_write_single);
                    break;
                }
                case 1: {
                    result += " " + context.getResources().getString(R.string.general_to_be_continued);
                    break;
                }
                case 2: {
                    result += " " + context.getResources().getString(R.string.general_story_finished);
                    break;
                }
            }
            return result;
        }

        /**
         * Final summary step; the result is never null because it always concatenates the
         * separator, the count and the suffix.
         */
        private @NonNull String appendWordCount(StoryEntity item, String showText) {
            return showText + " · " + item.getWordCount() + context.getResources().getString(R.string.general_words);
        }
    }
}
