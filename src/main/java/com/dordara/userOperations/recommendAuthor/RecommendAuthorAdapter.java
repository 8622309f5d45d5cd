/*
 * Shows a list of users in a RecyclerView, each row with a head image, nickname, self signature,
 * gender icon and follow-status icon. onCreateViewHolder inflates one row layout and builds a
 * RecommendAuthorViewHolder, which looks up the row's views once and attaches the shared follow
 * listener. onBindViewHolder then fills those views from the list item at that position. It also
 * stores the position on the follow icon so the single listener can tell which row was clicked.
 */
package com.dordara.userOperations.recommendAuthor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.user.ItemForUserList;
import com.dordara.view.CircularImageView;

import java.util.List;

import app.util.StringUtils;

/**
 * Adapter for displaying a user list
 */
public class RecommendAuthorAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One listener shared by every row's follow icon; rows are told apart only by the position tag
     * set in onBindViewHolder.
     */
    private View.OnClickListener followListener = null;
    /**
     * Held by reference, so getItemCount and binding always read the caller's current list; a null
     * list makes getItemCount throw.
     */
    private List<ItemForUserList> list = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Head images are cached on disk but not in memory, so a rebound row reloads its image from
     * the disk cache.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(false).build();

    public RecommendAuthorAdapter(View.OnClickListener followListener,List<ItemForUserList> list) {
        this.followListener = followListener;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // viewType is ignored; every row uses the same layout, inflated without attaching so
        // RecyclerView can add it itself.
        View recommendAuthorItemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_user_list,parent,false);
        return new RecommendAuthorViewHolder(recommendAuthorItemView,followListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        ItemForUserList bean = list.get(position);
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        RecommendAuthorViewHolder userListViewHolder = (RecommendAuthorViewHolder) holder;
        imageLoader.displayImage(bean.getHeadPicUrl(),userListViewHolder.authorHeadImg,options);
        userListViewHolder.authorNickname.setText(bean.getNickName());
        if (!StringUtils.isNullOrEmpty(bean.getSelfSignature())) {
            userListViewHolder.authorSelfSignature.setText(bean.getSelfSignature());
        } else {
            userListViewHolder.authorSelfSignature.setText(bean.getSelfSignature());
        }

        // Gender 2 gets the female icon; 1, 3 and any other value end up with the male icon.
        switch (bean.getGender()) {
            case 1:
                userListViewHolder.userGenderUserList
                        .setBackgroundResource(R.drawable.icon_gender_male);
                break;
            case 2:
                userListViewHolder.userGenderUserList
                        .setBackgroundResource(R.drawable.icon_gender_female);
                break;
            case 3:
                userListViewHolder.userGenderUserList
                        .setBackgroundResource(R.drawable.icon_gender_male);
            default:
                userListViewHolder.userGenderUserList
                        .setBackgroundResource(R.drawable.icon_gender_male);
                break;
        }
        // Status 0 and 2 show not-followed, 1 followed, and 3 mutual; any other value sets
        // nothing, so a recycled row keeps its previous icon.
        switch (bean.getFollowStatus()) {
            case 0:
                userListViewHolder.followOrNot
                        .setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                break;
            case 1:
                userListViewHolder.followOrNot
                        .setBackgroundResource(R.drawable.icon_follow_status_followed);
                break;
            case 2:
                userListViewHolder.followOrNot
                        .setBackgroundResource(R.drawable.icon_follow_status_not_followed);
                break;
            case 3:
                userListViewHolder.followOrNot
                        .setBackgroundResource(R.drawable.icon_follow_status_mutual_followed);
                break;
            default:
                break;
        }
        // Reset on every bind because holders are reused for different positions, so the clicked
        // view's tag always holds the row it now shows.
        userListViewHolder.followOrNot.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class RecommendAuthorViewHolder extends RecyclerView.ViewHolder {
        CircularImageView authorHeadImg = null;
        TextView authorNickname = null;
        TextView authorSelfSignature = null;
        ImageView followOrNot = null;
        ImageView userGenderUserList = null;

        /**
         * View lookups and the click listener are set once per holder, not on every bind.
         */
        public RecommendAuthorViewHolder(View itemView,View.OnClickListener followListener) {
            super(itemView);
            this.authorHeadImg = (CircularImageView) itemView
                    .findViewById(R.id.civUserHeadImgUserList);
            this.authorNickname = (TextView) itemView.findViewById(R.id.tvUserNicknameUserList);
            this.authorSelfSignature = (TextView) itemView.findViewById(R.id.tvTextBelowNickname);
            this.userGenderUserList = (ImageView) itemView.findViewById(R.id.userGenderUserList);
            this.followOrNot = (ImageView) itemView.findViewById(R.id.userFollowStatusUserList);
            this.followOrNot.setOnClickListener(followListener);
        }
    }

}
