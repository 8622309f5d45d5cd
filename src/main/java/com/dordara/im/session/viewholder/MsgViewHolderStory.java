/*
 * Chat row for shared-story messages: it shows the attachment's cover image, title and summary,
 * and opens ReadStoryRecyclerViewStyle for that story when the row is tapped.
 */
package com.dordara.im.session.viewholder;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.dordara.R;
import com.dordara.im.session.extension.StoryAttachment;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;

public class MsgViewHolderStory extends MsgViewHolderBase {

    private ImageView coverImage;
    private TextView titleView;
    private TextView summaryView;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_story;
    }

    @Override
    protected void inflateContentView() {
        coverImage = (ImageView) findViewById(R.id.message_item_story_cover_image);
        titleView = (TextView) findView(R.id.message_item_story_title);
        summaryView = (TextView) findView(R.id.message_item_story_summary);
    }

    @Override
    protected void bindContentView() {
        // Like onItemClick, this casts the attachment and so relies on the row being used only for
        // StoryAttachment messages.
        StoryAttachment attachment = (StoryAttachment) message.getAttachment();
        if (attachment != null) {
            // ImageLoader loads the cover asynchronously from the URL in the payload, while title
            // and summary are set directly and may be null if their keys were absent.
            ImageLoader.getInstance().displayImage(attachment.getStoryCoverUrl(), coverImage);
            titleView.setText(attachment.getStoryTitle());
            summaryView.setText(attachment.getStorySummary());

        }
    }

    @Override
    protected void onItemClick() {
        StoryAttachment attachment = (StoryAttachment) message.getAttachment();
        if (attachment != null) {
            Intent readIntent = new Intent(context, ReadStoryRecyclerViewStyle.class);
            // The id is passed under the "storyId" extra as the String stored in the attachment.
            readIntent.putExtra("storyId",attachment.getStoryId());
            context.startActivity(readIntent);
        }
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_for_story_selector;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_for_story_selector;
    }
}
