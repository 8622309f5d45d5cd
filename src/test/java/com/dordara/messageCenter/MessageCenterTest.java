/*
 * Exercises the newer message centre against the in-process backend and the IM SDK: the
 * notification list with its unread count, opening a notification, pull to refresh with its
 * failure paths, and the private-letters tab with recent contacts. Notifications are made by
 * signing in as other seeded accounts and calling actions aimed at a third account, and the test
 * signs in as that account before the screen is built. Lists fill asynchronously, so each check on
 * their contents waits with await(), which also idles the main looper. The second test prepares IM
 * state by resetting NimStore, sending as one account and then logging in as another.
 */
package com.dordara.messageCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.messageCenter.newMessageCenter.activity.NIMMessageCenter;
import com.dordara.messageCenter.newMessageCenter.manager.UnreadManager;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.userInteractions.UserChoosingActivity;
import com.dordara.story.userInteractions.commentStory.CommentStory;
import com.library.pagelistview.RefreshableListView;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The message centre as the main screen's drawer opens it, against the backend and the IM stand-in. */
public class MessageCenterTest extends BackendTestBase {

    @Test
    public void notificationsShowUnreadCountAndOpenWhatTheyName() throws Exception {
        login("editor@example.com", "editor123");
        // The follow targets uid 2, the account signed in last, so it becomes one of the three
        // notifications that account's list must show.
        call(0, "action", "followaccount", "uid", "2", "follow_action", "1");
        login("zhou@example.com", "zhou123");
        // A comment on story 101 and a like on it, both aimed at that same account's story, add
        // the other two notifications.
        call(1, "action", "noticestory", "storyid", "101", "content", "写得真好");
        call(1, "action", "likestory", "storyid", "101");
        login("lin@example.com", "lin123");

        NIMMessageCenter activity = Robolectric.buildActivity(NIMMessageCenter.class,
                new Intent(app, NIMMessageCenter.class)).setup().get();
        // The refreshable wrapper holds the real ListView. Header rows come before the data, so
        // every data position below is offset by headers.
        final ListView list = ((RefreshableListView) activity.findViewById(R.id.containerForMessageListAndPrivateLetterList)).getRefreshableView();
        final int headers = list.getHeaderViewsCount();
        // Three rows beyond the headers means all three notifications have loaded.
        await(() -> list.getCount() == headers + 3);
        final TextView unread = (TextView) activity.findViewById(R.id.tvUnreadNotificationCount);
        await(() -> "3 条未读通知".equals(unread.getText().toString()));
        await(() -> activity.findViewById(R.id.followerItem).getVisibility() == View.VISIBLE);
        // The list is newest first: the like is at the first data row and the follow, made
        // earliest, at the third.
        assertEquals("周一推荐了你的故事《雨季》", ((TextView) list.getAdapter().getView(headers, null, list).findViewById(R.id.tvMessageContent)).getText().toString());
        assertEquals("小编关注了你", ((TextView) list.getAdapter().getView(headers + 2, null, list).findViewById(R.id.tvMessageContent)).getText().toString());

        // newest first: the like opens the story, the comment its comments
        list.performItemClick(list.getAdapter().getView(headers, null, list), headers, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadStoryRecyclerViewStyle.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("storyId"));
        // Opening an unread notification lowers the shown count from 3 to 2 at once, with no wait.
        assertEquals("2 条未读通知", unread.getText().toString());
        list.performItemClick(list.getAdapter().getView(headers + 1, null, list), headers + 1, 1);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentStory.class.getName(), opened.getComponent().getClassName());
        // The server's own count, read through the API, must also fall, to 1: the like and the
        // comment were opened, and the follow is left. The data is compared as raw JSON text, and
        // await retries because the server is marked asynchronously.
        await(() -> "{\"unreadcount\":1}".equals(unreadCountOnServer()));

