/*
 * Renders one story as a ListView. Each StoryListItem's item type, 0 to 4, picks one of five row
 * kinds: a cover, a text chapter, an image, a back cover with author details, and a payment
 * section. getView sends each position to a builder. The builder inflates its layout once, keeps
 * the child views in a holder stored as the view's tag, and fills them again when the row is
 * recycled. The owner must call setItems before the list asks for a count and setStory before
 * cover or pay rows are bound, because those rows read the story's state and slogan. Screen
 * metrics read in the constructor make cover rows full-screen and scale images to the screen
 * width; the setters supply the text size and click handlers.
 */
package com.dordara.story.read.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.banner.BannerEntity;
import com.dordara.entity.comment.Comment;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.storyContent.Story;
import com.dordara.entity.primeEntity.story.storyContent.StoryGroup;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemPlainType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.WebViewActivity;
import com.dordara.main.WebViewTest;
import com.dordara.story.read.ui.ShowBigImage;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.utils.NumUtil;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * The list passed to setItems is kept by reference, not copied, so later changes to it only appear
 * after notifyDataSetChanged is called.
 */
public class StoryContentAdapter extends BaseAdapter{
    /**
     * Story-wide data read while binding cover rows (state) and pay rows (state, slogan); it must
     * be non-null before either row type is built.
     */
    private StoryEntity story;

    private LayoutInflater inflater;
    private List<StoryListItem> items;
    /**
     * The three sizes are fixed in the constructor, so a rotation or window resize is not picked
     * up by an existing adapter.
     */
    private int screenWidth = 0;
    /**
     * Screen height minus the header height; wherever a full-screen row is sized, the code adds
     * headerHeight back so the total equals the screen height.
     */
    private int availableHeight = 0;
    private int headerHeight = 0;
    private DisplayMetrics displayMetrics;
    private Context context;
    /**
     * Shared Universal Image Loader singleton; the library needs it to be initialised with a
     * configuration before any displayImage call made here.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Disk cache only, with a loading placeholder; used for cover art, payer avatars, the cover
     * author avatar and in-story pictures.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions coverOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).showImageOnLoading(R.drawable.bg_cover_loading).build();
    /**
     * Same caching as coverOptions but with no placeholder; used for the back-cover avatar,
     * comment and topic images, and the cover image.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();
    /**
     * When true, the back cover hides the follow and connect buttons and the count labels, and the
     * avatar stops opening the profile.
     */
    private boolean readOnly = false;
    /**
     * Passed to TextView.setTextSize(float), so the value is in scaled pixels (sp); it applies to
     * chapter text and image captions.
     */
    private int textSize = 16;
    /**
     * This listener and the three below are supplied by the owner; the back cover and pay row
     * attach them directly, so the owner's handler decides what a click does.
     */
    private View.OnClickListener followClickListener;
    private View.OnClickListener connectClickListener;
    private View.OnClickListener payClickListener;
    private View.OnClickListener payerListClickListener;



