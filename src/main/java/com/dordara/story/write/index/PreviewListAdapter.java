/*
 * Renders a story as a RecyclerView list of four kinds of row: a cover card, text chapter cards,
 * image chapter cards and a row for adding new content. Each row's kind comes from
 * ModeHolder.getDefaultMode. The adapter holds the caller's list by reference and reads it on
 * every bind, so the caller does any reordering and moveUp or moveDown only announce it. View
 * holders forward taps, long-presses and operation-bar buttons to the ChapterActionListener and
 * ItemClickListener given at construction, while the add buttons start the text or image editor
 * activity for a result. storyId and readOnly decide which controls are active and which status
 * icons show, and a change to either appears only after a rebind.
 */
package com.dordara.story.write.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemPlainType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.story.write.listener.ActionListener;
import com.dordara.story.write.listener.ChapterActionListener;
import com.dordara.story.write.listener.ItemClickListener;
import com.dordara.story.write.writingPages.WriteStoryImageContent;
import com.dordara.story.write.writingPages.WriteStoryTextContent;
import com.dordara.view.CircularImageView;

import java.util.Date;
import java.util.List;

/**
 * T is not bounded, but every element is cast to ModeHolder and then to the concrete story item
 * class its mode implies. Each element must therefore implement ModeHolder and match that class,
 * or binding throws ClassCastException.
 */
