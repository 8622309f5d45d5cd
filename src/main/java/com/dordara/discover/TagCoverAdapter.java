/*
 * BaseAdapter that shows each BannerEntity's cover image and title in the
 * item_discover_cover_with_shadow layout. It keeps the constructor's list by reference, so the
 * owner fills or clears that same list and then calls notifyDataSetChanged, as MoreTags does.
 * getView recycles rows through a CoverHolder stored in each view's tag.
 */
package com.dordara.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.banner.BannerEntity;

import java.util.List;

public class TagCoverAdapter extends BaseAdapter {

    private List<BannerEntity> tags;
    private Context context;
    private LayoutInflater inflater;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Caching on disk and in memory avoids downloading a cover again when a cell is recycled or
     * scrolls back into view.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    public TagCoverAdapter(Context context, List<BannerEntity> tags) {
        this.tags = tags;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every position, so callers read the entity from their own list
        // by position, as MoreTags does with its tags list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverHolder holder;
        // Only a new view is inflated and gets a CoverHolder. A recycled view reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discover_cover_with_shadow, null);
            holder = CoverHolder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CoverHolder) convertView.getTag();
        }
        BannerEntity item = tags.get(position);
        // The new URL is set on every bind, so a recycled ImageView is handed the current row's
        // image instead of keeping the previous one.
        imageLoader.displayImage(item.getImgUrl(), holder.cover, displayOptions);
        holder.name.setText(item.getTitle());
        return convertView;
    }

    private static class CoverHolder {
        ImageView cover;
        TextView name;

        public static CoverHolder bind(View view) {
            CoverHolder holder = new CoverHolder();
            holder.cover = (ImageView) view.findViewById(R.id.tagCover);
            holder.name = (TextView) view.findViewById(R.id.tagName);
            return holder;
        }
    }
}
