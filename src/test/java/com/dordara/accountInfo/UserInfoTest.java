/*
 * Opens the profile screen for another user and for oneself against the backend replacement, and
 * checks each step through what the screens show. On the other user's profile the test follows and
 * unfollows, counts both story tabs, opens chat, and blocks and unblocks on the details screen. On
 * the own profile it edits each text field, replaces both pictures and reads the result back from
 * the backend.
 */
package com.dordara.accountInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.accountInfo.displayUserInfo.UserInfoDetails;
import com.dordara.accountInfo.modifyUserInfo.EditUserInfo;
import com.dordara.discover.BackendTestBase;
import com.dordara.util.ResponseParser;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A user's profile as a story or list opens it (extra requestUserId): counts, follow, tabs, chat, block in the details; editing one's own, pictures included. */
public class UserInfoTest extends BackendTestBase {

    @Test
    public void profileCountsFollowTabsChatAndBlock() throws Exception {
        // Logs in as the viewer; the profile opened belongs to user 2.
        login("zhou@example.com", "zhou123");
        UserInfo profile = Robolectric.buildActivity(UserInfo.class,
                new Intent(app, UserInfo.class).putExtra("requestUserId", "2")).setup().get();
        final TextView nickname = (TextView) profile.findViewById(R.id.tvUserNickname);
        final TextView readers = (TextView) profile.findViewById(R.id.tvReaderNum);
        // The nickname appears once the profile answer has arrived, so the counts below are
        // already filled.
        await(() -> "林小雨".equals(nickname.getText().toString()));
        assertEquals("读者 1", readers.getText().toString());
        assertEquals("关注 1", ((TextView) profile.findViewById(R.id.tvFollowNum)).getText().toString());

        final View follow = profile.findViewById(R.id.ivFollowThisUser);
        // The follow icon is checked by the resource it was made from: it starts as followed,
        // because this viewer already follows user 2.
        assertEquals(R.drawable.icon_follow_status_followed, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();
        // Unfollowing drops the reader count from 1 to 0 and swaps the icon; the second click
        // restores both.
        await(() -> "读者 0".equals(readers.getText().toString()));
        assertEquals(R.drawable.icon_follow_status_not_followed, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();
        await(() -> "读者 1".equals(readers.getText().toString()));

        final ListView list = (ListView) profile.findViewById(R.id.listViewOfUserInfo);
        // rows gives -1 until an adapter is set, so this waits for the loaded list rather than
        // passing early.
        await(() -> rows(list) == 1);
        // The first story row comes after the header views, so its position equals
        // getHeaderViewsCount.
        assertEquals("雨季", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tvStoryTitle)).getText().toString());
        profile.findViewById(R.id.radioButtonStoryCollection).performClick();
        // This user's collection tab has no rows.
        await(() -> rows(list) == 0);

        profile.findViewById(R.id.ivConnectAuthorBtn).performClick();
        // The chat button starts another screen; which screen is not checked.
        assertNotNull(shadowOf(profile).getNextStartedActivity());

        profile.findViewById(R.id.civUserHeadImg).performClick();
        Intent details = shadowOf(profile).getNextStartedActivity();
        // The head picture opens the details screen for the same user.
        assertEquals("2", details.getStringExtra("requestUserId"));
        UserInfoDetails detailsScreen = Robolectric.buildActivity(UserInfoDetails.class, details).setup().get();
        final Button block = (Button) detailsScreen.findViewById(R.id.btnBlockUserOrNot);
        await(() -> "加入黑名单".equals(block.getText().toString()));
        block.performClick();
        // Blocking asks for confirmation first. The unblocking click that follows gets no dialog
        // click, so it needs none.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await(() -> "移出黑名单".equals(block.getText().toString()));
        block.performClick();
        await(() -> "加入黑名单".equals(block.getText().toString()));
    }

    @Test
    public void ownProfileIsEdited() throws Exception {
        login("editor@example.com", "editor123");
        // The owner's first visit smooth-scrolls the list to show a guide image; Robolectric's
        // list position scroller never settles, so the guide counts as seen here.
        app.setUserPageIndicator("0");
        UserInfo own = Robolectric.buildActivity(UserInfo.class, new Intent(app, UserInfo.class).putExtra("requestUserId", "1")).setup().get();
        own.findViewById(R.id.tvUserProfileEdit).performClick();
        Intent edit = shadowOf(own).getNextStartedActivity();
        assertEquals(EditUserInfo.class.getName(), edit.getComponent().getClassName());
        EditUserInfo editor = Robolectric.buildActivity(EditUserInfo.class, edit).setup().get();
        final EditText nickname = (EditText) editor.findViewById(R.id.etNickName);
        // The fields fill asynchronously, so the edits start only once the current nickname is
        // shown.
        await(() -> "小编".equals(nickname.getText().toString()));
        // each text field opens its editor, which saves and hands the new text back
        int[][] fields = {{R.id.etNickName, R.id.etChangeNickname}, {R.id.etCity, R.id.etChangeCity}, {R.id.etSignature, R.id.etChangeSelfSignature}};
        String[] texts = {"大编", "广州", "推荐好故事"};
        for (int i = 0; i < fields.length; i++) {
            editor.findViewById(fields[i][0]).performClick();
            // Each field editor is started for a result, and its class is read from the intent
            // instead of being named here.
            Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
            Activity field = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            ((EditText) field.findViewById(fields[i][1])).setText(texts[i]);
            field.findViewById(R.id.saveBtn).performClick();
            // Saving may finish the field editor after a delay, so each wait also moves the main
            // looper's clock on by 100 ms.
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return field.isFinishing();
            });
            // The field editor's result is handed back by hand, as a real result would arrive, and
            // the editor must then show the new text.
            shadowOf(editor).receiveResult(opened, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
            assertEquals(texts[i], ((EditText) editor.findViewById(fields[i][0])).getText().toString());
        }
        // External storage is reported as MEDIA_MOUNTED, the state AppUtils.checkSDCard accepts,
        // before the picture steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int picture : new int[] {R.id.ivHead, R.id.btnCover}) {
            editor.findViewById(picture).performClick();
            // Head picture and cover both go through the same popup's album option before pick is
            // called.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.head_portrait_dialog_choose_from_album).performClick();
            pick(editor);
        }
        editor.findViewById(R.id.btnRight).performClick();
        // btnRight submits the edit; the toast confirms the save, and the app then holds the new
        // city.
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("广州", app.getCity());
        // The account is then read from the backend directly, not through the app's screens.
        JSONObject account = new JSONObject(ResponseParser.parse(call(0, "action", "getaccount", "uid", "1")).getValue());
        for (String url : new String[] {account.getString("head_pic_url"), account.getString("cover_url")}) {
            InputStream served = new URL(url).openStream();
            // read gives -1 only at the end of the stream, so at least one byte was served.
            assertTrue("the picture was uploaded and is served back", served.read() >= 0);
            served.close();
        }
        String head = account.getString("head_pic_url");
        // The head picture must have left /head1.png, and the cover must not reuse the head
        // picture's URL.
        assertTrue("a new head picture, and a cover of its own", !head.endsWith("/head1.png") && !head.equals(account.getString("cover_url")));
    }

    private static int rows(ListView list) {
        // Counts data rows only, without header and footer views; -1 stands for no adapter yet.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
