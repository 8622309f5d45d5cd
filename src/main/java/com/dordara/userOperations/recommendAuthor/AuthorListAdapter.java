/*
 * Binds a list of UserSummary items into RecyclerView rows that show an avatar, nickname,
 * signature, gender icon and follow-state icon. The list is held by reference, so the owning
 * screen can change it and then call the adapter's notify methods to refresh rows.
 * AuthorViewHolder looks up each row's views once and attaches the shared click listener to the
 * follow-status icon. onBindViewHolder stores the row position as that icon's tag, so the listener
 * can tell which author was tapped.
 */
package com.dordara.userOperations.recommendAuthor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.tag.UserSummary;
import com.dordara.view.CircularImageView;

import java.util.List;

public class AuthorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<UserSummary> authors;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatars are cached on disk only, not in memory.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
			.cacheInMemory(false).build();
	private View.OnClickListener clickListener;

	/**
	 * The listener goes on every row's follow icon and must read the row position from the view
	 * tag. The list is stored as given, so later additions by the caller show up after a notify
	 * call.
	 */
	public AuthorListAdapter(View.OnClickListener clickListener, List<UserSummary> authors) {
		this.clickListener = clickListener;
		this.authors = authors;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false);
		return new AuthorViewHolder(root, clickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		UserSummary userSummary = authors.get(position);
		AuthorViewHolder authorViewHolder = (AuthorViewHolder) holder;
		imageLoader.displayImage(userSummary.getHeadPicUrl(), authorViewHolder.avatarImage, displayOptions);

		authorViewHolder.nicknameText.setText(userSummary.getNickname());

		if (!StringUtils.isEmpty(userSummary.getSignature())) {
			authorViewHolder.subtitleText.setText(userSummary.getSignature());
		} else {
			authorViewHolder.subtitleText.setText(userSummary.getSignature());
		}

		// Gender 2 shows the female icon; every other value, including 1 and 3, ends on the male
		// icon.
		switch (userSummary.getGender()) {
			case 1:
				authorViewHolder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
				break;
			case 2:
				authorViewHolder.genderIcon.setBackgroundResource(R.drawable.icon_gender_female);
				break;
			case 3:
				authorViewHolder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
			default:
				authorViewHolder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
				break;
		}

		// Follow states 0 and 2 show the not-followed icon, 1 shows followed and 3 shows mutual.
		// Any other value sets no background, so a reused row keeps its previous icon.
		switch (userSummary.getFollowed()) {
			case 0:
				authorViewHolder.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
				break;
			case 1:
				authorViewHolder.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_followed);
				break;
			case 2:
				authorViewHolder.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
				break;
			case 3:
				authorViewHolder.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
				break;
		}

		// This is set again on every bind because holders are reused at different positions; the
		// listener casts the tag back to int.
		authorViewHolder.followStatusIcon.setTag(position);
	}

	@Override
	public int getItemCount() {
		return authors.size();
	}

	/**
	 * 创建ViewHolder时查找控件，避免之后使用过程中的重复寻找所需控件
	 */
	public static class AuthorViewHolder extends RecyclerView.ViewHolder {

		CircularImageView avatarImage = null;
		TextView nicknameText = null;
		TextView subtitleText = null;
		ImageView followStatusIcon = null;
		ImageView genderIcon = null;

		public AuthorViewHolder(View view, View.OnClickListener listener) {
			super(view);
			avatarImage = (CircularImageView) view.findViewById(R.id.civUserHeadImgUserList);
			nicknameText = (TextView) view.findViewById(R.id.tvUserNicknameUserList);
			subtitleText = (TextView) view.findViewById(R.id.tvTextBelowNickname);
			genderIcon = (ImageView) view.findViewById(R.id.userGenderUserList);
			followStatusIcon = (ImageView) view.findViewById(R.id.userFollowStatusUserList);
			// One listener instance serves all rows and tells them apart only through the tag set
			// in onBindViewHolder.
			followStatusIcon.setOnClickListener(listener);
		}
	}
}
