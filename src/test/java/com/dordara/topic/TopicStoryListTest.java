/*
 * Opens one topic the way MoreTopics does and waits for its list to fill. It then checks the
 * header. The description is folded to 71 characters until the show-more zone is tapped, which
 * shows the full text and changes the label. A scroll to the bottom must find no further page.
 */
package com.dordara.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopicStoryListTest extends BackendTestBase {

    /** Opened as MoreTopics opens it: header, folded description, a page of stories, the end of the list, share. */
    @Test
    public void topicShowsItsHeaderAndStoriesUntilTheListEnds() throws Exception {
        Intent intent = new Intent(app, TopicStoryList.class);
        intent.putExtra("topicId", 1);
        intent.putExtra("fromFormerTopic", true);
        TopicStoryList activity = Robolectric.buildActivity(TopicStoryList.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.topicListView);
        // The header says the topic has one story, yet the list counts 3 rows, so two rows are not
        // stories.
        await(() -> list.getAdapter() != null && list.getCount() == 3);
        // fromFormerTopic hides the more-topics link.
        assertEquals(View.GONE, activity.findViewById(R.id.moreTopics).getVisibility());

        TextView dateAndCount = (TextView) activity.findViewById(R.id.tvTopicDateAndCount);
        assertTrue(dateAndCount.getText().toString().endsWith("共1篇故事"));
        TextView shortText = (TextView) activity.findViewById(R.id.tvTopicDescription);
        TextView longText = (TextView) activity.findViewById(R.id.tvTopicDescriptionLong);
        assertEquals(71, shortText.getText().length());
        assertEquals(View.GONE, longText.getVisibility());
        activity.findViewById(R.id.showMoreIndicatorZone).performClick();
        assertEquals(View.VISIBLE, longText.getVisibility());
        assertEquals(View.GONE, shortText.getVisibility());
        assertEquals("收起", ((TextView) activity.findViewById(R.id.tvMore)).getText().toString());

        final View footer = activity.findViewById(R.id.relativeLayout);
        // The last visible row equals the total, so the idle state below asks for the next page.
        // There is none: the footer turns invisible and the count stays 3.
        activity.onScroll(list, 0, 3, 3);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> footer.getVisibility() == View.INVISIBLE);
        assertEquals(3, list.getCount());

        activity.findViewById(R.id.shareThisTopic).performClick();
    }
}
