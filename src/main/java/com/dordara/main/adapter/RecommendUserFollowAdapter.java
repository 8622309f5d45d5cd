/*
 * A variant of the recommended-user card list that adds a dislike action and handles following
 * through a checked-change listener. Binding fills the avatar, nickname, signature and follower
 * count. It also wires the dislike text to the OnDislikeClickListener with the bound position and
 * sets up the follow checkbox from the followed state. Card taps reach the OnItemClickListener
 * through onClick and the position tag, and following is requested by a followTargetUser broadcast
 * and mirrored in the UserDetail.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.tag.UserDetail;
import com.dordara.view.CircularImageView;

import java.util.List;

public class RecommendUserFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<UserDetail> users;
    private Context context;
    private OnItemClickListener itemClickListener = null;
    private OnDislikeClickListener dislikeClickListener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    interface OnDislikeClickListener {
        void onClick(int pos);
    }

    public static class FollowUserViewHolder extends RecyclerView.ViewHolder {
        CircularImageView avatarImage;
        TextView nicknameText;
        TextView signatureText;
        TextView followNumText;
        CheckBox followCheckBox;
        TextView dislikeText;

        public FollowUserViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircularImageView) itemView.findViewById(R.id.recommendUserHeadImage);
            nicknameText = (TextView) itemView.findViewById(R.id.tvRecommendUserNickname);
            signatureText = (TextView) itemView.findViewById(R.id.tvRecommendUserSelfSignature);
            followNumText = (TextView) itemView.findViewById(R.id.tvRecommendUserFollowNum);
            followCheckBox = (CheckBox) itemView.findViewById(R.id.radioButtonFollowThisUser);
            dislikeText = (TextView) itemView.findViewById(R.id.dislike);
        }
    }

    public RecommendUserFollowAdapter(List<UserDetail> users, Context context) {
        super();
        this.users = users;
        this.context = context;
    }

    public void setDislikeClickListener(OnDislikeClickListener dislikeClickListener) {
        this.dislikeClickListener = dislikeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same card layout as RecommendUserAdapter; the holder also looks up its dislike
        // view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feed_list_recommend_user_card, parent, false);
        itemView.setOnClickListener(this);
        return new FollowUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onClick reads this position tag when the card is tapped.
        holder.itemView.setTag(position);

        final FollowUserViewHolder viewHolder = (FollowUserViewHolder) holder;
        final UserDetail user = users.get(position);
        String headPicUrl = user.getHeadPicUrl();
        String nickname = user.getNickname();
        String selfSignature = user.getSignature();

        int followCount = user.getReaderCount();
        imageLoader.displayImage(headPicUrl, viewHolder.avatarImage, displayOptions);
        viewHolder.nicknameText.setText(nickname);
        viewHolder.signatureText.setText(selfSignature);

        // The follower count fills the format string's argument, e.g. 42.
        viewHolder.followNumText.setText(context.getResources().getString(R.string.general_follow_number_with_param, followCount));

        // The position is captured once at bind time, so the dislike callback reports the position
        // the card had when bound. If items move without a rebind, this value is not updated.
        final int pos = holder.getAdapterPosition();
        viewHolder.dislikeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dislike taps are dropped when no listener is set.
                if (dislikeClickListener != null) {
                    dislikeClickListener.onClick(pos);
                }
            }
        });

        // The old listener is removed before setChecked, so restoring state on a recycled holder
        // does not fire the previous user's listener and send a follow for the wrong user.
        viewHolder.followCheckBox.setOnCheckedChangeListener(null);
        // Codes 1 and 3 mean followed: the box is checked and disabled, with no listener. Other
        // codes show an unchecked, enabled follow option with a fresh listener.
        switch (user.getFollowed()) {
            case 1:
            case 3:
                viewHolder.followCheckBox.setChecked(true);
                viewHolder.followCheckBox.setText(context.getResources().getString(R.string.general_followed));
                viewHolder.followCheckBox.setEnabled(false);
                break;
            default:
                viewHolder.followCheckBox.setChecked(false);
                viewHolder.followCheckBox.setText(context.getResources().getString(R.string.general_to_follow));
                viewHolder.followCheckBox.setEnabled(true);
                viewHolder.followCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // This runs on any checked change. The analytics event and the follow
                    // broadcast with isToFollow true are sent each time, but the switch to the
                    // followed look happens only when the box is checked.
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        com.umeng.analytics.MobclickAgent.onEvent(context, "hot_user_head_follow");
                        int userId = user.getId();
                        Intent intent = new Intent();
                        intent.setAction("followTargetUser");
                        intent.putExtra("userId", userId);
                        intent.putExtra("isToFollow", true);
                        context.sendBroadcast(intent);
                        if (isChecked) {
                            viewHolder.followCheckBox.setText(context.getResources().getString(R.string.general_followed));
                            viewHolder.followCheckBox.setEnabled(false);
                            // Setting followed to 1 and dropping the listener keep this card
                            // followed and inert, and later binds take the followed branch.
                            user.setFollowed(1);
                            viewHolder.followCheckBox.setOnCheckedChangeListener(null);
                        }
                    }
                });
                break;
        }
    }

    public void setUsers(List<UserDetail> users) {
        // Replaces the list without notifying the RecyclerView; callers refresh it themselves.
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Card taps report the view and the position tagged at bind time.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer)v.getTag());
        }
    }
}
