/*
 * Shows each tag's title as one row built from listitem_label.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordara.R;
import com.dordara.model.entity.Label;
import com.dordara.view.MyTextView;

import java.util.List;

/**
 * Story tags shown as words; it keeps the caller's list itself, so a refill in place shows
 * after notifyDataSetChanged.
 */
public class LabelAdapter extends BaseAdapter {
	/**
	 * Kept by reference and null until setList; getCount treats null as zero rows, so
	 * setList(null) empties the view as well.
	 */
	private List<Label> list;
	private LayoutInflater mInflater;

	public LabelAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<Label> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			// Rows are inflated without a parent and reused when the list view passes one back, so
			// only the title needs binding again.
			view = mInflater.inflate(R.layout.listitem_label, null);
		}
		((MyTextView) view.findViewById(R.id.tvTitle)).setText(list.get(index).getTitle());
		return view;
	}
}
