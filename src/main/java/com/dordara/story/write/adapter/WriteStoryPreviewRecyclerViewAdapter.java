/*
 * Shows a story being written as a vertical list. The list holds a cover card, then text and image
 * chapter cards, then a trailing card for adding a chapter, and each row's layout comes from its
 * item's own type code (0 to 3). The hosting screen owns the list and drives edits through this
 * adapter: the add and modify methods change the list and then notify the RecyclerView, while the
 * move and delete methods only notify, so the list must already have been changed. Card taps and
 * edit-mode buttons are routed to two static listeners set by the constructor. The add card opens
 * a text or image editor activity for result, passing a fresh chapter object, and a modify mode
 * toggled by a setter hides connection lines, disables card taps and can reveal move and delete
 * controls on chapters.
 */
package com.dordara.story.write.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.interfaces.IWriteStoryContentItem;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemCoverType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.story.write.InterfaceForRecyclerView.OnAddNewChapterClickListener;
import com.dordara.story.write.InterfaceForRecyclerView.OnRecyclerViewItemClickListener;
import com.dordara.story.write.InterfaceForRecyclerView.OnRecyclerViewItemLongClickListener;
import com.dordara.story.write.writingPages.WriteStoryImageContent;
import com.dordara.story.write.writingPages.WriteStoryTextContent;
import com.dordara.view.CircularImageView;

import java.util.Date;
import java.util.List;

import app.util.StringUtils;

/**
 * Relies on a fixed list shape: a cover item at index 0 and the add-chapter item last. Insertion,
 * chapter numbering and the index given to new chapters all depend on that shape.
 */
