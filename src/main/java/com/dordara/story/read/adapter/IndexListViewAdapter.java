/*
 * Builds the reading index of a story from a list of read items, each typed by getReadItemType():
 * 0 cover, 1 text chapter, 2 image chapter, 3 back cover. getView inflates the layout for the
 * item's type and keeps its children in a holder on the view tag, or takes that holder back from a
 * recycled view. It then binds the item: a position/count label for chapters, a title or the
 * author's name, an optional preview image and description, and a check mark for items whose
 * reading status is non-zero. setList must be called before the list is shown, because every
 * adapter method reads the list it stores.
 */
package com.dordara.story.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.interfaces.IReadStoryContentItem;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemBackCoverType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemCoverType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;

import java.util.List;

import app.util.DimenUtil;
import app.util.StringUtils;

public class IndexListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Assigned by reference in setList and read directly on every call.
     */
    private List<IReadStoryContentItem> currentList;
    private LayoutInflater mInflater;

    public IndexListViewAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so a caller changing the
     * list of a visible index has to notify the adapter itself.
     */
    public void setList(List<IReadStoryContentItem> currentList) {
        this.currentList = currentList;
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public Object getItem(int i) {
        return currentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // One layout per read item type 0..3. getItemViewType returns the type unchanged, so a
        // recycled view always comes from a row of the same type and its tag can be cast to the
        // matching holder.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return currentList.get(position).getReadItemType();
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Chapter preview images use the disk cache only and show a loading placeholder until the
     * image arrives.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .showImageOnLoading(R.drawable.bg_cover_loading)
            .build();
    /**
     * Disk-only options with no placeholder.
     */
    private DisplayImageOptions coverOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        StoryIndexCoverViewHolder coverIndexViewHolder = null;
        StoryIndexTextTypeViewHolder textTypeIndexViewHolder = null;
        StoryIndexImageTypeViewHolder imageTypeIndexViewHolder = null;
        StoryIndexBackCoverViewHolder backCoverIndexViewHolder = null;
        // A new row: inflate the layout for the type and store its newly built holder as the view
        // tag.
        if (view == null) {
            switch (currentList.get(i).getReadItemType()) {
                case 0:
                    view = mInflater.inflate(R.layout.item_story_index_cover, null);
                    coverIndexViewHolder = StoryIndexCoverViewHolder.findAndCacheViews(view);
                    view.setTag(coverIndexViewHolder);
                    break;
                case 1:
                    view = mInflater.inflate(R.layout.item_story_index_text_chapter, null);
                    textTypeIndexViewHolder = StoryIndexTextTypeViewHolder.findAndCacheViews(view);
                    view.setTag(textTypeIndexViewHolder);
                    break;
                case 2:
                    view = mInflater.inflate(R.layout.item_story_index_image_chapter, null);
                    imageTypeIndexViewHolder = StoryIndexImageTypeViewHolder.findAndCacheViews(view);
                    view.setTag(imageTypeIndexViewHolder);
                    break;
                case 3:
                    view = mInflater.inflate(R.layout.item_story_index_back_cover, null);
                    backCoverIndexViewHolder = StoryIndexBackCoverViewHolder.findAndCacheViews(view);
                    view.setTag(backCoverIndexViewHolder);
                    break;
                default:
                    break;
            }
        } else {
            // A recycled row: take back the holder. Only the image-chapter holder is reset,
            // because its bind step writes the preview only when a URI exists and the description
            // only when text exists. Without the reset, an earlier chapter's picture, text or
            // hidden description would carry over.
            switch (currentList.get(i).getReadItemType()) {
                case 1:
                    textTypeIndexViewHolder = (StoryIndexTextTypeViewHolder) view.getTag();
                    break;
                case 2:
                    imageTypeIndexViewHolder = (StoryIndexImageTypeViewHolder) view.getTag();
                    imageTypeIndexViewHolder.ivIndexPreviewChapter.setImageDrawable(null);
                    imageTypeIndexViewHolder.tvIndexImageDescription.setText("");
                    imageTypeIndexViewHolder.tvIndexImageDescription.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    coverIndexViewHolder = (StoryIndexCoverViewHolder) view.getTag();
                    break;
                case 3:
                    backCoverIndexViewHolder = (StoryIndexBackCoverViewHolder) view.getTag();
                default:
                    break;
            }
        }
        final IReadStoryContentItem listItemAtPosition = this.currentList.get(i);

        StoryItemTextType textBean;
        StoryItemImageType imageBean;
        StoryItemCoverType coverBean;
        StoryItemBackCoverType backCoverBean;
        // the cover and the back cover are not counted as content items
        int countOfContent = getCount() - 2;
        switch (listItemAtPosition.getReadItemType()) {
            case 1:
                textBean = (StoryItemTextType) listItemAtPosition;
                // The label is the raw position over the content count: with 12 items,
                // countOfContent is 10 and the row at position 3 reads 3/10.
                textTypeIndexViewHolder.itemName.setText(i + "/" + countOfContent);

                // A text chapter shows its text content as the title line.
                textTypeIndexViewHolder.tvReadStoryIndexStoryTitle.setText(textBean.getChapterContentTextContent());

                // Reading status 0 hides the check mark; any other value shows it.
                if (textBean.getReadingStatus() == 0) {
                    textTypeIndexViewHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    textTypeIndexViewHolder.checkIndex.setVisibility(View.VISIBLE);
                }
                // Chapter rows get a minimum height of 88dp, converted to pixels for this context;
                // cover and back-cover rows use 63dp.
                view.setMinimumHeight(DimenUtil.dpToPx(context, 88));
                break;
            case 2:
                imageBean = (StoryItemImageType) listItemAtPosition;
                imageTypeIndexViewHolder.itemName.setText(i + "/" + countOfContent);
                // A null or empty description hides the text view; the reset in the recycled-view
                // branch makes it visible again for the next row bound to this view.
                if (!StringUtils.isNullOrEmpty(imageBean.getChapterContentTextContent())) {
                    imageTypeIndexViewHolder.tvIndexImageDescription.setText(imageBean.getChapterContentTextContent());
                } else {
                    imageTypeIndexViewHolder.tvIndexImageDescription.setVisibility(View.GONE);
                }

                // With no URI nothing is loaded, and the preview stays empty from the reset or the
                // fresh inflate.
                if (!StringUtils.isNullOrEmpty(imageBean.getChapterContentPicUri())) {
                    // Loads asynchronously with the placeholder options; the image is not kept in
                    // the memory cache, so a row shown again loads it once more.
                    imageLoader.displayImage(imageBean.getChapterContentPicUri(), imageTypeIndexViewHolder.ivIndexPreviewChapter, options);
                }

                if (imageBean.getReadingStatus() == 0) {
                    imageTypeIndexViewHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    imageTypeIndexViewHolder.checkIndex.setVisibility(View.VISIBLE);
                }
                view.setMinimumHeight(DimenUtil.dpToPx(context, 88));
                break;
            case 0:
                coverBean = (StoryItemCoverType) listItemAtPosition;
                // The cover row shows the story title and has no position label.
                coverIndexViewHolder.tvReadStoryIndexStoryTitle.setText(coverBean.getStoryTitle());

                if (coverBean.getReadingStatus() == 0) {
                    coverIndexViewHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    coverIndexViewHolder.checkIndex.setVisibility(View.VISIBLE);
                }

                view.setMinimumHeight(DimenUtil.dpToPx(context, 63));

                break;
            case 3:
                backCoverBean = (StoryItemBackCoverType) listItemAtPosition;
                // The back-cover row shows the author's nickname.
                backCoverIndexViewHolder.tvAuthorNickname.setText(backCoverBean.getAuthorNickname());
                if (backCoverBean.getReadingStatus() == 0) {
                    backCoverIndexViewHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    backCoverIndexViewHolder.checkIndex.setVisibility(View.VISIBLE);
                }

                view.setMinimumHeight(DimenUtil.dpToPx(context, 63));
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Views of the cover layout: the check mark and the story title.
     */
    private static class StoryIndexCoverViewHolder {
        ImageView checkIndex;
        TextView tvReadStoryIndexStoryTitle;

        public static StoryIndexCoverViewHolder findAndCacheViews(View coverViewGroup) {
            StoryIndexCoverViewHolder coverViewHolder = new StoryIndexCoverViewHolder();
            coverViewHolder.checkIndex = (ImageView) coverViewGroup.findViewById(R.id.checkIndex);
            coverViewHolder.tvReadStoryIndexStoryTitle = (TextView) coverViewGroup.findViewById(R.id.tvReadStoryIndexStoryTitle);
            return coverViewHolder;
        }
    }

    /**
     * Views of the text-chapter layout, including the position label itemName.
     */
    private static class StoryIndexTextTypeViewHolder {
        private TextView itemName;
        private ImageView checkIndex;
        private TextView tvReadStoryIndexStoryTitle;

        public static StoryIndexTextTypeViewHolder findAndCacheViews(View textTypeViewGroup) {
            StoryIndexTextTypeViewHolder textTypeViewHolder = new StoryIndexTextTypeViewHolder();
            textTypeViewHolder.itemName = (TextView) textTypeViewGroup.findViewById(R.id.itemName);
            textTypeViewHolder.checkIndex = (ImageView) textTypeViewGroup.findViewById(R.id.checkIndex);
            textTypeViewHolder.tvReadStoryIndexStoryTitle = (TextView) textTypeViewGroup.findViewById(R.id.tvReadStoryIndexStoryTitle);
            return textTypeViewHolder;
        }
    }

    /**
     * Views of the image-chapter layout; the preview and description are the parts that getView
     * resets on reuse.
     */
    private static class StoryIndexImageTypeViewHolder {
        private TextView itemName;
        private ImageView checkIndex;
        private ImageView ivIndexPreviewChapter;
        private TextView tvIndexImageDescription;

        public static StoryIndexImageTypeViewHolder findAndCacheViews(View imageTypeViewGroup) {
            StoryIndexImageTypeViewHolder imageTypeViewHolder = new StoryIndexImageTypeViewHolder();
            imageTypeViewHolder.itemName = (TextView) imageTypeViewGroup.findViewById(R.id.itemName);
            imageTypeViewHolder.checkIndex = (ImageView) imageTypeViewGroup.findViewById(R.id.checkIndex);
            imageTypeViewHolder.tvIndexImageDescription = (TextView) imageTypeViewGroup.findViewById(R.id.tvIndexImageDescription);
            imageTypeViewHolder.ivIndexPreviewChapter = (ImageView) imageTypeViewGroup.findViewById(R.id.ivIndexPreviewChapter);
            return imageTypeViewHolder;
        }
    }

    /**
     * Views of the back-cover layout: the author's nickname and the check mark.
     */
    private static class StoryIndexBackCoverViewHolder {
        private TextView tvAuthorNickname;
        private ImageView checkIndex;

        public static StoryIndexBackCoverViewHolder findAndCacheViews(View backCoverViewGroup) {
            StoryIndexBackCoverViewHolder backCoverViewHolder = new StoryIndexBackCoverViewHolder();
            backCoverViewHolder.checkIndex = (ImageView) backCoverViewGroup.findViewById(R.id.checkIndex);
            backCoverViewHolder.tvAuthorNickname = (TextView) backCoverViewGroup.findViewById(R.id.tvAuthorNickname);
            return backCoverViewHolder;
        }
    }
}
