/*
 * Shows search tags in a grid, one item layout per tag with only the tag name bound. setTags
 * replaces the list and notifies the grid. It has to be called before the grid asks for a count,
 * because getCount reads the list directly.
 */
package com.dordara.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.tag.SearchTag;

import java.util.List;

public class TagGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SearchTag> tags;
    /**
     * Holds the holder of the row being bound; every getView call reassigns it, so it is only
     * meaningful during that call.
     */
    ViewHolder tagViewHolder=null;

    public TagGridViewAdapter(Context c) {
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTags(List<SearchTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public SearchTag getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate and look up the children once per new row; a recycled row gives its cached
        // holder back through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tags, null);
            tagViewHolder = ViewHolder.findAndCacheViews(convertView);
            convertView.setTag(tagViewHolder);

        }else{
                tagViewHolder = (ViewHolder)convertView.getTag();
        }
        tagViewHolder.tagName.setText(tags.get(position).getTagName());
        return convertView;
    }
	
    private static class ViewHolder{
        RelativeLayout containerForTag;
        TextView tagName;
        public static ViewHolder findAndCacheViews(View view){
            ViewHolder tagViewHolder = new ViewHolder();
            tagViewHolder.tagName = (TextView) view.findViewById(R.id.tagName);
            tagViewHolder.containerForTag = (RelativeLayout) view.findViewById(R.id.containerForTag);
            return tagViewHolder;
        }
    }
}
