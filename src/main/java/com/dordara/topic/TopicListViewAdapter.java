/*
 * Binds a list of topics to list rows, each showing only a cover image loaded through the shared
 * image loader with disk and memory caching. Rows are inflated once and reused through a holder
 * stored as the row tag. setList must be called before the list view asks for a count, because
 * getCount and getView read the list directly.
 */
package com.dordara.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.primeEntity.topic.Topic;

import java.util.List;

public class TopicListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Topic> topicList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 用来加载图片的
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).build();
    private Context context;

    public TopicListViewAdapter(Context c) {
        context = c;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Keeps the caller's list by reference and triggers a redraw, so later changes to that list
     * appear on the next refresh.
     */
    public void setList(List<Topic> list) {
        topicList = list;
        notifyDataSetChanged();
    }

    /**
     * Only triggers a redraw; the argument does not change the list being shown.
     */
    public void addList(List<Topic> list) {
        notifyDataSetChanged();
    }

    /**
     * Throws if called before setList has given the adapter a list.
     */
    public int getCount() {
        return topicList.size();
    }

    public Object getItem(int position) {
        return topicList.get(position);
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls to findViewById() on each row.
        TopicViewHolder topicViewHolder;

        // When convertView is not null, we can reuse it directly
        if (convertView == null) {
            // Inflating with a null parent skips the parent's layout params; the row's own root
            // attributes decide its size.
            convertView = mInflater.inflate(R.layout.item_topic_list, null);
            topicViewHolder = TopicViewHolder.findAndCacheViews(convertView);
            convertView.setTag(topicViewHolder);
        } else {
            // A reused row keeps its holder in the tag, so no findViewById is needed here.
            topicViewHolder = (TopicViewHolder) convertView.getTag();
        }

        Topic topicBean = topicList.get(position);

        // Asking the loader again for the same view replaces any load still pending from the row's
        // earlier position, so a recycled row ends up showing the current topic's cover.
        imageLoader.displayImage(topicBean.getTopicCoverUrl(),
                topicViewHolder.topicCover, options);

        return convertView;
    }


    /**
     * Caches the single cover view of a topic row.
     */
    private static class TopicViewHolder {

        ImageView topicCover;

        public static TopicViewHolder findAndCacheViews(View topicViewGroup) {

            TopicViewHolder topicViewHolder = new TopicViewHolder();
            topicViewHolder.topicCover = (ImageView) topicViewGroup
                    .findViewById(R.id.topicCoverTopicList);

            return topicViewHolder;

        }
    }
}
