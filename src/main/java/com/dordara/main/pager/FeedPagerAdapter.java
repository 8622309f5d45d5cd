/*
 * Serves prebuilt pages to a ViewPager and builds the feed's banner pages. Each create method
 * inflates the same cover layout and loads one image into it through the shared ImageLoader, with
 * disk and memory caching. It then sets a click listener that opens a screen for a story, topic,
 * user, advertisement or event, passing the entity's fields as intent extras. Created pages are
 * not added to the adapter's list; the caller gathers them and supplies them through setViews.
 */
package com.dordara.main.pager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.message.Advertisement;
import com.dordara.entity.primeEntity.event.RhinoEvent;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.WebViewActivity;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.tempFunction.TempFunctionActivity;
import com.dordara.topic.TopicStoryList;

import java.util.ArrayList;

public class FeedPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until setViews replaces the list.
     */
    private ArrayList<View> views;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions =new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

    public FeedPagerAdapter(Context context) {
        views = new ArrayList<View>();
        this.context = context;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page the pager handed back, so it does not depend on the current list.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the list's own view, so destroyItem must have removed it before the same position
        // is instantiated again, since a View can have only one parent.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer is POSITION_UNCHANGED, so notifyDataSetChanged does not re-create
        // pages the pager already holds.
        return super.getItemPosition(object);
    }
    public View createStoryView(final StoryEntity story){
        View page=LayoutInflater.from(this.context).inflate(R.layout.item_feed_pager_content, null);
        ImageView iv=(ImageView) page.findViewById(R.id.topicCover);
        // Every page type uses this layout and loads its image into the topicCover view.
        imageLoader.displayImage(story.getCover(), iv,imageOptions);

        page.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent=new Intent(context, ReadStoryRecyclerViewStyle.class);
                // The id is sent as a string built by concatenation; an id of 42 becomes "42".
                intent.putExtra("storyId",""+story.getStoryId());
                context.startActivity(intent);
            }
        });
        return page;
    }

    public View createTopicView(final FeedEntity topic){
        View page=LayoutInflater.from(this.context).inflate(R.layout.item_feed_pager_content, null);
        ImageView iv=(ImageView) page.findViewById(R.id.topicCover);
        imageLoader.displayImage(topic.getCover(), iv,imageOptions);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each topic field is copied into its own extra, and fromFormerTopic is set to
                // false for every page built here.
                Intent intent=new Intent(context, TopicStoryList.class);
                intent.putExtra("topicId",topic.getId());
                intent.putExtra("topicCover",topic.getCover());
                intent.putExtra("topicDate",topic.getDate());
                intent.putExtra("topicStoryCount",topic.getStoryCount());
                intent.putExtra("topicDescription",topic.getDescription());
                intent.putExtra("topicShareUrl",topic.getShareUrl());
                intent.putExtra("topicTitle",topic.getTitle());
                intent.putExtra("topicSubtitle",topic.getSubtitle());
                intent.putExtra("fromFormerTopic",false);
                context.startActivity(intent);
            }
        });
        return page;
    }

    public View createUserView(final UserDetail user) {
        View page=LayoutInflater.from(this.context).inflate(R.layout.item_feed_pager_content, null);
        ImageView iv=(ImageView) page.findViewById(R.id.topicCover);
        imageLoader.displayImage(user.getImageUrl(), iv,imageOptions);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserInfo.class);
                intent.putExtra("requestUserId",""+user.getUserId());
                // The activity is started from the application object rather than the page's
                // context, and starting an activity outside an Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        });
        return page;
    }

    public View createWebView(final Advertisement ad){
        View page=LayoutInflater.from(this.context).inflate(R.layout.item_feed_pager_content, null);
        ImageView iv=(ImageView) page.findViewById(R.id.topicCover);
        imageLoader.displayImage(ad.getImageUrl(), iv,imageOptions);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("urlToLoad",ad.getUrl());
                intent.putExtra("title",ad.getTitle());
                // As with the user page, it is started through the application object, which is
                // why the new-task flag is set.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        });
        return page;
    }
    public View createEventView(final RhinoEvent event){
        View page=LayoutInflater.from(this.context).inflate(R.layout.item_feed_pager_content, null);
        ImageView iv=(ImageView) page.findViewById(R.id.topicCover);
        imageLoader.displayImage(event.getImageUrl(), iv,imageOptions);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TempFunctionActivity.class);
                // The whole event object goes into the intent, and its text form is logged through
                // the application's error log before the screen opens.
                intent.putExtra("event",event);
                MyApplication.getInstance().logError("event",event.toString());
                context.startActivity(intent);
            }
        });
        return page;
    }


}
