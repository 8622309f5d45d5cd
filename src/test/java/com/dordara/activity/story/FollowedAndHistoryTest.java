/*
 * Uses two accounts in turn. The first makes a folder "分享" holding story "101". The second opens
 * the page for account "2", opens that folder from the rbShoucang tab and subscribes through the
 * header's ivRight. The subscription is then read back from MyFavoriteListActivity with type 1 and
 * from GuanzhuActivity opened via TabActivity's rbMy page. Finally it reads story "103" so it
 * shows in HistoryActivity, and checks that channel 1 lists four stories both before and after
 * rbHot.
 */
package com.dordara.activity.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.activity.GuanzhuActivity;
import com.dordara.activity.HistoryActivity;
import com.dordara.activity.OldScreensTestBase;
import com.dordara.activity.TabActivity;
import com.dordara.model.entity.Story;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FollowedAndHistoryTest extends OldScreensTestBase {

    @Test
    public void subscribedFolderFollowedListHistoryAndChannelList() throws Exception {
        login("lin@example.com", "lin123");
        final AddFavoriteActivity collect = Robolectric.buildActivity(AddFavoriteActivity.class, new Intent(app, AddFavoriteActivity.class)
                .putExtra("storyid", "101").putExtra("accountid", app.getID())).setup().get();
        collect.findViewById(R.id.llAdd).performClick();
        ((EditText) collect.findViewById(R.id.etTitle)).setText("分享");
        collect.findViewById(R.id.tvSubmit).performClick();
        await(() -> rows(collect.findViewById(R.id.lv)).getCount() == 1);

        // Logging in again switches app to the second account. For the tab below to show one item,
        // the folder made above must belong to account "2".
        login("zhou@example.com", "zhou123");
        AuthDetailActivity author = Robolectric.buildActivity(AuthDetailActivity.class,
                new Intent(app, AuthDetailActivity.class).putExtra("accountid", "2")).setup().get();
        author.findViewById(R.id.rbShoucang).performClick();
        final View tab = author.findViewById(R.id.shoucang_fragment_container);
        // gv is checked for null first, because the tab's content may not be attached when the
        // wait begins. The next line then calls performItemClick with a null view and position 0,
        // which runs the grid's item listener and opens the folder's FavoriteDetailActivity.
        await(() -> tab.findViewById(R.id.gv) != null && ((GridView) tab.findViewById(R.id.gv)).getAdapter().getCount() == 1);
        ((GridView) tab.findViewById(R.id.gv)).performItemClick(null, 0, 0);
        FavoriteDetailActivity detail = next(author);
        final ImageView subscribe = (ImageView) detail.findViewById(R.id.pageHeader).findViewById(R.id.ivRight);
        // The unsubscribed state must show undingyue first, and the click must then produce the
        // 订阅成功。 toast.
        assertEquals(R.drawable.undingyue, shadowOf(subscribe.getDrawable()).getCreatedFromResId());
        subscribe.performClick();
        await(() -> "订阅成功。".equals(ShadowToast.getTextOfLatestToast()));

        // Type 1 selects the subscribed list, which must now hold the one folder.
        final MyFavoriteListActivity subscribed = Robolectric.buildActivity(MyFavoriteListActivity.class,
                new Intent(app, MyFavoriteListActivity.class).putExtra("type", 1)).setup().get();
        await(() -> rows(subscribed.findViewById(R.id.lv_story)).getCount() == 1);

        // the followed list as the older tab screen's own page opens it; the folder row shows its figures
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        home.findViewById(R.id.rbMy).performClick();
        // Idling the main looper runs queued work, so the rbMy page is inside
        // my_fragment_container before llGuanzhu is looked up in it.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.my_fragment_container).findViewById(R.id.llGuanzhu).performClick();
        final GuanzhuActivity followed = next(home);
        await(() -> rows(followed.findViewById(R.id.lv)).getCount() == 1);
        assertEquals("分享", ((Story) rows(followed.findViewById(R.id.lv)).getItem(0)).getTitle());
        // Only the end of the text is asserted. 收藏:1 matches the single collect done in this test,
        // and all other counters must still be 0.
        String figures = ((TextView) rows(followed.findViewById(R.id.lv)).getView(0, null, null).findViewById(R.id.tvDesc)).getText().toString();
        assertTrue(figures, figures.endsWith("阅读:0\n收藏:1  点赞:0  评论:0  分享:0"));

        // reading a story puts it into the reading history
        app.startActivityStoryDetail(app, "103", 0);
        // The detail screen was started with app as its own context, so next is asked for the
        // activity app started. The wait on tvTitle makes sure the story was read before history
        // is checked.
        final StoryContentDetailHor reader = next(app);
        await(() -> "外婆的厨房".equals(((android.widget.TextView) reader.findViewById(R.id.tvTitle)).getText().toString()));
        // History is read right after setup with no await, so row 0 must already be 外婆的厨房 when the
        // screen is built.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals("外婆的厨房", ((Story) rows(history.findViewById(R.id.lv_story)).getItem(0)).getTitle());

        final StoryListByChannelActivity channel = Robolectric.buildActivity(StoryListByChannelActivity.class,
                new Intent(app, StoryListByChannelActivity.class).putExtra("channelid", 1)).setup().get();
        // gv may be attached later than setup, hence the null check. The channel must show four
        // stories, and switching to rbHot must leave the count at four.
        await(() -> channel.findViewById(R.id.gv) != null && ((GridView) channel.findViewById(R.id.gv)).getAdapter().getCount() == 4);
        channel.findViewById(R.id.rbHot).performClick();
        await(() -> ((GridView) channel.findViewById(R.id.gv)).getAdapter().getCount() == 4);
    }
}
