/*
 * Shows topic covers in a RecyclerView, one rounded image per FeedEntity, loaded by the shared
 * ImageLoader. Every item view is created with the adapter as its click listener and bound with
 * its position as a tag. onClick turns that tag back into a position for the registered
 * OnItemClickListener.
 */
package com.dordara.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dordara.R;
import com.dordara.entity.primeEntity.feed.FeedEntity;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<FeedEntity> topics;
    private OnItemClickListener itemClickListener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Covers are cached on disk but not in memory.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    public static class TopicViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView coverImage;

        public TopicViewHolder(View itemView) {
            super(itemView);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.topicCover);
        }
    }

    public TopicAdapter(List<FeedEntity> topics) {
        super();
        this.topics = topics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_fragment_topic_item_for_horizontal_recyclerview, parent, false);
        itemView.setOnClickListener(this);
        return new TopicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag lets onClick report which topic was tapped without the adapter tracking views.
        // It is refreshed on each bind, so recycled views carry their current position.
        holder.itemView.setTag(position);
        TopicViewHolder cardsViewHolder = (TopicViewHolder) holder;
        ImageView coverImg = cardsViewHolder.coverImage;
        FeedEntity entity = topics.get(position);
        String coverUrl = entity.getCoverUrl();
        imageLoader.displayImage(coverUrl, coverImg, displayOptions);
    }

    @Override
    public int getItemCount() {
        // topics must be non-null; the list is fixed at construction, as there is no setter.
        return topics.size();
    }
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setItemClickListener is called.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer)v.getTag());
        }
    }
}
