/*
 * Drives the vertical reader (read mode "1") for story 102 through three flows under one signed-in
 * user. The first posts the story's first comment and sees the count on a reopened reader. The
 * second collects the story into a folder created inside the collect screen. The third downloads
 * the story for offline reading and deletes it from the offline grid. The second and third flows
 * start from the reopened reader "again", so the comment count and the download both rest on state
 * that earlier steps left on the server or the device.
 */
package com.dordara.activity.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.activity.OldScreensTestBase;
import com.dordara.view.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReadDownTest extends OldScreensTestBase {

    @Test
    public void readsDownCommentsCollectsIntoANewFolderAndDownloads() throws Exception {
        login("lin@example.com", "lin123");
        app.setReadMode("1");
        app.startActivityStoryDetail(app, "102", 0);
        final StoryContentDetailVer reader = next(app);
        // rows can give null before the list has an adapter, so that is checked before the count;
        // the story loads as four rows.
        await(() -> rows(reader.findViewById(R.id.lv_story)) != null && rows(reader.findViewById(R.id.lv_story)).getCount() == 4);
        assertEquals("去西藏", ((TextView) reader.findViewById(R.id.tvTitle)).getText().toString());

        // comments on the story
        reader.findViewById(R.id.btnComment).performClick();
        final CommentActivity comments = next(reader);
        // The no-data view showing marks that the empty comment list has loaded, so the first
        // comment sent becomes the only row.
        await(() -> comments.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        ((EditText) comments.findViewById(R.id.etComment)).setText("写得真好");
        comments.findViewById(R.id.btSend).performClick();
        await(() -> rows(comments.findViewById(R.id.lv)).getCount() == 1);
        // A comment that was sent clears the input box.
        assertEquals(0, ((EditText) comments.findViewById(R.id.etComment)).getText().length());
        app.startActivityStoryDetail(app, "102", 0);
        final StoryContentDetailVer again = next(app);
        // Only a reader opened anew loads the story again, so that is where the new comment count
        // shows.
        await(() -> "评论(1)".equals(((TextView) again.findViewById(R.id.btnComment)).getText().toString()));

        // collect into a folder made on the way
        again.findViewById(R.id.btnCollect).performClick();
        final AddFavoriteActivity collect = next(again);
        // llAdd opens the new-folder form; after submitting, the new folder is the only row, and
        // it is picked and then confirmed with the header's right button.
        collect.findViewById(R.id.llAdd).performClick();
        ((EditText) collect.findViewById(R.id.etTitle)).setText("路上");
        collect.findViewById(R.id.tvSubmit).performClick();
        await(() -> rows(collect.findViewById(R.id.lv)).getCount() == 1);
        rows(collect.findViewById(R.id.lv)).getView(0, null, null).performClick();
        collect.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // offline download, then the offline list with its delete mode
        again.findViewById(R.id.ivMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llDownLoad).performClick();
        // The offline list is built on its own, not from the reader, so it shows whatever the
        // download stored.
        DownLoadListActivity offline = Robolectric.buildActivity(DownLoadListActivity.class).setup().get();
        final GridView grid = (GridView) offline.findViewById(R.id.gv);
        await(() -> grid.getAdapter().getCount() == 1);
        // The header icon puts the grid into delete mode, where tapping an item removes it at
        // once, so the count is asserted without waiting.
        offline.findViewById(R.id.pageHeader).findViewById(R.id.ivRight).performClick();
        grid.performItemClick(null, 0, 0);
        assertEquals(0, grid.getAdapter().getCount());
    }
}
