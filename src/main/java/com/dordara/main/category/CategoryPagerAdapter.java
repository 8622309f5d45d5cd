/*
 * Serves a list of prebuilt pages to a ViewPager and builds category pages for it.
 * createCategoryPage inflates a page holding a grid of categories and wires each tap to open that
 * category's story list. Creating a page does not add it to the list: the caller collects pages
 * and hands them over with setViews. Pages are shown and hidden by adding and removing the same
 * View objects, matched by identity.
 */
package com.dordara.main.category;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordara.R;
import com.dordara.entity.Banner;
import com.dordara.storyListPages.CategoryStories;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<View> views;


    public CategoryPagerAdapter(Context context) {
        views = new ArrayList<View>();
        this.context = context;

    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page the pager handed back, so it does not depend on the current list.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The list's own view is added, so destroyItem must remove it before the same page is
        // added again, since a View can have only one parent.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default answers POSITION_UNCHANGED, so pages already instantiated are
        // kept after a data-set change.
        return super.getItemPosition(object);
    }

    public View createCategoryPage(final List<Banner> categories){
        View page=LayoutInflater.from(this.context).inflate(R.layout.item_recommend_fragment_category_item_for_view_pager, null);
        GridView gridView=(GridView)page.findViewById(R.id.gridViewForCategory);
        gridView.setAdapter(new CategoryGridAdapter(categories, this.context));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the same list the grid adapter draws, so the tapped cell
                // and the banner match.
                Banner banner = categories.get(position);
                Intent intent=new Intent(context, CategoryStories.class);
                intent.putExtra("pageTitle",banner.getName());
                intent.putExtra("categoryId",banner.getId());
                context.startActivity(intent);
            }
        });
        return page;

    }
}
