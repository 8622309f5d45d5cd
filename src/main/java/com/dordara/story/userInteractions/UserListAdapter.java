/*
 * Adapter that shows a list of user summaries as rows, each with an avatar, nickname, gender icon,
 * an identify badge and a published-story count. It holds the list it was built with by reference,
 * and replaceUsers and appendUsers change that list in place and then call notifyDataSetChanged,
 * so the list view asks getCount and getView again. getView recycles rows through a ViewHolder
 * stored in the view's tag, and it resets a reused row to defaults before binding the new user.
 * Tapping an avatar opens the user's profile screen, with the uid passed as an extra.
 */
package com.dordara.story.userInteractions;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.tag.UserSummary;
import com.dordara.view.CircularImageView;

import java.util.List;

public class UserListAdapter extends BaseAdapter{
    private List<UserSummary> users;
    private Context context;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions plainImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();
    /**
     * Options for avatars: cached on disk but not in memory, with the default head icon shown if
     * loading fails.
     */
    private DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default_head_img)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    /**
     * Caches the row's child views so a recycled row is bound without calling findViewById again;
     * bind must be given a view inflated from item_user_list.
     */
    private static class ViewHolder{
        ImageView genderIcon, identifyIcon, followStatusIcon;
        CircularImageView headImage;
        TextView nicknameView, publishedCountView;
        public static ViewHolder bind(View view){
            ViewHolder holder = new ViewHolder();
            holder.headImage = (CircularImageView) view.findViewById(R.id.civUserHeadImgUserList);
            holder.nicknameView = (TextView) view.findViewById(R.id.tvUserNicknameUserList);
            holder.publishedCountView = (TextView) view.findViewById(R.id.tvTextBelowNickname);
            holder.identifyIcon = (ImageView) view.findViewById(R.id.userIdentifySignUserList);
            holder.genderIcon = (ImageView) view.findViewById(R.id.userGenderUserList);
            holder.followStatusIcon = (ImageView) view.findViewById(R.id.userFollowStatusUserList);
            return holder;
        }
    }

    /**
     * The list is kept, not copied, so later replace and append calls change the caller's list as
     * well.
     */
    public UserListAdapter(Context context, List<UserSummary> users){
        this.context = context;
        this.users = users;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Empties the held list before adding the new users, so afterwards the rows show only the
     * given users.
     */
    public void replaceUsers(List<UserSummary> users){
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void appendUsers(List<UserSummary> users){
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public Object getItem(int i) {
        return this.users.get(i);
    }

    /**
     * The row position doubles as the id, so ids are not stable across replaceUsers or
     * appendUsers.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, final ViewGroup viewGroup) {
        final UserSummary user = this.users.get(i);
        ViewHolder holder;
        View view;
        // A new row gets its holder stored as the view tag. A recycled row reads the holder back
        // and is reset first, so the nickname, count, badge and avatar of the row's previous user
        // never show while the new avatar loads.
        if(convertView == null){
            view = this.inflater.inflate(R.layout.item_user_list, null);
            holder = ViewHolder.bind(view);
            holder.identifyIcon.setVisibility(View.GONE);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
            holder.headImage.setImageResource(R.drawable.icon_default_head_img);
            holder.nicknameView.setText("");
            holder.publishedCountView.setText("");
            holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
            holder.identifyIcon.setVisibility(View.GONE);
        }

        if(!StringUtils.isEmpty(user.getHeadPicUrl())){
            imageLoader.displayImage(user.getHeadPicUrl(),holder.headImage,headImageOptions);
        } else{
            imageLoader.displayImage("drawable://" + R.drawable.default_avatar,
                    holder.headImage, headImageOptions);
        }

        // A fresh listener is set on each bind and captures this row's user, so a recycled row
        // never opens the previous user's profile.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String resquestId = user.getUid()+"";
                if (!StringUtils.isEmpty(resquestId)) {
                    Intent userIntent = new Intent(context, UserInfo.class);
                    userIntent.putExtra("requestUserId", resquestId);
                    // The activity is started through MyApplication.getInstance() rather than the
                    // adapter's context, so NEW_TASK is added, which Android requires when the
                    // starting context is not an activity.
                    userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(userIntent);
                }
            }
        });

        holder.nicknameView.setText(user.getNickname());

        // Only gender 2 gets the female icon; 1, 3 and any other value get the male icon.
        switch(user.getGender()){
            case 1:
                holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                break;
            case 2:
                holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_female);
                break;
            case 3:
                holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                break;
            default:
                holder.genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                break;
        }


        // The badge is visible only when getIsGov returns 5; every other value hides it.
        switch(user.getIsGov()){
            case 5:
                holder.identifyIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.identifyIcon.setVisibility(View.GONE);
                break;
        }

        // The story count is formatted into the text_total_published_story_count string resource,
        // and the follow-status icon is hidden on every row.
        holder.publishedCountView.setText(this.context.getResources().getString(R.string.text_total_published_story_count, user.getStoryCount()));
        holder.followStatusIcon.setVisibility(View.GONE);
        return view;
    }
}
