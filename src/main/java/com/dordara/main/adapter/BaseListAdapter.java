/*
 * Generic RecyclerView adapter base that holds a context and an item list and gives null-tolerant
 * count and lookup. Subclasses create and bind the views, and call dispatchItemClick to pass taps
 * to the optional listener.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected Context context;
	protected List<T> items;
	private OnItemClickListener<T> itemClickListener;
	
	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}
	    
	/**
	 * The click is forwarded only when a listener has been set.
	 */
	protected void dispatchItemClick(T itemData, int itemPosition) {
        if(itemClickListener != null)
            itemClickListener.onItemClick(itemData, itemPosition);
    }
	
	protected LayoutInflater getInflater(){
		return LayoutInflater.from(context);
	}
	
	@Override
	public int getItemCount() {
		// A null list counts as zero items.
		return items == null ? 0 : items.size();
	}
	
	public T getItem(int position) {
		// Returns null for a null list or for a position at or beyond size, e.g. position 3 in a
		// three-item list.
		return (items == null || position >= items.size()) ? null : items.get(position);
	}
	
	public OnItemClickListener<T> getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}


	public interface OnItemClickListener<T> {
        void onItemClick(T itemData, int itemPosition);
    }
}
