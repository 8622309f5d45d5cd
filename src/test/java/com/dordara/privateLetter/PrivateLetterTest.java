/*
 * Covers the chat screen with one user, and clearing a whole conversation from the older
 * MessageCenter. The first test sends 22 letters between two seeded accounts through the API, runs
 * PushMessageService with a push body naming the sender, and opens the chat from the intent saved
 * in the resulting notification, so the screen starts as a tap on that notification would start
 * it. It then sends a letter, loads the older page through the private loadMoreLetters by
 * reflection, and deletes a letter from its long-press dialog, checking each step against both the
 * list and the server's total. text() reads a row whichever side's text view it carries.
 */
package com.dordara.privateLetter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.messageCenter.ui.MessageCenter;
import com.dordara.service.PushMessageService;
import com.library.pagelistview.RefreshableListView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The letters with one user, opened from the notification of a push about a new letter; clearing a conversation in the older message centre, the code's only clear. */
public class PrivateLetterTest extends BackendTestBase {

    @Test
    public void lettersComeByPagesAndCanBeSentAndDeleted() throws Exception {
        login("zhou@example.com", "zhou123");
        // 22 letters fill one page of 20 and leave 2 older ones, so loading more must bring
        // exactly 2.
        for (int i = 0; i < 22; i++) {
            call(2, "action", "sendmessage", "uid", "2", "message", "m" + i);
        }
        login("lin@example.com", "lin123");
        // startCommand runs the service as a delivered push would. The extra message names uid 3
        // and its nickname, which the chat header then shows.
        Robolectric.buildService(PushMessageService.class, new Intent().putExtra("body", "{\"body\":{\"title\":\"私信\"},"
                + "\"extra\":{\"extra_message\":{\"msgtype\":0,\"uid\":\"3\",\"nickname\":\"周一\",\"headpicurl\":\"\"}}}")).create().startCommand(0, 1);
        final ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification shows that the push became one notice.
        await(() -> notices.size() == 1);
        // getSavedIntent() reads the intent inside the notification's PendingIntent, so the
        // activity is built with what a tap would deliver.
        Intent intent = shadowOf(notices.getAllNotifications().get(0).contentIntent).getSavedIntent();
        final PrivateLetter activity = Robolectric.buildActivity(PrivateLetter.class, intent).setup().get();
        assertEquals("周一", ((TextView) activity.findViewById(R.id.tvUserNickname)).getText().toString());
        final ListView list = ((RefreshableListView) activity.findViewById(R.id.privateLetterContentListView)).getRefreshableView();
        final int headers = list.getHeaderViewsCount();
        // The first page holds the newest 20 letters, m2 to m21, oldest on top.
        await(() -> list.getCount() == headers + 20);
        assertEquals("m2", text(list, 0));

        ((EditText) activity.findViewById(R.id.editTextPrivateLetter)).setText("你好");
        activity.findViewById(R.id.tvSendPrivateLetterBtn).performClick();
        // The sent letter appears as the 21st data row once the server accepts it.
        await(() -> list.getCount() == headers + 21);
        assertEquals("你好", text(list, 20));

        // loadMoreLetters is private, so reflection makes it callable here.
        Method more = PrivateLetter.class.getDeclaredMethod("loadMoreLetters");
        more.setAccessible(true);
        more.invoke(activity);
        // The wait is for more than 21 rows, not an exact count, so the next lines can check the
        // result for duplicates.
        await(() -> list.getCount() > headers + 21);
        // the sent letter moved the older ones one row down on the server, yet m2 comes only once
        assertEquals(headers + 23, list.getCount());
        assertEquals("m0", text(list, 0));
        assertEquals("m2", text(list, 2));
        assertEquals("m21", text(list, 21));
        assertEquals("你好", text(list, 22));
        // scrollToBottom selects by the 2 letters pulled in, as when nothing was sent
        assertEquals(2, list.getSelectedItemPosition());

        // A long press on the first data row, m0 from the other user, opens the copy-or-delete
        // dialog.
        list.getAdapter().getView(headers, null, list).findViewById(R.id.tvPrivateLetterContentFromOppositeUser).performLongClick();
        assertEquals("复制", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvFirstItemName)).getText().toString());
        assertEquals("删除", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvSecondItemName)).getText().toString());
        // The second item deletes the letter, so the list drops to 22 rows and m1 moves to the
        // top.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second_item).performClick();
        await(() -> list.getCount() == headers + 22);
        assertEquals("m1", text(list, 0));
        // The server agrees: 22 seeded letters, plus 1 sent, minus 1 deleted, leaves 22.
        assertEquals(22, call(2, "action", "getmessagelist", "uid", "3", "start", "0", "limit", "20").getInt("total"));
    }

    @Test
    public void aWholeConversationIsClearedFromTheLettersTab() throws Exception {
        login("zhou@example.com", "zhou123");
        call(2, "action", "sendmessage", "uid", "2", "message", "在吗");
        login("lin@example.com", "lin123");
        MessageCenter center = Robolectric.buildActivity(MessageCenter.class, new Intent(app, MessageCenter.class)).setup().get();
        center.findViewById(R.id.radioButtonPrivateLetters).performClick();
        final ListView list = ((RefreshableListView) center.findViewById(R.id.containerForMessageListAndPrivateLetterList)).getRefreshableView();
        final int headers = list.getHeaderViewsCount();
        await(() -> list.getCount() == headers + 1);
        // The long-click listener is called directly with the position of the first data row, just
        // after the headers.
        list.getOnItemLongClickListener().onItemLongClick(list, null, headers, 0);
        // The first dialog item clears the whole conversation, leaving only the headers in the
        // list and a total of 0 on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_item).performClick();
        await(() -> list.getCount() == headers);
        assertEquals(0, call(2, "action", "getmessagelist", "uid", "3", "start", "0", "limit", "20").getInt("total"));
    }

    private static String text(ListView list, int index) {
        // index counts data rows; adding the header count gives the adapter position.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
        TextView t = (TextView) row.findViewById(R.id.tvPrivateLetterContentFromOppositeUser);
        // A row from the other user has one text view and a row from the current user has another;
        // each row carries only one, so the null lookup is skipped.
        return (t != null ? t : (TextView) row.findViewById(R.id.tvPrivateLetterContentFromCurrentUser)).getText().toString();
    }
}
