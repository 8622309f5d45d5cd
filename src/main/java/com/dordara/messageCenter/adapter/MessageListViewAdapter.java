/*
 * Feeds a list view with message rows held in an adapter-owned list that setList replaces and
 * addList extends, each call then asking the view to redraw. getView inflates
 * item_message_center_message_list only when no recycled row is given, and caches its child views
 * in a MessageViewHolder stored as the row's tag. It then binds the entry at that position: avatar
 * through the shared ImageLoader, identity badge, content text and a parsed-then-formatted date.
 * Tapping the avatar opens UserInfo for that entry's user id.
 */
package com.dordara.messageCenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.messages.message.ItemForMessageList;
import com.dordara.utils.DateUtil;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util.StringUtils;

public class MessageListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Adapter-owned rows: setList and addList copy element references in, so later edits to a
     * caller's list only show after another setList or addList call.
     */
    private List<ItemForMessageList> messageList;

    /**
     * Kept to build the Intent in the avatar click listener and to obtain the inflater.
     */
    private Context context;


    /**
     * 图片加载类
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Applied to non-empty avatar URLs, cached in memory and on disk, with the default head image
     * shown if loading fails.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default_head_img)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    /**
     * 用户头像图片加载的options
     */
    private DisplayImageOptions headImgOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default_head_img)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    /**
     * Starts with an empty list, so getCount returns 0 until setList or addList is called.
     */
    public MessageListViewAdapter(Context ctx) {
        context = ctx;
        messageList = new ArrayList<>();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Replaces every row with the given list, and an empty list clears the view; list must not be
     * null because addAll would throw.
     */
    public void setList(List<ItemForMessageList> list) {
        messageList.clear();
        messageList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, as for a further page, without checking for duplicates.
     */
    public void addList(List<ItemForMessageList> list) {
        messageList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder messageViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message_center_message_list, null);
            messageViewHolder = MessageViewHolder.findAndCacheViews(convertView);
            // The badge is hidden on every bind path, and the switch below sets its final state
            // for the current entry.
            messageViewHolder.userIdentifySign.setVisibility(View.GONE);
            convertView.setTag(messageViewHolder);
        } else {
            messageViewHolder = (MessageViewHolder) convertView.getTag();
            messageViewHolder.userIdentifySign.setVisibility(View.GONE);
        }
        // Final so the click listener below can capture it.
        final ItemForMessageList messageBean = messageList.get(position);
        //set message head img
        if (!StringUtils.isNullOrEmpty(messageBean.getUserHeadImg()))
            imageLoader.displayImage(messageBean.getUserHeadImg(), messageViewHolder.civMessageUserHeadImg, options);
        else
            imageLoader.displayImage("drawable://" + R.drawable.default_author_head, messageViewHolder.civMessageUserHeadImg, headImgOptions);
        // A new listener is set on every bind, so a recycled row always opens the user of the
        // entry it now shows.
        messageViewHolder.civMessageUserHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id becomes a string by concatenation, and that same string is sent as the
                // requestUserId extra.
                if (!StringUtils.isNullOrEmpty(messageBean.getUserId() + "")) {
                    Intent goToUserInfo = new Intent(context, UserInfo.class);
                    goToUserInfo.putExtra("requestUserId", messageBean.getUserId() + "");
                    // Required because the activity is started from the application object rather
                    // than from an Activity.
                    goToUserInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(goToUserInfo);
                }
            }
        });


        //message user identifier sign
        switch (messageBean.getUserType()) {
            // Only userType 5 makes the badge visible, and every other value hides it.
            case 5:
                messageViewHolder.userIdentifySign.setVisibility(View.VISIBLE);
                break;
            default:
                messageViewHolder.userIdentifySign.setVisibility(View.GONE);
                break;
        }
        //set message content
        messageViewHolder.tvMessageContent.setText(messageBean.getMessageContent());
        //set message date;
        messageViewHolder.tvMessageDate.setText(DateUtil.format(DateUtils.parseDate(messageBean.getMessageDate())));
        return convertView;
    }

    /**
     * Caches the four child views of one inflated row so rebinding skips findViewById, and one
     * instance lives in each row's tag.
     */
    private static class MessageViewHolder {
        CircularImageView civMessageUserHeadImg;
        /**
         * 用户身份上标
         */
        ImageView userIdentifySign;
        TextView tvMessageContent;
        TextView tvMessageDate;

        /**
         * Each field is looked up by id, with the badge coming from
         * currentUserIdentificationMessageList, and getView relies on all four being present.
         */
        public static MessageViewHolder findAndCacheViews(View messageViewGroup) {
            MessageViewHolder messageViewHolder = new MessageViewHolder();
            messageViewHolder.civMessageUserHeadImg = (CircularImageView)
                    messageViewGroup.findViewById(R.id.civMessageUserHeadImg);
            messageViewHolder.userIdentifySign = (ImageView)
                    messageViewGroup.findViewById(R.id.currentUserIdentificationMessageList);
            messageViewHolder.tvMessageContent = (TextView)
                    messageViewGroup.findViewById(R.id.tvMessageContent);
            messageViewHolder.tvMessageDate = (TextView)
                    messageViewGroup.findViewById(R.id.tvMessageDate);
            return messageViewHolder;
        }
    }
}
