/*
 * Lists folders as rows with a title, a story count and a checkbox, and keeps at most one selected
 * folder id. Each tap on a row replaces or clears favoriteid and redraws the list, so every
 * visible checkbox is worked out again from that one id. setList copies the given folders into the
 * adapter's own list.
 */
package com.dordara.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dordara.R;
import com.dordara.model.entity.Favorite;
import com.dordara.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Folders to pick one from: a tap on a row selects that folder (getFavoriteid), a second tap
 * clears it.
 */
public class FavoriteAdapter extends BaseAdapter {
	private List<Favorite> list = new ArrayList<Favorite>();
	private LayoutInflater mInflater;
	/**
	 * Empty means no folder is selected; it is compared with equals and never set to null.
	 */
	private String favoriteid = "";

	public FavoriteAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<Favorite> list) {
		// The folders are copied, not kept, so later changes to the caller's list only show after
		// another setList.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public String getFavoriteid() {
		return favoriteid;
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
		final Favorite bean = list.get(index);
		((MyTextView) view.findViewById(R.id.tvTitle)).setText(bean.getTitle());
		((MyTextView) view.findViewById(R.id.tvStoryCount)).setText(bean.getStory_count());
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
		// Set on every bind, because a recycled row view would otherwise keep the previous row's
		// check.
		cb.setChecked(bean.getId().equals(favoriteid));
		// A new listener is made on each bind, so the captured bean is this row's even when the
		// view is reused.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the selected folder again clears the selection; tapping another folder
				// moves the selection to it.
				favoriteid = bean.getId().equals(favoriteid) ? "" : bean.getId();
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
