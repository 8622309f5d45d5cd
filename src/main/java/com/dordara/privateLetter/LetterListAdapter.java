/*
 * Shows a conversation as two kinds of rows: letters with code 0 use the current-user layout and
 * are read as ChatMessage, letters with code 1 use the other-user layout and are read as
 * TextMessage. The list passed in is held by reference, so its owner changes it and then calls
 * notifyDataSetChanged. getItemViewType returns the code, so the list only recycles a row into a
 * letter of the same code and the holder cast from the tag matches. Each letter's text carries its
 * position as tag plus the long-click listener given at construction, which uses that tag to find
 * the letter.
 */
package com.dordara.privateLetter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.contract.Labeled;
import com.dordara.entity.message2.ChatMessage;
import com.dordara.entity.message2.TextMessage;
import com.dordara.view.CircularImageView;

import java.util.List;

public class LetterListAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Avatars here are cached both in memory and on disk.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
	
	private Context context;
	/**
	 * The caller's list itself, not a copy; every change to it must be followed by
	 * notifyDataSetChanged on this adapter.
	 */
	private List<Labeled> letters;
	private LayoutInflater inflater;
	private OnClickListener itemClickListener;
	private OnLetterLongClickListener longClickListener;
	private int maxItems = 16;

	public LetterListAdapter(Context context, List<Labeled> letters, OnLetterLongClickListener longClickListener) {
		this.context = context;
		this.letters = letters;
		this.longClickListener = longClickListener;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemClickListener(OnClickListener onClickListener) {
		this.itemClickListener = onClickListener;
	}

	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	@Override
	public int getCount() {
		return this.letters.size();
	}

	@Override
	public Object getItem(int position) {
		return this.letters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returning the code keeps recycled rows of one layout from being handed to letters of the
		// other.
		return this.letters.get(position).getCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OppositeLetterViewHolder oppositeHolder = null;
		SelfLetterViewHolder selfHolder = null;
		
		
		// Each case inflates the layout matching the code and stores the matching holder in the
		// tag; the recycle branch depends on that tag for its cast.
		if (convertView == null) {
			switch (this.letters.get(position).getCode()){
			
			case 0:
				convertView = inflater.inflate(R.layout.item_private_letter_from_current_user, null);
				selfHolder = SelfLetterViewHolder.bind(convertView);
				selfHolder.content.setText("");
				selfHolder.identifyIcon.setVisibility(View.GONE);
				convertView.setTag(selfHolder);
				break;
				
			case 1:
				convertView = inflater.inflate(R.layout.item_private_letter_from_opposite_user, null);
				oppositeHolder = OppositeLetterViewHolder.bind(convertView);
				oppositeHolder.content.setText("");
				oppositeHolder.identifyIcon.setVisibility(View.GONE);
				convertView.setTag(oppositeHolder);
				break;
			}
			
		} else {
			// Recycled rows clear the text and hide the verification icon before rebinding.
			switch (this.letters.get(position).getCode()){
			
			case 0:
				selfHolder = (SelfLetterViewHolder) convertView.getTag();
				selfHolder.identifyIcon.setVisibility(View.GONE);
				selfHolder.content.setText("");
				break;
			
			case 1:
				oppositeHolder = (OppositeLetterViewHolder) convertView.getTag();
				oppositeHolder.identifyIcon.setVisibility(View.GONE);
				oppositeHolder.content.setText("");
				break;
			}
		}
		
		//设置content部分
		Labeled letter = letters.get(position);
		
		// Only the holder picked above for this code is non-null, so each case touches just that
		// holder.
		switch(letter.getCode()){
		case 0:
			// Code 0 must be a ChatMessage and code 1 a TextMessage, or the cast throws.
			ChatMessage message = (ChatMessage) letter;
			selfHolder.content.setText(message.getDescription());
			// The position tag is read by the long-click listener to pick the letter to copy or
			// delete.
			selfHolder.content.setTag(position);
			selfHolder.content.setOnLongClickListener(longClickListener);

			// Own letters show the current user's head image taken from the application, not a URL
			// on the letter.
			imageLoader.displayImage(MyApplication.getInstance().getHeadImage(), selfHolder.avatar, headOptions);
			// isGov 5 shows the verification icon; any other value keeps it hidden.
			switch (message.getIsGov()){
			case 5:
				selfHolder.identifyIcon.setVisibility(View.VISIBLE);
				break;
			default:
				selfHolder.identifyIcon.setVisibility(View.GONE);
				break;
			}
			break;
			
		case 1:
			TextMessage tMessage = (TextMessage) letter;
			oppositeHolder.content.setText(tMessage.getDescription());
			oppositeHolder.content.setTag(position);
			oppositeHolder.content.setOnLongClickListener(longClickListener);

			// Letters from the other user show the head picture URL carried on the letter.
			imageLoader.displayImage(tMessage.getHeadPicUrl(), oppositeHolder.avatar, headOptions);
			switch (tMessage.getIsGov()){
			case 5:
				oppositeHolder.identifyIcon.setVisibility(View.VISIBLE);
				break;
			default:
				oppositeHolder.identifyIcon.setVisibility(View.GONE);
				break;
			}
			
		}

		return convertView;
	}

	/**
	 * Holder for the other user's layout; both holders look up R.id.userIdentify, so each layout
	 * must define it.
	 */
	private static class OppositeLetterViewHolder {
		private TextView content;
		private CircularImageView avatar;
		private ImageView identifyIcon;
		
		public static OppositeLetterViewHolder bind(View view){
			OppositeLetterViewHolder holder = new OppositeLetterViewHolder();
			holder.content = (TextView)view.findViewById(R.id.tvPrivateLetterContentFromOppositeUser);
			holder.avatar = (CircularImageView)view.findViewById(R.id.civOppositeHeadImg);
			holder.identifyIcon = (ImageView)view.findViewById(R.id.userIdentify);
			return holder;
		}
	}
	
	private static class SelfLetterViewHolder {
		private TextView content;
		private CircularImageView avatar;
		private ImageView identifyIcon;
		
		public static SelfLetterViewHolder bind(View view){
			SelfLetterViewHolder holder = new SelfLetterViewHolder();
			holder.content = (TextView)view.findViewById(R.id.tvPrivateLetterContentFromCurrentUser);
			holder.avatar = (CircularImageView)view.findViewById(R.id.civCurrentUserHeadImg);
			holder.identifyIcon = (ImageView)view.findViewById(R.id.userIdentify);
			return holder;
		}
	}
}
