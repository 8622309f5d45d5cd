/*
 * Shows one event passed in through the launching intent: its cover image, its description and the
 * labels of two buttons, then connects those buttons to their targets. onCreate must set the
 * layout before parseIntent and bindEvent run, because bindEvent looks up views and reads the
 * event that parseIntent stores in the field.
 */
package com.dordara.tempFunction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.entity.primeEntity.event.RhinoEvent;
import com.dordara.main.BaseActivity;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;

public class TempFunctionActivity extends BaseActivity {
    RhinoEvent event;
    Button goToStoryButton;
    Button answerQuestionsButton;
    /**
     * Cover images are cached on disk but not in memory.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_function);
        parseIntent();
        bindEvent(event);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // getParcelableExtra returns null when the "event" extra is absent, and bindEvent then
        // fails on its first getter call, so callers must always supply it.
        event = intent.getParcelableExtra("event");
    }

    /**
     * The click listeners capture this final parameter, so they keep using the same event object
     * even if the field is reassigned later.
     */
    private void bindEvent(@NonNull final RhinoEvent event) {
        /*绑定事件开始*/
        /*返回*/
        RelativeLayout goBack = (RelativeLayout)findViewById(R.id.event_action_bar_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /*活动封面*/
        final ImageView eventCover = (ImageView)findViewById(R.id.eventCover);
        final String coverUrl = event.getCoverUrl();
        // ImageLoader fetches the cover asynchronously and sets it on eventCover when it is ready,
        // using the disk-only options above.
        imageLoader.displayImage(coverUrl, eventCover, imageOptions);
        /*活动描述*/
        final TextView eventDescription = (TextView)findViewById(R.id.eventDescription);
        eventDescription.setText(event.getEventDescription());
        /*前往阅读故事查看活动内容*/
        goToStoryButton = (Button)findViewById(R.id.mGoToTargetStory);
        goToStoryButton.setText(event.getEventLeftButtonText());
        /*前往回答问题*/
        answerQuestionsButton = (Button)findViewById(R.id.mGoToAnswerQuestions);
        answerQuestionsButton.setText(event.getEventRightButtonText());

        /*绑定事件结束*/
        /*绑定事件响应开始*/
        goToStoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoTargetStory = new Intent(TempFunctionActivity.this, ReadStoryRecyclerViewStyle.class);
                // The reader screen receives only the "storyId" extra, taken from the event's
                // left-button story id.
                gotoTargetStory.putExtra("storyId", event.getEventLeftButtonStoryId());
                startActivity(gotoTargetStory);
            }
        });
        answerQuestionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventRightButtonUrl = event.getEventRightButtonUrl();
                // The right button's URL is parsed as given, and the system chooses the app that
                // views it, which is usually a browser for a web link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(eventRightButtonUrl));
                startActivity(intent);
            }
        });
        /*绑定事件响应结束*/
    }
}
