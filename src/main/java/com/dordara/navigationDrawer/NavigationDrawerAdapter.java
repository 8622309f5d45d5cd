/*
 * Binds DrawerItem entries into drawer rows built from the layout id given to the constructor.
 * getView inflates that layout only when no recycled view is given, and caches its children in a
 * DrawerItemHolder tag. It then sets the icon and name, and shows the new-message marker and story
 * count only when the item has them. The constructor's list is the one ArrayAdapter also holds, so
 * editing it and calling notifyDataSetChanged updates the rows.
 */
package com.dordara.navigationDrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordara.R;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<DrawerItem> {

    Context context;
    int layoutResID;
    List<DrawerItem> drawerItemList;

    /**
     * listItems is kept by reference both here and in ArrayAdapter, so positions in getView match
     * getCount.
     */
    public NavigationDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItemHolder drawerHolder;
        View view = convertView;

        if (view == null) {
            // The context is cast to Activity, so constructing the adapter with any other Context
            // makes this throw ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            // Inflating against parent without attaching lets the root layout parameters apply
            // while the ListView adds the view itself.
            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.itemName = (TextView) view.findViewById(R.id.drawer_itemName);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
            drawerHolder.messageComing = (ImageView) view.findViewById(R.id.drawer_message_coming);
            drawerHolder.storyCount = (TextView) view.findViewById(R.id.drawer_storyCount);
            drawerHolder.itemLayout = (LinearLayout) view.findViewById(R.id.drawer_layout);

            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        DrawerItem dItem = this.drawerItemList.get(position);
        // The drawable is loaded from the resource id on every bind, so a recycled view never
        // keeps the previous item's icon.
        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));

        drawerHolder.itemName.setText(dItem.getItemName());

        // Both branches set visibility, so a recycled row never keeps the previous item's marker.
        if (dItem.isMessageComing())
            drawerHolder.messageComing.setVisibility(View.VISIBLE);
        else
            drawerHolder.messageComing.setVisibility(View.GONE);
        // A count of 0 or less hides the view; a count of 3 shows the text "3".
        if (dItem.getStoryCount() > 0) {
            drawerHolder.storyCount.setVisibility(View.VISIBLE);
            drawerHolder.storyCount.setText(String.valueOf(dItem.getStoryCount()));
        } else
            drawerHolder.storyCount.setVisibility(View.GONE);
        return view;
    }

    private static class DrawerItemHolder {
        /**
         * 某个列表项
         */
        LinearLayout itemLayout;
        /**
         * 列表项的名字
         */
        TextView itemName;

        /**
         * 列表项的左边图标
         */
        ImageView icon;

        /**
         * 是否有新消息到来的图标
         */
        ImageView messageComing;

        /**
         * 列表项对应的故事数量
         */
        TextView storyCount;
    }
}
