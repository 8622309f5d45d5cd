/*
 * Backs a list of private chat letters: setMessages or appendMessages copy ChatMessage objects
 * into an internal list and notify the list view. getView binds each row through a private
 * PrivateLetterViewHolder kept as the row's tag. Each row shows an avatar, nickname, message text
 * and formatted creation time, plus an identification icon when isGov is 5. These rows have no
 * unread dot and no avatar click action.
 */
package com.dordara.messageCenter.newMessageCenter.messageList;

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
import com.dordara.entity.chat.ChatMessage;
import com.dordara.util.TimeAgoFormatter;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class PrivateLetterListAdapter extends BaseAdapter {

    private Context context;
    private List<ChatMessage> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatars loaded from a URL are cached both in memory and on disk.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    /**
     * Options for the bundled default avatar, falling back to icon_default_head_img when that load
     * fails.
     */
    private DisplayImageOptions defaultHeadOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_default_head_img).cacheOnDisk(true).cacheInMemory(false).build();

    public PrivateLetterListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<ChatMessage>();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears, then copies, so the adapter keeps no reference to the caller's list; an empty list
     * empties the view.
     */
    public void setMessages(List<ChatMessage> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * New letters go after the existing ones, leaving earlier positions unchanged.
     */
    public void appendMessages(List<ChatMessage> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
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
        // Position doubles as the id, so ids shift whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivateLetterViewHolder i;
        // New rows get a holder bound once by fromView; recycled rows reuse it and reset the
        // avatar to icon_default_head_img so the old contact's picture is not shown while the new
        // one loads.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_center_private_letter_list, null);
            i = PrivateLetterViewHolder.fromView(convertView);
            i.identificationIcon.setVisibility(View.GONE);
            convertView.setTag(i);
        } else {
            i = (PrivateLetterViewHolder)convertView.getTag();
            i.identificationIcon.setVisibility(View.GONE);
            i.avatar.setImageResource(R.drawable.icon_default_head_img);
        }

        ChatMessage message = items.get(position);
        // Only isGov 5 shows the identification icon; all other values hide it.
        switch (message.getIsGov()) {
            case 5:
                i.identificationIcon.setVisibility(View.VISIBLE);
                break;
            default:
                i.identificationIcon.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(message.getHeadPicUrl())) {
            imageLoader.displayImage(message.getHeadPicUrl(), i.avatar, headOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar, i.avatar, defaultHeadOptions);
        }

        i.nicknameText.setText(message.getNickname());
        i.contentText.setText(message.getMessage());
        // createOn goes through DateUtils.parseDate, then TimeAgoFormatter.formatTimeAgo with this
        // context.
        i.dateText.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(message.getCreateOn()), context));

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private static class PrivateLetterViewHolder {
        CircularImageView avatar;
        TextView nicknameText;
        TextView contentText;
        TextView dateText;
        ImageView identificationIcon;

        /**
         * Looks up each child by id; it must be given a view inflated from the private letter row
         * layout, or the fields whose ids are absent stay null.
         */
        public static PrivateLetterViewHolder fromView(View v) {
            PrivateLetterViewHolder i = new PrivateLetterViewHolder();
            i.avatar = (CircularImageView)v.findViewById(R.id.civPrivateLetterListItemUserHeadImg);
            i.nicknameText = (TextView)v.findViewById(R.id.tvPrivateLetterListItemUserNickname);
            i.contentText = (TextView)v.findViewById(R.id.tvPrivateLetterListItemContent);
            i.dateText = (TextView)v.findViewById(R.id.tvPrivateLetterListItemDate);
            i.identificationIcon = (ImageView)v.findViewById(R.id.currentUserIdentificationPrivateLetterList);
            return i;
        }
    }
}
