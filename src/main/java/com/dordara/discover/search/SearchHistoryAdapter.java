/*
 * Adapts the caller's history list, held by reference, for an AdapterView. Each row shows one
 * entry's word and a remove button, rows are recycled through convertView, and item ids are simply
 * positions. When the list changes, the caller must notify the adapter.
 */
package com.dordara.discover.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.keyvalue.KeyValueEntity;

import java.util.List;

/**
 * Search history rows. Each row's remove button carries its position as its tag and goes to the
 * listener the screen passes in.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<KeyValueEntity> histories;
    private View.OnClickListener removeListener;

    public SearchHistoryAdapter(Context context, List<KeyValueEntity> histories, View.OnClickListener removeListener) {
        this.inflater = LayoutInflater.from(context);
        this.histories = histories;
        this.removeListener = removeListener;
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes when an entry before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is kept as it is and only a fresh row is inflated. Every row is then
        // fully rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvSearchHistoryWord)).setText(histories.get(position).getKeyValue());
        View remove = convertView.findViewById(R.id.tvRemoveSearchHistory);
        // The tag is rewritten on every bind. Otherwise a recycled button would keep the position
        // of the row it showed before, and the remove listener would drop the wrong entry.
        remove.setTag(position);
        remove.setOnClickListener(removeListener);
        return convertView;
    }
}
