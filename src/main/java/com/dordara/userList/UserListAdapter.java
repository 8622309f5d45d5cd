/*
 * Shows a list of user summaries, one row per item, and reuses row views through a holder kept as
 * each view's tag. The owning screen pushes data in with replaceItems or appendItems, and both
 * refresh the list. Each row shows an avatar loaded by the shared image loader, a nickname, a
 * story count, a gender icon, an identity icon and a follow-status icon. A tap on the avatar opens
 * the user's info screen. The follow-status icon carries its row position as its tag and uses one
 * outside click listener, so that listener must read the tag to know which item was tapped.
 */
package com.dordara.userList;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.tag.UserSummary;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

	/**
	 * Holds the child views of one inflated row, found once, so that binding a recycled row needs
	 * no further lookups.
	 */
	private static class ViewHolder {
		CircularImageView avatar;
		TextView nickname;
		TextView textBelowNickname;
		ImageView genderIcon;
		ImageView followStatusIcon;
		ImageView identifyIcon;

		/**
		 * The row layout must contain all six ids, or the matching field is null and the later
		 * calls on it throw.
		 */
		public static ViewHolder bind(View layout) {
			ViewHolder holder = new ViewHolder();

			holder.avatar = (CircularImageView) layout.findViewById(R.id.civUserHeadImgUserList);
			holder.nickname = (TextView) layout.findViewById(R.id.tvUserNicknameUserList);
			holder.textBelowNickname = (TextView) layout.findViewById(R.id.tvTextBelowNickname);
			holder.identifyIcon = (ImageView) layout.findViewById(R.id.userIdentifySignUserList);
			holder.genderIcon = (ImageView) layout.findViewById(R.id.userGenderUserList);
			holder.followStatusIcon = (ImageView) layout.findViewById(R.id.userFollowStatusUserList);
			return holder;
		}
	}

	private Context context;
	private List<UserSummary> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
			.cacheInMemory(false).build();
	/**
	 * Used for avatars: a failed load shows the default head image, and images are cached on disk
	 * but not in memory.
	 */
	private DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_default_head_img)
			.cacheOnDisk(true).cacheInMemory(false).build();
	/**
	 * One listener shared by every row's follow icon. It finds its item by the position stored in
	 * the icon's tag.
	 */
	private android.view.View.OnClickListener itemClickListener;

	public UserListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<UserSummary>();
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list only
	 * show after the next replace.
	 */
	public void replaceItems(List<UserSummary> newItems) {
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void appendItems(List<UserSummary> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void setItemClickListener(android.view.View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final UserSummary user = items.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_list, null);
			holder = ViewHolder.bind(convertView);
			holder.identifyIcon.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

			// A recycled row still shows the previous user, so its fields are reset before the new
			// user's values and the avatar load arrive.
			holder.avatar.setImageResource(R.drawable.icon_default_head_img);
			holder.nickname.setText("");
			holder.textBelowNickname.setText("");
			holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
			holder.identifyIcon.setVisibility(View.GONE);
		}

		// load avatar
		if (!StringUtils.isEmpty(user.getHeadPicUrl())) {
			imageLoader.displayImage(user.getHeadPicUrl(), holder.avatar, headImageOptions);
		} else {
			imageLoader.displayImage("drawable://" + R.drawable.default_avatar, holder.avatar, headImageOptions);
		}

		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(user.getUid() + "")) {
					Intent intent = new Intent(context, UserInfo.class);
					intent.putExtra("requestUserId", user.getUid() + "");
					// The activity is started from the application object rather than from an
					// activity, which needs the new-task flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getInstance().startActivity(intent);
				}
			}
		});

		holder.nickname.setText(user.getNickname());
		
		// Only gender 2 gets the female icon. Every other value, including unknown ones, shows the
		// male icon.
		switch (user.getGender()) {

			case 1:
				holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
				break;
				
			case 2:
				holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_female);
				break;
				
			case 3:
				holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
				break;
				
			default:
				holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
				break;
		}

		// Only the value 5 shows the identity icon. It is set on every bind, so recycled rows
		// never keep it by mistake.
		switch (user.getIsGov()) {
		
			case 5: {
				holder.identifyIcon.setVisibility(View.VISIBLE);
				break;
			}
			
			default:
				holder.identifyIcon.setVisibility(View.GONE);
				break;
		}
		
		// For example, a story count of 12 is shown as "12篇故事".
		holder.textBelowNickname.setText(user.getStoryCount() + "篇故事");
		
		// Values 0 and 2 show not-followed, 1 shows followed and 3 shows mutual. Any other value
		// leaves whatever icon the row last had, because this icon is not reset for recycled rows.
		switch (user.getFollowed()) {

			case 0:
				holder.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
				break;
	
			case 1:
				holder.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_followed);
				break;
				
			case 2:
				holder.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_not_followed);
				break;
				
			case 3:
				holder.followStatusIcon.setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
				break;
			
			default:
				break;		
		}
		
		
		// The shared click listener reads this position back to index the activity's user list.
		holder.followStatusIcon.setTag(position);
		holder.followStatusIcon.setOnClickListener(itemClickListener);

		return convertView;
	}

}
