/*
 * Binds StoryEntity records to list rows showing the story title, author nickname, author avatar
 * and cover image. getView inflates item_discover_cover_title_author only when no recycled row is
 * supplied, keeps its views in a StoryViewHolder stored as the row's tag, and rebinds all four
 * fields on every call. Images load asynchronously through the shared ImageLoader with disk and
 * memory caching.
 */
package com.dordara.discover;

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
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.view.CircularImageView;

import java.util.List;

public class StoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as is; the adapter reads this same list, so a caller that
     * changes it needs to notify the adapter for the rows to refresh.
     */
    private List<StoryEntity> stories;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both image loads in getView use these options; memory caching on top of disk caching avoids
     * reloading while rows scroll back into view.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    public StoryAdapter(Context context, List<StoryEntity> stories) {
        this.stories = stories;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoryViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discover_cover_title_author, null);
            viewHolder = StoryViewHolder.createHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StoryViewHolder)convertView.getTag();
        }
        // Every field is rebound, including both images, so a recycled row never keeps the
        // previous story's content.
        StoryEntity story = stories.get(position);
        viewHolder.title.setText(story.getTitle());
        viewHolder.authorName.setText(story.getNickname());
        imageLoader.displayImage(story.getHeadPicUrl(),
                viewHolder.avatar, displayOptions);
        imageLoader.displayImage(story.getCoverUrl(),
                viewHolder.cover, displayOptions);
        return convertView;
    }

    /**
     * Holds the four child views of one row; createHolder looks them up by id in a view inflated
     * from the story item layout.
     */
    private static class StoryViewHolder {
        CircularImageView avatar;
        TextView authorName;
        TextView title;
        ImageView cover;

        public static StoryViewHolder createHolder(View v) {
            StoryViewHolder holder = new StoryViewHolder();
            holder.avatar = (CircularImageView)v.findViewById(R.id.authorHeadImg);
            holder.cover = (ImageView)v.findViewById(R.id.storyCover);
            holder.authorName = (TextView)v.findViewById(R.id.authorName);
            holder.title = (TextView)v.findViewById(R.id.storyTitle);
            return holder;
        }
    }
}
