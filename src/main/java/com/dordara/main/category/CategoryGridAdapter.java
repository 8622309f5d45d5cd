/*
 * Supplies a grid of category cells, one per Banner in the list given at construction, each
 * showing that banner's name and icon. getView reuses recycled cells through a holder kept in the
 * view's tag, so the two child views are looked up only when a cell is first inflated. Icons load
 * through the shared ImageLoader singleton with the options held in imageOptions.
 */
package com.dordara.main.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.Banner;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {
    private Context context;
    private List<Banner> categories;
    private LayoutInflater inflater;
    /**
     * Disk cache on and memory cache off, so grid icons are read back from disk rather than kept
     * in memory.
     */
    DisplayImageOptions imageOptions =new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();
    @Override
    public Object getItem(int i) {
        return getCategory(i);
    }

    public CategoryGridAdapter(List<Banner> categories, Context context) {
        this.categories = categories;
        this.context = context;
        inflater=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    public Banner getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CategoryViewHolder holder=null;
        // A null view means there is nothing to recycle, so a cell is inflated and its holder
        // attached; otherwise the holder stored when that cell was first built is read back.
        if(view==null) {
            // Inflated with a null root, so the item layout's root layout params are not resolved
            // against the grid here.
            view = inflater.inflate(R.layout.item_recommend_fragment_category_item_for_grid_view, null);
            holder=CategoryViewHolder.fromView(view);
            view.setTag(holder);
        }else{
            holder=(CategoryViewHolder) view.getTag();

        }
        holder.nameView.setText(categories.get(position).getName());
        ImageLoader imageLoader = ImageLoader.getInstance();
        String iconUrl=categories.get(position).getIconUrl();
        if(!StringUtils.isEmpty(iconUrl)){
            imageLoader.displayImage(iconUrl, holder.iconView,imageOptions);
        }else{
            // fall back to a bundled drawable when the category has no icon
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar, holder.iconView,imageOptions);
        }
        return view;
    }
    static private class CategoryViewHolder{
        TextView nameView;
        ImageView iconView;
        public static CategoryViewHolder fromView(View view){
            CategoryViewHolder holder=new CategoryViewHolder();
            holder.nameView=(TextView) view.findViewById(R.id.categoryName);
            holder.iconView=(ImageView)view.findViewById(R.id.iconForCategory);
            return holder;

        }
    }

}
