/*
 * Feeds a ListView with a story's index rows, choosing a layout for each item from its
 * getItemType() value: 0 is the cover, 1 a text chapter, 2 an image chapter, 3 the back cover and
 * 4 the payment row. getView inflates a layout and caches a holder as the view's tag the first
 * time a row of that type is drawn, and reads the holder back from the tag when a view is
 * recycled. A second switch then binds the item's text, picture, check-mark visibility and minimum
 * height. setItems must be called before the list asks for a count, because items starts out null.
 */
package com.dordara.story.read.adapter;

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
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.story.storyContent.Story;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemPlainType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;

import java.util.List;

public class StoryIndexAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StoryListItem> items;
    /**
     * Denominator of the "position/total" label on chapter rows; fixed at construction.
     */
    private int totalChapters = 0;

    /**
     * One shared image loader for all rows; the options below make loaded images cache on disk but
     * not in memory.
     */
    private ImageLoader imageLoader  = ImageLoader.getInstance();
    /**
     * Used for image-chapter previews, which show bg_cover_loading while the picture downloads.
     */
    private DisplayImageOptions coverImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .showImageOnLoading(R.drawable.bg_cover_loading)
            .build();
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    public StoryIndexAdapter(Context context, int totalChapters) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.totalChapters = totalChapters;
    }

    /**
     * Keeps the caller's list by reference and sends no change notification, so a list already on
     * screen redraws only after notifyDataSetChanged.
     */
    public void setItems(List<StoryListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws if setItems was never called, since items is still null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0 to 4 here), or ListView recycling
        // breaks.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the recycling key, so any convertView passed back for this
        // position was built for the same type; that is what lets the else branch cast the tag to
        // that type's holder.
        return items.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TextChapterHolder textHolder = null;
        ImageChapterHolder imageHolder = null;
        CoverHolder coverHolder = null;
        BackCoverHolder backCoverHolder = null;

        // No recycled view: inflate the layout for this type and attach a fresh holder as its tag.
        if (convertView == null) {
            // get view
            switch (items.get(position).getItemType()) {
                case 0:
                    view = inflater.inflate(R.layout.item_story_index_cover, null);
                    coverHolder = CoverHolder.from(view);
                    view.setTag(coverHolder);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.item_story_index_text_chapter, null);
                    textHolder = TextChapterHolder.from(view);
                    view.setTag(textHolder);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.item_story_index_image_chapter, null);
                    imageHolder = ImageChapterHolder.from(view);
                    view.setTag(imageHolder);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.item_story_index_back_cover, null);
                    backCoverHolder = BackCoverHolder.from(view);
                    view.setTag(backCoverHolder);
                    break;
                case 4:
                    // The payment row gets no holder and no binding below; its layout is shown as
                    // inflated.
                    view = inflater.inflate(R.layout.item_story_index_pay, null);
                    break;
                default:
                    view = null;
                    break;
            }


        } else {
            // Recycled view: fetch the holder stored when it was first inflated.
            view = convertView;
            switch (items.get(position).getItemType()) {
                case 0:
                    coverHolder = (CoverHolder)view.getTag();
                    break;
                case 1:
                    textHolder = (TextChapterHolder)view.getTag();
                    break;
                case 2:
                    imageHolder = (ImageChapterHolder) view.getTag();
                    // Binding may skip the image load or hide the description, so both are reset
                    // first; without this a recycled row could keep a previous chapter's picture
                    // or stay without its description.
                    imageHolder.preview.setImageDrawable(null);
                    imageHolder.description.setText("");
                    imageHolder.description.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    backCoverHolder = (BackCoverHolder)view.getTag();
                    break;
                default:
                    break;
            }
        }

        // bind data
        StoryListItem item = items.get(position);
        // Bind step: each case casts the item to the class expected for its type, so items with
        // type 0 must be StoryItemPlainType, type 1 StoryItemTextType, type 2 StoryItemImageType
        // and type 3 Story.
        switch (item.getItemType()) {
            case 0:
                StoryItemPlainType plainItem = (StoryItemPlainType)item;
                coverHolder.storyTitle.setText(plainItem.getContent());
                // Mode 0 hides the check mark; any other mode shows it. The same rule is repeated
                // for every row type.
                if (plainItem.getMode() == 0) {
                    coverHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    coverHolder.checkIndex.setVisibility(View.VISIBLE);
                }

                // Cover and back-cover rows are at least 63dp tall and chapter rows 88dp, each
                // converted to pixels for the current screen.
                view.setMinimumHeight(DimenUtil.dpToPx(context, 63.0F));
                break;
            case 1:
                StoryItemTextType textItem = (StoryItemTextType)item;
                // The label counts list positions, including any rows above the chapter: with
                // totalChapters 12, the row at position 3 reads "3/12".
                textHolder.title.setText(position + "/" + totalChapters);
                textHolder.storyTitle.setText(textItem.getContent());
                if (textItem.getMode() == 0) {
                    textHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    textHolder.checkIndex.setVisibility(View.VISIBLE);
                }

                view.setMinimumHeight(DimenUtil.dpToPx(context, 88.0F));
                break;
            case 3:
                Story storyItem = (Story)item;
                String nickname = storyItem.getAuthorNickname();
                backCoverHolder.authorNickname.setText(nickname);

                if (storyItem.getMode() == 0) {
                    backCoverHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    backCoverHolder.checkIndex.setVisibility(View.VISIBLE);
                }

                view.setMinimumHeight(DimenUtil.dpToPx(context, 63.0F));
                break;
            case 2:
                StoryItemImageType imageItem = (StoryItemImageType)item;
                imageHolder.title.setText(position + "/" + totalChapters);
                if (!StringUtils.isEmpty(imageItem.getContent())) {
                    imageHolder.description.setText(imageItem.getContent());
                } else {
                    imageHolder.description.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(imageItem.getImgUrl())) {
                    imageLoader.displayImage(imageItem.getImgUrl(), imageHolder.preview, coverImageOptions);
                }

                if (imageItem.getMode() == 0) {
                    imageHolder.checkIndex.setVisibility(View.GONE);
                } else {
                    imageHolder.checkIndex.setVisibility(View.VISIBLE);
                }

                view.setMinimumHeight(DimenUtil.dpToPx(context, 88.0F));
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * View holders cache the findViewById lookups for one layout each, so binding a recycled row
     * needs no further lookups.
     */
    private static class CoverHolder {
        ImageView checkIndex;
        TextView storyTitle;

        public static CoverHolder from(View view) {
            CoverHolder holder = new CoverHolder();
            holder.checkIndex = (ImageView) view.findViewById(R.id.checkIndex);
            holder.storyTitle = (TextView) view.findViewById(R.id.tvReadStoryIndexStoryTitle);
            return holder;
        }
    }

    private static class TextChapterHolder {
        private TextView title, storyTitle;
        private ImageView checkIndex;

        public static TextChapterHolder from(View view) {
            TextChapterHolder holder = new TextChapterHolder();
            holder.title = (TextView) view.findViewById(R.id.itemName);
            holder.checkIndex = (ImageView) view.findViewById(R.id.checkIndex);
            holder.storyTitle = (TextView)view.findViewById(R.id.tvReadStoryIndexStoryTitle);
            return holder;
        }
    }

    private static class BackCoverHolder {
        private ImageView checkIndex;
        private TextView authorNickname;

        public static BackCoverHolder from(View view) {
            BackCoverHolder holder = new BackCoverHolder();
            holder.checkIndex = (ImageView)view.findViewById(R.id.checkIndex);
            holder.authorNickname = (TextView)view.findViewById(R.id.tvAuthorNickname);
            return holder;
        }
    }

    /**
     * The image-chapter layout has the most views: the label, the check mark, a description and
     * the preview picture.
     */
    private static class ImageChapterHolder {
        private TextView title, description;
        private ImageView checkIndex, preview;

        public static ImageChapterHolder from(View view) {
            ImageChapterHolder holder = new ImageChapterHolder();
            holder.title = (TextView) view.findViewById(R.id.itemName);
            holder.checkIndex = (ImageView) view.findViewById(R.id.checkIndex);
            holder.description = (TextView) view.findViewById(R.id.tvIndexImageDescription);
            holder.preview = (ImageView) view.findViewById(R.id.ivIndexPreviewChapter);
            return holder;
        }
    }
}
