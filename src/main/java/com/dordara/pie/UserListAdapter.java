/*
 * Shows a list of user summaries as rows with avatar, nickname, vote-count line, gender,
 * verification and follow-status icons. Callers fill it through replaceUsers or appendUsers, which
 * copy the given users into the adapter's own list and refresh the view. getView then binds one
 * UserSummary to a new or recycled row through a UserViewHolder kept in the row's tag. Tapping an
 * avatar opens UserInfo for that user, while taps on the follow-status icon go to the listener set
 * with setItemClickListener, which reads the row position from the icon's tag.
 */
package com.dordara.pie;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions genderOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();
	/**
	 * Avatars are cached on disk only, not in memory, and a failed load shows the default head
	 * image.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_default_head_img).cacheOnDisk(true).cacheInMemory(false).build();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Owned by the adapter: replaceUsers and appendUsers copy elements into it, so later changes
	 * to a caller's list are not seen here.
	 */
	private List<UserSummary> users;
	private OnClickListener itemClickListener;

	/**
	 * Starts with an empty list, so getCount is 0 until users are added.
	 */
	public UserListAdapter(Context context) {
		this.context = context;
		this.users = new ArrayList<UserSummary>();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Clears before adding so the rows show exactly the given users; a null list makes addAll
	 * throw after the clear, leaving the list empty.
	 */
	public void replaceUsers(List<UserSummary> _users){
		this.users.clear();
		this.users.addAll(_users);
		notifyDataSetChanged();
	}
	
	/**
	 * Adds after the users already held, for paging; duplicates are not filtered out.
	 */
	public void appendUsers(List<UserSummary> _users){
		this.users.addAll(_users);
		notifyDataSetChanged();
	}
	
	/**
	 * One listener shared by every follow-status icon; until it is set, taps on the icon call no
	 * listener.
	 */
	public void setItemClickListener(OnClickListener _onClickListener){
		this.itemClickListener = _onClickListener;
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public Object getItem(int position) {
		return this.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder = null;
		final UserSummary user = this.users.get(position);
		
		// A new row is inflated and its holder stored in the tag once; a recycled row reuses the
		// holder and has its fields reset, because it still shows the previous user's data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_list, null);
			holder = UserViewHolder.bind(convertView);
			holder.identifyIcon.setVisibility(View.GONE);
			convertView.setTag(holder);
			
		} else {
			holder = (UserViewHolder) convertView.getTag();
			
			holder.avatar.setImageResource(R.drawable.icon_default_head_img);
			holder.nickname.setText("");
			holder.subtext.setText("");
			holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
			holder.identifyIcon.setVisibility(View.GONE);
		}
		
		if (!StringUtils.isEmpty(user.getHeadPicUrl())){
			imageLoader.displayImage(user.getHeadPicUrl(), holder.avatar, headOptions);
		}else {
			imageLoader.displayImage("drawable://" + R.drawable.default_avatar, holder.avatar, headOptions);
		}

		// A new listener is made on each bind and captures this row's user, so a recycled avatar
		// opens the user it now shows.
		holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(user.getUid()+ "")) {
					Intent intent = new Intent(context, UserInfo.class);
					intent.putExtra("requestUserId", user.getUid()+"");
					// The activity is started from the object returned by
					// MyApplication.getInstance() rather than an Activity, and a start from a
					// non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getInstance().startActivity(intent);

				}
			}
		});

		
		holder.nickname.setText(user.getNickname());
		
		// Only gender 2 shows the female icon; 1, 3 and any other value show the male icon.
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
		
		// isGov 5 shows the verification icon; any other value hides it.
		switch (user.getIsGov()){
		case 5:
			holder.identifyIcon.setVisibility(View.VISIBLE);
			break;
		default:
			holder.identifyIcon.setVisibility(View.GONE);
			break;
				
		}
		
		// The vote count fills the placeholder of the text_users_total_votes format string.
		holder.subtext.setText(this.context.getResources().getString(R.string.text_users_total_votes, user.getVotingCount()));
		
		// 1 shows followed, 3 mutual, 0 and 2 not followed; other values leave the icon's current
		// background.
		switch (user.getFollowed()){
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
		// The position tag lets the shared listener tell which user's icon was tapped.
		holder.followStatusIcon.setTag(position);
		holder.followStatusIcon.setOnClickListener(itemClickListener);

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private static class UserViewHolder{
		CircularImageView avatar;
		TextView nickname;
		TextView subtext;
		ImageView identifyIcon;
		ImageView genderIcon;
		ImageView followStatusIcon;
		
		public static UserViewHolder bind(View view){
			UserViewHolder holder = new UserViewHolder();
			holder.avatar = (CircularImageView)view.findViewById(R.id.civUserHeadImgUserList);
			holder.nickname = (TextView)view.findViewById(R.id.tvUserNicknameUserList);
			holder.subtext = (TextView)view.findViewById(R.id.tvTextBelowNickname);
			holder.identifyIcon = (ImageView)view.findViewById(R.id.userIdentifySignUserList);
			holder.genderIcon = (ImageView)view.findViewById(R.id.userGenderUserList);
			holder.followStatusIcon = (ImageView) view.findViewById(R.id.userFollowStatusUserList);
			return holder;
		}
	}
}