public class PreviewListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, toasts and animations, and also cast to Activity to launch the editors,
     * so it must be an Activity instance.
     */
    private Context context;
    /**
     * Kept by reference with no copy. Edits the caller makes to this list are what the adapter
     * shows once it is notified.
     */
    private List<T> items;
    /**
     * Called before either editor opens. It has to be set through setActionListener before an add
     * button can be tapped while storyId is nonzero.
     */
    private ActionListener actionListener;
    /**
     * One shared loader instance serves the cover picture, the author head image and every image
     * chapter preview.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by every image load here: a loading placeholder, a fallback image on failure, disk
     * caching, and no memory cache.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_cover_loading)
            .showImageOnFail(R.drawable.bg_default_cover)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    /**
     * When true, binding hides the connection lines and detaches the card and add-button click
     * listeners, so the list can only be viewed.
     */
    private boolean readOnly = false;
    /**
     * Passed to the cover, text and image holders, which report card taps and the up, down and
     * delete buttons through it.
     */
    private ChapterActionListener operationListener;
    /**
     * Passed to the text and image holders and notified on every long-press, before the holder
     * opens its operation zone.
     */
    private ItemClickListener longClickListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Does not notify the RecyclerView; rows already on screen keep their old controls until they
     * are rebound.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns null when the list is null or the position is at or past its end; otherwise it
     * returns the element at that index.
     */
    public T getItem(int position) {
        return items == null || position >= items.size() ? null : items.get(position);
    }

    /**
     * Like setReadOnly, this triggers no rebind. The cover status icon and the add-row buttons
     * reflect the new value only on their next bind.
     */
    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    /**
     * Stays 0 until set. Zero locks the add buttons behind a toast and shows the cover as not
     * finished, while a positive value marks the cover done and is passed to both editors.
     */
    private int storyId;

    public PreviewListAdapter(Context context, List<T> items, ChapterActionListener l, ItemClickListener ll) {
        this.context = context;
        this.items = items;
        this.operationListener = l;
        this.longClickListener = ll;
    }

    /**
     * Only tells RecyclerView that a row moved; the backing list is not touched, so the caller
     * must already have swapped the two elements. For example, moveUp(3) announces the move from 3
     * to 2.
     */
    public void moveUp(int position) {
        notifyItemMoved(position, position - 1);
    }

    /**
     * Mirrors moveUp: moveDown(3) announces 3 to 4, and the caller must keep the index within the
     * list.
     */
    public void moveDown(int position) {
        notifyItemMoved(position, position + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The mode doubles as the view type, so onCreateViewHolder and onBindViewHolder switch on
        // the same values 0 to 3.
        ModeHolder item = (ModeHolder) items.get(position);
        return item.getDefaultMode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mode 0 builds a cover row, 1 a text chapter, 2 an image chapter and 3 the add-content
        // row. Any other mode matches no case and reaches the null return, so modes must stay in 0
        // to 3.
        switch (viewType) {
            case 0:
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_preview_list_cover_page, parent, false);
                return new CoverViewHolder(inflate, operationListener);
            case 1:
                View inflate1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_preview_list_content_text_page, parent, false);
                return new TextItemViewHolder(inflate1, operationListener, longClickListener);
            case 2:
                View inflate2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_preview_list_content_image_page, parent, false);
                return new ImageItemViewHolder(inflate2, operationListener, longClickListener);
            case 3:
                View inflate3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_preview_list_new_content_page, parent, false);
                // Each add click notifies actionListener first and then launches the matching
                // editor.
                return new NewContentViewHolder(inflate3, new NewContentViewHolder.NewContentListener() {
                    @Override
                    public void onAddTextClicked() {
                        actionListener.onAction();
                        openTextEditor();
                    }

                    @Override
                    public void onAddImageClicked() {
                        actionListener.onAction();
                        openImageEditor();
                    }
                });
        }
        return null;
    }

    /**
     * Builds a blank text item and starts the text editor for a result; it relies on context being
     * an Activity.
     */
    private void openTextEditor() {
        Intent textEditor = new Intent(context, WriteStoryTextContent.class);
        Activity activity = (Activity) context;
        StoryItemTextType storyItemTextType = new StoryItemTextType();
        // Date.getTime returns milliseconds as a long, and the int cast keeps only its low 32
        // bits, so the stored value can wrap and even be negative.
        storyItemTextType.setCreateTime((int) new Date().getTime());//  创建时间
        storyItemTextType.setStoryId(storyId);
        // The chapter number is the list size minus two, the same total the chapter labels show.
        // For example, a list of five items gives 3.
        storyItemTextType.setChapterNo(items.size() - 2);
        textEditor.putExtra("story_text", storyItemTextType);
        textEditor.putExtra("storyId", storyId);
        // Request code 1 marks a text editor result; the image editor uses 2.
        activity.startActivityForResult(textEditor, 1);
    }

    private void openImageEditor() {
        Intent imageEditor = new Intent(context, WriteStoryImageContent.class);
        Activity activity = (Activity) context;
        StoryItemImageType storyItemImageType = new StoryItemImageType();
        // The truncated millisecond timestamp is stored as the item's detailsId, with the same
        // 32-bit wrap as the text editor's create time.
        storyItemImageType.setDetailsId((int) new Date().getTime());//这里伪造一个detailId 通过时间戳
        // storyId is carried in the likeCount field, and the next line puts the size-minus-two
        // total in commentCount; storyId also travels as its own extra.
        storyItemImageType.setLikeCount(storyId);
        storyItemImageType.setCommentCount(items.size() - 2);
        imageEditor.putExtra("storyId", storyId);
        imageEditor.putExtra("story_image", storyItemImageType);
        // Request code 2 keeps image results apart from the text editor's code 1.
        activity.startActivityForResult(imageEditor, 2);
    }


    /**
     * When true, the next text or image bind plays a slide-in. animateView clears the flag, so one
     * true setting animates a single row.
     */
    private boolean animateNewItems = false;

    /**
     * Loads the platform's slide_in_left animation, starts it on the given view and resets
     * animateNewItems.
     */
    private void animateView(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        view.startAnimation(animation);
        animateNewItems = false;
    }

    /**
     * RecyclerView reuses holders, so every branch resets visibility, listeners and icons on each
     * bind instead of relying on what the constructors set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ModeHolder item = (ModeHolder) items.get(position);
        switch (item.getDefaultMode()) {
            case 0:
                final CoverViewHolder pHolder = (CoverViewHolder) holder;
                final StoryItemPlainType mStoryItemPlainType = (StoryItemPlainType) item;
                final MyApplication mApplication = MyApplication.getInstance();
                // The cover image URL is loaded through the shared options, so a missing or broken
                // URL shows the fallback cover.
                imageLoader.displayImage(mStoryItemPlainType.getCoverUrl(), pHolder.coverPic, imageOptions);
                pHolder.titleView.setText(mStoryItemPlainType.getTitle());
                // An empty title is replaced by fixed placeholder text right after the real title
                // is set.
                if (StringUtils.isEmpty(mStoryItemPlainType.getTitle())) {
                    pHolder.titleView.setText("请输入标题");
                }
                int channelType = mStoryItemPlainType.getChannelType();
                // Channel type 4 shows the anonymous head image and the anonymous author string;
                // every other type shows the signed-in user's head image and nickname from
                // MyApplication.
                if (4 != channelType) {
                    imageLoader.displayImage(mApplication.getHeadImageUrl(), pHolder.authorHeadImage, imageOptions);
                    pHolder.authorNicknameView.setText(mApplication.getNickname());
                } else {
                    imageLoader.displayImage("drawable://" + R.drawable.anonymous_author_head, pHolder.authorHeadImage, imageOptions);
                    pHolder.authorNicknameView.setText(context.getResources().getString(R.string.general_anonymous_author));
                }
                // Types 1 to 4 each set their own icon and label. A type outside that range
                // changes neither, so a recycled holder keeps whatever the previous cover left
                // there.
                switch (channelType) {
                    case 1:
                        pHolder.channelIcon.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
                        pHolder.channelNameView.setText("真事");
                        break;
                    case 2:
                        pHolder.channelIcon.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
                        pHolder.channelNameView.setText("创作");
                        break;
                    case 3:
                        pHolder.channelIcon.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
                        pHolder.channelNameView.setText("游记");
                        break;
                    case 4:
                        pHolder.channelIcon.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
                        pHolder.channelNameView.setText("秘密");
                        break;
                }


                // A positive storyId shows the checked status icon; zero or a negative value shows
                // the not-finished icon.
                if (storyId > 0) {
                    pHolder.statusIcon.setBackgroundResource(R.drawable.icon_checkbox_checked_round);
                } else {
                    pHolder.statusIcon.setBackgroundResource(R.drawable.icon_story_preview_item_not_finished);
                }

                // Read-only hides the connection line and removes the cover click; otherwise the
                // holder itself handles cover taps.
                if (readOnly) {
                    pHolder.connectionLine.setVisibility(View.GONE);
                    pHolder.coverContainer.setOnClickListener(null);
                } else {
                    pHolder.connectionLine.setVisibility(View.VISIBLE);
                    pHolder.coverContainer.setOnClickListener(pHolder);
                }
                break;
            case 1:
                final TextItemViewHolder tHolder = (TextItemViewHolder) holder;
                // The operation zone starts hidden on every bind, which closes any zone a
                // long-press opened before the holder was recycled.
                tHolder.operationZone.setVisibility(View.GONE);
                if (animateNewItems) {
                    animateView(tHolder.root);
                }
                StoryItemTextType storyItemTextType = (StoryItemTextType) item;
                tHolder.textView.setText(storyItemTextType.getContent());
                if (readOnly) {
                    tHolder.connectionLine.setVisibility(View.GONE);
                    tHolder.cardZone.setOnClickListener(null);
                    // In read-only mode the operation zone is shown up front for items whose
                    // restore state is 1, since card taps are detached there.
                    if (storyItemTextType.getRestoreState() == 1) {
                        tHolder.operationZone.setVisibility(View.VISIBLE);
                    }
                } else {
                    tHolder.connectionLine.setVisibility(View.VISIBLE);
                    tHolder.operationZone.setVisibility(View.GONE);
                    tHolder.cardZone.setOnClickListener(tHolder);
                }
                if (storyItemTextType.getDeleteState() == 1) {
                    tHolder.restoreIndicator.setVisibility(View.VISIBLE);
                } else {
                    tHolder.restoreIndicator.setVisibility(View.GONE);
                }
                // Repeats the restore-indicator choice of the block above and also picks the
                // chapter number color: the third-level color for deleted items and the
                // first-level color otherwise.
                if (storyItemTextType.getDeleteState() == 1) {
                    tHolder.restoreIndicator.setVisibility(View.VISIBLE);
                    tHolder.chapterNoView.setTextColor(getThirdTextColor());
                } else {
                    tHolder.restoreIndicator.setVisibility(View.GONE);
                    tHolder.chapterNoView.setTextColor(getFirstTextColor());
                }
                // The format receives the adapter position and the item count minus two. With five
                // items, the chapter at position 1 gets (1, 3). Deleted state takes priority over
                // draft state, and draft state over the plain format.
                if (storyItemTextType.getDeleteState() == 1) {
                    tHolder.chapterNoView.setText(context.getResources().getString(R.string.text_index_with_deleting, position, getItemCount() - 2));
                } else if (storyItemTextType.getDraftState() == 1) {
                    tHolder.chapterNoView.setText(context.getResources().getString(R.string.text_index_with_draft, position, getItemCount() - 2));
                } else {
                    tHolder.chapterNoView.setText(context.getResources().getString(R.string.text_index, position, getItemCount() - 2));
                }
                // Text and image chapters always show the checked status icon, whatever their
                // draft or delete state.
                tHolder.statusIcon.setBackgroundResource(R.drawable.icon_checkbox_checked_round);
                break;
            case 2:
                final ImageItemViewHolder iHolder = (ImageItemViewHolder) holder;
                // Clearing the preview first stops a recycled holder from showing the previous
                // picture while the new one loads.
                iHolder.previewImage.setImageDrawable(null);
                iHolder.operationZone.setVisibility(View.GONE);
                if (animateNewItems) {
                    animateView(iHolder.root);
                }
                StoryItemImageType storyItemImageType = (StoryItemImageType) item;
                // A null image URL is passed to the loader as an empty string rather than null.
                if (storyItemImageType.getImgUrl() == null) {
                    imageLoader.displayImage("", iHolder.previewImage, imageOptions);
                } else {
                    imageLoader.displayImage(storyItemImageType.getImgUrl(), iHolder.previewImage, imageOptions);
                }
                iHolder.textView.setText(storyItemImageType.getContent());
                if (readOnly) {
                    iHolder.connectionLine.setVisibility(View.GONE);
                    iHolder.cardZone.setOnClickListener(null);
                    // Read-only image rows open the operation zone when getPosition returns 1,
                    // which matches the restore-state check used for text rows.
                    if (1 == storyItemImageType.getPosition()) {
                        iHolder.operationZone.setVisibility(View.VISIBLE);
                    }
                } else {
                    iHolder.connectionLine.setVisibility(View.VISIBLE);
                    iHolder.operationZone.setVisibility(View.GONE);
                    iHolder.cardZone.setOnClickListener(iHolder);
                }

                // getDelete and getDraft play the same role for images as getDeleteState and
                // getDraftState do for text: color, indicator and label format.
                if (storyItemImageType.getDelete() == 1) {
                    iHolder.restoreIndicator.setVisibility(View.VISIBLE);
                    iHolder.chapterNoView.setTextColor(getThirdTextColor());
                } else {
                    iHolder.restoreIndicator.setVisibility(View.GONE);
                    iHolder.chapterNoView.setTextColor(getFirstTextColor());
                }
                // Same arguments as for text rows: the adapter position and the item count minus
                // two.
                if (storyItemImageType.getDelete() == 1) {
                    iHolder.chapterNoView.setText(context.getResources().getString(R.string.text_index_with_deleting, position, getItemCount() - 2));
                } else if (storyItemImageType.getDraft() == 1) {
                    iHolder.chapterNoView.setText(context.getResources().getString(R.string.text_index_with_draft, position, getItemCount() - 2));
                } else {
                    iHolder.chapterNoView.setText(context.getResources().getString(R.string.text_index, position, getItemCount() - 2));
                }
                iHolder.statusIcon.setBackgroundResource(R.drawable.icon_checkbox_checked_round);
                break;
            case 3:
                final NewContentViewHolder nHolder = (NewContentViewHolder) holder;

                // This check comes before readOnly, so with no story id both add buttons show
                // their forbidden icons and answer taps with a toast, even in read-only mode.
                if (storyId == 0) {
                    nHolder.addTextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, "请先添加标题", Toast.LENGTH_SHORT).show();
                        }
                    });
                    nHolder.addTextButton.setBackgroundResource(R.drawable.icon_write_story_add_text_content_forbidden);
                    nHolder.addImageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, "请先添加标题", Toast.LENGTH_SHORT).show();
                        }
                    });
                    nHolder.addImageButton.setBackgroundResource(R.drawable.icon_write_story_add_image_content_forbidden);

                } else if (readOnly) {
                    nHolder.connectionLine.setVisibility(View.GONE);
                    nHolder.addTextButton.setOnClickListener(null);
                    nHolder.addImageButton.setOnClickListener(null);
                } else {
                    // With a story id and editing allowed, the holder takes the taps again. This
                    // replaces any toast listeners set while storyId was 0.
                    nHolder.connectionLine.setVisibility(View.VISIBLE);
                    nHolder.addTextButton.setOnClickListener(nHolder);
                    nHolder.addImageButton.setOnClickListener(nHolder);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size. The bind code treats this count minus two as the chapter
        // total.
        return items.size();
    }

    /**
     * Holds the views of one text chapter card. Short taps go to the operation listener; a
     * long-press opens the card's operation zone.
     */
    private class TextItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        View root;
        RelativeLayout cardZone;
        ImageView deleteButton;
        ImageView statusIcon;
        TextView chapterNoView;
        TextView textView;
        View connectionLine;
        TextView restoreIndicator;
        ImageView moveUpButton;
        ImageView moveDownButton;
        RelativeLayout operationZone;
        ChapterActionListener operationListener;
        ItemClickListener longClickListener;

        TextItemViewHolder(View view, ChapterActionListener l, ItemClickListener ll) {
            super(view);

            root = view;

            // The card gets both listeners here, but a read-only bind later removes only the click
            // listener, so long-press still opens the operation zone there.
            cardZone = (RelativeLayout) view.findViewById(R.id.cardZone);
            cardZone.setOnClickListener(this);
            cardZone.setOnLongClickListener(this);

            restoreIndicator = (TextView) view.findViewById(R.id.chapterRestoreIndicator);

            operationZone = (RelativeLayout) view.findViewById(R.id.operationZone);
            moveUpButton = (ImageView) view.findViewById(R.id.MoveToUp);
            moveUpButton.setOnClickListener(this);
            moveDownButton = (ImageView) view.findViewById(R.id.MoveToDown);
            moveDownButton.setOnClickListener(this);
            deleteButton = (ImageView) view.findViewById(R.id.DeleteThis);
            deleteButton.setOnClickListener(this);

            statusIcon = (ImageView) view.findViewById(R.id.itemStatusIcon);
            chapterNoView = (TextView) view.findViewById(R.id.tvPreviewTextItemChapterNo);
            textView = (TextView) view.findViewById(R.id.textToShow);
            connectionLine = view.findViewById(R.id.previewConnectionLine);

            this.operationListener = l;
            this.longClickListener = ll;
        }

        // 监听 章节操作栏的点击
        @Override
        public void onClick(View v) {
            // Positions come from getLayoutPosition. A card tap goes to onChapterLongClick,
            // MoveToUp to onChapterSelected, DeleteThis to onChapterDelete and MoveToDown to
            // onChapterEdit.
            switch (v.getId()) {
                case R.id.cardZone:
                    operationListener.onChapterLongClick(v, getLayoutPosition());
                    break;
                case R.id.MoveToUp:
                    operationListener.onChapterSelected(getLayoutPosition());
                    break;
                case R.id.DeleteThis:
                    operationListener.onChapterDelete(getLayoutPosition());
                    break;
                case R.id.MoveToDown:
                    operationListener.onChapterEdit(getLayoutPosition());
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // longClickListener is notified for every long-press before the card-specific
            // handling, so it must not be null.
            longClickListener.onItemClick2(v, getLayoutPosition());
            switch (v.getId()) {
                case R.id.cardZone:
                    // getItem can return null past the end of the list, and the result is used
                    // without a check, so the layout position must still be valid.
                    StoryItemTextType storyItemTextType = (StoryItemTextType) getItem(getLayoutPosition());
                    // A deleted chapter gets the restore icon on its delete button; other chapters
                    // get the normal delete icon. The zone is then made visible.
                    if (storyItemTextType.getDeleteState() == 1) {
                        deleteButton.setBackgroundResource(R.drawable.icon_restore_chapter);
                    } else {
                        deleteButton.setBackgroundResource(R.drawable.icon_preview_delete_this);
                    }
                    operationZone.setVisibility(View.VISIBLE);
                    break;
            }
            // Returning true consumes the long-press, so lifting the finger does not also fire the
            // card's click.
            return true;//吃掉事件
        }
    }

    /**
     * Same structure and button routing as TextItemViewHolder, plus a preview image. It reads
     * delete state through getDelete when choosing the delete button icon.
     */
    private class ImageItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View root;
        ImageView previewImage;
        RelativeLayout cardZone;
        RelativeLayout operationZone;
        ImageView moveUpButton;
        ImageView deleteButton;
        ImageView moveDownButton;
        ImageView statusIcon;
        TextView chapterNoView;
        TextView textView;
        View connectionLine;
        TextView restoreIndicator;
        ChapterActionListener operationListener;
        ItemClickListener longClickListener;


        ImageItemViewHolder(View view, ChapterActionListener operationListener, ItemClickListener longClick) {
            super(view);

            root = view;

            cardZone = (RelativeLayout) view.findViewById(R.id.cardZone);
            cardZone.setOnClickListener(this);
            cardZone.setOnLongClickListener(this);

            restoreIndicator = (TextView) view.findViewById(R.id.chapterRestoreIndicator);

            operationZone = (RelativeLayout) view.findViewById(R.id.operationZone);
            moveUpButton = (ImageView) view.findViewById(R.id.MoveToUp);
            moveUpButton.setOnClickListener(this);
            moveDownButton = (ImageView) view.findViewById(R.id.MoveToDown);
            moveDownButton.setOnClickListener(this);
            deleteButton = (ImageView) view.findViewById(R.id.DeleteThis);
            deleteButton.setOnClickListener(this);

            statusIcon = (ImageView) view.findViewById(R.id.itemStatusIcon);
            previewImage = (ImageView) view.findViewById(R.id.previewImageContentPic);
            chapterNoView = (TextView) view.findViewById(R.id.tvPreviewImageItemChapterNo);
            textView = (TextView) view.findViewById(R.id.textToShow);
            connectionLine = view.findViewById(R.id.previewConnectionLine);

            this.operationListener = operationListener;
            this.longClickListener = longClick;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cardZone:
                    operationListener.onChapterLongClick(v, getLayoutPosition());
                    break;
                case R.id.MoveToUp:
                    operationListener.onChapterSelected(getLayoutPosition());
                    break;
                case R.id.DeleteThis:
                    operationListener.onChapterDelete(getLayoutPosition());
                    break;
                case R.id.MoveToDown:
                    operationListener.onChapterEdit(getLayoutPosition());
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // As in the text holder, the long-click listener runs first, and returning true keeps
            // the card's click from firing as well.
            longClickListener.onItemClick2(v, getLayoutPosition());
            switch (v.getId()) {
                case R.id.cardZone:
                    StoryItemImageType storyItemImageType = (StoryItemImageType) getItem(getLayoutPosition());
                    if (storyItemImageType.getDelete() == 1) {
                        deleteButton.setBackgroundResource(R.drawable.icon_restore_chapter);
                    } else {
                        deleteButton.setBackgroundResource(R.drawable.icon_preview_delete_this);
                    }
                    operationZone.setVisibility(View.VISIBLE);
                    break;
            }
            return true;//吃掉事件
        }
    }

    /**
     * Static, so it reaches the adapter only through the listener it is given. The cover container
     * click is attached here and replaced or cleared on each bind depending on readOnly.
     */
    private static class CoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView coverPic;
        TextView titleView;
        TextView authorNicknameView;
        ImageView channelIcon;
        TextView channelNameView;
        CircularImageView authorHeadImage;
        View connectionLine;
        ImageView statusIcon;
        RelativeLayout coverContainer;
        ChapterActionListener operationListener;

        CoverViewHolder(View itemView, ChapterActionListener l) {
            super(itemView);
            this.coverContainer = (RelativeLayout) itemView.findViewById(R.id.containerForPreviewItemCoverType);
            this.coverContainer.setOnClickListener(this);
            this.coverPic = (ImageView) itemView.findViewById(R.id.ivPreviewCoverPic);
            this.channelIcon = (ImageView) itemView.findViewById(R.id.ivPreviewCoverChannelIcon);
            this.titleView = (TextView) itemView.findViewById(R.id.tvPreviewCoverTitle);
            this.channelNameView = (TextView) itemView.findViewById(R.id.tvPreviewChannelName);
            this.authorNicknameView = (TextView) itemView.findViewById(R.id.tvPreviewAuthorNickname);
            this.authorHeadImage = (CircularImageView) itemView.findViewById(R.id.civPreviewCoverAuthorHeadImg);
            this.connectionLine = itemView.findViewById(R.id.previewConnectionLine);
            this.statusIcon = (ImageView) itemView.findViewById(R.id.itemStatusIcon);
            this.operationListener = l;
        }

        @Override
        public void onClick(View view) {
            // Reports a cover tap through onChapterLongClick with the holder's layout position,
            // the same callback a chapter card tap uses.
            operationListener.onChapterLongClick(view, getLayoutPosition());
        }
    }

    /**
     * Static holder for the add-content row. Its buttons start out wired to this holder, and
     * onBindViewHolder may swap in toast listeners or clear them.
     */
    private static class NewContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView statusIcon;
        ImageView addTextButton;
        ImageView addImageButton;
        TextView chapterNoView;
        View connectionLine;
        NewContentListener listener;


        NewContentViewHolder(View view, NewContentListener l) {
            super(view);
            // The listener is fixed at creation and is the anonymous one from onCreateViewHolder
            // that notifies actionListener and opens an editor.
            listener = l;

            statusIcon = (ImageView) view.findViewById(R.id.itemStatusIcon);
            addTextButton = (ImageView) view.findViewById(R.id.addTextContent);
            addTextButton.setOnClickListener(this);
            addImageButton = (ImageView) view.findViewById(R.id.addImageContent);
            addImageButton.setOnClickListener(this);
            chapterNoView = (TextView) view.findViewById(R.id.tvPreviewNewItemChapterNo);
            connectionLine = view.findViewById(R.id.previewConnectionLine);
        }

        @Override
        public void onClick(View v) {
            // Routes by view id: the text button asks for the text editor and the image button for
            // the image editor. Other ids are ignored.
            switch (v.getId()) {
                case R.id.addTextContent:
                    listener.onAddTextClicked();
                    break;
                case R.id.addImageContent:
                    listener.onAddImageClicked();
                    break;
            }

        }

        /**
         * Implemented only by the adapter's anonymous class, which keeps this static holder free
         * of any adapter reference.
         */
        interface NewContentListener {
            void onAddTextClicked();

            void onAddImageClicked();
        }
    }

    /**
     * 获取一级字体颜色
     */
    private int getFirstTextColor() {
        // The night-mode flag is compared with "1". When it matches, the resource named for day
        // mode is returned, otherwise the one named for night mode. This color is used for chapter
        // numbers that are not deleted.
        boolean isNight = MyApplication.getInstance().getNightMode().equals("1");
        if (isNight) {
            return context.getResources().getColor(R.color.dayModeFirstTextColor);
        } else {
            return context.getResources().getColor(R.color.nightModeFirstTextColor);
        }
    }

    /**
     * 获取第三次字体颜色
     */
    private int getThirdTextColor() {
        // Uses the same "1" test and resource choice as getFirstTextColor, for the third-level
        // color given to deleted chapter numbers.
        boolean isNight = MyApplication.getInstance().getNightMode().equals("1");
        if (isNight) {
            return context.getResources().getColor(R.color.dayModeThirdTextColor);
        } else {
            return context.getResources().getColor(R.color.nightModeThirdTextColor);
        }
    }
}
