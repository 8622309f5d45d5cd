/*
 * Feeds a ListView with repost rows. setList copies the given reposts into the adapter's own list
 * and redraws, and getView binds one Repost to a new or recycled item_repost_list row.
 * RepostViewHolder looks up a row's child views once and is stored in the row's tag, so a recycled
 * row first undoes the visibility changes an earlier item left behind. Head images load through
 * the shared Universal Image Loader. Tapping the reposter's head, or the author area when the
 * story is not secret, opens UserInfo with that user's id.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.repost.Repost;
import com.dordara.utils.DateUtil;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util.StringUtils;

public class RepostListViewAdapter extends BaseAdapter{
	/**
	 * Adapter-owned list: setList refills it in place instead of keeping the caller's reference.
	 */
	private List<Repost> repostList;
	
	private Context context;
	private LayoutInflater mInflater;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheOnDisk(true)
    .cacheInMemory(false)
    .build();
	
	public RepostListViewAdapter(Context c) {
		context = c;
		
		repostList = new ArrayList<Repost>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces every row by clearing, copying all elements of list, then redrawing. list must not
	 * be null, since ArrayList.addAll throws on null; an empty list leaves the ListView empty.
	 */
	public void setList(List<Repost> list) {
		repostList.clear();
		repostList.addAll(list);
		RepostListViewAdapter.this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return repostList.size();
	}

	@Override
	public Object getItem(int position) {
		return repostList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so a given id can point to a different repost after setList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepostViewHolder repostViewHolder = null;
		// A new row has its views looked up once and the holder stored as its tag; a recycled row
		// reuses that holder. Inflating with a null parent means the layout root's layout params
		// are not applied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_repost_list, null);
			repostViewHolder = RepostViewHolder.findAndCacheViews(convertView);
			convertView.setTag(repostViewHolder);
			repostViewHolder.userIdentifySignReposter.setVisibility(View.GONE);
			repostViewHolder.userIdentifySignStoryAuthor.setVisibility(View.GONE);
		}
		
		else {
			repostViewHolder = (RepostViewHolder) convertView.getTag();
			// An earlier item may have hidden the reason or the summary with GONE. Making them
			// visible here lets the checks further down decide afresh for this item.
			repostViewHolder.tvRepostReason.setVisibility(View.VISIBLE);
			repostViewHolder.tvStorySummary.setVisibility(View.VISIBLE);
			repostViewHolder.userIdentifySignReposter.setVisibility(View.GONE);
			repostViewHolder.userIdentifySignStoryAuthor.setVisibility(View.GONE);
		}
		
		final Repost repostBean = repostList.get(position);
		
		// Type 5 shows the identity sign beside the reposter and any other value hides it. For
		// example, reposter type 5 with story author type 2 shows only the reposter's sign.
		switch(repostBean.getReposterType()) {
			case 5:
				repostViewHolder.userIdentifySignReposter.setVisibility(View.VISIBLE);
			break;
			
			default:
				repostViewHolder.userIdentifySignReposter.setVisibility(View.GONE);
			break;	
		}
		
		switch(repostBean.getStoryAuthorType()) {
			case 5:
				repostViewHolder.userIdentifySignStoryAuthor.setVisibility(View.VISIBLE);
			break;
			
			default:
				repostViewHolder.userIdentifySignStoryAuthor.setVisibility(View.GONE);
			break;	
		}
		
		// The count is turned into its text before display, so setText gets a CharSequence rather
		// than a number.
		repostViewHolder.collectionCount.setText(repostBean.getCollectionCount() + "");
		if (!StringUtils.isNullOrEmpty(repostBean.getReposterHeadImgUrl()))
			imageLoader.displayImage(repostBean.getReposterHeadImgUrl(), repostViewHolder.civReposterHeadImg, options);
		else 
			imageLoader.displayImage("drawable://" + R.drawable.default_author_head, repostViewHolder.civReposterHeadImg, options);

		repostViewHolder.tvReposterName.setText(repostBean.getReposterNickname());
		
		// With no repost text the reason line is hidden. Recycled rows had it reset to VISIBLE
		// above.
		if(StringUtils.isNullOrEmpty(repostBean.getRepostContent()))
			repostViewHolder.tvRepostReason.setVisibility(View.GONE);
		
		else
			repostViewHolder.tvRepostReason.setText(repostBean.getRepostContent());
		
		if (!StringUtils.isNullOrEmpty(repostBean.getAuthorHeadImg())) 
			imageLoader.displayImage(repostBean.getAuthorHeadImg(), repostViewHolder.civStoryAuthorHeadImg, options);
		
		else 
			imageLoader.displayImage("drawable://" + R.drawable.default_author_head, repostViewHolder.civStoryAuthorHeadImg, options);
		
		repostViewHolder.tvStoryAuthorName.setText(repostBean.getAuthorNickname());
		
		// Channels 1 to 4 set both the label text and the logo background. Any other number
		// changes neither view, so a recycled row keeps what it showed before.
		switch(repostBean.getChannelNo()) {
			case 1:
				repostViewHolder.channelName.setText("真事");
				repostViewHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_truth);
			break;
			
			case 2:
				repostViewHolder.channelName.setText("创作");
				repostViewHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_create);
			break;
				
			case 3:
				repostViewHolder.channelName.setText("游记");
				repostViewHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_travel);
			break;
				
			case 4:
				repostViewHolder.channelName.setText("秘密");
				repostViewHolder.channelLogo.setBackgroundResource(R.drawable.icon_main_action_bar_channel_icon_secret);
			break;
		}
		
		repostViewHolder.tvStoryTitle.setText(repostBean.getStoryTitle());
		repostViewHolder.recommendCount.setText(repostBean.getRecommentCount() + "");
		repostViewHolder.commentCount.setText(repostBean.getCommentCount() + "");
		
		// Listeners are set on every bind, and each one captures this position's repostBean, so a
		// recycled row opens the profile of the item it now shows. The activity is started through
		// MyApplication.getInstance() rather than an Activity, and Android needs
		// FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an activity.
		repostViewHolder.civReposterHeadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goToUserInfo = new Intent(context, UserInfo.class);
        		goToUserInfo.putExtra("requestUserId", repostBean.getAccountId());
        		goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		MyApplication.getInstance().startActivity(goToUserInfo);
				
			}
		});
		
		// the author of a secret story is not reachable
		if(repostBean.getIsSecret() != 1) {
			// The else branch clears the listener because a recycled row may still carry one from
			// an earlier item whose story was not secret.
			repostViewHolder.authorInfoZone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent goToUserInfo = new Intent(context, UserInfo.class);
	        		goToUserInfo.putExtra("requestUserId", repostBean.getStoryAuthorId());
	        		goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		MyApplication.getInstance().startActivity(goToUserInfo);
				}
			});
		}
		
		else
			repostViewHolder.authorInfoZone.setOnClickListener(null);
		
		// A non-empty summary is shown with an ellipsis appended. An empty one hides the line
		// until the next bind resets it.
		if(StringUtils.isNullOrEmpty(repostBean.getStorySummary()))
			repostViewHolder.tvStorySummary.setVisibility(View.GONE);
		
		else
			repostViewHolder.tvStorySummary.setText(repostBean.getStorySummary() + "...");
		
		// The repost date string is parsed, reformatted, and followed by fixed suffix text.
		repostViewHolder.tvUpdateState.setText(DateUtil.format(DateUtils.parseDate(repostBean.getRepostDate())) + "推荐了故事");

		return convertView;
	}
	
	/**
	 * Holds one row's child views so getView avoids findViewById on every bind. It is created only
	 * by findAndCacheViews and kept as the row's tag.
	 */
	private static class RepostViewHolder {
		CircularImageView civReposterHeadImg;
		CircularImageView civStoryAuthorHeadImg;
		
		TextView tvReposterName;
		TextView tvStoryAuthorName;
		TextView tvRepostReason;
		TextView tvUpdateState;
		TextView channelName;
		TextView tvStoryTitle;
		TextView recommendCount;
		TextView commentCount;
		TextView collectionCount;
		TextView tvStorySummary;
		
		ImageView channelLogo;
		
		ImageView userIdentifySignReposter;
		ImageView userIdentifySignStoryAuthor;
		
		RelativeLayout authorInfoZone;
		
		/**
		 * findViewById returns null for an id missing from the inflated layout. Every id here must
		 * exist in item_repost_list, or getView fails when it uses that field.
		 */
		public static RepostViewHolder findAndCacheViews(View repostViewGroup) {
			RepostViewHolder repostViewHolder = new RepostViewHolder();
			repostViewHolder.civReposterHeadImg = (CircularImageView) repostViewGroup.findViewById(R.id.civReposterHeadImg);
			repostViewHolder.authorInfoZone = (RelativeLayout) repostViewGroup.findViewById(R.id.authorInfoZone);
			repostViewHolder.tvReposterName = (TextView) repostViewGroup.findViewById(R.id.tvReposterName);
			repostViewHolder.userIdentifySignReposter = (ImageView) repostViewGroup.findViewById(R.id.userIdentifySignReposter);
			repostViewHolder.userIdentifySignStoryAuthor = (ImageView) repostViewGroup.findViewById(R.id.userIdentifySignStoryAuthor);
			repostViewHolder.tvRepostReason = (TextView) repostViewGroup.findViewById(R.id.tvRepostReason);
			repostViewHolder.tvUpdateState = (TextView) repostViewGroup.findViewById(R.id.tvUpdateState);
			repostViewHolder.civStoryAuthorHeadImg = (CircularImageView) repostViewGroup.findViewById(R.id.civStoryAuthorHeadImg);
			repostViewHolder.tvStoryAuthorName = (TextView) repostViewGroup.findViewById(R.id.tvStoryAuthorName);
			repostViewHolder.channelName = (TextView) repostViewGroup.findViewById(R.id.tvChannelName);
			repostViewHolder.channelLogo = (ImageView) repostViewGroup.findViewById(R.id.ivChannelLogo);
			repostViewHolder.tvStoryTitle = (TextView) repostViewGroup.findViewById(R.id.tvStoryTitle);
			repostViewHolder.recommendCount = (TextView) repostViewGroup.findViewById(R.id.tvRecommend);
			repostViewHolder.tvStorySummary = (TextView) repostViewGroup.findViewById(R.id.tvStorySummary);
			repostViewHolder.commentCount = (TextView) repostViewGroup.findViewById(R.id.tvComment);
			repostViewHolder.collectionCount = (TextView) repostViewGroup.findViewById(R.id.tvCollection);
			return repostViewHolder;
		}
	}
}
