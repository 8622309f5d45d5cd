/*
 * Holds the child views of one notification row, looked up once by fromView, so MessageListAdapter
 * can rebind a recycled row without searching the view tree again. updateUnreadIndicator applies
 * the same unread rule that the adapter uses in getView.
 */
package com.dordara.messageCenter.newMessageCenter.messageList.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.entity.notification.NotificationMessage;
import com.dordara.view.CircularImageView;

/**
 * Message list item view holder.
 */
public class MessageListItemViewHolder {

    public CircularImageView avatar;
    public ImageView unreadIndicator;
    public ImageView identificationIcon;
    public TextView contentText;
    public TextView dateText;

    /**
     * Expects a view inflated from the message list row layout; any id missing from it leaves the
     * matching field null.
     */
    public static MessageListItemViewHolder fromView(View v) {
        MessageListItemViewHolder holder = new MessageListItemViewHolder();
        holder.avatar = (CircularImageView)v.findViewById(R.id.civMessageUserHeadImg);
        holder.identificationIcon = (ImageView)v.findViewById(R.id.currentUserIdentificationMessageList);
        holder.contentText = (TextView)v.findViewById(R.id.tvMessageContent);
        holder.unreadIndicator = (ImageView)v.findViewById(R.id.messageUnreadIndicator);
        holder.dateText = (TextView)v.findViewById(R.id.tvMessageDate);

        return holder;
    }

    /**
     * Hides the dot only when unread is 0, so a value such as 3 or -1 shows it.
     */
    public void updateUnreadIndicator(NotificationMessage message) {
        if (message.getUnread() == 0) {
            unreadIndicator.setVisibility(View.GONE);
        } else {
            unreadIndicator.setVisibility(View.VISIBLE);
        }
    }
}
