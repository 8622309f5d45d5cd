/*
 * Gathers the child views of one story row so that each lookup by id happens once, in bind, after
 * which callers use the public fields. It matches ReadStoryViewHolder except for one field: this
 * holder has unreadIndicator, bound to the unreadIndicator id, and no readCount. It keeps no state
 * beyond these view references.
 */
package com.dordara.entity.primeEntity.story.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.view.CircularImageView;

public class StoryViewHolder {

    public TextView channelName;
    public TextView title;
    public TextView summary;
    public TextView authorName;
    public TextView updateState;
    public TextView continueState;
    public TextView recommend;
    public TextView comment;
    public TextView collection;
    public CircularImageView authorHead;
    public ImageView channelLogo;
    public ImageView coverImage;
    public ImageView identifySign;
    public RelativeLayout coverZone;
    public ImageView unreadIndicator;
    public ImageView storyPieLabel;

    /**
     * 根据当前的view获取对象
     */
    public static StoryViewHolder bind(View v) {
        // Each call creates a new holder and looks up every view again; the caller keeps the
        // result for reuse.
        StoryViewHolder holder = new StoryViewHolder();
        // When v lacks an id, findViewById returns null and the field stays null. A view of a
        // different class makes its cast throw ClassCastException.
        holder.channelName = (TextView) v.findViewById(R.id.tvChannelName);
        holder.identifySign = (ImageView) v.findViewById(R.id.userIdentifySign);
        holder.title = (TextView) v.findViewById(R.id.tvStoryTitle);
        holder.authorName = (TextView) v.findViewById(R.id.tvAuthorName);
        holder.updateState = (TextView) v.findViewById(R.id.tvUpdateState);
        holder.recommend = (TextView) v.findViewById(R.id.tvRecommend);
        holder.comment = (TextView) v.findViewById(R.id.tvComment);
        holder.collection = (TextView) v.findViewById(R.id.tvCollection);
        // The view under civAuthorHeadImg must be a CircularImageView for this cast to succeed.
        holder.authorHead = (CircularImageView) v.findViewById(R.id.civAuthorHeadImg);
        holder.channelLogo = (ImageView) v.findViewById(R.id.ivChannelLogo);
        holder.coverImage = (ImageView) v.findViewById(R.id.ivStoryCoverImg);
        holder.summary = (TextView) v.findViewById(R.id.tvStorySummary);
        holder.coverZone = (RelativeLayout) v.findViewById(R.id.coverZone);
        holder.continueState = (TextView) v.findViewById(R.id.tvContinueState);
        // The unreadIndicator id is the one lookup here that ReadStoryViewHolder does not make.
        holder.unreadIndicator = (ImageView) v.findViewById(R.id.unreadIndicator);
        holder.storyPieLabel = (ImageView) v.findViewById(R.id.storyPieLabel);
        return holder;
    }
}
