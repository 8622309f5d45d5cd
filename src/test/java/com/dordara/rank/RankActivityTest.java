/*
 * Seeds reads and a subscription through the backend, then opens rank screens through the more
 * buttons on the main screen's recommend cards and checks the tabs and ranked stories each one
 * shows. open finds a card by its adapter view type and occurrence, lays the list out so the card
 * has a view, clicks it, and builds RankActivity from the started intent. The first test follows a
 * row into the reader and destroys the reader before its delayed toolbar hide runs.
 */
package com.dordara.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.MainActivity;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Started as the recommend tab's rank cards start it. */
public class RankActivityTest extends BackendTestBase {

    @Test
    public void eachRankCardOpensItsTabsRankedByItsTypeAndARowOpensTheReader() throws Exception {
        login("zhou@example.com", "zhou123");
        // Six reads of story 104 and a subscription to 105 give the backend counts to rank by.
        for (int i = 0; i < 6; i++) {
            call(1, "action", "readstory", "storyid", "104");
        }
        call(1, "action", "subscriptionstory", "storyid", "105", "subcription_action", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first card of type 6 opens a screen with four tabs, the daily one first.
        RankActivity hot = open(main, 6, 0);
        RadioGroup tabs = (RadioGroup) hot.findViewById(R.id.radioGroupForRank);
        assertEquals(4, tabs.getChildCount());
        assertEquals("日榜", ((TextView) tabs.getChildAt(0)).getText().toString());
        // stories is read straight from the activity and fills once the backend answers.
        await(() -> hot.stories.size() == 5);
        assertEquals("夜班公交", hot.stories.get(0).getTitle());

        // The second card of the same type opens a screen with different tab labels.
        RankActivity collected = open(main, 6, 1);
        tabs = (RadioGroup) collected.findViewById(R.id.radioGroupForRank);
        assertEquals("真实", ((TextView) tabs.getChildAt(0)).getText().toString());
        await(() -> collected.stories.size() == 4);
        assertEquals("老街的书店", collected.stories.get(0).getTitle());
        tabs.getChildAt(1).performClick();
        // Switching tabs empties the list at once, before the second tab's single story arrives.
        assertEquals(0, collected.stories.size());
        await(() -> collected.stories.size() == 1);
        assertEquals("雨季", collected.stories.get(0).getTitle());

        final RecyclerView list = (RecyclerView) collected.findViewById(R.id.recyclerViewForRankStories);
        list.measure(0, 0);
        // RecyclerView creates view holders only during layout; laying it out at 320 by 400 makes
        // the holder for row 0 exist.
        list.layout(0, 0, 320, 400);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Ranks are labelled from 1, so position 0 shows TOP1.
        assertEquals("TOP1", ((TextView) row.itemView.findViewById(R.id.rankNo)).getText().toString());
        row.itemView.performClick();
        Intent reader = shadowOf(collected).getNextStartedActivity();
        assertEquals(ReadStoryRecyclerViewStyle.class.getName(), reader.getComponent().getClassName());
        // The reader receives the story id as a string extra.
        assertEquals("101", reader.getStringExtra("storyId"));

        // the reader hides its toolbar a second after the story shows; leave it before that
        ActivityController<ReadStoryRecyclerViewStyle> read = Robolectric.buildActivity(ReadStoryRecyclerViewStyle.class, reader).setup();
        final RecyclerView content = (RecyclerView) read.get().findViewById(R.id.storyContentRecyclerView);
        // Waits for the story content, which starts the one-second timer.
        await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 0);
        read.pause().stop().destroy();
        // Runs the looper past that second, so the pending hide runs within this test against the
        // destroyed reader.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void weeklyCardOpensTheWeeksEditorListWithoutTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RankActivity weekly = open(main, 7, 0);
        // The type 7 card's screen hides the tab group entirely and lists two stories.
        assertEquals(View.GONE, weekly.findViewById(R.id.radioGroupForRank).getVisibility());
        await(() -> weekly.stories.size() == 2);
        assertEquals("夜班公交", weekly.stories.get(1).getTitle());
    }

    /** Taps the more button of the index-th recommend card of the given type; returns the rank screen it opens. */
    private static RankActivity open(MainActivity main, int type, int index) throws Exception {
        final RecyclerView cards = (RecyclerView) main.findViewById(R.id.containerForRecommend);
        // Waits for more than three cards, so the recommend list has loaded.
        await(() -> cards.getAdapter().getItemCount() > 3);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            // index is decremented only for cards of the wanted type, and the post-decrement
            // compares before decrementing. With index 1, the first match sees 1 and the second
            // sees 0 and is taken.
            if (cards.getAdapter().getItemViewType(i) == type && index-- == 0) {
                cards.measure(0, 0);
                // A height of 100000 gives even far-down cards a view holder.
                cards.layout(0, 0, 320, 100000);
                cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.moreBtn).performClick();
                return Robolectric.buildActivity(RankActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            }
        }
        // Reached when fewer cards of the type exist than index asks for.
        throw new AssertionError("no card of type " + type);
    }
}
