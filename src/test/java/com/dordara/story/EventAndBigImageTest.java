package com.dordara.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.entity.primeEntity.event.RhinoEvent;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.read.ui.ShowBigImage;
import com.dordara.tempFunction.TempFunctionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The event page as the feed opens it (extra event) and an image chapter opened full size from the reader. */
public class EventAndBigImageTest extends BackendTestBase {

    @Test
    public void eventPageOpensItsStoryAndLink() {
        RhinoEvent event = new RhinoEvent();
        event.setEventDescription("春天征文");
        event.setEventLeftButtonText("读故事");
        event.setEventLeftButtonStoryId("101");
        event.setEventRightButtonText("去答题");
        event.setEventRightButtonUrl("http://www.story-app.example/quiz");
        TempFunctionActivity page = Robolectric.buildActivity(TempFunctionActivity.class,
                new Intent(app, TempFunctionActivity.class).putExtra("event", event)).setup().get();
        assertEquals("春天征文", ((TextView) page.findViewById(R.id.eventDescription)).getText().toString());
        page.findViewById(R.id.mGoToTargetStory).performClick();
        assertEquals("101", shadowOf(page).getNextStartedActivity().getStringExtra("storyId"));
        page.findViewById(R.id.mGoToAnswerQuestions).performClick();
        assertEquals("http://www.story-app.example/quiz", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void imageChapterOpensFullSize() throws Exception {
        ReadStoryRecyclerViewStyle reader = Robolectric.buildActivity(ReadStoryRecyclerViewStyle.class,
                new Intent(app, ReadStoryRecyclerViewStyle.class).putExtra("storyId", "101")).setup().get();
        final RecyclerView content = (RecyclerView) reader.findViewById(R.id.storyContentRecyclerView);
        await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 2);
        RecyclerView.ViewHolder holder = content.getAdapter().createViewHolder(content, content.getAdapter().getItemViewType(2));
        content.getAdapter().bindViewHolder(holder, 2);
        holder.itemView.findViewById(R.id.ivStoryContentImageType).performClick();
        Intent big = shadowOf(reader).getNextStartedActivity();
        assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
        ShowBigImage image = Robolectric.buildActivity(ShowBigImage.class, big).setup().get();
        assertEquals("窗外的街", ((TextView) image.findViewById(R.id.tvBigImageDescription)).getText().toString());
        image.findViewById(R.id.bigImageZone).performClick();
        assertEquals(true, image.isFinishing());
    }
}
