/*
 * Tests the older favorite-folder screens: creating folders and collecting a story into one,
 * renaming a folder, opening its detail, moving a story to another folder and removing it, and
 * paging a long list of subscribed folders. Each step waits with await for the server's answer
 * before reading list rows. The second test builds its data through call as one account and checks
 * paging as another, and pullUp scrolls and drags the list to ask for the next page.
 */
package com.dordara.activity.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordara.R;
import com.dordara.activity.OldScreensTestBase;
import com.dordara.model.entity.Favorite;
import com.library.pagelistview.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavoriteFoldersTest extends OldScreensTestBase {

    @Test
    public void ownFoldersEditDetailAndSortMoveCopyRemove() throws Exception {
        login("lin@example.com", "lin123");
        final AddFavoriteActivity collect = Robolectric.buildActivity(AddFavoriteActivity.class, new Intent(app, AddFavoriteActivity.class)
                .putExtra("storyid", "101").putExtra("accountid", app.getID())).setup().get();
        String[] titles = {"旧书", "新书"};
        for (int i = 0; i < titles.length; i++) {
            // Each folder is added through the inline form; llAdd turns visible again once the
            // form is done.
            collect.findViewById(R.id.llAdd).performClick();
            ((EditText) collect.findViewById(R.id.etTitle)).setText(titles[i]);
            collect.findViewById(R.id.tvSubmit).performClick();
            // the list reloaded after this folder, before the next one is made
            final int made = i + 1;
            // Waiting for the row count to reach made keeps the second folder from being created
            // before the first reload ends.
            await(() -> collect.findViewById(R.id.llAdd).getVisibility() == View.VISIBLE
                    && rows(collect.findViewById(R.id.lv)).getCount() == made);
        }
        // Row 1 is the second folder made, 新书; clicking it selects it as the target for collecting
        // story 101.
        rows(collect.findViewById(R.id.lv)).getView(1, null, null).performClick();
        collect.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<MyFavoriteListActivity> own = Robolectric.buildActivity(MyFavoriteListActivity.class,
                new Intent(app, MyFavoriteListActivity.class).putExtra("type", 0)).setup();
        final MyFavoriteListActivity folders = own.get();
        // Type 0 lists the user's own folders: the two just made.
        await(() -> rows(folders.findViewById(R.id.lv_story)).getCount() == 2);
        // the second row (新书) holds the story; rename it
        rows(folders.findViewById(R.id.lv_story)).getView(1, null, null).findViewById(R.id.btnView).performClick();
        FavoriteEditActivity edit = next(folders);
        ((EditText) edit.findViewById(R.id.etTitle)).setText("好书");
        edit.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        await(() -> "保存成功。".equals(ShadowToast.getTextOfLatestToast()));
        // Pausing and resuming reloads the folder list so the new title shows.
        own.pause().resume();
        await(() -> rows(folders.findViewById(R.id.lv_story)).getCount() == 2
                && ((Favorite) rows(folders.findViewById(R.id.lv_story)).getItem(1)).getTitle().equals("好书"));

        rows(folders.findViewById(R.id.lv_story)).getView(1, null, null).findViewById(R.id.rl).performClick();
        final FavoriteDetailActivity detail = next(folders);
        final GridView stories = (GridView) detail.findViewById(R.id.gv);
        // The folder detail grid holds the one collected story.
        await(() -> stories.getAdapter().getCount() == 1);

        // sort: move the story into 旧书, then remove it there
        rows(folders.findViewById(R.id.lv_story)).getView(1, null, null).findViewById(R.id.btnEdit).performClick();
        final SortStoryListOfFavoriteActivity sort = next(folders);
        await(() -> rows(sort.findViewById(R.id.lv)).getCount() == 1);
        ((CheckBox) rows(sort.findViewById(R.id.lv)).getView(0, null, null).findViewById(R.id.cb)).setChecked(true);
        sort.findViewById(R.id.btnMove).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        ListAdapter targets = ((ListView) menu.findViewById(R.id.lvFavorite)).getAdapter();
        // The move target list offers the other folder, 旧书, at position 0.
        assertEquals("旧书", ((Favorite) targets.getItem(0)).getTitle());
        ((CheckBox) targets.getView(0, null, null).findViewById(R.id.cb)).setChecked(true);
        menu.findViewById(R.id.tvSubmit).performClick();
        // Moving the checked story out empties this folder's sort list.
        await(() -> "操作成功。".equals(ShadowToast.getTextOfLatestToast()) && rows(sort.findViewById(R.id.lv)).getCount() == 0);

        // Row 0, 旧书, now holds the moved story; removing it there empties that list too.
        rows(folders.findViewById(R.id.lv_story)).getView(0, null, null).findViewById(R.id.btnEdit).performClick();
        final SortStoryListOfFavoriteActivity other = next(folders);
        await(() -> rows(other.findViewById(R.id.lv)).getCount() == 1);
        ((CheckBox) rows(other.findViewById(R.id.lv)).getView(0, null, null).findViewById(R.id.cb)).setChecked(true);
        other.findViewById(R.id.btnRemoveFavorite).performClick();
        await(() -> rows(other.findViewById(R.id.lv)).getCount() == 0);
    }

    @Test
    public void pullingUpLoadsTheNextPageOfSubscribedFolders() throws Exception {
        login("chen@example.com", "chen123");
        // 21 folders, one more than the 20 rows the first page shows.
        String[] ids = new String[21];
        for (int i = 0; i < ids.length; i++) {
            // Each call answers with JSON whose message field holds the new folder's id, which the
            // subscribing account uses below.
            ids[i] = call(0, "action", "createfavorites", "title", "夹" + (i + 1), "shared", "1").getString("message");
        }
        login("zhou@example.com", "zhou123");
        for (String id : ids) {
            call(0, "action", "subscriptionfavorites", "favoritesid", id);
        }
        final MyFavoriteListActivity subscribed = Robolectric.buildActivity(MyFavoriteListActivity.class,
                new Intent(app, MyFavoriteListActivity.class).putExtra("type", 1)).setup().get();
        await(() -> rows(subscribed.findViewById(R.id.lv_story)).getCount() == 20);
        pullUp(subscribed.findViewById(R.id.lv_story));
        await(() -> rows(subscribed.findViewById(R.id.lv_story)).getCount() > 20);
        // the second page holds only the 21st folder, not the first page again
        assertEquals("夹21", ((Favorite) rows(subscribed.findViewById(R.id.lv_story)).getItem(20)).getTitle());
        assertEquals(21, rows(subscribed.findViewById(R.id.lv_story)).getCount());
    }

    /** Scrolls the list to its last row and drags it up past the footer, as a user asks for more. */
    private static void pullUp(View view) {
        RefreshableListView list = (RefreshableListView) view;
        list.ScrollToBottom();
        shadowOf(Looper.getMainLooper()).idle();
        // Drag starts 10 px above the bottom and moves up three header heights: with a 60 px
        // header, from height - 10 to height - 190.
        int from = list.getHeight() - 10;
        drag(list, from, from - 3 * list.getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height));
    }
}
