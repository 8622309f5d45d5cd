/*
 * BaseAdapter that shows only the title of each BannerEntity, using the item_tags layout. setTags
 * replaces the list and asks attached views to redraw. getCount reads tags.size(), so setTags must
 * be called before the adapter is queried. getView recycles rows by keeping a TagHolder in each
 * view's tag.
 */
package com.dordara.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.banner.BannerEntity;

import java.util.List;

public class TagAdapter extends BaseAdapter {

    private List<BannerEntity> tags;
    /**
     * The holder is overwritten on each getView call, so it only refers to the holder of the row
     * bound most recently.
     */
    TagHolder holder = null;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        // Delegates to getTag, which returns the BannerEntity at that position.
        return getTag(position);
    }

    public TagAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTags(List<BannerEntity> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    public BannerEntity getTag(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first use the row is inflated and its holder is stored in the view's tag. Recycled
        // views reuse that holder, so findViewById runs once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tags, null);
            holder = TagHolder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        holder.name.setText(tags.get(position).getTitle());
        return convertView;
    }

    private static class TagHolder {
        TextView name;
        RelativeLayout container;

        public static TagHolder bind(View view) {
            TagHolder holder = new TagHolder();
            holder.name = (TextView) view.findViewById(R.id.tagName);
            holder.container = (RelativeLayout) view.findViewById(R.id.containerForTag);
            return holder;
        }

    }
}
