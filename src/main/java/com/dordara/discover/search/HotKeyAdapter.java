/*
 * Shows hot search words in a RecyclerView, one text row per KeyValueRecord, and sends taps
 * through the base list adapter's item click dispatch. The caller owns the word list and changes
 * it in place, then calls refresh to redraw every row.
 */
package com.dordara.discover.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.keyvalue.KeyValueRecord;
import com.dordara.main.adapter.BaseListAdapter;

import java.util.List;

/**
 * Hot search words, one row each. A tap hands the word and its position to the item click
 * listener.
 */
public class HotKeyAdapter extends BaseListAdapter<KeyValueRecord> {

    public HotKeyAdapter(Context context, List<KeyValueRecord> hotWords) {
        super(context, hotWords);
    }

    /**
     * The list is shared with the caller, which refills it before calling this.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is abstract.
        // It needs no view lookups, since onBindViewHolder casts the inflated row itself to a
        // TextView.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                getInflater().inflate(R.layout.item_hot_key, parent, false)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured here, because one
                // holder is reused for many rows as the list scrolls.
                int position = holder.getAdapterPosition();
                dispatchItemClick(getItem(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).getKeyValue());
    }
}
