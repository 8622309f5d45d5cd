/*
 * Backs a list of notification messages: a private list is replaced or extended by setMessages and
 * appendMessages, and each of them calls notifyDataSetChanged so the list view asks again for
 * getCount and getView. getView reuses rows through a MessageListItemViewHolder stored as the view
 * tag. It then fills the avatar, unread dot, identification icon, text and date from the
 * NotificationMessage at that position. Tapping an avatar starts the UserInfo screen for that
 * message's user.
 */
package com.dordara.messageCenter.newMessageCenter.messageList;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.DateUtils;
import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.notification.NotificationMessage;
import com.dordara.messageCenter.newMessageCenter.messageList.item.MessageListItemViewHolder;
import com.dordara.util.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    private List<NotificationMessage> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatar options for messages that carry a URL: cached on disk but not in memory, and with no
     * failure image set here.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();
    /**
     * Used only for the bundled default avatar; if that load fails, icon_default_head_img is shown
     * instead.
     */
    private DisplayImageOptions defaultHeadOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_default_head_img).cacheOnDisk(true).cacheInMemory(false).build();

    public MessageListAdapter(Context context) {
        this.context = context;
        // The adapter owns this list; callers' lists are copied into it, so later changes to a
        // caller's list reach the adapter only through another setMessages or appendMessages call.
        items = new ArrayList<NotificationMessage>();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces every row; an empty list clears the view.
     */
    public void setMessages(List<NotificationMessage> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds rows after the existing ones, so positions of rows already shown do not change.
     */
    public void appendMessages(List<NotificationMessage> items) {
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
        // The id is just the position, so it is not stable across setMessages or any reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageListItemViewHolder holder;
        // A new row is inflated once and its holder cached as the tag; a recycled row reuses that
        // holder and has its avatar cleared so the previous row's picture is not shown while the
        // new one loads.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_center_message_list, null);
            holder = MessageListItemViewHolder.fromView(convertView);
            holder.identificationIcon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MessageListItemViewHolder) convertView.getTag();
            holder.identificationIcon.setVisibility(View.GONE);
            holder.avatar.setImageDrawable(null);
        }

        final NotificationMessage notification = items.get(position);
        if (!StringUtils.isEmpty(notification.getHeadPicUrl())) {
            imageLoader.displayImage(notification.getHeadPicUrl(), holder.avatar, headOptions);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar, holder.avatar, defaultHeadOptions);
        }

        // Only an unread value of 0 hides the dot; any other value, negative included, shows it.
        if (notification.getUnread() == 0) {
            holder.unreadIndicator.setVisibility(View.GONE);
        } else {
            holder.unreadIndicator.setVisibility(View.VISIBLE);
        }

        // The listener captures this position's notification and is replaced on every bind, so a
        // recycled row opens the current user, not the one it showed before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(notification.getUserId() + "")) {
                    Intent i = new Intent(context, com.dordara.accountInfo.displayUserInfo.UserInfo.class);
                    i.putExtra("requestUserId", notification.getUserId() + "");
                    // The activity is started from the application object rather than an Activity,
                    // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(i);
                }
            }
        });

        // Only an isGov value of 5 shows the identification icon; every other value hides it.
        switch (notification.getIsGov()) {
            case 5:
                holder.identificationIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.identificationIcon.setVisibility(View.GONE);
        }

        holder.contentText.setText(notification.getMessage());
        // createOn is parsed by DateUtils.parseDate and the resulting date is formatted by
        // TimeAgoFormatter with this context.
        holder.dateText.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.parseDate(notification.getCreateOn()), context));

        return convertView;
    }
}