    /**
     * Reads the display metrics once. For example, with heightPixels 1920 and headerHeight 150,
     * availableHeight is 1770 and full-screen rows get 1770 + 150 = 1920.
     */
    public StoryContentAdapter(Context context, int headerHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        displayMetrics = context.getResources().getDisplayMetrics();
        this.headerHeight = headerHeight;
        this.availableHeight = displayMetrics.heightPixels - this.headerHeight;
        this.screenWidth = displayMetrics.widthPixels;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setFollowClickListener(View.OnClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public void setConnectClickListener(View.OnClickListener connectClickListener) {
        this.connectClickListener = connectClickListener;
    }

    public void setPayClickListener(View.OnClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public void setPayerListClickListener(View.OnClickListener payerListClickListener) {
        this.payerListClickListener = payerListClickListener;
    }

    public StoryEntity getStory() {
        return story;
    }

    public void setStory(StoryEntity story) {
        this.story = story;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that, or the ListView will keep its
     * old count.
     */
    public void setItems(List<StoryListItem> items) {
        this.items = items;
    }

    /**
     * Unlike the other setters, this one triggers a rebind, so visible text rows and image
     * captions redraw at once in the new size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must have been set; a null list would throw here as soon as the ListView asks for
        // the count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of item types (0 to 4); ListView only recycles a view into
        // rows of the same type, and a type outside [0, 5) is out of its range.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the item's own type makes the ListView hand each builder only views it
        // inflated itself, so the holder casts in the builders match the tag.
        return items.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoryListItem item = items.get(position);
        // Every type 0 to 4 casts the item to its concrete class; any other type falls through and
        // returns convertView as it was given.
        switch (item.getItemType()) {
            case 0:
                convertView = getCoverView(convertView, (StoryItemPlainType) item);
                break;
            case 1:
                convertView = getTextView(convertView, (StoryItemTextType) item);
                break;
            case 2:
                convertView = getImageView(convertView, (StoryItemImageType) item);
                break;
            case 3:
                convertView = getBackCoverView(convertView,(Story) item);
                break;
            case 4:
                convertView = getPayView(convertView,(StoryGroup)item);
                break;
        }
        return convertView;
    }

    /**
     * Builds the payment row: the amount, rows of payer avatars, the pay button and a help link
     * whose wording depends on the story's state.
     */
    private View getPayView(View convertView, final StoryGroup item) {
        final UserPayHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_story_content_list_pay_item, null);
            holder = UserPayHolder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UserPayHolder) convertView.getTag();
            // Avatar rows are rebuilt on every bind, so a recycled row must be emptied first, or
            // avatars from the previous story would pile up.
            holder.lineWithext.removeAllViews();
            holder.lineWithCircle.removeAllViews();
        }

        int amount = item.getAmount();
        holder.payslogan.setText(story.getSlogan());
        if (amount > 0){
            // Integer division drops the remainder, so an amount of 1250 is shown as 12 in the
            // amount_yuan format.
            holder.tvAmount.setText(context.getResources().getString(R.string.amount_yuan, amount / 100));
            List<UserDetail> payerList = item.getPayers();

            // Payers are read only when the amount is positive; the list must then be non-null.
            int size = payerList.size();
            // Splits avatars over two lines. With 5 payers all go on line one. With 9 payers, 0–5
            // go on line one and 6–8 on line two. With 20 payers, line one holds 0–5 and line two
            // holds 6–18 followed by a "more" icon.
            if (size <= 6) {
                //第一行放入payers
                addFirstLinePayers(holder, payerList, 0, size);
            } else if (size <= 12) {
                //第一行 前6个
                addFirstLinePayers(holder, payerList, 0, 6);
                //第二行 其余的
                addSecondLinePayers(holder, payerList, 6, size);
            } else {
                //第一行 前6个
                addFirstLinePayers(holder, payerList, 0, 6);
                //第二行 最后一个显示更多
                addSecondLinePayers(holder, payerList, 6, size - 1);
                // The extra cell reuses the avatar layout but shows a static "more" background
                // instead of a loaded picture.
                View view = View.inflate(context, R.layout.item_pay_user_head_image,
                        null);
                CircularImageView civ_head = (CircularImageView) view.findViewById(R.id.payerHeadImage);
                civ_head.setBackgroundResource(R.drawable.icon_comment_more);
                holder.lineWithCircle.addView(view);
            }

        }else {
            // A non-positive amount hides the whole amount and payer area.
            holder.amountZone.setVisibility(View.GONE);
        }

        String title = "";
        String content = "";
        String url = "";
        // States 0 and 2 share one button text, help text and help link; state 1 uses another set.
        // Any other state leaves all three empty.
        switch (story.getState()) {
            case 0:
            case 2:
                //单篇、完结
                url = "http://share.host.example/pay/zs.help.html";
                title = context.getResources().getString(R.string.text_pay_btn);
                content = context.getResources().getString(R.string.text_pay_what_is_pay);
                break;
            case 1:
                //待续
                url = "http://share.host.example/pay/cg.help.html";
                title = context.getResources().getString(R.string.text_pay_push_btn);
                content = context.getResources().getString(R.string.text_pay_what_is_push_pay);
                break;
        }
        holder.payBtn.setText(title);
        holder.payTitle.setText(title);
        holder.whatIsMeonYuanFen.setText(content);
        // Listeners are attached only when the owner has supplied them.
        if(payClickListener != null)
            holder.payBtn.setOnClickListener(payClickListener);
        if(payerListClickListener != null)
            holder.payerSection.setOnClickListener(payerListClickListener);
        final String finalUrl = url;
        // The help text, not the button title, becomes the page title passed to the web view
        // screen.
        final String finalTitle = content;
        holder.whatIsMeonYuanFen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlToLoad = finalUrl;
                // With an unknown state the URL stays empty, so tapping the help text does
                // nothing.
                if (!StringUtils.isEmpty(urlToLoad)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", finalTitle);
                    intent.putExtra("urlToLoad", urlToLoad);
                    // NEW_TASK lets startActivity work even when the adapter's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Adds one avatar per payer at indices [start, end) to the first line; the caller keeps end
     * within the list size.
     */
    private void addFirstLinePayers(UserPayHolder holder, List<UserDetail> payerList, int start, int end) {
        for (int i = start; i < end; i++) {
            View view = View.inflate(context, R.layout.item_pay_user_head_image, null);
            CircularImageView civ_head = (CircularImageView) view.findViewById(R.id.payerHeadImage);
            imageLoader.displayImage(payerList.get(i).getHeadPicUrl(), civ_head, coverOptions);
            holder.lineWithext.addView(view);
        }
    }

    /**
     * Same as the first-line helper but fills the second line, again over [start, end).
     */
    private void addSecondLinePayers(UserPayHolder holder, List<UserDetail> payerList, int start, int end) {
        for (int i = start; i < end; i++) {
            View view = View.inflate(context, R.layout.item_pay_user_head_image, null);
            CircularImageView civ_head = (CircularImageView) view.findViewById(R.id.payerHeadImage);
            imageLoader.displayImage(payerList.get(i).getHeadPicUrl(), civ_head, coverOptions);
            holder.lineWithCircle.addView(view);
        }
    }

    /**
     * Caches the pay row's child views so rebinding skips findViewById; the two LinearLayouts are
     * the first and second avatar lines.
     */
    private static class UserPayHolder{
        Button payBtn;
        TextView payslogan;
        LinearLayout amountZone;
        TextView tvAmount;
        TextView payTitle;
        LinearLayout lineWithext;
        LinearLayout lineWithCircle;
        RelativeLayout payerSection;
        TextView whatIsMeonYuanFen;

        public static UserPayHolder bind(View convertView) {
            UserPayHolder holder = new UserPayHolder();
            holder.payBtn = (Button) convertView.findViewById(R.id.pay_button);
            holder.payslogan = (TextView) convertView.findViewById(R.id.pay_slogan);
            holder.amountZone = (LinearLayout) convertView.findViewById(R.id.amountZone);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.payTitle = (TextView) convertView.findViewById(R.id.payType);
            holder.payerSection = (RelativeLayout) convertView.findViewById(R.id.payer_list_container);
            holder.lineWithext = (LinearLayout) convertView.findViewById(R.id.lineOneForPayer);
            holder.lineWithCircle = (LinearLayout) convertView.findViewById(R.id.lineTwoForPayer);
            holder.whatIsMeonYuanFen = (TextView) convertView.findViewById(R.id.what_is_pay) ;
            return holder;
        }
    }



    /**
     * Builds the back-cover row: author name, signature and avatar over a full-screen cover image,
     * plus follow and connect controls and counts for non-official authors.
     */
    @NonNull
    private View getBackCoverView(View convertView, final Story item) {
        final BackCoverHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_story_content_list_back_cover, null);
            holder = BackCoverHolder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BackCoverHolder) convertView.getTag();
        }

        holder.nicknameText.setText(item.getNickname());
        holder.signatureText.setText(item.getSignature());

        if (!StringUtils.isEmpty(item.getHeadPicUrl())) {
            imageLoader.displayImage(item.getHeadPicUrl(), holder.avatarImage, avatarOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar, holder.avatarImage, avatarOptions);
        }

        // getIsGov() == 0 is the only branch that wires the social controls; any other value hides
        // them together with the signature and gender icon.
        if(item.getIsGov() == 0){
            holder.connectButton.setOnClickListener(connectClickListener);
            holder.followButton.setOnClickListener(followClickListener);

            // Statuses 0 and 2 both show the not-followed icon, 1 shows followed and 3 mutual;
            // other values leave the background as it was.
            switch (item.getFollowStatus()){
                case 0:
                    holder.followButton.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                    break;
                case 1:
                    holder.followButton.setBackgroundResource(R.drawable.icon_follow_status_followed);
                    break;
                case 2:
                    holder.followButton.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                    break;
                case 3:
                    holder.followButton.setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
                    break;
            }

            //Set the sex icon by their gender type
            switch (item.getGender()){
                case 1:
                    holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                    break;
                case 2:
                    holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_female);
                    break;
                case 3:
                    holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                    break;
                case 0:
                default:
                    holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                    break;
            }

            //Set the identity sign icon is visible or invisible by the type of identity
            switch (item.getIdentifyType()){
                // Only identify type 5 shows the identity badge; every other value hides it.
                case 5:
                    holder.identifyIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.identifyIcon.setVisibility(View.GONE);
                    break;
            }

            // Read-only mode keeps the avatar, name and icons but removes the profile click and
            // hides the buttons and counts.
            if (readOnly) {
                holder.avatarImage.setOnClickListener(null);
                holder.connectButton.setVisibility(View.INVISIBLE);
                holder.followButton.setVisibility(View.INVISIBLE);
                holder.followCountText.setVisibility(View.GONE);
                holder.readerCountText.setVisibility(View.GONE);
            } else {
                // Counts go through NumUtil.parseAndFormat before being appended after the label
                // and a space.
                holder.followCountText.setText(context.getResources().getString(R.string.text_user_info_follow_with_blank) +" "+ NumUtil.parseAndFormat(item.getFollowingCount()));
                holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String eventLabel = "read_head_img_click";
                        // Records an analytics event through the Umeng agent before opening the
                        // author's profile.
                        com.umeng.analytics.MobclickAgent.onEvent(context, eventLabel);
                        Intent intent = new Intent(context, UserInfo.class);
                        intent.putExtra("requestUserId", item.getUserId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                holder.followCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String eventLabel = "follower_story_back_cover";
                        com.umeng.analytics.MobclickAgent.onEvent(context, eventLabel);
                        Intent intent = new Intent(context, UserListToFollowOrNot.class);
                        intent.putExtra("UserId", item.getUserId());
                        // The same user-list screen shows both lists; the UserListType value 28
                        // here and 29 below selects which list it opens.
                        intent.putExtra("UserListType", 28);
                        context.startActivity(intent);
                    }
                });
                holder.readerCountText.setText(context.getResources().getString(R.string.text_user_info_reader_with_blank)+" "+NumUtil.parseAndFormat(item.getReaderCount()));
                holder.readerCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String eventLabel = "reader_story_back_cover";
                        com.umeng.analytics.MobclickAgent.onEvent(context, eventLabel);
                        Intent intent = new Intent(context, UserListToFollowOrNot.class);
                        intent.putExtra("UserId", item.getUserId());
                        intent.putExtra("UserListType", 29);
                        context.startActivity(intent);
                    }
                });
            }
        }else{
            // Official accounts get no profile link, buttons, counts, signature or gender icon.
            holder.avatarImage.setOnClickListener(null);
            holder.connectButton.setVisibility(View.INVISIBLE);
            holder.followButton.setVisibility(View.INVISIBLE);
            holder.followCountText.setVisibility(View.GONE);
            holder.readerCountText.setVisibility(View.GONE);
            holder.signatureText.setVisibility(View.GONE);
            holder.genderIcon.setVisibility(View.GONE);
        }

        // The cover image and overlay are sized to the full screen, that is availableHeight +
        // headerHeight by screenWidth, before the image loads, so the layout does not jump once it
        // arrives.
        holder.coverImage.getLayoutParams().height = availableHeight + headerHeight;
        holder.coverImage.getLayoutParams().width = screenWidth;
        holder.overlay.getLayoutParams().height = availableHeight + headerHeight;
        holder.overlay.getLayoutParams().width = screenWidth;
        imageLoader.displayImage(item.getCoverUrl(), holder.coverImage, coverOptions);

        // The minimum height makes the back cover fill a whole screen even when its content is
        // shorter.
        convertView.setMinimumHeight(availableHeight + headerHeight);
        return convertView;
    }

    /**
     * Appends sections to the holder's container in a fixed order: tags, then author info and the
     * first topic (non-official authors only), then comments, then a bottom spacer. Empty or null
     * lists skip their section.
     */
    private void addCardSections(Story item, ContainerHolder holder) {
        LinearLayout container = holder.container;
        if (item.getTags() != null && item.getTags().size() != 0) {
            View tagView = getTagsView(item);
            container.addView(tagView);
        }
        if (item.getIsGov() == 0) {
            View userInfoView = getUserInfoView(item);
            container.addView(userInfoView);
            if (item.getTopics() != null && item.getTopics().size() != 0) {
                View topicContainerView = getTopicContainerView(item);
                container.addView(topicContainerView);
            }
        }
        if (item.getComments() != null && item.getComments().size() != 0) {
            View commentContainerView = getCommentContainerView(item);
            container.addView(commentContainerView);
        }
        // The bottom layout is always added last, after whichever sections were present.
        View junkView = inflater.inflate(R.layout.item_story_content_list_back_cover_bottom, null);
        container.addView(junkView);
    }

    private View getTopicContainerView(Story item) {
        // A fresh container is inflated on each call, so nothing is kept between binds.
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.item_story_content_list_back_cover_topic_container, null);
        // only the first topic is shown
        View cell = getTopicView(item.getTopics().get(0));
        container.addView(cell);
        return container;
    }

    private View getCommentContainerView(Story item) {
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.item_story_content_list_back_cover_comment_container, null);
        List<Comment> comments = item.getComments();
        int length = comments.size();
        // No more than five comments are shown; a story with 8 comments shows indices 0 to 4.
        if (length > 5) {
            length = 5;
        }
        for (int i = 0 ; i < length ; i++) {
            View cell = getCommentView(comments.get(i));
            container.addView(cell);
        }
        return container;
    }


    /**
     * Inflates a new comment view each call, with no recycling, and fills the avatar, nickname and
     * content.
     */
    @NonNull
    private View getCommentView(Comment item) {
        View convertView = inflater.inflate(R.layout.item_comment_list, null);
        CircularImageView avatarImage = (CircularImageView) convertView.findViewById(R.id.civCommentUserHeadImg);
        imageLoader.displayImage(item.getHeadPicUrl(), avatarImage, avatarOptions);
        TextView nicknameText = (TextView) convertView.findViewById(R.id.tvCommentUserNickname);
        nicknameText.setText(item.getNickname());
        TextView contentText = (TextView) convertView.findViewById(R.id.tvCommentContent);
        contentText.setText(item.getContent());
        return convertView;
    }


    /**
     * Inflates a topic cell showing the topic's cover, title and description; the cover uses the
     * avatar options, so no placeholder is shown.
     */
    @NonNull
    private View getTopicView(FeedEntity item) {
        View convertView = inflater.inflate(R.layout.item_story_content_list_back_cover_topic_item, null);
        CircularImageView topicCover = (CircularImageView) convertView.findViewById(R.id.backCoverTopicInfoZoneTopicCover);
        imageLoader.displayImage(item.getCoverUrl(), topicCover, avatarOptions);
        TextView titleText  = (TextView) convertView.findViewById(R.id.backCoverTopicInfoZoneTopicTitle);
        titleText.setText(item.getTitle());
        TextView descriptionText = (TextView) convertView.findViewById(R.id.backCoverTopicInfoZoneTopicDescription);
        descriptionText.setText(item.getDescription());
        return convertView;
    }

    /**
     * Builds the author summary: avatar, nickname, signature and the formatted story, following
     * and reader counts.
     */
    private View getUserInfoView(Story item) {
        View view = inflater.inflate(R.layout.item_story_content_list_back_cover_user_info, null);
        ImageView avatarImage = (ImageView) view.findViewById(R.id.backCoverUserInfoZoneHeadImg);
        imageLoader.displayImage(item.getHeadPicUrl(), avatarImage, coverOptions);
        TextView nicknameText= (TextView) view.findViewById(R.id.backCoverUserInfoZoneNickname);
        nicknameText.setText(item.getNickname());
        TextView selfSignatureText = (TextView) view.findViewById(R.id.backCoverUserInfoZoneSelfSignature);
        selfSignatureText.setText(item.getSignature());
        TextView numberOfStoriesText = (TextView) view.findViewById(R.id.backCoverUserInfoZoneDataNumOfStories);
        numberOfStoriesText.setText(NumUtil.parseAndFormat(item.getStoryCount()));
        TextView numberOfFollowingText = (TextView) view.findViewById(R.id.backCoverUserInfoZoneDataNumOfFollowing);
        numberOfFollowingText.setText(NumUtil.parseAndFormat(item.getFollowingCount()));
        TextView numberOfReaderText = (TextView) view.findViewById(R.id.backCoverUserInfoZoneDataNumOfReader);
        numberOfReaderText.setText(NumUtil.parseAndFormat(item.getReaderCount()));
        return view;
    }

    /**
     * Copies each tag's name into a string list, keeping order, because TagGroup.setTags takes
     * plain strings.
     */
    private View getTagsView(Story item) {
        View view = inflater.inflate(R.layout.item_story_content_list_back_cover_tags, null);
        TagGroup tagGroup = (TagGroup) view.findViewById(R.id.storyBackCoverTagGroup);
        List<BannerEntity> list = item.getTags();
        List<String> tags = new ArrayList<>();
        for (int i = 0 ; i < list.size() ; i++) {
            tags.add(list.get(i).getName());
        }
        tagGroup.setTags(tags);
        return view;
    }

    private static class BackCoverHolder {
        private TextView nicknameText;
        private TextView signatureText;
        private CircularImageView avatarImage;
        private ImageView coverImage;
        private ImageView followButton;
        private ImageView connectButton;
        private TextView followCountText;
        private TextView readerCountText;
        private View overlay;
        private ImageView genderIcon;
        private ImageView identifyIcon;

        public static BackCoverHolder bind(View convertView) {
            BackCoverHolder holder = new BackCoverHolder();
            holder.avatarImage = (CircularImageView) convertView.findViewById(R.id.authorHeadImgBackCover);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.ivBackCover);
            holder.followButton = (ImageView) convertView.findViewById(R.id.followAuthor);
            holder.connectButton = (ImageView) convertView.findViewById(R.id.connectAuthor);
            holder.signatureText = (TextView) convertView.findViewById(R.id.tvSelfSignature);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.tvAuthorNickname);
            holder.followCountText = (TextView) convertView.findViewById(R.id.followCount);
            holder.readerCountText = (TextView) convertView.findViewById(R.id.readerCount);
            holder.overlay = convertView.findViewById(R.id.overlay);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.userGenderBackCover);
            holder.identifyIcon = (ImageView) convertView.findViewById(R.id.userIdentifySignBackCover);
            return holder;
        }
    }

    /**
     * Holder for a tag-group view, found by the same id that getTagsView uses.
     */
    private static class TagHolder {
        TagGroup tagGroup;

        public static TagHolder bind(View convertView) {
            TagHolder holder = new TagHolder();
            holder.tagGroup = (TagGroup) convertView.findViewById(R.id.storyBackCoverTagGroup);
            return holder;
        }
    }

    /**
     * Holder for the LinearLayout that addCardSections fills.
     */
    private static class ContainerHolder {
        LinearLayout container;

        public static ContainerHolder bind(View convertView) {
            ContainerHolder holder = new ContainerHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.containerLinearLayout);
            return holder;
        }
    }

    /**
     * Builds the cover row: cover picture or animated image, title, channel and state line, author
     * avatar and name, activity tag and read count, at full-screen minimum height.
     */
    @NonNull
	private View getCoverView(View convertView, final StoryItemPlainType item) {
        final CoverHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_story_content_list_cover, null);
            holder = CoverHolder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CoverHolder) convertView.getTag();
        }

        // Logs the gif type under the "gif" tag each time a cover is bound.
        MyApplication.getInstance().logError("gif", item.getGifType() +"");
        // Types 1 and 2 show the web view; anything else shows the ImageView and hides the web
        // view.
        switch (item.getGifType()) {
            case 1:
            case 2:
                holder.gifWebView.setVisibility(View.VISIBLE);
                // Returning true consumes every touch, so the web view never gets scroll or zoom
                // gestures and the content stays still.
                holder.gifWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                break;
            case 0:
            default:
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.gifWebView.setVisibility(View.GONE);
                break;
        }

        // Type 1 wraps the image URL in a minimal page that centres the image and caps it at the
        // view width; htmlEncode escapes the URL so it can sit inside the src attribute.
        if (item.getGifType() == 1) {
            String html = "<HTML><body margin=\"0px\" style=\"position: fixed;top: 0px;left: 0px;bottom: 0px;right: 0px;\">\n" +
                    "\t\t<div margin=\"0px\" style=\"display: -webkit-box; position: relative;width: 100%;height: 100%; -webkit-box-align: center; -webkit-box-pack: center;\" >\n" +
                    "\t\t\t<img margin=\"0px\" style=\"max-width: 100%;\" src=\""+TextUtils.htmlEncode(String.valueOf(item.getImgUrl()))+"\" />\n" +
                    "\t\t</div>\n" +
                    "\t</body></HTML>";
            // start zoomed out
            holder.gifWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            // The image URL is also the base URL, so the page loads under that origin.
            holder.gifWebView.loadDataWithBaseURL(item.getImgUrl(), html, "text/html", "utf-8", null);
        } else if (!StringUtils.isEmpty(item.getImgUrl())) {
            imageLoader.displayImage(item.getImgUrl(), holder.coverImage, avatarOptions);
        } else {
            holder.coverImage.setImageResource(R.drawable.bg_default_cover);
        }
        holder.titleText.setText(item.getTitle());

        String typeName = "";
        // Channels 1 to 4 each set a logo and a name; any other value leaves the name empty and
        // the logo unchanged.
        switch (item.getChannelType()) {
        case 1:
            holder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
            typeName = context.getString(R.string.truth_channel);
            break;
        case 2:
            holder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
            typeName = context.getString(R.string.create_channel);
            break;
        case 3:
            holder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
            typeName = context.getString(R.string.travel_channel);
            break;
        case 4:
            holder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
            typeName = context.getString(R.string.secret_channel);
        default:
            break;
        }
        String stateString = "";
        // State 0, 1 or 2 adds a matching label; any other state joins an empty string.
        switch (story.getState()) {
            case 0:
                stateString = context.getResources().getString(R.string.text_write_single);
                break;
            case 1:
                stateString = context.getResources().getString(R.string.text_write_to_be_continued);
                break;
            case 2:
                stateString = context.getResources().getString(R.string.text_write_finished);
                break;
        }
        // The connector string formats the channel name and state label together.
        holder.channelNameText.setText(context.getResources().getString(R.string.text_read_story_cover_string_connector, typeName, stateString));

        if (!StringUtils.isEmpty(item.getAuthorHeadPicUrl())) {
            imageLoader.displayImage(item.getAuthorHeadPicUrl(), holder.authorAvatar, coverOptions);
        } else {
           imageLoader.displayImage("drawable://" + R.drawable.default_avatar, holder.authorAvatar, coverOptions);
        }
        //User head on click listener to check user info
        if(item.getIsGov() == 0){
            // Only non-official authors get a tap-to-profile listener on the avatar.
            holder.authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserInfo.class);
                    intent.putExtra("requestUserId", item.getAuthorId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        // The author name ends with a " · " separator for the text that follows it.
        holder.authorNameText.setText(item.getAuthorName() + " · ");
        // The activity tag is written only when it is non-empty, wrapped in # marks, for example
        // "#Summer#".
        if(!StringUtils.isEmpty(item.getActivityName()))
            holder.activityNameText.setText("#" + item.getActivityName() + "#");
        // Despite the holder field's name, this shows the read count formatted by text_read_count.
        String readCountString = context.getResources().getString(R.string.text_read_count, item.getReaderCount());
        holder.updateDateText.setText(readCountString);
        // Ensures the cover fills at least the full screen height, matching the back cover.
        convertView.setMinimumHeight(availableHeight + headerHeight);

        return convertView;
    }

    private static class CoverHolder {
        private ImageView coverImage;
        private TextView titleText;
        private ImageView channelLogo;
        private TextView channelNameText;
        private CircularImageView authorAvatar;
        private TextView authorNameText;
        private TextView updateDateText;
        private TextView activityNameText;
        private WebView gifWebView;

        public static CoverHolder bind(View convertView) {
            CoverHolder holder = new CoverHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.ivStoryContentCoverImg);
            holder.titleText = (TextView) convertView.findViewById(R.id.tvStoryContentTitle);
            holder.channelLogo = (ImageView) convertView.findViewById(R.id.ivStoryContentChannelLogo);
            holder.channelNameText = (TextView) convertView.findViewById(R.id.tvStoryContentChannelName);
            holder.activityNameText = (TextView) convertView.findViewById(R.id.tvStoryContentActivityName);
            holder.authorAvatar = (CircularImageView) convertView.findViewById(R.id.civStoryContentAuthorHeadImg);
            holder.authorNameText = (TextView) convertView.findViewById(R.id.tvStoryContentAuthorName);
            holder.updateDateText = (TextView) convertView.findViewById(R.id.tvStoryContentUpdateDate);
            holder.gifWebView = (WebView) convertView.findViewById(R.id.webViewForGifInListView);
            return holder;
        }
    }
	
    /**
     * Builds a text chapter row: content at the current text size and a date label that switches
     * between update and create dates when tapped.
     */
    @NonNull
	private View getTextView(View convertView, StoryItemTextType item) {
        final TextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_story_content_list_text_type, null);
            holder = TextHolder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }
        final String updateDateString = item.getUpdateOn();
        final String createDateString = item.getCreateOn();

        holder.contentText.setText(item.getContent());
        holder.contentText.setTextSize(textSize);
        // The tag records which date is shown; it is reset to "update" on every bind so a recycled
        // row never starts on the create date.
        holder.dateText.setTag("update");
        holder.dateText.setText(context.getResources().getString(R.string.general_update_on, updateDateString));
        // Each tap reads the tag and switches both the text and the tag, so update, create and
        // update again alternate.
        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("update".equals((String) v.getTag())) {
                    holder.dateText.setText(context.getResources().getString(R.string.general_create_on, createDateString));
                    holder.dateText.setTag("create");
                } else {
                    holder.dateText.setText(context.getResources().getString(R.string.general_update_on, updateDateString));
                    holder.dateText.setTag("update");
                }
            }
        });


        return convertView;
    }
	
    private static class TextHolder {
        private TextView contentText;
        private TextView dateText;

        public static TextHolder bind(View convertView) {
            TextHolder holder = new TextHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.tvTextContent);
            holder.dateText = (TextView) convertView.findViewById(R.id.tvChapterCreateOrUpdateDate);
            return holder;
        }
    }

    /**
     * Builds an image row: a caption, a picture or animated image scaled to screen width, badges
     * for the image kind, a tap action and the same date toggle as text rows.
     */
    @NonNull
    private View getImageView(View convertView, final StoryItemImageType item) {
        final ImageHolder imageHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_story_content_list_image_type, null);
            imageHolder = ImageHolder.bind(convertView);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) convertView.getTag();
            // Clearing the old picture and caption stops a recycled row from briefly showing the
            // previous image while the new one loads.
            imageHolder.imageView.setImageDrawable(null);
            imageHolder.descriptionText.setText("");
            imageHolder.descriptionText.setVisibility(View.VISIBLE);
        }
        imageHolder.descriptionText.setTextSize(textSize);
        if (!StringUtils.isEmpty(item.getContent())) {
            imageHolder.descriptionText.setText(item.getContent());
        } else {
            imageHolder.descriptionText.setVisibility(View.GONE);
        }


        // Sizing only happens when both dimensions are known; otherwise the view keeps whatever
        // layout size it had.
        if (item.getImgWidth() != 0 && item.getImgHeight() != 0) {
            // Height over width, scaled to the screen width. For example, an 800 by 600 image on a
            // 1080 px wide screen gets height (int)(0.75 × 1080) = 810.
            float ratio = (float) item.getImgHeight() / item.getImgWidth();
            switch (item.getGif()) {
                case 1:
                    // gif pic
                    imageHolder.gifWebView.setVisibility(View.VISIBLE);
                    imageHolder.imageView.setVisibility(View.GONE);
                    // Only the web view is resized for gifs; the hidden ImageView keeps its
                    // previous size.
                    imageHolder.gifWebView.getLayoutParams().height = (int) (ratio * displayMetrics.widthPixels);
                    imageHolder.gifWebView.getLayoutParams().width = displayMetrics.widthPixels;
                    imageHolder.gifWebView.requestLayout();
                    break;
                case 2:
                    // live photo
                    imageHolder.imageView.setVisibility(View.VISIBLE);
                    imageHolder.gifWebView.setVisibility(View.GONE);
                    imageHolder.imageView.getLayoutParams().height = (int) (ratio * displayMetrics.widthPixels);
                    imageHolder.imageView.getLayoutParams().width = displayMetrics.widthPixels;
                    imageHolder.imageView.requestLayout();
                    break;
                case 0:
                default:
                    imageHolder.imageView.setVisibility(View.VISIBLE);
                    imageHolder.gifWebView.setVisibility(View.GONE);
                    imageHolder.imageView.getLayoutParams().height = (int) (ratio * displayMetrics.widthPixels);
                    imageHolder.imageView.getLayoutParams().width = displayMetrics.widthPixels;
                    imageHolder.imageView.requestLayout();
                    break;
            }

        }

        // A second switch on the same gif flag picks the badges, the content source and the click
        // behaviour.
        switch (item.getGif()) {
            case 1:
                // gif pic
                imageHolder.gifIndicator.setVisibility(View.VISIBLE);
                imageHolder.livePhotoIndicator.setVisibility(View.GONE);
                // Same centring page as the animated cover, filled with this item's image URL.
                String html = "<HTML><body margin=\"0px\" style=\"position: fixed;top: 0px;left: 0px;bottom: 0px;right: 0px;\">\n" +
                        "\t\t<div margin=\"0px\" style=\"display: -webkit-box; position: relative;width: 100%;height: 100%; -webkit-box-align: center; -webkit-box-pack: center;\" >\n" +
                        "\t\t\t<img margin=\"0px\" style=\"max-width: 100%;\" src=\""+TextUtils.htmlEncode(String.valueOf(item.getImgUrl()))+"\" />\n" +
                        "\t\t</div>\n" +
                        "\t</body></HTML>";
                // start zoomed out
                imageHolder.gifWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                imageHolder.gifWebView.loadDataWithBaseURL(item.getImgUrl(), html, "text/html", "utf-8", null);
                break;
            case 2:
                // live photo
                imageHolder.livePhotoIndicator.setVisibility(View.VISIBLE);
                imageHolder.gifIndicator.setVisibility(View.GONE);
                // Live photos show the still cover through the image loader; an empty URL leaves
                // the view cleared.
                if (!StringUtils.isEmpty(item.getImgUrl())) {
                    imageLoader.displayImage(item.getImgUrl(), imageHolder.imageView, coverOptions);
                }
                // Tapping a live photo opens the player screen with the still image, caption and
                // movie URL.
                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebViewTest.class);
                        intent.putExtra("coverImageUrl", item.getImgUrl());
                        intent.putExtra("imageDescription", item.getContent());
                        intent.putExtra("livePhotoUrl", item.getMovUrl());
                        // The cast requires the adapter's context to be an Activity, which
                        // overridePendingTransition needs for the fade animation.
                        Activity activity = (Activity) context;
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                });
                break;
            case 0:
            default:
                if (!StringUtils.isEmpty(item.getImgUrl())) {
                    imageLoader.displayImage(item.getImgUrl(), imageHolder.imageView, coverOptions);
                }
                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plain images open a full-size viewer with the image URL and caption.
                        Intent intent = new Intent(context, ShowBigImage.class);
                        intent.putExtra("bigImageUrl",item.getImgUrl());
                        intent.putExtra("imageDescription", item.getContent());
                        Activity activity = (Activity) context;
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                });
                // Plain images hide both badges.
                imageHolder.gifIndicator.setVisibility(View.GONE);
                imageHolder.livePhotoIndicator.setVisibility(View.GONE);
                break;
        }

        final String updateDateString = item.getUpdateOn();
        final String createDateString = item.getCreateOn();

        // Resets the date label to the update date for each bind, as text rows do.
        imageHolder.dateText.setTag("update");
        imageHolder.dateText.setText(context.getResources().getString(R.string.general_update_on, updateDateString));

        imageHolder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("update".equals((String) v.getTag())) {
                    imageHolder.dateText.setText(context.getResources().getString(R.string.general_create_on, createDateString));
                    imageHolder.dateText.setTag("create");
                } else {
                    imageHolder.dateText.setText(context.getResources().getString(R.string.general_update_on, updateDateString));
                    imageHolder.dateText.setTag("update");
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the image row's views; the image view and the web view take turns being visible
     * depending on the gif flag.
     */
    private static class ImageHolder {
        private TextView descriptionText;
        private ImageView imageView;
        private TextView dateText;
        private ImageView gifIndicator;
        private ImageView livePhotoIndicator;
        private WebView gifWebView;

        public static ImageHolder bind(View convertView) {
            ImageHolder holder = new ImageHolder();
            holder.descriptionText = (TextView) convertView.findViewById(R.id.tvImageDescription);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivStoryContentImageType);
            holder.gifIndicator = (ImageView) convertView.findViewById(R.id.gifIndicator);
            holder.livePhotoIndicator = (ImageView) convertView.findViewById(R.id.livePhotoIndicator);
            holder.gifWebView = (WebView) convertView.findViewById(R.id.webViewForGifInListView);
            holder.dateText = (TextView) convertView.findViewById(R.id.tvChapterCreateOrUpdateDate);
            return holder;
        }
    }
}
