/*
 * Feeds a list of stories to a ListView, one inflated listitem_storyforsort row per story, showing
 * cover, nickname, title, date and a checkbox. Checked rows are tracked by story id, stored as
 * text in the public isSelected list, which getIsCheckedData joins into a comma-separated string.
 * Either setList overload fills the adapter's own list and then calls notifyDataSetChanged so the
 * view redraws. getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import app.util.DateUtils;
import com.library.utils.LogUtils;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.model.entity.Story;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事书架界面适配器
 */
public class StoryListViewForSortAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter: setList copies the given elements into it, so later changes to the
     * caller's list are not seen here.
     */
    private List<Story> list;

    private Context context;
    private boolean isBookMark;

    /**
     * Ids of checked stories, stored as id + "", in the order they were checked; callers may read
     * or clear it directly.
     */
    public List<String> isSelected = new ArrayList<String>();

    public StoryListViewForSortAdapter(Context context, boolean isBookMark) {
        this.context = context;
        this.isBookMark = isBookMark;
        list = new ArrayList<Story>();

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 初始化数据
     */
    public void setList(List<Story> list) {
        // Clearing and refilling, rather than keeping the argument, keeps this adapter's list
        // separate from the caller's.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置数据，loadMore 为 true 时追加到现有数据之后
     */
    public void setList(List<Story> add, boolean loadMore) {
        // With loadMore true the new page goes after the rows already shown; with false it
        // replaces them.
        if (loadMore) {
            this.list.addAll(add);
        } else {
            this.list.clear();
            this.list.addAll(add);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views looked up only once; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.listitem_storyforsort, null);
            holder.tvReadCount = (MyTextView) convertView
                    .findViewById(R.id.tvReadCount);// 作者
            holder.tvDate = (MyTextView) convertView.findViewById(R.id.tvDate);
            holder.tvTitle = (MyTextView) convertView
                    .findViewById(R.id.tvTitle);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // 复用的视图可能还带着上一条数据的监听器
            holder.cb.setOnCheckedChangeListener(null);
            // The checkbox state must be set again on every bind because a recycled row keeps the
            // previous story's check mark; it is set while no listener is attached, so this does
            // not add to or remove from isSelected.
            if (isSelected.size() > 0
                    && isSelected.contains(list.get(index).getId() + "")) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
            // The listener captures the final index, so toggling the box adds or removes this
            // row's story id.
            holder.cb
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            if (isChecked) {
                                isSelected.add(list.get(index).getId() + "");
                            } else {
                                // The argument is a String, so this removes the first equal id
                                // rather than an element by position.
                                isSelected.remove(list.get(index).getId() + "");
                            }
                        }
                    });
            String url = list.get(index).getCover1_url();
            // A cover URL equal to the text "null" counts as missing, just like an empty one, and
            // shows the defaulthead drawable.
            if (StringUtils.isNullOrEmpty(url) || "null".equals(url)) {
                holder.iv.setImageResource(R.drawable.defaulthead);
            } else {
                // The small variant is requested by appending "_small" to the cover URL.
                ImageHelper.loadLogoImage(context, holder.iv, url + "_small");
            }
            holder.tvReadCount.setText(list.get(index).getNickname());
            holder.tvTitle.setText(list.get(index).getTitle());
            holder.tvDate.setText(DateUtils.formatDate(list.get(index)
                    .getHappened_on()));
        } catch (Exception e) {
            LogUtils.loge(e.getMessage());
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView iv;
        private MyTextView tvLabel;
        private MyTextView tvTitle;
        private MyTextView tvReadCount;
        private MyTextView tvDate;
        private CheckBox cb;
    }


    /**
     * Joins the checked ids in check order with commas and no trailing comma, e.g. ["12", "7"]
     * gives "12,7"; an empty selection gives "".
     */
    public String getIsCheckedData() {
        String isCheckedIDs = "";
        for (int i = 0; i < isSelected.size(); i++) {
            if (i == isSelected.size() - 1) {
                isCheckedIDs += isSelected.get(i);
            } else {
                isCheckedIDs += isSelected.get(i) + ",";
            }

        }
        return isCheckedIDs;

    }
}
