/*
 * Supplies the rows of a story index list, picking one of four row layouts from each item's
 * getDefaultMode(): 0 cover, 1 text chapter, 2 image chapter, 3 add-chapter. setItems must be
 * called first, since every other method reads the stored list. getView inflates a layout once per
 * row view and stores a holder of its child views in the view's tag. On reuse it reads that holder
 * back and clears leftover image state. It then binds the item's title, index label, check mark,
 * description or preview image and a minimum row height.
 */
package com.dordara.story.write.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DimenUtil;
import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemPlainType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;

import java.util.List;

public class StoryIndexAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * One shared loader instance; previews are cached on disk only, not in memory.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Used for image-chapter previews, so a placeholder shows while each image loads.
     */
    private DisplayImageOptions coverOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).showImageOnLoading(R.drawable.bg_cover_loading).build();
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();
    private List<ModeHolder> items;

    public StoryIndexAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and doesn't notify the list view itself.
     */
    public void setItems(List<ModeHolder> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws if setItems has not been called yet.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The list view recycles rows only within the same type, so a convertView handed back for
        // this position was built for the same mode, and the tag casts below match.
        return items.get(position).getDefaultMode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverHolder coverHolder = null;
        TextChapterHolder textHolder = null;
        ImageChapterHolder imageHolder = null;

        // Fresh row: inflate the mode's layout and cache its child lookups in the tag.
        if (convertView == null) {
            switch (items.get(position).getDefaultMode()) {
                case 3:
                    // Inflated with no parent, so XML layout params on the row root are not
                    // applied; the height floor is set during binding instead.
                    convertView = inflater.inflate(R.layout.item_story_index_add_chapter, null);
                    AddChapterHolder addHolder = AddChapterHolder.create(convertView);
                    convertView.setTag(addHolder);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_story_index_image_chapter, null);
                    imageHolder = ImageChapterHolder.create(convertView);
                    convertView.setTag(imageHolder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_story_index_text_chapter, null);
                    textHolder = TextChapterHolder.create(convertView);
                    convertView.setTag(textHolder);
                    break;
                case 0:
                    convertView = inflater.inflate(R.layout.item_story_index_cover, null);
                    coverHolder = CoverHolder.create(convertView);
                    convertView.setTag(coverHolder);
                    break;
            }
        } else {
            // Recycled row: fetch the cached holder and undo anything an earlier bind may have
            // left.
            switch (items.get(position).getDefaultMode()) {
                case 3:
                    AddChapterHolder addChapterHolder = (AddChapterHolder) convertView.getTag();
                    break;
                case 2:
                    imageHolder = (ImageChapterHolder) convertView.getTag();
                    imageHolder.preview.setImageDrawable(null);// clear the recycled image
                    // The description is made visible again because a previous item with no
                    // description set it to GONE.
                    imageHolder.description.setText("");
                    imageHolder.description.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    textHolder = (TextChapterHolder) convertView.getTag();
                    break;
                case 0:
                    coverHolder = (CoverHolder) convertView.getTag();
                    break;
            }
        }

        ModeHolder item = items.get(position);
        /*-2是数据写死了，除去cover和add_chapter*/
        int lastIndex = getCount() - 2;

        switch (item.getDefaultMode()) {
            case 3:
                // Cover and add rows get a 63dp floor, chapter rows 88dp.
                convertView.setMinimumHeight(DimenUtil.dpToPx(context, 63));
                break;
            case 2:
                // Assumes every mode-2 item is a StoryItemImageType; any other class here throws
                // ClassCastException.
                StoryItemImageType itemIndexImage = (StoryItemImageType) item;
                imageHolder.indexText.setText(position + "/" + lastIndex);
                if (!StringUtils.isEmpty(itemIndexImage.getDescription())) {
                    imageHolder.description.setText(itemIndexImage.getDescription());
                } else {
                    imageHolder.description.setVisibility(View.GONE);
                }
                // With no URL the preview stays empty, because the recycle path above already
                // cleared it.
                if (!StringUtils.isEmpty(itemIndexImage.getImageUrl())) {
                    imageLoader.displayImage(itemIndexImage.getImageUrl(), imageHolder.preview, coverOptions);
                }
                // A check state of 0 hides the check mark; any other value shows it.
                if (itemIndexImage.getCheckState() == 0) {
                    imageHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    imageHolder.checkIndex.setVisibility(View.VISIBLE);
                }
                convertView.setMinimumHeight(DimenUtil.dpToPx(context, 88));
                break;
            case 1:
                // Text rows set every bound field each time, so recycling them needs no reset
                // step.
                StoryItemTextType itemIndexText = (StoryItemTextType) item;
                textHolder.indexText.setText(position + "/" + lastIndex);
                textHolder.title.setText(itemIndexText.getTitle());
                if (itemIndexText.getCheckState() == 0) {
                    textHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    textHolder.checkIndex.setVisibility(View.VISIBLE);
                }
                convertView.setMinimumHeight(DimenUtil.dpToPx(context, 88));
                break;
            case 0:
                // The cover row shows no index label; it is one of the two rows left out of
                // lastIndex.
                StoryItemPlainType storyItemPlainType = (StoryItemPlainType) item;
                coverHolder.title.setText(storyItemPlainType.getTitle());
                if (storyItemPlainType.getCheckState() == 0) {
                    coverHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    coverHolder.checkIndex.setVisibility(View.VISIBLE);
                }
                convertView.setMinimumHeight(DimenUtil.dpToPx(context, 63));
                break;
        }

        return convertView;
    }

    /**
     * Holds the cover row's child views so each bind skips the findViewById calls.
     */
    private static class CoverHolder {

        ImageView checkIndex;
        TextView title;

        public static CoverHolder create(View root) {
            CoverHolder holder = new CoverHolder();
            holder.checkIndex = (ImageView) root.findViewById(R.id.checkIndex);
            holder.title = (TextView) root.findViewById(R.id.tvReadStoryIndexStoryTitle);
            return holder;
        }
    }

    private static class TextChapterHolder {
        private TextView indexText;
        private ImageView checkIndex;
        private TextView title;

        public static TextChapterHolder create(View root) {
            TextChapterHolder holder = new TextChapterHolder();
            holder.indexText = (TextView) root.findViewById(R.id.itemName);
            holder.checkIndex = (ImageView) root.findViewById(R.id.checkIndex);
            holder.title = (TextView) root.findViewById(R.id.tvReadStoryIndexStoryTitle);
            return holder;
        }
    }

    /**
     * The description is reset on every reuse because binding may hide it.
     */
    private static class ImageChapterHolder {
        private ImageView preview;
        private TextView indexText;
        private ImageView checkIndex;
        private TextView description;

        public static ImageChapterHolder create(View root) {
            ImageChapterHolder holder = new ImageChapterHolder();
            holder.indexText = (TextView) root.findViewById(R.id.itemName);
            holder.checkIndex = (ImageView) root.findViewById(R.id.checkIndex);
            holder.description = (TextView) root.findViewById(R.id.tvIndexImageDescription);
            holder.preview = (ImageView) root.findViewById(R.id.ivIndexPreviewChapter);
            return holder;
        }
    }

    private static class AddChapterHolder {
        private ImageView icon;
        private TextView label;

        public static AddChapterHolder create(View root) {
            return new AddChapterHolder();
        }
    }
}
