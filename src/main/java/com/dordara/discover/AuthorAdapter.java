/*
 * Binds a list of UserDetail records to list rows, each showing the author's avatar, album cover
 * and nickname. getCount tells the list view how many rows to request. getView inflates a row only
 * when no recycled row is supplied, keeps its child views in an AuthorViewHolder stored as the
 * row's tag, and on reuse only rebinds data. Both images load asynchronously through the shared
 * ImageLoader singleton, with disk and memory caching.
 */
package com.dordara.discover;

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
import com.dordara.entity.tag.UserDetail;
import com.dordara.view.CircularImageView;

import java.util.List;

public class AuthorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as is, so later changes to it change what the adapter reports,
     * and the list view needs notifyDataSetChanged to pick them up.
     */
    private List<UserDetail> authors;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both image loads in getView use these options; memory caching on top of disk caching keeps
     * images from reloading while rows scroll back into view.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    public AuthorAdapter(Context context, List<UserDetail> authors) {
        this.authors = authors;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return authors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuthorViewHolder viewHolder;
        // A null convertView means no recycled row exists, so the layout is inflated and its views
        // are looked up once; recycled rows carry their holder in the tag, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discover_cover_author, null);
            viewHolder = AuthorViewHolder.createHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AuthorViewHolder)convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the previous
        // author's data.
        UserDetail author = authors.get(position);
        imageLoader.displayImage(author.getHeadPicUrl(),
                viewHolder.avatar, displayOptions);
        imageLoader.displayImage(author.getAlbumCoverUrl(),
                viewHolder.cover, displayOptions);
        viewHolder.name.setText(author.getNickname());

        return convertView;
    }

    /**
     * Caches the three child views of one row; createHolder expects a view inflated from
     * item_discover_cover_author, whose ids it looks up.
     */
    private static class AuthorViewHolder {
        CircularImageView avatar;
        ImageView cover;
        TextView name;

        public static AuthorViewHolder createHolder(View view) {
            AuthorViewHolder holder = new AuthorViewHolder();
            holder.avatar = (CircularImageView)view.findViewById(R.id.authorHeadImg);
            holder.cover = (ImageView)view.findViewById(R.id.storyCover);
            holder.name = (TextView)view.findViewById(R.id.authorName);
            return holder;
        }
    }
}
