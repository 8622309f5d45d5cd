/*
 * Checks the paged story lists. Each test starts a list activity with the extras its caller
 * passes, then waits on the activity's items until the backend answers. StorySet is paged by
 * simulating a scroll to the bottom followed by the idle state.
 */
package com.dordara.storyListPages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StoryListsTest extends BackendTestBase {

    /** A set as the discover page opens it: pages of 20, the next page at the bottom, then the end. */
    @Test
    public void storySetLoadsPagesOfTwentyUntilAShortPage() throws Exception {
        login("lin@example.com", "lin123");
        // 21 new stories in channel 2 plus those already there make the set two pages long.
        for (int i = 0; i < 21; i++) {
            String id = call(1, "action", "createstory", "title", "故事" + i, "channel", "2").getString("message");
            call(1, "action", "publishstoryv3", "storyid", id);
        }
        Intent intent = new Intent(app, StorySet.class);
        intent.putExtra("setTitle", "创作");
        intent.putExtra("setId", "2");
        final StorySet activity = Robolectric.buildActivity(StorySet.class, intent).setup().get();
        assertEquals("创作", ((TextView) activity.findViewById(R.id.storiesTitle)).getText().toString());
        final ListView list = (ListView) activity.findViewById(R.id.storyListView);
        await(() -> activity.items.size() == 20);
        assertEquals(1, activity.page);

        scrollToBottom(activity, list);
        // The second page brings only 2 stories. That short page hides the footer, and a further
        // scroll leaves page at 2.
        await(() -> activity.items.size() == 22);
        assertEquals("雨季", activity.items.get(21).getTitle());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.relativeLayout).getVisibility());
        scrollToBottom(activity, list);
        assertEquals(2, activity.page);
    }

    /** A category as the category tab opens it, with its id as a String. */
    @Test
    public void categoryListsItsChannelsStories() throws Exception {
        Intent intent = new Intent(app, CategoryStories.class);
        intent.putExtra("pageTitle", "真实");
        // The category id goes in as a String, as the category tab passes it.
        intent.putExtra("categoryId", "1");
        final CategoryStories activity = Robolectric.buildActivity(CategoryStories.class, intent).setup().get();
        await(() -> activity.items.size() == 4);
        assertEquals("老街的书店", activity.items.get(0).getTitle());
    }

    /** The drawer's recent reading, newest first; a long press deletes a story from it. */
    @Test
    public void recentReadingDeletesAStory() throws Exception {
        login("zhou@example.com", "zhou123");
        call(1, "action", "readstory", "storyid", "101");
        call(1, "action", "readstory", "storyid", "103");
        final RecentReading activity = Robolectric.buildActivity(RecentReading.class,
                new Intent(app, RecentReading.class)).setup().get();
        await(() -> activity.items.size() == 2);
        // The story read last comes first.
        assertEquals("外婆的厨房", activity.items.get(0).getTitle());

        // A long press on row 0 opens a dialog whose first item deletes that story from the
        // history.
        activity.onItemLongClick(activity.listView, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_item).performClick();
        await(() -> activity.items.size() == 1);
        assertEquals("雨季", activity.items.get(0).getTitle());
        // The deletion also reaches the backend, whose history total drops to 1.
        assertEquals(1, call(1, "action", "storyreadhistory").getInt("total"));
    }

    private static void scrollToBottom(StoryListBase activity, ListView list) {
        int rows = list.getCount();
        // Reports every row as visible and then the idle state, which is the signal the list uses
        // to load its next page.
        activity.onScroll(list, 0, rows, rows);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
