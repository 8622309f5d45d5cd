/*
 * Drives the main screen under Robolectric against the backend that BackendTestBase starts,
 * checking which screen each drawer row, the header and each action-bar button starts for a guest
 * and for a signed-in account. Each test builds a fresh MainActivity with setup(), acts on its
 * views directly, then reads the started intent back through the activity's shadow. next() takes
 * that intent off the queue, so each assertion consumes one started activity. Tests that need an
 * account call login() before building the activity, so the key is already held when the screen is
 * created.
 */
package com.dordara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.MainActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen as Welcome opens it: drawer, action bar and leaving. */
public class MainActivityTest extends BackendTestBase {

    /**
     * Short class names are relative to the app package, so ".userOperations.LoginChoose" names a
     * class under com.dordara. If nothing was started, getNextStartedActivity() returns null and
     * this throws a NullPointerException instead of failing an assertion.
     */
    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void guestDrawerAsksToLogIn() {
        // No login() runs in this test, so the header shows the guest label.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("游客", ((TextView) main.findViewById(R.id.userNickname)).getText().toString());
        main.findViewById(R.id.head_image).performClick();
        assertEquals(".userOperations.LoginChoose", next(main));
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // performItemClick with a null view still reaches the drawer's item listener by position;
        // for a guest, row 0 leads to the login choice, as the head image does.
        drawer.performItemClick(null, 0, 0);
        assertEquals(".userOperations.LoginChoose", next(main));
        drawer.performItemClick(null, 1, 0);
        // For a guest, row 1 shows a dialog instead of a screen; the null next activity confirms
        // that nothing was started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Row 3, recent reading, opens even without an account.
        drawer.performItemClick(null, 3, 0);
        assertEquals(".storyListPages.RecentReading", next(main));

        // the channel chooser opens over the tabs and a channel moves the pager
        main.findViewById(R.id.relative_layout_choose_channel).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_for_channel_choose).getVisibility());
        main.findViewById(R.id.main_layout_blur_truth).performClick();
        // Idling the main looper for 200 ms runs the work the tap posted within that time, so the
        // chooser has closed before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, main.findViewById(R.id.container_for_channel_choose).getVisibility());
        // Item 1 shows that the same tap also moved the pager, not only closed the chooser.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_activity_view_pager_for_channels)).getCurrentItem());
    }

    @Test
    public void signedInDrawerAndActionBarOpenTheirScreens() throws Exception {
        login("zhou@example.com", "zhou123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("周一", ((TextView) main.findViewById(R.id.userNickname)).getText().toString());
        main.findViewById(R.id.head_image).performClick();
        // For an account, the head image opens a profile, and the requestUserId extra carries the
        // signed-in account's id.
        assertEquals(app.getAccountId(), shadowOf(main).getNextStartedActivity().getStringExtra("requestUserId"));
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // All five drawer rows start a screen for an account, including row 1, which shows a
        // dialog for a guest.
        drawer.performItemClick(null, 0, 0);
        assertEquals(".myStoryAndDraftPage.MyPublishAndDraft", next(main));
        drawer.performItemClick(null, 1, 0);
        assertEquals(".messageCenter.newMessageCenter.activity.NIMMessageCenter", next(main));
        drawer.performItemClick(null, 2, 0);
        assertEquals(".collection.StoryCollection", next(main));
        drawer.performItemClick(null, 3, 0);
        assertEquals(".storyListPages.RecentReading", next(main));
        drawer.performItemClick(null, 4, 0);
        assertEquals(".offlineStory.OfflineStory", next(main));
        main.findViewById(R.id.settings).performClick();
        assertEquals(".settings.Settings", next(main));
        main.findViewById(R.id.main_action_bar_search_btn).performClick();
        assertEquals(".discover.search.SearchActivity", next(main));
        main.findViewById(R.id.main_action_bar_add_btn).performClick();
        // Only the end of the class name is checked, so the package of the writing screen is left
        // open.
        assertTrue(next(main).endsWith("WriteStoryPreviewRecyclerView"));

        // The mode is compared before and after the tap instead of with a fixed value, so the
        // check holds whichever mode the app starts in.
        String mode = app.getNightMode();
        main.findViewById(R.id.night_mode).performClick();
        assertTrue(!mode.equals(app.getNightMode()));
    }

    @Test
    public void secondRoundOfTheContestIsAnnounced() throws Exception {
        // the editor's story is in round two of the seeded contest 2, and he was not told yet
        login("editor@example.com", "editor123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The contest dialog appears during setup(), so right after building the activity it is
        // the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.goToVote).performClick();
        Intent vote = shadowOf(main).getNextStartedActivity();
        assertTrue(vote.getComponent().getClassName().endsWith("PieStoryListViewSecondRound"));
        // A missing pieId extra would read as the default 0 and fail against contest 2.
        assertEquals(2, vote.getIntExtra("pieId", 0));

        // told once: the next sign-in brings no prompt
        login("editor@example.com", "editor123");
        // Building the screen is enough. If no new prompt appears, getLatestDialog() still returns
        // the first dialog, which the goToVote tap left closed, so the check passes only when
        // nothing new is showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imNotificationTappedWhileRunningOpensItsChat() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the IM SDK's notification brings the running main screen its message
        IMMessage message = MessageBuilder.createTextMessage("3", SessionTypeEnum.P2P, "在吗");
        // newIntent() hands the intent to the activity that is already running, as a tapped
        // notification would, and the IM message rides in the notify-content extra.
        main.newIntent(new Intent(app, MainActivity.class).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message));
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens for account "3", the session id given when the message was built.
        assertEquals("3", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown is called directly, so only the activity's own back handling runs. The first
        // press shows the "press again to exit" toast and keeps the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        // No time passes between the two presses, so the second lands inside the two-second window
        // and finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
