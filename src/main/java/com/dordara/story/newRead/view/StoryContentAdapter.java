/*
 * Turns a list of story entries into scrolling views: a cover, text and image entries, a back
 * cover with the author's details, and a pay card. Each entry's item type picks a layout in
 * onCreateViewHolder, and onBindViewHolder casts the same entry to the matching class and hands it
 * to that holder's bind. The holders share the adapter's context, text size, read-only flag,
 * screen height, image loader options and the click listeners set from outside. The setters are
 * meant to be called before binding, since a holder copies a listener only when it is bound.
 */
package com.dordara.story.newRead.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.story.storyContent.Story;
import com.dordara.entity.primeEntity.story.storyContent.StoryGroup;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemPlainType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.entity.tag.UserDetail;
import com.dordara.utils.NumUtil;
import com.dordara.main.WebViewActivity;
import com.dordara.main.WebViewTest;
import com.dordara.story.read.ui.ShowBigImage;
import com.dordara.userList.UserListToFollowOrNot;
import com.dordara.view.CircularImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The adapter holds no view state of its own beyond its settings. Everything shown comes from the
 * StoryListItem at each position.
 */
class StoryContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Font size for text entries and image descriptions. It is passed to TextView.setTextSize,
     * which reads the value as scaled pixels.
     */
    private int textSize = 16;
    private boolean readOnly = false;
    /**
     * Both option sets cache on disk but not in memory. This one also shows a loading placeholder,
     * so it is used for story images and payer heads.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(false)
            .showImageOnLoading(R.drawable.bg_cover_loading)
            .build();
    /**
     * The same caching with no placeholder. The cover image and the back-cover author head use it.
     */
    private DisplayImageOptions plainImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(false)
            .build();

    /**
     * Each back-cover bind hands these to the connect and follow buttons as they are. A null value
     * leaves those buttons with no listener.
     */
    private View.OnClickListener followListener, connectListener;
    /**
     * Read once in the constructor from the display metrics. It sizes the back cover and sets the
     * minimum height of the cover and back-cover rows.
     */
    private int screenHeight = 0;

    /**
     * The list is held by reference and not copied, so changes made by the caller show up at the
     * next bind.
     */
    private List<StoryListItem> items;
    /**
     * Receives the adapter position of any row that is tapped.
     */
    private IndexListener itemClickListener;
    private View.OnClickListener payButtonListener, payerListListener;


    /**
     * The screen height is read here, so the context must have resources available from the start.
     */
    StoryContentAdapter(Context context, List<StoryListItem> items) {
        this.items = items;
        this.context = context;
        readScreenHeight(context);
    }


    /**
     * When true, the back cover hides the author's follow, connect and count views and drops the
     * head-image click. This only takes effect at the next bind.
     */
    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }


    /**
     * Only swaps the reference and does not notify RecyclerView. The caller has to refresh the
     * adapter for the new list to be drawn.
     */
    public void setItems(List<StoryListItem> items) {
        this.items = items;
    }


    /**
     * Calls notifyDataSetChanged so every visible text and description is rebound at the new size.
     */
    public void setTextSize(int textSize){
        this.textSize = textSize;
        notifyDataSetChanged();
    }


    /**
     * Used by the pay card's button. It is applied only when non-null at bind time.
     */
    void setPayButtonListener(View.OnClickListener listener) {
        payButtonListener = listener;
    }


    /**
     * Attached to the payer-head container of the pay card.
     */
    void setPayerListListener(View.OnClickListener listener) {
        payerListListener = listener;
    }


    void setFollowListener(View.OnClickListener listener) {
        followListener = listener;
    }


    void setConnectListener(View.OnClickListener listener) {
        connectListener = listener;
    }


    /**
     * Called from the click listener that onBindViewHolder puts on every row.
     */
    public void setItemClickListener(IndexListener listener) {
        itemClickListener = listener;
    }


    /**
     * This number chooses the layout and the cast: 0 is a cover (StoryItemPlainType), 1 text, 2
     * image, 3 back cover (Story) and 4 pay card (StoryGroup). An entry whose class does not match
     * its type fails at the cast in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }


    /**
     * Inflates with the adapter's context, not the parent's, so inflated views take the theme of
     * the context given to the constructor.
     */
    protected LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }


    /**
     * Each view is inflated with attachToRoot false because RecyclerView attaches rows itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = getInflater();
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View coverView = inflater.inflate(R.layout.item_story_content_list_cover, parent, false);
                holder = new CoverViewHolder(coverView);
                break;

            case 1:
                View textView = inflater.inflate(R.layout.item_story_content_list_text_type, parent, false);
                holder = new TextViewHolder(textView);
                break;

            case 2:
                View imageView = inflater.inflate(R.layout.item_story_content_list_image_type, parent, false);
                holder = new ImageViewHolder(imageView);
                break;

            case 3:
                View backCoverView = inflater.inflate(R.layout.item_story_content_list_back_cover, parent, false);
                holder = new BackCoverViewHolder(backCoverView);
                break;

            case 4:
                View payCardView = inflater.inflate(R.layout.item_story_content_list_pay_item, parent, false);
                holder = new PayViewHolder(payCardView);
                break;

            // Only types 0 to 4 are built here. Any other value leaves the holder null.
            default:
                break;
        }

        return holder;
    }


    /**
     * Each row's click listener is replaced on every bind, so a recycled view never keeps the
     * callback of its previous row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is taken once at bind time and captured in the listener. A row that moves
        // without being rebound reports the position it had when it was last bound.
        final int holderPosition = holder.getAdapterPosition();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)itemClickListener.onIndexSelected(holderPosition);
            }
        });

        // This switch must stay in step with the one in onCreateViewHolder. Each branch casts both
        // the holder and the entry to the classes that type produced.
        switch (this.getItemViewType(position)) {
            case 0:
                CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
                coverViewHolder.bind((StoryItemPlainType) getItem(position));
                break;

            case 1:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.bind((StoryItemTextType) getItem(position));
                break;

            case 2:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.bind((StoryItemImageType) getItem(position));
                break;

            case 3:
                BackCoverViewHolder backCoverViewHolder = (BackCoverViewHolder) holder;
                backCoverViewHolder.bind((Story) getItem(position));
                break;

            case 4:
                PayViewHolder payCardViewHolder = (PayViewHolder) holder;
                payCardViewHolder.bind((StoryGroup) this.getItem(position));
                break;

            default:
                break;
        }
    }


    /**
     * heightPixels is the full display height in pixels, for example 1920 on a 1080x1920 screen.
     */
    private void readScreenHeight(Context context) {
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;

    }


    /**
     * A null list is treated as empty, so the adapter can exist before data arrives.
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Throws IndexOutOfBoundsException for positions outside the list. It is not guarded, because
     * RecyclerView only asks for positions below getItemCount.
     */
    public StoryListItem getItem(int position) {
        return items.get(position);
    }


    /**
     * Shows a story group's slogan, amount, pay type labels and up to twelve payer heads. Past
     * twelve, the heads are followed by a "more" icon.
     */
    private class PayViewHolder extends RecyclerView.ViewHolder {
        Button payButton;
        TextView sloganText;
        LinearLayout amountZone;
        TextView amountText;
        TextView payTypeText;
        RelativeLayout payerListContainer;
        LinearLayout firstPayerRow;
        LinearLayout secondPayerRow;
        TextView whatIsPayText;


        /**
         * The views are looked up once per holder and reused across binds.
         */
        PayViewHolder(View view) {
            super(view);
            payButton = (Button) view.findViewById(R.id.pay_button);
            sloganText = (TextView) view.findViewById(R.id.pay_slogan);
            amountZone = (LinearLayout) view.findViewById(R.id.amountZone);
            amountText = (TextView) view.findViewById(R.id.tvAmount);
            payTypeText = (TextView) view.findViewById(R.id.payType);
            payerListContainer = (RelativeLayout) view.findViewById(R.id.payer_list_container);
            firstPayerRow = (LinearLayout) view.findViewById(R.id.lineOneForPayer);
            secondPayerRow = (LinearLayout) view.findViewById(R.id.lineTwoForPayer);
            whatIsPayText = (TextView) view.findViewById(R.id.what_is_pay);
        }


        /**
         * The payer rows are filled only while they are empty. The texts, labels and listeners are
         * set again on every bind.
         */
        void bind(final StoryGroup group) {
            // The amount is an integer and is shown divided by 100.
            int amount = group.getAmount();
            sloganText.setText(group.getSlogan());
            if (amount > 0) {
                // Integer division drops the remainder, so an amount of 1250 is shown as 12 and an
                // amount of 99 as 0.
                amountText.setText(context.getResources().getString(R.string.amount_yuan, amount / 100));
                List<UserDetail> payers = group.getPayers();
                // getPayers must not be null when the amount is positive, because size() is called
                // on it directly.
                int numberOfPayers = payers.size();

                // Up to 6 payers fill the first row, and 7 to 12 go 6 in the first row with the
                // rest in the second. Above 12 the second row takes indices 6 to 10 and then gets
                // the "more" icon. For 20 payers that is 6 heads, then 5 heads (indices 6..10),
                // then the icon.
                if (numberOfPayers <= 6) {
                    addFirstRow(payers, 0, numberOfPayers);
                } else if (numberOfPayers <= 12) {
                    addFirstRow(payers, 0, 6);
                    addSecondRow(payers, 6, numberOfPayers);
                } else {
                    // last slot of the second row shows a "more" icon, added only with the heads
                    // so a rebind does not append another
                    addFirstRow(payers, 0, 6);
                    if (secondPayerRow.getChildCount() == 0) {
                        addSecondRow(payers, 6, 11);
                        View v = View.inflate(context, R.layout.item_pay_user_head_image, null);
                        CircularImageView payerHeadImage = (CircularImageView) v.findViewById(R.id.payerHeadImage);
                        payerHeadImage.setBackgroundResource(R.drawable.icon_comment_more);
                        secondPayerRow.addView(v);
                    }

                }
            } else {
                // A zero or negative amount hides the whole amount area. This includes the payer
                // rows, which are then left unfilled.
                amountZone.setVisibility(View.GONE);
            }

            // The empty defaults stay in place for any pay type other than 0, 1 or 2. The button
            // then has no label and tapping the help text does nothing.
            String url = "";
            String payLabel = "";
            String whatIsPayLabel = "";
            // Types 0 and 2 share the same help page and labels. Type 1 has its own help page and
            // labels.
            switch (group.getPayType()) {
                case 0:
                case 2:
                    url = "http://share.storyhost.example/pay/zs.help.html";
                    payLabel = context.getResources().getString(R.string.text_pay_btn);
                    whatIsPayLabel = context.getResources().getString(R.string.text_pay_what_is_pay);
                    break;
                case 1:
                    url = "http://share.storyhost.example/pay/cg.help.html";
                    payLabel = context.getResources().getString(R.string.text_pay_push_btn);
                    whatIsPayLabel = context.getResources().getString(R.string.text_pay_what_is_push_pay);
                    break;
            }

            // The pay button and the pay type text show the same label.
            payButton.setText(payLabel);
            payTypeText.setText(payLabel);
            whatIsPayText.setText(whatIsPayLabel);
            // A null listener leaves any listener from an earlier bind in place instead of
            // clearing it.
            if (payButtonListener != null) payButton.setOnClickListener(payButtonListener);
            if (payerListListener != null) payerListContainer.setOnClickListener(payerListListener);
            // The values are copied into final locals so the anonymous click listener below can
            // capture them.
            final String finalUrl = url;
            final String finalWhatIsPayLabel = whatIsPayLabel;
            whatIsPayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL, meaning a pay type outside 0 to 2, makes the tap do nothing.
                    if (!StringUtils.isEmpty(finalUrl)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("title", finalWhatIsPayLabel);
                        intent.putExtra("urlToLoad", finalUrl);
                        // NEW_TASK allows the start even when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }


        /**
         * Adds heads for payers start to end-1, with end exclusive, to the first row. Nothing is
         * added if the row already has children, so a recycled holder keeps the heads it already
         * shows. With start 0 and end 6, indices 0 to 5 are added.
         */
        private void addFirstRow(List<UserDetail> payers, int start, int end) {
            if (firstPayerRow.getChildCount() == 0) {
                for (int i = start; i < end; i++) {
                    View v = View.inflate(context, R.layout.item_pay_user_head_image, null);
                    CircularImageView payerHeadImage = (CircularImageView) v.findViewById(R.id.payerHeadImage);
                    imageLoader.displayImage(payers.get(i).getHeadImgUrl(), payerHeadImage, imageOptions);
                    firstPayerRow.addView(v);
                }
            }

        }


        /**
         * Works the same way as addFirstRow, but for the second row. With start 6 and end 11,
         * indices 6 to 10 are added, five heads, which leaves room for the "more" icon.
         */
        private void addSecondRow(List<UserDetail> payers, int start, int end) {
            if (secondPayerRow.getChildCount() == 0) {
                for (int i = start; i < end; i++) {
                    View v = View.inflate(context, R.layout.item_pay_user_head_image, null);
                    CircularImageView payerHeadImage = (CircularImageView) v.findViewById(R.id.payerHeadImage);
                    imageLoader.displayImage(payers.get(i).getHeadImgUrl(), payerHeadImage, imageOptions);
                    secondPayerRow.addView(v);
                }
            }
        }

    }


    /**
     * Shows one image entry. Depending on the image type, it draws a plain picture, an animated
     * GIF inside a web view, or a live photo cover. Below that comes a date line the reader can
     * tap to switch between the two dates.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionText, dateText;
        private ImageView coverImage, gifIndicator, livePhotoIndicator;
        private WebView gifWebView;


        /**
         * gifWebView and coverImage share a slot, and the bind shows exactly one of them when the
         * size is known.
         */
        ImageViewHolder(View view) {
            super(view);
            descriptionText = (TextView) view.findViewById(R.id.tvImageDescription);
            coverImage = (ImageView) view.findViewById(R.id.ivStoryContentImageType);
            gifIndicator = (ImageView) view.findViewById(R.id.gifIndicator);
            livePhotoIndicator = (ImageView) view.findViewById(R.id.livePhotoIndicator);
            gifWebView = (WebView) view.findViewById(R.id.webViewForGifInListView);
            dateText = (TextView) view.findViewById(R.id.tvChapterCreateOrUpdateDate);
        }


        /**
         * Binds the description, the image or GIF and the date of one image entry. The image and
         * GIF views are shown or hidden only when the item has both dimensions; otherwise they keep
         * what an earlier bind of the same holder set.
         */
        void bind(final StoryItemImageType item) {
            // The description follows the adapter text size, so setTextSize changes it as well.
            descriptionText.setTextSize(textSize);
            // Visibility is set in both branches, so a recycled holder never shows an old
            // description.
            if (!StringUtils.isEmpty(item.getDescription())) {
                descriptionText.setText(item.getDescription());
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            // The size check keeps the ratio below from dividing by zero.
            if(item.getWidth() != 0&& item.getHeight() != 0) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Height over width, done in floating point. For a 1080x720 image, the ratio is
                // 720/1080, about 0.667.
                float ratio = item.getHeight() / (float) item.getWidth();
                switch (item.getImageType()) {
                    case 1:
                        gifWebView.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.GONE);
                        // The view fills the screen width and keeps the image's aspect. On a
                        // 1440-pixel-wide screen, a ratio of 0.667 gives a height of
                        // (int)(0.667*1440), which is 960.
                        gifWebView.getLayoutParams().height = (int) (ratio * dm.widthPixels);
                        gifWebView.getLayoutParams().width = dm.widthPixels;
                        gifWebView.requestLayout();

                        break;
                    case 2:
                        coverImage.setVisibility(View.VISIBLE);
                        gifWebView.setVisibility(View.GONE);
                        coverImage.getLayoutParams().height = (int) (ratio * dm.widthPixels);
                        coverImage.getLayoutParams().width = dm.widthPixels;
                        coverImage.requestLayout();
                        break;
                    default:
                        coverImage.setVisibility(View.VISIBLE);
                        gifWebView.setVisibility(View.GONE);
                        coverImage.getLayoutParams().height = (int) (ratio * dm.widthPixels);
                        coverImage.getLayoutParams().width = dm.widthPixels;
                        coverImage.requestLayout();
                        break;
                }
            }

            // This second switch sets the indicators and the content, whether or not the size was
            // known. Types 1 and 2 each show their own badge, and every other type hides both
            // badges.
            switch (item.getImageType()) {
                case 1:
                    gifIndicator.setVisibility(View.VISIBLE);
                    livePhotoIndicator.setVisibility(View.GONE);
                    // The GIF is wrapped in a page that centres it and caps it at the view width.
                    // htmlEncode escapes the URL inside the src attribute, and String.valueOf
                    // turns a null URL into the text "null".
                    String htmlCode = "<HTML><body margin=\"0px\" style=\"position: fixed;top: 0px;left: 0px;bottom: 0px;right: 0px;\">\n" +
                            "\t\t<div margin=\"0px\" style=\"display: -webkit-box; position: relative;width: 100%;height: 100%; -webkit-box-align: center; -webkit-box-pack: center;\" >\n" +
                            "\t\t\t<img margin=\"0px\" style=\"max-width: 100%;\" src=\"" + TextUtils.htmlEncode(String.valueOf(item.getImageUrl())) + "\" />\n" +
                            "\t\t</div>\n" +
                            "\t</body></HTML>";
                    // The FAR default zoom is requested before loading.
                    gifWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                    // The image URL is also passed as the base URL of the generated page.
                    gifWebView.loadDataWithBaseURL(item.getImageUrl(), htmlCode, "text/html", "utf-8", null);
                    break;
                case 2:
                    livePhotoIndicator.setVisibility(View.VISIBLE);
                    gifIndicator.setVisibility(View.GONE);
                    // An empty URL skips loading, so the view keeps whatever it last showed.
                    if(!StringUtils.isEmpty(item.getImageUrl())){
                        imageLoader.displayImage(item.getImageUrl(), coverImage, imageOptions);
                    }
                    // Only live photos get this listener. The live photo URL is passed along with
                    // the cover URL and the description.
                    coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WebViewTest.class);
                            intent.putExtra("coverImageUrl", item.getImageUrl());
                            intent.putExtra("imageDescription", item.getDescription());
                            intent.putExtra("livePhotoUrl",item.getLivePhotoUrl());
                            // The context must be an Activity here, or the cast throws
                            // ClassCastException. The fade transition also needs an Activity.
                            Activity activity = (Activity) context;
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

                        }
                    });

                    break;
                default:
                    if(!StringUtils.isEmpty(item.getImageUrl())){
                        imageLoader.displayImage(item.getImageUrl(), coverImage, imageOptions);
                    }

                    // Ordinary images open a full-size viewer with the same URL and description.
                    // Type 1 entries set no listener of their own, so a recycled holder can keep
                    // one from an earlier bind.
                    coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ShowBigImage.class);
                            intent.putExtra("bigImageUrl", item.getImageUrl());
                            intent.putExtra("imageDescription", item.getDescription());
                            Activity activity = (Activity) context;
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        }
                    });
                    // Ordinary images hide both badges.
                    gifIndicator.setVisibility(View.GONE);
                    livePhotoIndicator.setVisibility(View.GONE);
                    break;
            }

            // process date
            final String updateDate = item.getUpdateDate();
            final String createDate = item.getCreateDate();
            // The tag records which date is shown. Each bind resets it to the update date.
            dateText.setTag("update");
            dateText.setText(context.getResources().getString(R.string.general_update_on, updateDate));
            // Each tap swaps the text and the tag together, so the next tap shows the other date.
            dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    if ("update".equals(tag)) {
                        dateText.setText(context.getResources().getString(R.string.general_create_on, createDate));
                        dateText.setTag("create");
                    } else {
                        dateText.setText(context.getResources().getString(R.string.general_update_on, updateDate));
                        dateText.setTag("update");
                    }
                }
            });

        }
    }


    /**
     * Shows one text entry and the same tappable update/create date line that image entries use.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText, dateText;


        TextViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.tvTextContent);
            dateText = (TextView) view.findViewById(R.id.tvChapterCreateOrUpdateDate);
        }


        /**
         * The dates are captured as finals for the click listener. A null date is passed to the
         * format string as it is.
         */
        void bind(StoryItemTextType item) {
            final String updateDate = item.getUpdateDate();
            final String createDate = item.getCreateDate();
            contentText.setText(item.getContent());
            // The size is set on every bind so a setTextSize call reaches rows that are already
            // bound.
            contentText.setTextSize(textSize);
            // Starts on the update date. Each tap then swaps the text and the tag as a pair.
            dateText.setTag("update");
            dateText.setText(context.getResources().getString(R.string.general_update_on, updateDate));
            dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    if ("update".equals(tag)) {
                        dateText.setText(context.getResources().getString(R.string.general_create_on, createDate));
                        dateText.setTag("create");
                    } else {
                        dateText.setText(context.getResources().getString(R.string.general_update_on, updateDate));
                        dateText.setTag("update");
                    }
                }
            });
        }

    }


    /**
     * Shows the last page of a story. It carries the author's identity and social counts, which
     * are hidden for anonymous stories or in read-only mode, over a back-cover image the height of
     * the screen.
     */
    private class BackCoverViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView authorHeadImage;
        private TextView nicknameText, signatureText, followCountText, readerCountText;
        private ImageView identifyIcon, genderIcon, backCoverImage, followButton, connectButton;
        private View overlay;


        /**
         * overlay is a plain View that is stretched to the same height as the back-cover image.
         */
        BackCoverViewHolder(View view) {
            super(view);
            authorHeadImage = (CircularImageView) view.findViewById(R.id.authorHeadImgBackCover);
            backCoverImage = (ImageView) view.findViewById(R.id.ivBackCover);
            followButton = (ImageView) view.findViewById(R.id.followAuthor);
            connectButton = (ImageView) view.findViewById(R.id.connectAuthor);
            signatureText = (TextView) view.findViewById(R.id.tvSelfSignature);
            nicknameText = (TextView) view.findViewById(R.id.tvAuthorNickname);
            followCountText = (TextView) view.findViewById(R.id.followCount);
            readerCountText = (TextView) view.findViewById(R.id.readerCount);

            overlay = view.findViewById(R.id.overlay);
            genderIcon = (ImageView) view.findViewById(R.id.userGenderBackCover);
            identifyIcon = (ImageView) view.findViewById(R.id.userIdentifySignBackCover);
        }


        /**
         * The author fields are set first. Their visibility then depends on the anonymous flag and
         * on readOnly.
         */
        void bind(final Story story) {
            nicknameText.setText(story.getAuthorNickname());
            signatureText.setText(story.getAuthorSignature());
            if (!StringUtils.isEmpty(story.getAuthorHeadImgUrl())) {
                imageLoader.displayImage(story.getAuthorHeadImgUrl(), authorHeadImage, plainImageOptions);
            } else {
                imageLoader.displayImage("drawable://" + R.drawable.default_avatar, authorHeadImage, plainImageOptions);
            }

            // Only a value of 0 counts as not anonymous. Any other value takes the hiding branch.
            if (story.getAnonymous() == 0) {
                connectButton.setOnClickListener(connectListener);
                followButton.setOnClickListener(followListener);
                // States 0 and 2 both show the not-followed icon, 1 shows followed and 3 shows
                // mutual. Any other value keeps the previous background.
                switch (story.getFollowState()) {
                    case 0:
                        followButton.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                        break;
                    case 1:
                        followButton.setBackgroundResource(R.drawable.icon_follow_status_followed);
                        break;
                    case 2:
                        followButton.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                        break;
                    case 3:
                        followButton.setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
                        break;
                }

                // Only 2 shows the female icon. Every other value, including 3 and unknown ones,
                // shows the male icon.
                switch (story.getAuthorGender()) {
                    case 1:
                        genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                        break;
                    case 2:
                        genderIcon.setBackgroundResource(R.drawable.icon_gender_female);
                        break;
                    case 3:
                        genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                        break;
                    default:
                        genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                        break;
                }

                // Only identity 5 shows the badge. Every other value hides it.
                switch (story.getAuthorIdentity()) {
                    case 5:
                        identifyIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        identifyIcon.setVisibility(View.GONE);
                }

                // Read-only keeps the name, signature and icons but hides the follow and connect
                // buttons and the counts, and clears the head-image click. The click listeners for
                // follow and connect were still set above.
                if (readOnly) {
                    authorHeadImage.setOnClickListener(null);
                    connectButton.setVisibility(View.INVISIBLE);
                    followButton.setVisibility(View.INVISIBLE);
                    followCountText.setVisibility(View.GONE);
                    readerCountText.setVisibility(View.GONE);
                } else {
                    // The count passes through NumUtil.parseAndFormat before it is shown after the
                    // label and a space.
                    followCountText.setText(context.getResources().getString(R.string.text_user_info_follow_with_blank) + " " + NumUtil.parseAndFormat(story.getFollowCount()));
                    authorHeadImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context, "read_head_img_click");
                            Intent headImgIntent = new Intent(context, UserInfo.class);
                            headImgIntent.putExtra("requestUserId", story.getAuthorId());
                            headImgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(headImgIntent);
                        }
                    });

                    followCountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context, "follower_story_back_cover");
                            Intent followIntent = new Intent(context, UserListToFollowOrNot.class);
                            followIntent.putExtra("UserId", story.getAuthorId());
                            // 28 is sent from the follow count and 29 from the reader count, with
                            // the same author id. The receiving list screen tells the two apart by
                            // this number.
                            followIntent.putExtra("UserListType", 28);
                            context.startActivity(followIntent);
                        }
                    });

                    readerCountText.setText(context.getResources().getString(R.string.text_user_info_reader_with_blank) + " " + NumUtil.parseAndFormat(story.getReaderCount()));
                    readerCountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context, "reader_story_back_cover");
                            Intent readerIntent = new Intent(context, UserListToFollowOrNot.class);
                            readerIntent.putExtra("UserId", story.getAuthorId());
                            readerIntent.putExtra("UserListType", 29);
                            context.startActivity(readerIntent);
                        }
                    });
                }
            } else {
                // Anonymous stories also hide the signature and the gender icon. No branch makes
                // these views visible again.
                authorHeadImage.setOnClickListener(null);
                connectButton.setVisibility(View.INVISIBLE);
                followButton.setVisibility(View.INVISIBLE);
                followCountText.setVisibility(View.GONE);
                readerCountText.setVisibility(View.GONE);
                signatureText.setVisibility(View.GONE);
                genderIcon.setVisibility(View.GONE);
            }

            // The image, the overlay and the row's minimum height all use the stored screen
            // height, so the back cover fills at least one screen.
            backCoverImage.getLayoutParams().height = screenHeight;
            overlay.getLayoutParams().height = screenHeight;
            imageLoader.displayImage(story.getBackCoverImgUrl(), backCoverImage, imageOptions);
            this.itemView.setMinimumHeight(screenHeight);
        }
    }


    /**
     * Shows the first page of a story: the cover picture or animated cover, the title, the channel
     * and writing state, the author and the read count.
     */
    private class CoverViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, authorNameText, updateDateText, channelNameText, activityNameText;
        private CircularImageView authorHeadImage;
        private ImageView coverImage, channelLogo, pieLabel;
        private WebView gifWebView;


        CoverViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.ivStoryContentCoverImg);
            titleText = (TextView) view.findViewById(R.id.tvStoryContentTitle);
            channelLogo = (ImageView) view.findViewById(R.id.ivStoryContentChannelLogo);
            channelNameText = (TextView) view.findViewById(R.id.tvStoryContentChannelName);
            activityNameText = (TextView) view.findViewById(R.id.tvStoryContentActivityName);
            authorHeadImage = (CircularImageView) view.findViewById(R.id.civStoryContentAuthorHeadImg);
            authorNameText = (TextView) view.findViewById(R.id.tvStoryContentAuthorName);
            updateDateText = (TextView) view.findViewById(R.id.tvStoryContentUpdateDate);
            gifWebView = (WebView) view.findViewById(R.id.webViewForGifInListView);
            pieLabel = (ImageView) view.findViewById(R.id.storyPieLabel);
        }


        /**
         * Every bind reports the cover type through the application's error log under the tag
         * "gif".
         */
        void bind(final StoryItemPlainType item) {
            MyApplication.getInstance().logError("gif", "" + item.getCoverType());
            // Types 1 and 2 show the web view. Its touch listener returns true, which consumes
            // every event before the web view can handle it. Other types show coverImage and hide
            // the web view.
            switch (item.getCoverType()) {
                case 1:
                case 2:
                    gifWebView.setVisibility(View.VISIBLE);
                    // swallow touches so the web view does not scroll or zoom
                    gifWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    break;
                default:
                    coverImage.setVisibility(View.VISIBLE);
                    gifWebView.setVisibility(View.GONE);
                    break;
            }

            // Only type 1 loads the animated page. Type 2 and others load coverImage through the
            // image loader, or use the default cover when the URL is empty.
            if (item.getCoverType() == 1) {
                String htmlCode = "<HTML><body margin=\"0px\" style=\"position: fixed;top: 0px;left: 0px;bottom: 0px;right: 0px;\">\n" +
                        "\t\t<div margin=\"0px\" style=\"display: -webkit-box; position: relative;width: 100%;height: 100%; -webkit-box-align: center; -webkit-box-pack: center;\" >\n" +
                        "\t\t\t<img margin=\"0px\" style=\"max-width: 100%;\" src=\"" + TextUtils.htmlEncode(String.valueOf(item.getCoverImgUrl())) + "\" />\n" +
                        "\t\t</div>\n" +
                        "\t</body></HTML>";
                gifWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                gifWebView.loadDataWithBaseURL(item.getCoverImgUrl(), htmlCode, "text/html", "utf-8", null);
            } else if (!StringUtils.isEmpty(item.getCoverImgUrl())) {
                imageLoader.displayImage(item.getCoverImgUrl(), coverImage, plainImageOptions);
            } else {
                coverImage.setImageResource(R.drawable.bg_default_cover);
            }

            titleText.setText(item.getTitle());

            // Channels 1 to 4 each set a logo and a name. Any other value keeps the previous logo
            // and leaves the label empty.
            String channelLabel = "";
            switch (item.getChannel()) {
                case 1:
                    channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                    channelLabel = context.getString(R.string.truth_channel);
                    break;
                case 2:
                    channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                    channelLabel = context.getString(R.string.create_channel);
                    break;
                case 3:
                    channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                    channelLabel = context.getString(R.string.travel_channel);
                    break;
                case 4:
                    channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                    channelLabel = context.getString(R.string.secret_channel);
                    break;
            }

            // States 0, 1 and 2 pick a label. Any other value leaves it empty, and the empty
            // string is still placed into the connector text.
            String writeStatusLabel = "";
            switch (item.getWriteState()) {
                case 0:
                    writeStatusLabel = context.getResources().getString(R.string.text_write_single);
                    break;
                case 1:
                    writeStatusLabel = context.getResources().getString(R.string.text_write_to_be_continued);
                    break;
                case 2:
                    writeStatusLabel = context.getResources().getString(R.string.text_write_finished);
                    break;
            }

            // The channel name and the writing state are joined through one format string with two
            // arguments.
            channelNameText.setText(context.getResources().getString(R.string.text_read_story_cover_string_connector, channelLabel, writeStatusLabel));

            if (!StringUtils.isEmpty(item.getAuthorHeadImgUrl())) {
                imageLoader.displayImage(item.getAuthorHeadImgUrl(), authorHeadImage, imageOptions);
            } else {
                imageLoader.displayImage("drawable://" + R.drawable.default_avatar, authorHeadImage, imageOptions);
            }

            // Only non-anonymous covers get a head-image click, which opens the author's profile.
            // Anonymous covers set no listener, so a recycled holder can keep one from an earlier
            // bind.
            if (item.getAnonymous() == 0) {
                authorHeadImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent headImgIntent = new Intent(context, UserInfo.class);
                        headImgIntent.putExtra("requestUserId", item.getAuthorId());
                        headImgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(headImgIntent);
                    }
                });
            }

            // A separator is appended after the name. A null name shows as "null ·".
            authorNameText.setText(item.getAuthorName() + " · ");

            // The activity name is shown wrapped in '#' signs, for example "#Summer#". When the
            // name is empty, the text view is not updated.
            if (!StringUtils.isEmpty(item.getActivityName())) {
                activityNameText.setText("#" + item.getActivityName() + "#");
            }

            // Any positive count shows the label, and zero or less hides it.
            if (item.getPieCount() > 0) {
                pieLabel.setVisibility(View.VISIBLE);
            } else {
                pieLabel.setVisibility(View.GONE);
            }

            // The read count is formatted directly by the string resource, without NumUtil.
            String countLabel =
                    context.getResources().getString(R.string.text_read_count, item.getReadCount());
            updateDateText.setText(countLabel);

            // The minimum height of one screen keeps the cover filling the first page even when
            // its content is shorter.
            this.itemView.setMinimumHeight(screenHeight);
        }

    }

}
