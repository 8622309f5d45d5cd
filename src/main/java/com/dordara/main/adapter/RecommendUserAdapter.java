/*
 * Shows recommended users as RecyclerView cards with avatar, nickname, signature, follower count
 * and a follow checkbox. Tapping a card goes through onClick, which reads the position tag set at
 * bind time and calls the OnItemClickListener. Tapping the checkbox either prompts a guest to log
 * in or broadcasts a follow request. In the second case it also marks the user followed locally,
 * so later binds show the followed state.
 */
package com.dordara.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.login.LoginPrompt;
import com.dordara.view.CircularImageView;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<UserDetail> users;
    private Context context;
    private OnItemClickListener itemClickListener = null;
    private OnFollowClickListener followClickListener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatars are cached on disk only.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    interface OnFollowClickListener {
        void onClick(int pos);
    }

    public static class RecommendUserViewHolder extends RecyclerView.ViewHolder{
        CircularImageView avatarImage;
        TextView nicknameText;
        TextView signatureText;
        TextView followNumText;
        CheckBox followCheckBox;

        public RecommendUserViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircularImageView) itemView.findViewById(R.id.recommendUserHeadImage);
            nicknameText = (TextView)itemView.findViewById(R.id.tvRecommendUserNickname);
            signatureText = (TextView)itemView.findViewById(R.id.tvRecommendUserSelfSignature);
            followNumText = (TextView)itemView.findViewById(R.id.tvRecommendUserFollowNum);
            followCheckBox = (CheckBox)itemView.findViewById(R.id.radioButtonFollowThisUser);
        }
    }

    public RecommendUserAdapter(List<UserDetail> users, Context context) {
        super();
        this.users = users;
        this.context = context;
    }

    public void setFollowClickListener(OnFollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card registers the adapter as its click listener once, when it is created.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feed_list_recommend_user_card, parent, false);
        itemView.setOnClickListener(this);
        return new RecommendUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onClick reads this position tag back when the card is tapped.
        holder.itemView.setTag(position);
        final RecommendUserViewHolder cardsViewHolder = (RecommendUserViewHolder) holder;
        final UserDetail user = users.get(position);
        String headPicUrl = user.getHeadPicUrl();
        String nickname = user.getNickname();
        String selfSignature = user.getSignature();
        // getReaderCount supplies the number for the follower-count format string.
        int fansCount = user.getReaderCount();
        imageLoader.displayImage(headPicUrl, cardsViewHolder.avatarImage, displayOptions);
        cardsViewHolder.nicknameText.setText(nickname);
        cardsViewHolder.signatureText.setText(selfSignature);
        cardsViewHolder.followNumText.setText(context.getResources().getString(R.string.general_follow_number_with_param, fansCount));

        // Followed codes 1 and 3 both show a checked, disabled "followed" label, and any other
        // code shows an enabled follow prompt. Both branches set all three properties, so a
        // recycled holder does not keep the previous user's checkbox state.
        switch (user.getFollowed()) {
            case 1:
            case 3:
                cardsViewHolder.followCheckBox.setChecked(true);
                cardsViewHolder.followCheckBox.setText(context.getResources().getString(R.string.general_followed));
                cardsViewHolder.followCheckBox.setEnabled(false);
                break;
            default:
                cardsViewHolder.followCheckBox.setChecked(false);
                cardsViewHolder.followCheckBox.setText(context.getResources().getString(R.string.general_to_follow));
                cardsViewHolder.followCheckBox.setEnabled(true);
                break;
        }

        // A click listener is used rather than a change listener, so the checked state read inside
        // is the one after the user's tap. Rebinding replaces it with a listener for the new user.
        cardsViewHolder.followCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                boolean isChecked = checkBox.isChecked();
                // The analytics event is logged on every tap, before the guest check.
                com.umeng.analytics.MobclickAgent.onEvent(context, "hot_user_head_follow");
                if (isChecked) {
                    // Guests (flag "1") get the tap undone and a login prompt instead of a follow.
                    if (MyApplication.getInstance().getIsGuest().equals("1")) {
                        checkBox.setChecked(false);
                        LoginPrompt.show(context);
                    } else {
                        int userId = user.getId();
                        // The follow is requested by broadcasting the action followTargetUser with
                        // the user id and isToFollow true; any receiver registered for that action
                        // carries it out.
                        Intent intent = new Intent();
                        intent.setAction("followTargetUser");
                        intent.putExtra("userId", userId);
                        intent.putExtra("isToFollow", true);
                        context.sendBroadcast(intent);
                        cardsViewHolder.followCheckBox.setText(context.getResources().getString(R.string.general_followed));
                        cardsViewHolder.followCheckBox.setEnabled(false);
                        // Recording followed as 1 on the shared UserDetail makes the switch above
                        // show the followed state when this row is bound again.
                        user.setFollowed(1);
                        cardsViewHolder.followCheckBox.setOnCheckedChangeListener(null);
                    }
                }
            }
        });
    }

    public void setUsers(List<UserDetail> users) {
        // Replaces the list without notifying the RecyclerView.
        this.users = users;
    }

    @Override
    public int getItemCount() {
        // users must be non-null.
        return users.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only item views tagged in onBindViewHolder reach here, so the Integer cast reads a bound
        // position.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer)v.getTag());
        }
    }
}
