/*
 * Drives the comment screen of one story against the backend, seeding 21 comments and a collect
 * before the screen opens. The count and content helpers take the list's headers and footers into
 * account, so index 0 is always the newest comment. After sending or deleting, the screen reloads
 * its first page, so later checks go back to a count of 20 and read the top row.
 */
package com.dordara.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.story.userInteractions.commentStory.CommentStory;
import com.library.pagelistview.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Comments as the reader opens them (extra storyId): who collected, pages of 20, send, reply, copy and delete one's own. */
public class CommentStoryTest extends BackendTestBase {

    @Test
    public void commentsPageSendReplyCopyAndDelete() throws Exception {
        login("zhou@example.com", "zhou123");
        for (int i = 1; i <= 21; i++) {
            // Twenty-one comments are one more than a page of 20, so the first load shows 20 and a
            // second page adds the last one.
            call(1, "action", "noticestory", "storyid", "103", "content", "第" + i + "条");
        }
        call(1, "action", "subscriptionstory", "storyid", "103", "subcription_action", "1");
        final CommentStory screen = Robolectric.buildActivity(CommentStory.class,
                new Intent(app, CommentStory.class).putExtra("storyId", "103")).setup().get();
        final ListView list = ((RefreshableListView) screen.findViewById(R.id.commentList)).getRefreshableView();
        await(() -> count(list) == 20);
        assertEquals("第21条", content(list, 0));
        // the collect row's count gives way to who collected, still saying what they did
        assertEquals("周一等1人收藏", ((TextView) screen.findViewById(R.id.tvCollectionCountComment)).getText().toString());

        // First visible 3 plus 20 visible equals the total of 23, which counts as reaching the
        // bottom; going idle then loads the next page.
        screen.onScroll(list, 3, 20, 23);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> count(list) == 21);

        EditText input = (EditText) screen.findViewById(R.id.editTextComment);
        input.setText("好故事");
        screen.findViewById(R.id.tvSendCommentBtn).performClick();
        // Sending reloads the first page, so the count falls back to 20 with the new comment on
        // top.
        await(() -> count(list) == 20 && "好故事".equals(content(list, 0)));

        // Position 1 is the newest comment, which is the signed-in user's own, so the hint replies
        // to that nickname and the hint text becomes part of the posted comment.
        list.performItemClick(null, 1, 1);
        assertEquals("回复\"周一\": ", input.getHint().toString());
        input.setText("谢谢");
        screen.findViewById(R.id.tvSendCommentBtn).performClick();
        await(() -> "回复\"周一\": 谢谢".equals(content(list, 0)));

        // Long-clicking one's own comment shows a dialog whose first item copies the text and
        // whose second deletes it; deleting brings back the earlier comment as the top row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_item).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("回复\"周一\": 谢谢", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second_item).performClick();
        await(() -> "好故事".equals(content(list, 0)));
    }

    private static int count(ListView list) {
        // Returns -1 while no adapter is set, so await keeps polling instead of failing on null.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String content(ListView list, int index) {
        // Skips the header rows so that index 0 is the first comment.
        int position = index + list.getHeaderViewsCount();
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvCommentContent)).getText().toString();
    }
}
