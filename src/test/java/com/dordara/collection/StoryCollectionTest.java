/*
 * Follows the story collection as MainActivity's drawer opens it against the backend. Stories are
 * collected through call, NoticeService counts their unread chapters into the static AppConstants
 * counters, and the screen shows them in serial and single tabs with unread marks per row and per
 * tab, mark-all-read and uncollecting. The counters are static and outlive a test, so they are
 * reset before each MainActivity, and await then waits for the service to set them. The second
 * test builds its unread state across three accounts by switching sessions with login, so the
 * order of those calls decides who adds chapters and who collects. rows, row and text read through
 * the list's adapter and skip its header views.
 */
package com.dordara.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.application.AppConstants;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.MainActivity;
import com.dordara.service.NoticeService;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.util.ResponseParser;
import com.library.pagelistview.RefreshableListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The collection as the drawer opens it, its tabs' unread counts from the notice service: serial and single tabs, unread marks, mark all read, uncollect. */
public class StoryCollectionTest extends BackendTestBase {

    @Test
    public void tabsUnreadMarksMarkAllReadAndUncollect() throws Exception {
        login("zhou@example.com", "zhou123");
        // Collects both stories for this user; as the titles below show, 102 falls under the
        // serial tab and 101 under the single tab.
        call(1, "action", "subscriptionstory", "storyid", "101", "subcription_action", "1");
        call(1, "action", "subscriptionstory", "storyid", "102", "subcription_action", "1");
        // the notice service that the main screen starts counts each tab's unread stories
        AppConstants.UNREAD_SINGLE_UPDATE_COUNT = AppConstants.UNREAD_SERIAL_UPDATE_COUNT = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service is built from the intent MainActivity started, so it runs as the main screen
        // starts it; it is destroyed once both counts have arrived.
        ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class, shadowOf(main).getNextStartedService()).create();
        await(() -> AppConstants.UNREAD_SINGLE_UPDATE_COUNT == 1 && AppConstants.UNREAD_SERIAL_UPDATE_COUNT == 1);
        service.destroy();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 0);
        StoryCollection screen = Robolectric.buildActivity(StoryCollection.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = ((RefreshableListView) screen.findViewById(R.id.listViewForCollectionStory)).getRefreshableView();
        // rows gives -1 until an adapter exists, so a list that has not loaded cannot pass this
        // wait.
        await(() -> rows(list) == 1);
        assertEquals("去西藏", text(list, 0, R.id.tvStoryTitle));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unreadIndicator).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.single_story_unread_indicator).getVisibility());

        // Position 1 is row 0 because one header view comes before the rows, the offset row() also
        // adds; opening it starts the reader for 102.
        list.performItemClick(null, 1, 1);
        assertEquals("102", shadowOf(screen).getNextStartedActivity().getStringExtra("storyId"));
        // Opening the story clears the serial counter and the row's mark at once, with no wait for
        // the server.
        assertEquals(0, AppConstants.UNREAD_SERIAL_UPDATE_COUNT);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.unreadIndicator).getVisibility());

        screen.findViewById(R.id.radioButtonSingle).performClick();
        await(() -> rows(list) == 1 && "雨季".equals(text(list, 0, R.id.tvStoryTitle)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unreadIndicator).getVisibility());
        screen.findViewById(R.id.tvMarkAllAsRead).performClick();
        await(() -> row(list, 0).findViewById(R.id.unreadIndicator).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.single_story_unread_indicator).getVisibility());
        assertEquals(0, AppConstants.UNREAD_SINGLE_UPDATE_COUNT);
        // The server is asked directly, to show that mark-all-read reached it and not only the
        // screen.
        JSONArray single = new JSONArray(ResponseParser.parse(call(1, "action", "subscriptionstorylist", "state", "1")).getValue());
        assertEquals(0, single.getJSONObject(0).getInt("unread"));

        // uncollecting from the single tab, then opening the serial tab before the answer: the answer removes the single row only
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_item).performClick();
        // The progress dialog's text is captured before the tab switch; once it stops reading the
        // deleting text, the uncollect answer has been handled.
        final TextView deleting = (TextView) screen.progressDialog.findViewById(R.id.dialog_loading_text);
        screen.findViewById(R.id.radioButtonSerial).performClick();
        await(() -> !screen.getString(R.string.general_deleting).equals(deleting.getText().toString()));
        assertEquals(1, rows(list));
        assertEquals("去西藏", text(list, 0, R.id.tvStoryTitle));
        screen.findViewById(R.id.radioButtonSingle).performClick();
        await(() -> rows(list) == 0);
        // An empty collection comes back as an empty value string, not a JSON array, so it is
        // compared as a string.
        assertEquals("", ResponseParser.parse(call(1, "action", "subscriptionstorylist", "state", "1")).getValue());
    }

    /** Chapters their authors add to collected stories already read mark them unread again at the next sign-in, until read. */
    @Test
    public void newChaptersMarkReadStoriesUnreadUntilReadAgain() throws Exception {
        login("chen@example.com", "chen123");
        // The collecting account collects and reads both stories, so each one starts as read.
        for (String id : new String[] {"101", "102"}) {
            call(1, "action", "subscriptionstory", "storyid", id, "subcription_action", "1");
            call(1, "action", "readstory", "storyid", id);
        }
        login("lin@example.com", "lin123");
        // Two other accounts each add a chapter, one to 101 and one to 102, while the collector is
        // signed out.
        call(1, "action", "updatestorydetailsv3", "storyid", "101", "dtype", "2", "content", "雨停了。");
        login("zhou@example.com", "zhou123");
        call(1, "action", "updatestorydetailsv3", "storyid", "102", "dtype", "2", "content", "终于到了拉萨。");

        login("chen@example.com", "chen123");
        // The static counters still hold the first test's values, so they are reset before the
        // service counts for this user.
        AppConstants.UNREAD_SINGLE_UPDATE_COUNT = AppConstants.UNREAD_SERIAL_UPDATE_COUNT = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(NoticeService.class, shadowOf(main).getNextStartedService()).create();
        await(() -> AppConstants.UNREAD_SINGLE_UPDATE_COUNT == 1 && AppConstants.UNREAD_SERIAL_UPDATE_COUNT == 1);
        final ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The drawer row is rebuilt with getView on each poll, since its message badge appears
        // only after the counts come in.
        await(() -> drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.drawer_message_coming).getVisibility() == View.VISIBLE);
        drawer.performItemClick(null, 2, 0);
        // The intent is kept so that a second collection screen can be built later with the same
        // extras.
        Intent opened = shadowOf(main).getNextStartedActivity();
        StoryCollection screen = Robolectric.buildActivity(StoryCollection.class, opened).setup().get();
        final ListView list = ((RefreshableListView) screen.findViewById(R.id.listViewForCollectionStory)).getRefreshableView();
        await(() -> rows(list) == 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unreadIndicator).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.single_story_unread_indicator).getVisibility());

        // the reader opened from the row records the reading; the collection opened again shows the row read
        list.performItemClick(null, 1, 1);
        RecyclerView content = (RecyclerView) Robolectric.buildActivity(ReadStoryRecyclerViewStyle.class,
                shadowOf(screen).getNextStartedActivity()).setup().get().findViewById(R.id.storyContentRecyclerView);
        // The server's serial unread count reaching 0 shows that the reader recorded the reading;
        // serialUnread gives -1 while the list cannot be read, which keeps the wait going.
        await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 0 && serialUnread() == 0);
        final ListView again = ((RefreshableListView) Robolectric.buildActivity(StoryCollection.class, opened).setup().get()
                .findViewById(R.id.listViewForCollectionStory)).getRefreshableView();
        await(() -> rows(again) == 1);
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.unreadIndicator).getVisibility());
    }

    /**
     * Reads the unread count of the first serial entry from the server; any failure, such as the
     * empty string that an empty list returns, gives -1.
     */
    private int serialUnread() {
        try {
            return new JSONArray(ResponseParser.parse(call(1, "action", "subscriptionstorylist", "state", "2")).getValue()).getJSONObject(0).getInt("unread");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Counts story rows only, removing the header and footer views from the adapter count: 3
     * entries with one header and one footer give 1. It is -1 before an adapter exists, so a wait
     * for 0 cannot pass early.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        // A fresh view from getView shows what the adapter binds now, not a view the list has
        // kept.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    private static String text(ListView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }
}
