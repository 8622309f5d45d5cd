/*
 * Binds a list of BannerEntity items to RecyclerView rows, each showing a cover image fetched
 * through Universal Image Loader and a title. onBindViewHolder stores the row position in the row
 * view's tag, and onClick reads that tag back to report the clicked position to the listener given
 * to setClickListener. The list is kept by reference, so a caller that changes it must call
 * refreshData for the rows to redraw.
 */
package com.dordara.discover;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.banner.BannerEntity;
import com.dordara.main.adapter.OnItemClickListener;

import java.util.List;

public class CoverTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener clickListener = null;
    private List<BannerEntity> tags;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Caching on disk and in memory lets a row that scrolls back into view reuse an image that was
     * already loaded.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    public CoverTagAdapter(List<BannerEntity> tags) {
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_tag_with_cover, parent, false);
        // The adapter is the single click handler for every row. The position is not captured here
        // because a recycled view later shows other rows.
        view.setOnClickListener(this);
        return new CoverTagHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is set again on every bind so it always matches the row now shown. onClick casts
        // it back to Integer.
        holder.itemView.setTag(position);
        CoverTagHolder viewHolder = (CoverTagHolder) holder;

        String imageUrl = tags.get(position).getImgUrl();
        imageLoader.displayImage(imageUrl, viewHolder.cover, displayOptions);

        String tagName = tags.get(position).getTitle();
        viewHolder.name.setText(tagName);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before setClickListener has been called are ignored.
        if (clickListener != null) {
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    /**
     * Looks up the cover and name views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class CoverTagHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;

        public CoverTagHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tagName);
            cover = (ImageView) view.findViewById(R.id.tagCover);
        }
    }
}
