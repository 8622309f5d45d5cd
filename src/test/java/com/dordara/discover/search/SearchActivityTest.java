/*
 * Drives SearchActivity against the backend. It covers keyword searches sent by the editor's
 * search action, the most relevant author and following them, search history as the server keeps
 * it, and text shared in with ACTION_SEND. History is newest first and ends with a footer row that
 * clears it all, so an adapter count is the number of words plus one. The screen reloads history
 * on resume, so the tests cycle pause and resume after searching. Each history test first empties
 * the server's history, so counts start from zero.
 */
package com.dordara.discover.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends BackendTestBase {

    @Test
    public void searchFindsAuthorAndStoryAndFollowsTheAuthor() throws Exception {
        login("editor@example.com", "editor123");
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class)).setup().get();
        final RecyclerView hotWords = (RecyclerView) activity.findViewById(R.id.hotSearchWordsRecyclerView);
        // The three seeded hot words load on open, before any search.
        await(() -> hotWords.getAdapter().getItemCount() == 3);

        search(activity, "雨");
        final ListView stories = (ListView) activity.findViewById(R.id.searchStoryList);
        final TextView nickname = (TextView) activity.findViewById(R.id.tvMostRelevantUserNickname);
        // All three must hold: the story list visible, one match and the nickname filled, because
        // they arrive from separate parts of the answer.
        await(() -> stories.getVisibility() == View.VISIBLE && stories.getAdapter().getCount() == 1 && nickname.length() > 0);
        assertEquals("林小雨", nickname.getText().toString());

        final View follow = activity.findViewById(R.id.followStatusIcon);
        // The follow state is read from the drawable resource that made the background, which
        // changes once the server accepts the follow.
        assertEquals(R.drawable.icon_follow_status_not_followed, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();
        await(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.icon_follow_status_followed);
    }

    @Test
    public void historyIsNewestFirstAndRowsCanBeTappedDeletedAndCleared() throws Exception {
        login("zhou@example.com", "zhou123");
        // Clears the history, then a search sent through call records "雨" before the screen opens.
        call(1, "action", "removesearchhistory", "empty", "1");
        call(1, "action", "searchstory", "keyword", "雨");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class)).setup();
        final SearchActivity activity = controller.get();
        final RecyclerView hotWords = (RecyclerView) activity.findViewById(R.id.hotSearchWordsRecyclerView);
        await(() -> hotWords.getAdapter().getItemCount() == 3);
        // Measuring and laying out give the RecyclerView item views, without which
        // findViewHolderForAdapterPosition returns null.
        hotWords.measure(0, 0);
        hotWords.layout(0, 0, 320, 400);
        hotWords.findViewHolderForAdapterPosition(0).itemView.performClick();
        final EditText box = (EditText) activity.findViewById(R.id.editTextSearch);
        // Tapping a hot word puts it in the box and runs the search, so the history gains a second
        // word.
        assertEquals("旅行", box.getText().toString());
        final ListView stories = (ListView) activity.findViewById(R.id.searchStoryList);
        await(() -> stories.getAdapter() != null && stories.getAdapter().getCount() == 1);

        controller.pause().resume();
        final ListView history = (ListView) activity.findViewById(R.id.searchHistoryListView);
        // Three rows: "旅行" and then "雨", newest first, plus the clear footer.
        await(() -> history.getAdapter().getCount() == 3);
        assertEquals("旅行", row(history, 0));
        assertEquals("雨", row(history, 1));

        history.performItemClick(null, 1, 1);
        assertEquals("雨", box.getText().toString());

        ShadowToast.reset();
        // Deleting row 0 through its remove view drops it from the adapter at once, 3 to 2; the
        // toast comes later, after the server answers.
        history.getAdapter().getView(0, null, history).findViewById(R.id.tvRemoveSearchHistory).performClick();
        assertEquals(2, history.getAdapter().getCount());
        await(() -> ShadowToast.shownToastCount() == 1);
        controller.pause().resume();
        // After the reload the server's list starts with "雨", which confirms the deletion was
        // stored.
        await(() -> history.getAdapter().getCount() == 2 && "雨".equals(row(history, 0)));

        ShadowToast.reset();
        // Position 1 is now the clear footer; the list empties at once, and the toast follows the
        // server's answer.
        history.performItemClick(null, 1, 1);
        assertEquals(0, history.getAdapter().getCount());
        await(() -> ShadowToast.shownToastCount() == 1);
        // With nothing left, the server's history answer carries stop set to 1.
        assertEquals(1, call(1, "action", "listsearchhistory").optInt("stop"));
    }

    @Test
    public void historyThatComesAfterOpeningWithNoneGetsTheClearRow() throws Exception {
        login("zhou@example.com", "zhou123");
        call(1, "action", "removesearchhistory", "empty", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_action_bar_search_btn).performClick();
        // Opened with the intent the main screen's search button starts, which is the case this
        // test covers.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        final ListView history = (ListView) controller.get().findViewById(R.id.searchHistoryListView);
        // With no history the list has no clear footer.
        await(() -> history.getFooterViewsCount() == 0);
        search(controller.get(), "雨");
        final ListView stories = (ListView) controller.get().findViewById(R.id.searchStoryList);
        await(() -> stories.getAdapter() != null && stories.getAdapter().getCount() == 1);
        controller.pause().resume();
        // After one search and a resume the footer has been added: one word plus the footer makes
        // 2, and the footer at position 1 then clears the list.
        await(() -> history.getAdapter().getCount() == 2);
        history.performItemClick(null, 1, 1);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void textSharedIntoTheAppIsSearched() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "西藏");
        // The shared text fills the box and is searched on open, without the user acting.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, share).setup().get();
        assertEquals("西藏", ((EditText) activity.findViewById(R.id.editTextSearch)).getText().toString());
        final ListView stories = (ListView) activity.findViewById(R.id.searchStoryList);
        await(() -> stories.getAdapter() != null && stories.getAdapter().getCount() == 1);
        // The author zone stays hidden for this keyword, while the story list shows its one match.
        assertEquals(View.GONE, activity.findViewById(R.id.searchResultUserZone).getVisibility());
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH runs the box's editor listener as the keyboard's
     * search key would.
     */
    private static void search(SearchActivity activity, String keyword) {
        EditText box = (EditText) activity.findViewById(R.id.editTextSearch);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String row(ListView list, int position) {
        // Positions come from the adapter and include the footer, so only word rows have a
        // tvSearchHistoryWord to read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvSearchHistoryWord)).getText().toString();
    }
}