public class WriteStoryPreviewRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Zero means no cover has been saved yet. Binding then locks the add card and marks the cover
     * as unfinished, while any value above zero marks the cover done.
     */
    private int storyId;
    private List<IWriteStoryContentItem> writeStoryItemList;
    /**
     * Set by addItem and cleared by setAnimation on the next bind of a text or image card, so at
     * most one card slides in per insertion.
     */
    private boolean isAddingNewItem = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Cover pictures, chapter pictures and the author avatar are all loaded with these options,
     * which cache on disk but not in memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    /**
     * Called without a null check when a chapter type is chosen on the add card, so it must be set
     * before that card can be tapped.
     */
    private OnAddNewChapterClickListener onAddNewChapterClickListener;
    /**
     * Read only while binding, and the setter does not notify the RecyclerView, so the caller must
     * trigger a rebind for a mode change to show.
     */
    private boolean isOnModifyListOrderOrDeleteMode = false;

    /**
     * Static, so one pair of listeners serves every holder of every adapter instance, and each
     * constructor call replaces the pair set by the one before.
     */
    public static OnRecyclerViewItemClickListener itemClickListener;
    public static OnRecyclerViewItemLongClickListener itemLongClickListener;

    @Override
    public int getItemViewType(int position) {
        // The item reports its own code: 0 cover, 1 text, 2 image, 3 add card. These codes must
        // match the switches in onCreateViewHolder and onBindViewHolder.
        IWriteStoryContentItem itemBean = writeStoryItemList.get(position);
        return itemBean.getWriteItemType();
    }

    /**
     * The list is kept by reference, so changes made through this adapter are visible to the
     * caller, and changes made by the caller are seen here.
     */
    public WriteStoryPreviewRecyclerViewAdapter(Context context, List<IWriteStoryContentItem> writeStoryItemList, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener onRecyclerViewItemLongClickListener) {
        this.context = context;
        this.writeStoryItemList = writeStoryItemList;
        // Assigning through this still writes the static fields shared by all instances.
        this.itemClickListener = onRecyclerViewItemClickListener;
        this.itemLongClickListener = onRecyclerViewItemLongClickListener;
    }

    public void setOnAddNewChapterClickListener(OnAddNewChapterClickListener listener) {
        this.onAddNewChapterClickListener = listener;
    }

    public void setIsOnModifyListOrderOrDeleteMode(boolean isOnModifyListOrderOrDeleteMode) {
        this.isOnModifyListOrderOrDeleteMode = isOnModifyListOrderOrDeleteMode;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    /////////////////////////// for data change ////////////////////////////////////
    public void addItem(IWriteStoryContentItem contentItem) {
        // new items go just before the trailing "add new chapter" item
        writeStoryItemList.add(writeStoryItemList.size() - 1, contentItem);
        // The flag is raised before notifying, so the bind caused by this insertion sees it and
        // animates.
        isAddingNewItem = true;
        // After the insert the new item sits at size minus 2. For example, with [cover, text, add]
        // of size 3 the item goes in at index 2, the size becomes 4, and index 2 is notified.
        notifyItemInserted(writeStoryItemList.size() - 2);
    }

    public void modifyTextItem(String contentTextToModify, int position) {
        // The position must hold a text item, or the cast throws ClassCastException, and the same
        // holds for the image and cover variants below.
        StoryItemTextType itemTextType = (StoryItemTextType) writeStoryItemList.get(position);
        itemTextType.setChapterContentTextContent(contentTextToModify);
        // Only this row is rebound, so its chapter number and mode state are refreshed from
        // current values.
        notifyItemChanged(position);
    }

    public void modifyImageItem(String imageUri, String contentTextToModify, int position) {
        StoryItemImageType itemImageType = (StoryItemImageType) writeStoryItemList.get(position);
        itemImageType.setChapterContentPicUri(imageUri);
        itemImageType.setChapterContentTextContent(contentTextToModify);
        notifyItemChanged(position);
    }

    public void modifyCoverItem(String coverPicUri, String coverTitle, int channelNo, int position) {
        // Bind recognises channel numbers 1 to 4 only.
        StoryItemCoverType coverItem = (StoryItemCoverType) writeStoryItemList.get(position);
        coverItem.setChannelNo(channelNo);
        coverItem.setStoryCoverUrl(coverPicUri);
        coverItem.setStoryTitle(coverTitle);
        notifyItemChanged(position);
    }

    public void moveItemUp(int oldPosition) {
        // Only tells the RecyclerView about the move, without touching writeStoryItemList. The
        // caller must swap the items in the list first, or the next bind shows the old order.
        notifyItemMoved(oldPosition, oldPosition - 1);
    }

    public void moveItemDown(int oldPosition) {
        // Like moveItemUp, this only notifies, so the list must already hold the item one place
        // lower.
        notifyItemMoved(oldPosition, oldPosition + 1);
    }

    public void deleteItem(int positionToDelete) {
        // The item must already be removed from writeStoryItemList, because getItemCount reads the
        // list size and must agree with the removal.
        notifyItemRemoved(positionToDelete);
    }

    /**
     * The cover holder has a tap handler but no long press or operation buttons, so the cover can
     * be edited but never moved or deleted from this list.
     */
    public static class WriteStoryCoverPreviewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        RelativeLayout containerForPreviewItemCoverType;
        ImageView ivPreviewCoverPic;
        ImageView ivPreviewCoverChannelIcon;
        TextView tvPreviewCoverTitle;
        TextView tvPreviewChannelName;
        TextView tvPreviewAuthorNickname;
        CircularImageView civPreviewCoverAuthorHeadImg;

        View previewConnectionLine;
        ImageView itemStatusIcon;

        public WriteStoryCoverPreviewViewHolder(View itemView) {
            super(itemView);
            containerForPreviewItemCoverType = (RelativeLayout) itemView.findViewById(R.id.containerForPreviewItemCoverType);
            // This listener is cleared or set again on every bind, depending on the modify mode.
            containerForPreviewItemCoverType.setOnClickListener(this);

            ivPreviewCoverPic = (ImageView) itemView.findViewById(R.id.ivPreviewCoverPic);
            ivPreviewCoverChannelIcon = (ImageView) itemView.findViewById(R.id.ivPreviewCoverChannelIcon);
            tvPreviewCoverTitle = (TextView) itemView.findViewById(R.id.tvPreviewCoverTitle);
            tvPreviewChannelName = (TextView) itemView.findViewById(R.id.tvPreviewChannelName);
            tvPreviewAuthorNickname = (TextView) itemView.findViewById(R.id.tvPreviewAuthorNickname);
            civPreviewCoverAuthorHeadImg = (CircularImageView) itemView.findViewById(R.id.civPreviewCoverAuthorHeadImg);

            previewConnectionLine  = itemView.findViewById(R.id.previewConnectionLine);

            itemStatusIcon = (ImageView) itemView.findViewById(R.id.itemStatusIcon);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position as currently laid out, which tracks
            // notifyItemMoved even before a full rebind.
            itemClickListener.onItemClick(view, getLayoutPosition());
        }
    }

    /**
     * The text holder sends taps on the card and on its three operation buttons to the static
     * click listener, and long presses to the static long-click listener.
     */
    public static class WriteStoryTextPreviewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        View allForTextPreview;
        RelativeLayout containerForPreviewItemTextType;

        RelativeLayout operationZone;
        ImageView MoveToUp;
        ImageView MoveToDown;
        ImageView DeleteThis;

        ImageView itemStatusIcon;
        TextView tvPreviewTextItemChapterNo;
        TextView textToShow;
        View previewConnectionLine;

        public WriteStoryTextPreviewViewHolder(View itemView) {
            super(itemView);
            // The whole row is kept so setAnimation can slide it in as one piece.
            allForTextPreview = itemView;
            containerForPreviewItemTextType = (RelativeLayout) itemView.findViewById(R.id.cardZone);
            containerForPreviewItemTextType.setOnClickListener(this);
            containerForPreviewItemTextType.setOnLongClickListener(this);

            operationZone = (RelativeLayout) itemView.findViewById(R.id.operationZone);
            MoveToUp = (ImageView) itemView.findViewById(R.id.MoveToUp);
            MoveToUp.setOnClickListener(this);
            MoveToDown = (ImageView) itemView.findViewById(R.id.MoveToDown);
            MoveToDown.setOnClickListener(this);
            DeleteThis = (ImageView) itemView.findViewById(R.id.DeleteThis);
            DeleteThis.setOnClickListener(this);

            itemStatusIcon = (ImageView) itemView.findViewById(R.id.itemStatusIcon);
            tvPreviewTextItemChapterNo = (TextView) itemView.findViewById(R.id.tvPreviewTextItemChapterNo);
            textToShow = (TextView) itemView.findViewById(R.id.textToShow);
            previewConnectionLine = itemView.findViewById(R.id.previewConnectionLine);
        }

        @Override
        public void onClick(View view) {
            // One handler serves the card and the three operation buttons, dispatched by view id.
            // Each branch passes the current layout position so the listener can find the item in
            // the list.
            switch (view.getId()) {
                case R.id.cardZone:
                    itemClickListener.onItemClick(view, getLayoutPosition());
                    break;

                case R.id.MoveToUp:
                    itemClickListener.onMoveUpClick(getLayoutPosition());
                    break;

                case R.id.MoveToDown:
                    itemClickListener.onMoveDownClick(getLayoutPosition());
                    break;

                case R.id.DeleteThis:
                    itemClickListener.onDeleteClick(getLayoutPosition());
                    break;

                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The listener is told first, then the operation zone is shown. Returning true
            // consumes the long press, so no ordinary tap on the card follows it.
            itemLongClickListener.onItemLongClick(view, getLayoutPosition());
            // Only the card registers for long clicks, so in practice this switch always reveals
            // the operation zone.
            switch (view.getId()) {
                case R.id.cardZone:
                    operationZone.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    }

    /**
     * Mirrors the text holder with the same tap, long-press and button routing, and adds the
     * chapter picture view.
     */
    public static class WriteStoryImagePreviewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        View allForImagePreview;
        RelativeLayout containerForPreviewItemImageType;

        RelativeLayout operationZone;
        ImageView MoveToUp;
        ImageView MoveToDown;
        ImageView DeleteThis;

        ImageView itemStatusIcon;
        TextView tvPreviewImageItemChapterNo;
        ImageView previewImageContentPic;
        TextView textToShow;

        View previewConnectionLine;

        public WriteStoryImagePreviewViewHolder(View itemView) {
            super(itemView);
            allForImagePreview = itemView;
            containerForPreviewItemImageType = (RelativeLayout) itemView.findViewById(R.id.cardZone);
            containerForPreviewItemImageType.setOnClickListener(this);
            containerForPreviewItemImageType.setOnLongClickListener(this);

            operationZone = (RelativeLayout) itemView.findViewById(R.id.operationZone);
            MoveToUp = (ImageView) itemView.findViewById(R.id.MoveToUp);
            MoveToUp.setOnClickListener(this);
            MoveToDown = (ImageView) itemView.findViewById(R.id.MoveToDown);
            MoveToDown.setOnClickListener(this);
            DeleteThis = (ImageView) itemView.findViewById(R.id.DeleteThis);
            DeleteThis.setOnClickListener(this);

            itemStatusIcon = (ImageView) itemView.findViewById(R.id.itemStatusIcon);
            tvPreviewImageItemChapterNo = (TextView) itemView.findViewById(R.id.tvPreviewImageItemChapterNo);
            previewImageContentPic = (ImageView) itemView.findViewById(R.id.previewImageContentPic);
            textToShow = (TextView) itemView.findViewById(R.id.textToShow);

            previewConnectionLine = itemView.findViewById(R.id.previewConnectionLine);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cardZone:
                    itemClickListener.onItemClick(view, getLayoutPosition());
                    break;

                case R.id.MoveToUp:
                    itemClickListener.onMoveUpClick(getLayoutPosition());
                    break;

                case R.id.MoveToDown:
                    itemClickListener.onMoveDownClick(getLayoutPosition());
                    break;

                case R.id.DeleteThis:
                    itemClickListener.onDeleteClick(getLayoutPosition());
                    break;

                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            itemLongClickListener.onItemLongClick(view, getLayoutPosition());
            switch (view.getId()) {
                case R.id.cardZone:
                    operationZone.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    }

    /**
     * Unlike the other holders, this one reports taps through its own callback interface, supplied
     * by onCreateViewHolder, instead of the static listeners.
     */
    public static class WriteStoryAddNewChapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        // callbacks for choosing the type of a new chapter
        public interface IWriteStoryAddNewChapterViewHolderClicks {
            /**
             * Called when the text icon is tapped while the card is enabled, meaning a cover
             * exists and modify mode is off.
             */
            public void onAddTextTypeNewChapterChosen();
            public void onAddImageTypeNewChapterChosen();
        }

        /**
         * Public and set once at construction. Bind may replace the icons' click handlers, but
         * this callback stays the same.
         */
        public IWriteStoryAddNewChapterViewHolderClicks mAddNewChapterClickListener;

        ImageView itemStatusIcon;
        ImageView addTextContent;
        ImageView addImageContent;
        Drawable addTextContentBackground;
        Drawable addImageContentBackground;
        TextView tvPreviewNewItemChapterNo;
        View previewConnectionLine;

        public WriteStoryAddNewChapterViewHolder(View itemView, IWriteStoryAddNewChapterViewHolderClicks listener) {
            super(itemView);
            mAddNewChapterClickListener = listener;
            itemStatusIcon = (ImageView) itemView.findViewById(R.id.itemStatusIcon);
            addTextContent = (ImageView) itemView.findViewById(R.id.addTextContent);
            addTextContent.setOnClickListener(this);
            addImageContent = (ImageView) itemView.findViewById(R.id.addImageContent);
            addImageContent.setOnClickListener(this);
            // The original backgrounds are captured once here so that bind can put them back after
            // it has swapped in the forbidden icons while storyId was 0.
            addTextContentBackground = addTextContent.getBackground();
            addImageContentBackground = addImageContent.getBackground();

            tvPreviewNewItemChapterNo = (TextView) itemView.findViewById(R.id.tvPreviewNewItemChapterNo);
            previewConnectionLine = itemView.findViewById(R.id.previewConnectionLine);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.addTextContent:
                    mAddNewChapterClickListener.onAddTextTypeNewChapterChosen();
                    break;

                case R.id.addImageContent:
                    mAddNewChapterClickListener.onAddImageTypeNewChapterChosen();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (i) {
            case 0:
                View previewCoverItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview_list_cover_page, viewGroup, false);
                viewHolder = new WriteStoryCoverPreviewViewHolder(previewCoverItem);
                break;

            case 1:
                View previewTextItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview_list_content_text_page, viewGroup, false);
                viewHolder = new WriteStoryTextPreviewViewHolder(previewTextItem);
                break;

            case 2:
                View previewImageItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview_list_content_image_page, viewGroup, false);
                viewHolder = new WriteStoryImagePreviewViewHolder(previewImageItem);
                break;

            case 3:
                View previewAddNewChapter = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preview_list_new_content_page, viewGroup, false);
                // The anonymous callback reaches the adapter through its outer instance, so both
                // choices go through the adapter's listener and launcher methods.
                viewHolder = new WriteStoryPreviewRecyclerViewAdapter.WriteStoryAddNewChapterViewHolder(previewAddNewChapter,
                        new WriteStoryPreviewRecyclerViewAdapter.WriteStoryAddNewChapterViewHolder.IWriteStoryAddNewChapterViewHolderClicks() {
                            @Override
                            public void onAddTextTypeNewChapterChosen() {
                                // The host is told to move its index to the bottom before the
                                // editor starts, so the result lands after the last chapter.
                                WriteStoryPreviewRecyclerViewAdapter.this.onAddNewChapterClickListener.changeIndexToBottom();
                                goToTextEditActivity();
                            }

                            @Override
                            public void onAddImageTypeNewChapterChosen() {
                                WriteStoryPreviewRecyclerViewAdapter.this.onAddNewChapterClickListener.changeIndexToBottom();
                                goToImageEditActivity();
                            }
                        });
                break;

            default:
                break;
        }
        return viewHolder;
    }

    /**
     * The context is cast to Activity, so the adapter must be built with an Activity, which then
     * receives the result under request code 1. The new chapter's index is the number of chapters
     * already present: with [cover, text, add] the size is 3 and the index is 1.
     */
    public void goToTextEditActivity() {
        Intent startTextActivity = new Intent(context, WriteStoryTextContent.class);
        Activity activity = (Activity) context;
        StoryItemTextType newItemText = new StoryItemTextType();
        newItemText.setChapterId((int) new Date().getTime());
        newItemText.setStoryId(storyId);
        newItemText.setChapterIndex(writeStoryItemList.size() - 2);

        // Both the new chapter object and the story id travel as extras, under "story_text" and
        // "storyId".
        startTextActivity.putExtra("story_text", newItemText);
        startTextActivity.putExtra("storyId", storyId);
        activity.startActivityForResult(startTextActivity, 1);
    }

    /**
     * Same as goToTextEditActivity, but for an image chapter: the object goes under "story_image",
     * and the result comes back under request code 2.
     */
    public void goToImageEditActivity() {
        Intent startImageActivity = new Intent(context, WriteStoryImageContent.class);
        Activity activity = (Activity) context;

        StoryItemImageType newItemImage = new StoryItemImageType();
        newItemImage.setChapterId((int) new Date().getTime());
        newItemImage.setStoryId(storyId);
        newItemImage.setChapterIndex(writeStoryItemList.size() - 2);

        startImageActivity.putExtra("storyId", storyId);
        startImageActivity.putExtra("story_image", newItemImage);
        activity.startActivityForResult(startImageActivity, 2);
    }

    /**
     * Plays the platform's slide-in-from-left animation, then clears the flag so later binds of
     * other cards do not animate.
     */
    private void setAnimation(View viewToAnimate) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
        isAddingNewItem = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The layout is chosen from the item, not the holder. The casts below hold because
        // getItemViewType read the same item when the holder was created.
        IWriteStoryContentItem dataBean = writeStoryItemList.get(i);
        switch (dataBean.getWriteItemType()) {
            case 0:
                WriteStoryCoverPreviewViewHolder coverViewHolder = (WriteStoryCoverPreviewViewHolder) viewHolder;

                StoryItemCoverType coverItem = (StoryItemCoverType) dataBean;

                MyApplication app = MyApplication.getInstance();
                // The title is set first and then replaced by a placeholder when it is null or
                // empty, so the placeholder wins in that case.
                imageLoader.displayImage(coverItem.getStoryCoverUrl(), coverViewHolder.ivPreviewCoverPic, options);
                coverViewHolder.tvPreviewCoverTitle.setText(coverItem.getStoryTitle());
                if (StringUtils.isNullOrEmpty(coverItem.getStoryTitle())) {
                    coverViewHolder.tvPreviewCoverTitle.setText("请输入标题");
                }
                // The avatar and nickname come from the application singleton, not from the cover
                // item, so every cover shows the current user.
                imageLoader.displayImage(app.getHeadImg(),coverViewHolder.civPreviewCoverAuthorHeadImg, options);
                coverViewHolder.tvPreviewAuthorNickname.setText(app.getNickname());

                // Channels 1 to 4 each set an icon and a label. Any other value leaves both views
                // as they were.
                switch (coverItem.getChannelNo()) {
                    case 1:
                        coverViewHolder.ivPreviewCoverChannelIcon.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                        coverViewHolder.tvPreviewChannelName.setText("真事");
                        break;

                    case 2:
                        coverViewHolder.ivPreviewCoverChannelIcon.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                        coverViewHolder.tvPreviewChannelName.setText("创作");
                        break;

                    case 3:
                        coverViewHolder.ivPreviewCoverChannelIcon.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                        coverViewHolder.tvPreviewChannelName.setText("游记");
                        break;

                    case 4:
                        coverViewHolder.ivPreviewCoverChannelIcon.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                        coverViewHolder.tvPreviewChannelName.setText("秘密");
                        break;

                }

                if (storyId > 0) {
                    coverViewHolder.itemStatusIcon.setBackgroundResource(R.drawable.icon_checkbox_checked_round);
                } else {
                    coverViewHolder.itemStatusIcon.setBackgroundResource(R.drawable.icon_story_preview_item_not_finished);
                }

                // Holders are recycled, so both branches must set the connection line and the tap
                // handler explicitly. In modify mode the handler is removed, so tapping the cover
                // does nothing.
                if (isOnModifyListOrderOrDeleteMode) {
                    coverViewHolder.previewConnectionLine.setVisibility(View.GONE);
                    coverViewHolder.containerForPreviewItemCoverType.setOnClickListener(null);
                } else {
                    coverViewHolder.previewConnectionLine.setVisibility(View.VISIBLE);
                    coverViewHolder.containerForPreviewItemCoverType.setOnClickListener(coverViewHolder);
                }
                break;

            case 1:
                WriteStoryTextPreviewViewHolder textViewHolder = (WriteStoryTextPreviewViewHolder) viewHolder;
                // The operation zone is hidden first so a recycled holder never carries visible
                // controls from another row. Below, it is shown again only in modify mode when the
                // chapter's status is 1.
                textViewHolder.operationZone.setVisibility(View.GONE);

                // The total excludes the cover and the add card. For example, [cover, text, image,
                // add] has 4 items, so the text card shows "1/2" and the image card shows "2/2".
                textViewHolder.tvPreviewTextItemChapterNo.setText(i+"/"+(getItemCount() - 2));
                // Only the first text or image card bound after addItem animates, since
                // setAnimation clears the flag.
                if (isAddingNewItem) {
                    setAnimation(textViewHolder.allForTextPreview);
                }

                StoryItemTextType textItem = (StoryItemTextType) dataBean;
                textViewHolder.textToShow.setText(textItem.getChapterContentTextContent());

                if (isOnModifyListOrderOrDeleteMode) {
                    textViewHolder.previewConnectionLine.setVisibility(View.GONE);
                    textViewHolder.containerForPreviewItemTextType.setOnClickListener(null);

                    // A status of 1 reveals this chapter's move and delete controls while the list
                    // is in modify mode.
                    if (textItem.getChapterModifyingStatus() ==1) {
                        textViewHolder.operationZone.setVisibility(View.VISIBLE);
                    }
                } else {
                    textViewHolder.previewConnectionLine.setVisibility(View.VISIBLE);
                    textViewHolder.operationZone.setVisibility(View.GONE);
                    textViewHolder.containerForPreviewItemTextType.setOnClickListener(textViewHolder);
                }

                // Chapter cards always show the checked icon, whatever storyId is.
                textViewHolder.itemStatusIcon.setBackgroundResource(R.drawable.icon_checkbox_checked_round);
                break;

            case 2:
                WriteStoryImagePreviewViewHolder imageViewHolder = (WriteStoryImagePreviewViewHolder) viewHolder;
                imageViewHolder.operationZone.setVisibility(View.GONE);

                imageViewHolder.tvPreviewImageItemChapterNo.setText(i+"/"+(getItemCount() - 2));
                if (isAddingNewItem) {
                    setAnimation(imageViewHolder.allForImagePreview);
                }

                StoryItemImageType imageItem = (StoryItemImageType) dataBean;
                // A null URI is swapped for an empty string before it is handed to the image
                // loader.
                if (imageItem.getChapterContentPicUri() == null) {
                    imageLoader.displayImage("", imageViewHolder.previewImageContentPic, options);
                } else {
                    imageLoader.displayImage(imageItem.getChapterContentPicUri(), imageViewHolder.previewImageContentPic, options);
                }
                imageViewHolder.textToShow.setText(imageItem.getChapterContentTextContent());

                if (isOnModifyListOrderOrDeleteMode) {
                    imageViewHolder.previewConnectionLine.setVisibility(View.GONE);
                    imageViewHolder.containerForPreviewItemImageType.setOnClickListener(null);

                    if (imageItem.getChapterModifyingStatus() ==1) {
                        imageViewHolder.operationZone.setVisibility(View.VISIBLE);
                    }
                } else {
                    imageViewHolder.previewConnectionLine.setVisibility(View.VISIBLE);
                    imageViewHolder.operationZone.setVisibility(View.GONE);
                    imageViewHolder.containerForPreviewItemImageType.setOnClickListener(imageViewHolder);
                }

                imageViewHolder.itemStatusIcon.setBackgroundResource(R.drawable.icon_checkbox_checked_round);
                break;

            case 3:
                WriteStoryAddNewChapterViewHolder addNewChapterViewHolder = (WriteStoryAddNewChapterViewHolder) viewHolder;
                // With no saved cover, both add icons get the forbidden backgrounds, and their
                // taps show a toast asking for a cover first. This branch does not look at the
                // modify mode.
                if (storyId == 0) {
                    addNewChapterViewHolder.addTextContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "请先添加封面", Toast.LENGTH_SHORT).show();
                        }
                    });
                    addNewChapterViewHolder.addTextContent.setBackgroundResource(R.drawable.icon_write_story_add_text_content_forbidden);

                    addNewChapterViewHolder.addImageContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "请先添加封面", Toast.LENGTH_SHORT).show();
                        }
                    });
                    addNewChapterViewHolder.addImageContent.setBackgroundResource(R.drawable.icon_write_story_add_image_content_forbidden);
                } else {
                    // The backgrounds saved in the holder's constructor are restored here, undoing
                    // any forbidden icons left from an earlier bind.
                    addNewChapterViewHolder.addTextContent.setBackgroundDrawable(addNewChapterViewHolder.addTextContentBackground);
                    addNewChapterViewHolder.addImageContent.setBackgroundDrawable(addNewChapterViewHolder.addImageContentBackground);
                    // In modify mode both icons lose their handlers, so tapping them does nothing.
                    // Otherwise the holder is set back as their handler, replacing any toast
                    // handler from the no-cover branch.
                    if (isOnModifyListOrderOrDeleteMode) {
                        addNewChapterViewHolder.previewConnectionLine.setVisibility(View.GONE);
                        addNewChapterViewHolder.addTextContent.setOnClickListener(null);
                        addNewChapterViewHolder.addImageContent.setOnClickListener(null);
                    } else {
                        addNewChapterViewHolder.previewConnectionLine.setVisibility(View.VISIBLE);
                        addNewChapterViewHolder.addTextContent.setOnClickListener(addNewChapterViewHolder);
                        addNewChapterViewHolder.addImageContent.setOnClickListener(addNewChapterViewHolder);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the cover and the add card, which is why chapter numbering subtracts
        // 2.
        return writeStoryItemList.size();
    }

}
