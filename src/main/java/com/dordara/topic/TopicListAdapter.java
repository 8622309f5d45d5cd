/*
 * Supplies rows for a ListView of topics, each showing a cover, a bold title joined with its
 * subtitle, and an optional summary. It keeps the list handed to setTopics as is rather than
 * copying it, so a caller that later adds to that list only needs to call notifyDataSetChanged or
 * appendTopics to refresh.
 */
package com.dordara.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.entity.primeEntity.feed.FeedEntity;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<FeedEntity> topics;

    public TopicListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * This must run before the adapter is attached, because getCount and getItem read topics
     * directly.
     */
    public void setTopics(List<FeedEntity> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    /**
     * Redraws from the list given to setTopics; callers add the new items to that list before
     * calling this.
     */
    public void appendTopics(List<FeedEntity> topics) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the row's position.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup group) {
        TopicItemViewHolder holder;
        /*这里容易出现的错误，没有在每次使用的时候都重新更新一遍数据*/
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_list, null);
            holder = TopicItemViewHolder.fromView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopicItemViewHolder)convertView.getTag();
            // A recycled row still shows the previous topic's cover. Clearing it first stops that
            // old image from appearing while the new one loads, or at all in no-picture mode.
            holder.coverImage.setImageDrawable(null);
        }

        FeedEntity topicEntity = topics.get(i);
        /*封面正方形，切成圆形边角*/
        if (MyApplication.getInstance().getNoPicMode() != 1) { // no-picture mode loads no cover
        Glide.with(context)
                .load(topicEntity.getCoverUrl())
                .bitmapTransform(new Transformation[]{ new CenterCrop(context), new RoundedCornersTransformation(context,15,0)})
                .into(holder.coverImage);
        }
        holder.titleText.getPaint().setFakeBoldText(true);
        holder.titleText.setText(context.getResources().getString(R.string.general_small_line_to_connect_two_string, topicEntity.getTitle(), topicEntity.getSubtitle()));
        // Rows without a summary hide the summary view. The VISIBLE branch is needed because a
        // recycled row may have been hidden for an earlier topic.
        if(StringUtils.isEmpty(topicEntity.getSummary())){
            holder.summaryText.setVisibility(View.GONE);
        }else {
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(topicEntity.getSummary());
        }
        return convertView;
    }

    private static class TopicItemViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView summaryText;

        public static TopicItemViewHolder fromView(View view) {
            TopicItemViewHolder holder = new TopicItemViewHolder();
            holder.coverImage = (ImageView) view.findViewById(R.id.topicCoverTopicList);
            holder.titleText = (TextView) view.findViewById(R.id.topicTitle);
            holder.summaryText = (TextView) view.findViewById(R.id.topicSummary);
            return holder;
        }
    }
}
