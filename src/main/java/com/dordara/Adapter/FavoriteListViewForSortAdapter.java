/*
 * Shows folders with checkboxes, and any number of them can be checked. isSelected holds the
 * checked ids in the order they were checked. Each bound checkbox adds or removes its row's id as
 * the user toggles it, and getIsCheckedData joins that list with commas for the caller.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dordara.R;
import com.dordara.model.entity.Favorite;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Target folders of a move or copy, several may be checked; getIsCheckedData joins their ids.
 */
public class FavoriteListViewForSortAdapter extends BaseAdapter {
	private List<Favorite> list = new ArrayList<Favorite>();
	private LayoutInflater mInflater;
	/**
	 * Holds the checked folder ids in check order; each row's check state comes from this list,
	 * not from the views.
	 */
	private List<String> isSelected = new ArrayList<String>();

	public FavoriteListViewForSortAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<Favorite> list) {
		this.list.clear();
		this.list.addAll(list);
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
	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.listitem_favorite, null);
		}
		final String id = list.get(index).getId();
		((MyTextView) view.findViewById(R.id.tvTitle)).setText(list.get(index).getTitle());
		((MyTextView) view.findViewById(R.id.tvStoryCount)).setText(list.get(index).getStory_count());
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
		// The listener is cleared before setChecked because a recycled checkbox still carries the
		// previous row's listener, and setting its state would add or remove that other row's id.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(isSelected.contains(id));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Reached only from a user toggle, since setChecked during binding runs with
					// no listener attached.
					isSelected.add(id);
				} else {
					// Removes by value through remove(Object), not by index.
					isSelected.remove(id);
				}
			}
		});
		return view;
	}

	public String getIsCheckedData() {
		// With nothing checked the result is ""; ids a, b and c checked in that order give
		// "a,b,c".
		String ids = "";
		for (int i = 0; i < isSelected.size(); i++) {
			ids += (i == 0 ? "" : ",") + isSelected.get(i);
		}
		return ids;
	}
}
