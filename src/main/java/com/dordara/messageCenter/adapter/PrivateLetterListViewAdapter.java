/*
 * Feeds a list view with private-letter conversation rows held in an adapter-owned list that
 * setList replaces and addList extends, each call then asking the view to redraw. getView inflates
 * item_message_center_private_letter_list only when no recycled row is given, and caches its five
 * child views in a PrivateLetterViewHolder kept as the row's tag. Each bind resets the badge, and
 * on recycled rows the avatar too, before filling in badge, avatar, nickname, last letter text and
 * the formatted date of the last letter. Rows have no click handling here.
 */
package com.dordara.messageCenter.adapter;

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
import com.dordara.entity.messages.privateLetter.ItemForPrivateLetterList;
import com.dordara.utils.DateUtil;
import com.dordara.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util.StringUtils;

public class PrivateLetterListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Adapter-owned rows: setList and addList copy element references in, so later edits to a
     * caller's list only show after another setList or addList call.
     */
    private List<ItemForPrivateLetterList> privateLetterList;

    /**
     * Stored by the constructor, which takes the inflater from it.
     */
    private Context context;


    /**
     * 图片加载类
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Applied to non-empty avatar URLs, cached in memory and on disk; unlike headImgOptions it
     * sets no failure image.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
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
    public PrivateLetterListViewAdapter(Context ctx) {
        context = ctx;
        privateLetterList = new ArrayList<>();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces every row with the given list, and an empty list clears the view; list must not be
     * null because addAll would throw.
     */
    public void setList(List<ItemForPrivateLetterList> list) {
        privateLetterList.clear();
        privateLetterList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without checking for duplicates.
     */
    public void addList(List<ItemForPrivateLetterList> list) {
        privateLetterList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return privateLetterList.size();
    }

    @Override
    public Object getItem(int position) {
        return privateLetterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivateLetterViewHolder privateLetterViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message_center_private_letter_list, null);
            privateLetterViewHolder = PrivateLetterViewHolder.findAndCacheViews(convertView);
            // The badge starts hidden, and the switch below decides whether the current entry
            // shows it.
            privateLetterViewHolder.userIdentifySign.setVisibility(View.GONE);
            convertView.setTag(privateLetterViewHolder);
        } else {
            privateLetterViewHolder = (PrivateLetterViewHolder) convertView.getTag();
            privateLetterViewHolder.userIdentifySign.setVisibility(View.GONE);
            // A recycled row still holds the previous entry's avatar, so it gets the default head
            // image before the new image is requested.
            privateLetterViewHolder.civPrivateLetterListItemUserHeadImg.setImageResource(R.drawable.icon_default_head_img);
        }
        // Read after the holder is ready, so every view below belongs to the row being returned.
        final ItemForPrivateLetterList privateLetterBean = privateLetterList.get(position);

        //message user identifier sign
        switch (privateLetterBean.getUserType()) {
            // Only userType 5 makes the badge visible, and every other value hides it.
            case 5:
                privateLetterViewHolder.userIdentifySign.setVisibility(View.VISIBLE);
                break;
            default:
                privateLetterViewHolder.userIdentifySign.setVisibility(View.GONE);
                break;
        }
        //set message head image;
        if (!StringUtils.isNullOrEmpty(privateLetterBean.getHeadImgOfUser()))
            imageLoader.displayImage(privateLetterBean.getHeadImgOfUser(), privateLetterViewHolder.civPrivateLetterListItemUserHeadImg, options);
        else
            imageLoader.displayImage("drawable://" + R.drawable.default_author_head, privateLetterViewHolder.civPrivateLetterListItemUserHeadImg, headImgOptions);

        //set nick name of user;
        privateLetterViewHolder.tvPrivateLetterListItemUserNickname.setText(privateLetterBean.getNicknameOfUser());
        //set content of private_letter;
        privateLetterViewHolder.tvPrivateLetterListItemContent.setText(privateLetterBean.getLastPrivateLetter());
        //set date;
        privateLetterViewHolder.tvPrivateLetterListItemDate.setText(DateUtil.format(DateUtils.parseDate(privateLetterBean.getDateOfLastLetterSent())));
        // The row is returned fully bound, and its holder stays in the tag for the next reuse.
        return convertView;
    }

    /**
     * Caches the five child views of one inflated row so rebinding skips findViewById.
     */
    private static class PrivateLetterViewHolder {
        CircularImageView civPrivateLetterListItemUserHeadImg;
        TextView tvPrivateLetterListItemUserNickname;
        TextView tvPrivateLetterListItemContent;
        TextView tvPrivateLetterListItemDate;
        /**
         * 用户身份上标
         */
        ImageView userIdentifySign;

        /**
         * Each field is looked up by id, with the badge coming from
         * currentUserIdentificationPrivateLetterList, and getView relies on all five being
         * present.
         */
        public static PrivateLetterViewHolder findAndCacheViews(View privateListItemViewGroup) {
            PrivateLetterViewHolder privateLetterViewHolder = new PrivateLetterViewHolder();
            privateLetterViewHolder.civPrivateLetterListItemUserHeadImg = (CircularImageView)
                    privateListItemViewGroup.findViewById(R.id.civPrivateLetterListItemUserHeadImg);
            privateLetterViewHolder.tvPrivateLetterListItemUserNickname = (TextView)
                    privateListItemViewGroup.findViewById(R.id.tvPrivateLetterListItemUserNickname);
            privateLetterViewHolder.tvPrivateLetterListItemContent = (TextView)
                    privateListItemViewGroup.findViewById(R.id.tvPrivateLetterListItemContent);
            privateLetterViewHolder.tvPrivateLetterListItemDate = (TextView)
                    privateListItemViewGroup.findViewById(R.id.tvPrivateLetterListItemDate);
            privateLetterViewHolder.userIdentifySign = (ImageView)
                    privateListItemViewGroup.findViewById(R.id.currentUserIdentificationPrivateLetterList);
            return privateLetterViewHolder;
        }
    }
}
