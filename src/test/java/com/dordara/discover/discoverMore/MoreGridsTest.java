/*
 * Opens the discover tab's more screens and MainActivity's recommend cards against the seeded
 * backend without signing in, and checks which activity and extras the first tap on each starts.
 * tapFirst waits for a grid to reach its seeded size before tapping position 0, then reads the
 * started intent from the application's shadow. more finds a card of a given type, binds it by
 * hand and taps its more zone, because the recommend list is never laid out in the test. The seed
 * holds three tags, five authors and one topic, and the first of each has id 1.
 */
package com.dordara.discover.discoverMore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.MainActivity;
import com.dordara.storyListPages.StorySet;
import com.dordara.storyListPages.TagStory;
import com.dordara.topic.MoreTopics;
import com.dordara.topic.TopicStoryList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The more-tags, more-authors and more-topics screens, as the discover tab opens them, and what a tap on each opens. */
public class MoreGridsTest extends BackendTestBase {

    @Test
    public void moreTagsOpensTheTagsStories() throws Exception {
        MoreTags tags = Robolectric.buildActivity(MoreTags.class, new Intent(app, MoreTags.class)).setup().get();
        // The three seeded tags load first; the first one's id reaches TagStory as the string
        // extra "1".
        Intent opened = tapFirst((AdapterView<?>) tags.findViewById(R.id.gridViewTag), 3);
        assertEquals(TagStory.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("tagId"));

        TagStory stories = Robolectric.buildActivity(TagStory.class, opened).setup().get();
        assertEquals("旅行", ((TextView) stories.findViewById(R.id.storiesTitle)).getText().toString());
        final ListView list = (ListView) stories.findViewById(R.id.storyListView);
        // The footer view is subtracted from getCount, which leaves the one story in this tag.
        await(() -> list.getCount() - list.getFooterViewsCount() == 1);
        // The story is read from the activity's items field, not from a row view.
        assertEquals("去西藏", stories.items.get(0).getTitle());
    }

    /** On a fresh install the recommend tab's author and story-set cards are full and their more links open. */
    @Test
    public void recommendCardsMoreLinksOpenAllAuthorsAndTheSet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView cards = (RecyclerView) main.findViewById(R.id.containerForRecommend);
        // More than three cards must load so that types 2 and 3 exist for more() to find.
        await(() -> cards.getAdapter().getItemCount() > 3);
        // Type 3 is the story-set card, whose more link starts StorySet with setId; type 2 is the
        // author card used next.
        more(cards, 3);
        Intent set = shadowOf(main).getNextStartedActivity();
        assertEquals(StorySet.class.getName(), set.getComponent().getClassName());
        assertEquals("1", set.getStringExtra("setId"));
        more(cards, 2);
        MoreAuthorsAlbums authors = Robolectric.buildActivity(MoreAuthorsAlbums.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The author grid holds five authors; the first opens UserInfo with requestUserId "1".
        Intent opened = tapFirst((AdapterView<?>) authors.findViewById(R.id.gridViewAlbum), 5);
        assertEquals(UserInfo.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("requestUserId"));
    }

    @Test
    public void moreTopicsOpensTheTopic() throws Exception {
        MoreTopics topics = Robolectric.buildActivity(MoreTopics.class, new Intent(app, MoreTopics.class)).setup().get();
        final ListView list = (ListView) topics.findViewById(R.id.lvTopicList);
        await(() -> list.getCount() == 1);
        // topicId is an int extra, unlike the string ids above; getIntExtra's default of 0 would
        // make the assertion fail if it were missing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicStoryList.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("topicId", 0));
    }

    /** Binds the first card of the given type and taps its more link. */
    private static void more(RecyclerView cards, int type) {
        // Scans adapter positions by view type; the holder is created and bound by hand because
        // the RecyclerView has no laid-out children to click.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            if (cards.getAdapter().getItemViewType(i) == type) {
                RecyclerView.ViewHolder holder = cards.getAdapter().createViewHolder(cards, type);
                cards.getAdapter().bindViewHolder(holder, i);
                holder.itemView.findViewById(R.id.moreZone).performClick();
                return;
            }
        }
        // Reached only when no position has the type, such as when fewer cards loaded than
        // expected.
        throw new AssertionError("no card of type " + type);
    }

    /**
     * Passes a null view to performItemClick; the intent is read from the application's shadow,
     * which records starts from any context.
     */
    private Intent tapFirst(final AdapterView<?> grid, final int count) throws Exception {
        await(() -> grid.getAdapter().getCount() == count);
        grid.performItemClick(null, 0, 0);
        return shadowOf(app).getNextStartedActivity();
    }
}