        // leaving just after a pull to refresh: the answers waiting for the main thread are dropped, not run on the gone screen
        ActivityController<NIMMessageCenter> left = Robolectric.buildActivity(NIMMessageCenter.class, new Intent(app, NIMMessageCenter.class)).setup();
        // Waiting for the mark-all button makes sure the first load has finished before the pull.
        await(() -> left.get().findViewById(R.id.markAllNotificationAsRead).getVisibility() == View.VISIBLE);
        pullDown(left.get().findViewById(R.id.containerForMessageListAndPrivateLetterList));
        // A real sleep without idling the looper lets the backend answer while its replies only
        // queue on the main thread.
        Thread.sleep(1000);
        left.get().findViewById(R.id.message_center_action_bar_back).performClick();
        // The screen is destroyed before the final idle, so the queued replies meet a destroyed
        // activity. The test passes only if running them throws nothing.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // a refused list (the session ran out) and no network both end the pull to refresh
        final RefreshableListView refreshable = (RefreshableListView) activity.findViewById(R.id.containerForMessageListAndPrivateLetterList);
        // After sessions expire, the server refuses the next list request: the first failure path.
        server.expireSessions();
        pullDown(refreshable);
        // A scroll of 0 means the pulled header has sprung back, which is how an ended refresh
        // shows.
        await(() -> refreshable.getScrollY() == 0);
        // With port 1 in place of 8956 there is no backend to answer, so the next pull fails as it
        // would with no network and shows the network error toast.
        app.setApiServer("api3.app-backend.example", "1");
        app.initServerUrls();
        pullDown(refreshable);
        await(() -> refreshable.getScrollY() == 0);
        assertEquals(app.getString(R.string.error_network_not_good), ShadowToast.getTextOfLatestToast());
    }

    /** Drags the list down by three header heights and lets go, as a finger pulling to refresh. */
    private static void pullDown(View view) {
        // The finger starts at 100 and ends three header heights lower; with a 60 px header, for
        // example, it ends at 100 + 180 = 280, well past one header height.
        drag(view, 100, 100 + 3 * view.getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height));
    }

    /**
     * Wraps every failure in an unchecked exception so the method can run inside an await lambda,
     * because a BooleanSupplier cannot throw checked exceptions.
     */
    private String unreadCountOnServer() {
        try {
            return com.dordara.util.ResponseParser.parse(call(0, "action", "getunreadnotificationcount")).getData();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void recentContactsShowUnreadAndOpenTheChat() throws Exception {
        login("lin@example.com", "lin123");
        // A letter to uid 1 through the backend makes uid 1 the one recent contact that the
        // new-session chooser lists at the end of the test.
        call(2, "action", "sendmessage", "uid", "1", "message", "你好");
        // The IM client is reset, set up as account 3, sends one text to account 2 and then logs
        // in as 2, so the message centre opens with one unread session from 3.
        NimStore.reset();
        NIMClient.init(app, new LoginInfo("3", ""), null);
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("2", SessionTypeEnum.P2P, "在吗"), false);
        NIMClient.getService(AuthService.class).login(new LoginInfo("2", ""));

        NIMMessageCenter activity = Robolectric.buildActivity(NIMMessageCenter.class,
                new Intent(app, NIMMessageCenter.class)).setup().get();
        // The incoming-message indicator shows before any tab is switched, because of the unread
        // IM message.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_coming_indicator).getVisibility());
        activity.findViewById(R.id.radioButtonPrivateLetters).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newSessionBtn).getVisibility());
        // The recent-contacts list is the view of the fragment at index 1, which the tab switch
        // made visible.
        final ListView contacts = (ListView) activity.getSupportFragmentManager().getFragments().get(1).getView();
        await(() -> contacts.getAdapter().getCount() == 1);
        View row = contacts.getAdapter().getView(0, null, contacts);
        // The row title is the account followed by its unread count in brackets, here account 3
        // with 1 unread.
        assertEquals("3 (1)", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("在吗", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // The shared count from UnreadManager.getInstance() agrees with the row.
        assertEquals(1, UnreadManager.getInstance().getUnreadCount());

        contacts.performItemClick(row, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        activity.findViewById(R.id.newSessionBtn).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserChoosingActivity.class.getName(), choose.getComponent().getClassName());
        // The chooser is built from the intent that was actually started, so it gets the same
        // extras the message centre passed.
        UserChoosingActivity chooser = Robolectric.buildActivity(UserChoosingActivity.class, choose).setup().get();
        final ListView recent = (ListView) chooser.findViewById(R.id.recentContactList);
        await(() -> recent.getAdapter().getCount() == 1);
        recent.performItemClick(null, 0, 0);
        // uid 1, from the backend letter sent earlier, is the only recent contact, and tapping it
        // opens a chat with that account.
        assertEquals("1", shadowOf(chooser).getNextStartedActivity().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
