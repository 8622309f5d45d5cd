/*
 * Adapter that lays out a header row, one row per interest option and an optional footer, mapping
 * adapter position p to option p - 1. Each checkbox click writes the new checked state straight
 * into the shared option object and restyles that row's text colour and icon. It then notifies the
 * selection listener if one is set. While the list is null, getItemCount returns 0, so the
 * position checks that read the list are not reached before setInterests supplies one.
 */
package com.dordara.userOperations.favoritesChoosing.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.selector.SelectableOption;

import java.util.List;

class FavoriteListAdapter extends RecyclerView.Adapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOTER = 2;
	/**
	 * The same list the presenter owns; the checked flags set here are what the presenter saves.
	 */
	private List<SelectableOption> interests;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private View headerView;
	private View footerView;
	private FavoriteChoosing.SelectionListener selectionListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder is a FavoriteViewHolder, so the cast holds for header and footer rows too.
		bindItem((FavoriteViewHolder)holder, position);
	}

	FavoriteListAdapter(List<SelectableOption> interests, View headerView, View footerView) {
		this.interests = interests;
		this.headerView = headerView;
		this.footerView = footerView;
	}

	@Override
	public int getItemViewType(int position){
		return isHeaderPosition(position)?TYPE_HEADER:(isFooterPosition(position)?TYPE_FOOTER:TYPE_ITEM);
	}

	void setSelectionListener(FavoriteChoosing.SelectionListener listener){
		this.selectionListener = listener;
	}

	public FavoriteViewHolder createHolder(ViewGroup parent, int viewType) {
		FavoriteViewHolder userCV = null;
		switch (viewType){
			case TYPE_HEADER:{
				// Header and footer reuse the single views passed in; with a null footer, the item
				// count leaves out the footer row, so no footer holder is requested.
				userCV = new FavoriteViewHolder(headerView);
				break;
			}
			case TYPE_FOOTER:{
				userCV = new FavoriteViewHolder(footerView);
				break;
			}
			default:{
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_list, parent, false);
				userCV = new FavoriteViewHolder(itemView);
				break;
			}
		}

		return userCV;
	}

	public void setInterests(List<SelectableOption> interests) {
		this.interests = interests;
	}

	public void bindItem(FavoriteViewHolder holder, int position){
		if (isHeaderPosition(position)||isFooterPosition(position))
		{
			return;
		}
		// Position 0 is the header, so the option index is position - 1: position 1 shows the
		// first option.
		final SelectableOption option = interests.get(position - 1);
		String title = option.getTitle();
		final View itemView = holder.itemView;
		final TextView nameView = (TextView) itemView.findViewById(R.id.interestName);
		nameView.setText(title);
		final ImageView iconView = (ImageView) itemView.findViewById(R.id.iconForFavorite);

		final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
		// State is reapplied on every bind because a recycled row still shows the previous
		// option's check and style.
		if (option.getChecked() == 1) {
			checkBox.setChecked(true);
			setSelectedStyle(nameView, iconView, option);
		} else {
			checkBox.setChecked(false);
			setUnselectedStyle(nameView, iconView, option);
		}

		//set checkbox
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					setSelectedStyle(nameView, iconView, option);
					option.setChecked(1);
				}
				else {
					setUnselectedStyle(nameView, iconView, option);
					option.setChecked(0);
				}
				if(selectionListener!=null){
					selectionListener.onSelectionChanged();
				}
			}
		});


	}

	private void setSelectedStyle(TextView nameView, ImageView iconView, SelectableOption option) {
		nameView.setTextColor(Color.parseColor("#27C4B5"));
		imageLoader.displayImage(option.getImgUrlChecked(), iconView);
	}

	private void setUnselectedStyle(TextView nameView, ImageView iconView, SelectableOption option) {
		nameView.setTextColor(Color.parseColor("#737373"));
		imageLoader.displayImage(option.getImgUrl(), iconView);
	}

	public boolean isHeaderPosition(int position){
		return position == 0;
	}

	public boolean isFooterPosition(int position){
		// With 20 options the footer sits at position 21, right after the last option.
		return position == interests.size()+1;
	}
	@Override
	public int getItemCount() {
		if (interests == null)
		{
			return 0;
		}
		else
		{
			// Example: 20 options give 22 rows with a footer and 21 without.
			if(footerView==null)
				return interests.size() + 1;
			return interests.size() + 2;
		}
	}
	class FavoriteViewHolder extends RecyclerView.ViewHolder {
		FavoriteViewHolder(View itemView) {
			super(itemView);
		}
	}

}
