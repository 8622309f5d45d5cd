/*
 * Drives the horizontal reader end to end: with read mode "0" a signed-in user opens story 101,
 * likes it, turns pages, sets a bookmark, changes the colour mode and text size, shares it and
 * reports it through the more menu. The story is then opened again to check that the reader
 * returns to the bookmarked page. Last, the bookmark folder's sort screen removes that same
 * bookmark, so the second half depends on the bookmark set in the first. Each change that goes to
 * the server is polled for with await rather than asserted at once.
 */
package com.dordara.activity.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordara.Adapter.StoryContentHorAdapter;
import com.dordara.R;
import com.dordara.activity.OldScreensTestBase;
import com.dordara.view.ViewPagerCompat;
import com.share.UmShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReadAcrossTest extends OldScreensTestBase {

    @Test
    public void readsAcrossLikesBookmarksReportsSharesAndChangesModeAndSize() throws Exception {
        login("zhou@example.com", "zhou123");
        // Read mode "0" is what makes startActivityStoryDetail open StoryContentDetailHor, the
        // type the next screen is taken as; ReadDownTest uses "1" for the vertical reader.
        app.setReadMode("0");
        app.startActivityStoryDetail(app, "101", 0);
        StoryContentDetailHor reader = next(app);
        final TextView count = (TextView) reader.findViewById(R.id.tvCount);
        // The counter shows the zero-based page index over the page count: "0/3" is the first of
        // three pages.
        await(() -> "0/3".equals(count.getText().toString()));
        final TextView good = (TextView) reader.findViewById(R.id.btnGood);
        assertEquals("点赞(0)", good.getText().toString());
        good.performClick();
        await(() -> "点赞(1)".equals(good.getText().toString()));

        ViewPagerCompat pager = (ViewPagerCompat) reader.findViewById(R.id.vpChancel);
        // Moving to item 2 updates the counter at once to "2/3", with no wait; the bookmark set
        // next lands on this page.
        pager.setCurrentItem(2);
        assertEquals("2/3", count.getText().toString());
        reader.findViewById(R.id.ivLabel).performClick();
        await(() -> "书签设置成功。".equals(ShadowToast.getTextOfLatestToast()));

        SeekBar mode = (SeekBar) reader.findViewById(R.id.sbReadMode);
        mode.setProgress(40);
        // The seek bars act only when tracking stops, so the listener is called by hand; progress
        // 40 is snapped to 50, and that step gives the dark background checked next.
        shadowOf(mode).getOnSeekBarChangeListener().onStopTrackingTouch(mode);
        assertEquals(50, mode.getProgress());
        assertEquals(Color.parseColor("#474747"), ((ColorDrawable) reader.findViewById(R.id.rl).getBackground()).getColor());
        SeekBar size = (SeekBar) reader.findViewById(R.id.sbSize);
        size.setProgress(90);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // The text size is read from a page the adapter keeps in mListViews, because a new size
        // must reach pages already built; progress 90 gives 16 pixels.
        TextView page = (TextView) ((StoryContentHorAdapter) pager.getAdapter()).mListViews.get(1).findViewById(R.id.tvContent);
        assertEquals(16f, page.getTextSize(), 0.01f);

        reader.findViewById(R.id.btnShare).performClick();
        // Sharing is checked only through the share helper's static instance being set.
        assertNotNull(UmShareUtils.umShareUtils);

        reader.findViewById(R.id.ivMore).performClick();
        // The more menu is a popup window, so it is taken from the application's shadow rather
        // than found in the activity.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.llReport).performClick();
        await(() -> reader.getString(R.string.desc_dialogreportsuccess).equals(ShadowToast.getTextOfLatestToast()));

        // opened again, the reader turns to the bookmarked page
        app.startActivityStoryDetail(app, "101", 0);
        StoryContentDetailHor again = next(app);
        final ViewPagerCompat pages = (ViewPagerCompat) again.findViewById(R.id.vpChancel);
        // The adapter is checked too, because the current item means nothing until the pages are
        // set.
        await(() -> pages.getAdapter() != null && pages.getCurrentItem() == 2);

        // the bookmark folder, as "my page" opens it, sorted: the bookmark is taken out
        FavoriteDetailActivity marks = Robolectric.buildActivity(FavoriteDetailActivity.class, new Intent(app, FavoriteDetailActivity.class)
                .putExtra("favoritesid", app.getBookmarkid()).putExtra("authorid", app.getID()).putExtra("title", app.getBookmarktitle())
                .putExtra("subscription", "0").putExtra("isBookMark", true)).setup().get();
        marks.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        final SortStoryListOfFavoriteActivity sort = next(marks);
        // llLabel is visible because the folder was opened with isBookMark, which sets this screen
        // to bookmark sorting.
        assertEquals(View.VISIBLE, sort.findViewById(R.id.llLabel).getVisibility());
        await(() -> rows(sort.findViewById(R.id.lv)).getCount() == 1);
        ((CheckBox) rows(sort.findViewById(R.id.lv)).getView(0, null, null).findViewById(R.id.cb)).setChecked(true);
        sort.findViewById(R.id.btnRemoveLabel).performClick();
        // Once the server confirms, the list empties, which shows that the bookmark was deleted
        // and not only unchecked.
        await(() -> rows(sort.findViewById(R.id.lv)).getCount() == 0);
    }
}
