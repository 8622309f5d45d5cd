/*
 * Binds a list of comment items to list rows, reusing inflated rows through a cached holder so
 * child views are looked up once per inflated row. setList must be called before the list view
 * asks for a count, because getCount reads the list directly. Each row shows an avatar (a remote
 * URL, or a bundled drawable when the URL is empty), a nickname, the content and a reformatted
 * date. A badge appears only for user type 5. The avatar click listener from
 * setOnHeadImgClickListener is attached only for users with a positive id, with the row position
 * as the view tag.
 */
package com.dordara.story.userInteractions.commentStory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.comment.ItemForCommentList;
import com.dordara.utils.DateUtil;
import com.dordara.view.CircularImageView;

import java.util.List;

import app.util.DateUtils;
import app.util.StringUtils;

public class CommentListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ItemForCommentList> commentList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 用来加载图片的
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).build();
    /**
     * Used only for the bundled fallback avatar: it shows the default head icon if loading fails
     * and skips the memory cache.
     */
    private DisplayImageOptions headImgOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default_head_img)
            .cacheOnDisk(true).cacheInMemory(false).build();
    private Context context;
    private View.OnClickListener headImgOnClickListener;

    public CommentListViewAdapter(Context c) {
        context = c;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Keeps the given list by reference rather than a copy, so later changes to it show up on the
     * next redraw; the notify call triggers that redraw now.
     */
    public void setList(List<ItemForCommentList> list) {
        commentList = list;
        notifyDataSetChanged();
    }

    /**
     * The listener is attached per row inside getView, so rows already bound keep their previous
     * listener until they are bound again.
     */
    public void setOnHeadImgClickListener(View.OnClickListener onClickListener) {
        headImgOnClickListener = onClickListener;
    }

    public int getCount() {
        return commentList.size();
    }

    public Object getItem(int position) {
        return commentList.get(position);
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls to findViewById() on each row.
        CommentViewHolder commentViewHolder;

        // When convertView is not null, we can reuse it directly
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comment_list, null);
            commentViewHolder = CommentViewHolder.findAndCacheViews(convertView);
            // Freshly inflated rows start with the badge hidden; the switch below decides its
            // final state.
            commentViewHolder.userIdentifySignCommentList.setVisibility(View.GONE);
            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
            // A recycled row still holds the previous item's avatar and listener, so both are
            // reset before binding to avoid briefly showing another user's image or opening their
            // page.
            commentViewHolder.civCommentUserHeadImg.setImageResource(R.drawable.icon_default_head_img);
            commentViewHolder.userIdentifySignCommentList.setVisibility(View.GONE);
            commentViewHolder.civCommentUserHeadImg.setOnClickListener(null);
        }

        ItemForCommentList commentBean = commentList.get(position);

        // 用户类型为5时显示认证标识
        switch (commentBean.getUserType()) {
            // Only user type 5 shows the verification badge; every other value hides it, so a
            // recycled row never keeps a stale badge.
            case 5:
                commentViewHolder.userIdentifySignCommentList.setVisibility(View.VISIBLE);
                break;
            default:
                commentViewHolder.userIdentifySignCommentList.setVisibility(View.GONE);
                break;
        }
        if (!StringUtils.isNullOrEmpty(commentBean.getUserHeadImg())) {
            imageLoader.displayImage(
                    commentBean.getUserHeadImg(),
                    commentViewHolder.civCommentUserHeadImg, options);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_author_head,
                    commentViewHolder.civCommentUserHeadImg, headImgOptions);
        }
        // The avatar is clickable only when the user id is above 0. The position tag lets the
        // single shared listener find which item was tapped, for example through getItem(tag).
        if (commentBean.getUserIdToUserInfo() > 0) {
            commentViewHolder.civCommentUserHeadImg.setTag(position);
            commentViewHolder.civCommentUserHeadImg.setOnClickListener(headImgOnClickListener);
        } else {
            commentViewHolder.civCommentUserHeadImg.setOnClickListener(null);
        }
        commentViewHolder.tvCommentUserNickname.setText(commentBean.getUserNickname());
        commentViewHolder.tvCommentContent.setText(commentBean.getCommentContent());
        // The stored date string is parsed and then formatted again for display.
        commentViewHolder.tvCommentDate.setText(DateUtil.format(DateUtils.parseDate(commentBean.getCommentDate())));
        return convertView;
    }


    /**
     * Holds the five child views of one comment row; it is stored as the row's tag.
     */
    private static class CommentViewHolder {

        CircularImageView civCommentUserHeadImg;

        ImageView userIdentifySignCommentList;

        TextView tvCommentUserNickname;

        TextView tvCommentContent;

        TextView tvCommentDate;

        /**
         * Looks up every child view once, right after inflation, so later bindings read them from
         * the holder.
         */
        public static CommentViewHolder findAndCacheViews(View privateListItemViewGroup) {

            CommentViewHolder commentViewHolder = new CommentViewHolder();
            commentViewHolder.civCommentUserHeadImg = (CircularImageView) privateListItemViewGroup.findViewById(R.id.civCommentUserHeadImg);
            commentViewHolder.tvCommentUserNickname = (TextView) privateListItemViewGroup.findViewById(R.id.tvCommentUserNickname);
            commentViewHolder.userIdentifySignCommentList = (ImageView) privateListItemViewGroup.findViewById(R.id.userIdentifySignCommentList);
            commentViewHolder.tvCommentContent = (TextView) privateListItemViewGroup.findViewById(R.id.tvCommentContent);
            commentViewHolder.tvCommentDate = (TextView) privateListItemViewGroup.findViewById(R.id.tvCommentDate);

            return commentViewHolder;

        }

    }

}
