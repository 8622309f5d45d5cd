/*
 * Adapter that shows comments as rows, each with the commenter's avatar, nickname, an identify
 * badge, the comment text and a relative date. setComments swaps in a new list and refreshes the
 * view, and getView recycles rows through a ViewHolder kept in the view tag. For comments with a
 * positive author id, avatar taps go to the listener given to setClickListener, with the row
 * position stored in the avatar's tag.
 */
package com.dordara.story.userInteractions.commentStory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.comment.Comment;
import com.dordara.util.TimeAgoFormatter;
import com.dordara.view.CircularImageView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> comments;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Real avatars are cached both in memory and on disk. The bundled default below skips the
     * memory cache and falls back to the default head icon if loading fails.
     */
    private DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    private DisplayImageOptions defaultHeadOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default_head_img)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    private static class ViewHolder{
        ImageView identifyIcon;
        CircularImageView headImage;
        TextView nicknameView, contentView, dateView;
        public static ViewHolder bind(View view){
            ViewHolder holder = new ViewHolder();
            holder.headImage = (CircularImageView) view.findViewById(R.id.civCommentUserHeadImg);
            holder.nicknameView = (TextView) view.findViewById(R.id.tvCommentUserNickname);
            holder.identifyIcon = (ImageView) view.findViewById(R.id.userIdentifySignCommentList);
            holder.contentView = (TextView) view.findViewById(R.id.tvCommentContent);
            holder.dateView = (TextView) view.findViewById(R.id.tvCommentDate);
            return holder;
        }
    }

    /**
     * comments stays null until setComments is called, so setComments must come before the adapter
     * is attached; otherwise getCount fails.
     */
    public CommentListAdapter(Context context){
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The given list is kept, not copied, and the rows refresh right away.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int i) {
        return this.comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, final ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        // A recycled row drops its old avatar listener and badge, so neither a tap nor a badge
        // from the previous comment can carry over.
        if(convertView == null){
            view = this.inflater.inflate(R.layout.item_comment_list, null);
            holder = ViewHolder.bind(view);
            holder.identifyIcon.setVisibility(View.GONE);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
            holder.headImage.setImageResource(R.drawable.icon_default_head_img);
            holder.identifyIcon.setVisibility(View.GONE);
            holder.headImage.setOnClickListener(null);
        }

        Comment cmt = comments.get(i);

        switch(cmt.getIsGov()){
            case 5:
                holder.identifyIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.identifyIcon.setVisibility(View.GONE);
                break;
        }

        if(!StringUtils.isEmpty(cmt.getHeadPicUrl())){
            imageLoader.displayImage(cmt.getHeadPicUrl(), holder.headImage,headImageOptions);
        }else{
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar,
                    holder.headImage, defaultHeadOptions);
        }

        // Only comments whose author id is above zero get a clickable avatar. The avatar's tag
        // holds position i, so the one shared listener can look up the comment with getItem; for
        // example, a tap on the third row comes with tag 2.
        if(cmt.getAuthorId() > 0){
            holder.headImage.setTag(i);
            holder.headImage.setOnClickListener(clickListener);
        }else{
            holder.headImage.setOnClickListener(null);
        }
        holder.nicknameView.setText(cmt.getNickname());
        holder.contentView.setText(cmt.getContent());
        // createOn is parsed to a date and shown as elapsed time by TimeAgoFormatter, using the
        // adapter's context.
        holder.dateView.setText(
            TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(cmt.getCreateOn()),
                    this.context));
        return view;
    }
}
