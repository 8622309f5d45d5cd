/*
 * Opens the event page from two places in MainActivity, the feed and the recommend banner, and
 * opens an image chapter full size from the reader, all against seeded backend data. Each entry is
 * followed by building the activity from the intent that the previous screen started. Rows and
 * banner pages are created and bound directly through their adapters, so nothing depends on what
 * is laid out on screen.
 */
package com.dordara.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.MainActivity;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.read.ui.ShowBigImage;
import com.dordara.tempFunction.TempFunctionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The event page as the feed and the recommend banner open it, and an image chapter opened full size from the reader. */
public class EventAndBigImageTest extends BackendTestBase {

    /** The seeded event is the feed's first item and the recommend tab's last banner; both open the event page. */
    @Test
    public void eventOpensFromTheFeedAndTheBannerWithItsStoryAndLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView feed = (ListView) main.findViewById(R.id.feedList);
        await(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 1);
        // Position 1 is taken as the seeded event, the feed's first item after the header.
        feed.performItemClick(null, 1, 0);
        TempFunctionActivity page = Robolectric.buildActivity(TempFunctionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("旅行征文开始了：读一读《去西藏》，再写下你自己的第一次旅行。", ((TextView) page.findViewById(R.id.eventDescription)).getText().toString());
        page.findViewById(R.id.mGoToTargetStory).performClick();
        // The story button starts the reader with the event's story, and the answer button opens
        // the event's link as the intent's data.
        assertEquals("102", shadowOf(page).getNextStartedActivity().getStringExtra("storyId"));
        page.findViewById(R.id.mGoToAnswerQuestions).performClick();
        assertEquals("http://www.story-app.example/events/201", shadowOf(page).getNextStartedActivity().getDataString());

        final RecyclerView cards = (RecyclerView) main.findViewById(R.id.containerForRecommend);
        // More than three cards means the recommend data has arrived; the banner card is view type
        // 0 at position 0.
        await(() -> cards.getAdapter().getItemCount() > 3);
        RecyclerView.ViewHolder banners = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(banners, 0);
        ViewPager pager = (ViewPager) banners.itemView.findViewById(R.id.viewPagerForBanner);
        ((View) pager.getAdapter().instantiateItem(pager, pager.getAdapter().getCount() - 1)).performClick();
        page = Robolectric.buildActivity(TempFunctionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("去答题", ((TextView) page.findViewById(R.id.mGoToAnswerQuestions)).getText().toString());
    }

    @Test
    public void imageChapterOpensFullSize() throws Exception {
        ReadStoryRecyclerViewStyle reader = Robolectric.buildActivity(ReadStoryRecyclerViewStyle.class,
                new Intent(app, ReadStoryRecyclerViewStyle.class).putExtra("storyId", "101")).setup().get();
        final RecyclerView content = (RecyclerView) reader.findViewById(R.id.storyContentRecyclerView);
        await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 2);
        // Position 2 is the image chapter; the holder is made with its own view type, otherwise a
        // text holder would be bound and the image view would not exist.
        RecyclerView.ViewHolder holder = content.getAdapter().createViewHolder(content, content.getAdapter().getItemViewType(2));
        content.getAdapter().bindViewHolder(holder, 2);
        holder.itemView.findViewById(R.id.ivStoryContentImageType).performClick();
        Intent big = shadowOf(reader).getNextStartedActivity();
        assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
        ShowBigImage image = Robolectric.buildActivity(ShowBigImage.class, big).setup().get();
        assertEquals("窗外的街", ((TextView) image.findViewById(R.id.tvBigImageDescription)).getText().toString());
        // Tapping anywhere on the full-size image closes the screen.
        image.findViewById(R.id.bigImageZone).performClick();
        assertEquals(true, image.isFinishing());
    }
}
