/*
 * Drives the older app's screens under Robolectric (the tab screen, login and registration, story
 * writing, the message tabs and settings), waiting with await for HTTP answers that come back on
 * the main looper. The private send helper posts a raw action as the currently signed-in user
 * through RequestApi and HttpTask, so a test can set up server state as one account and then
 * switch with login to another. The tab and tabScreen helpers wait until channels fill the content
 * provider before clicking a tab. The chapters helper reads AddStoryActivity's static list, so
 * chapter checks depend on that shared state. Static counters in Constants are reset or set before
 * the assertions that read them.
 */
package com.dordara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.MotionEvent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dordara.Adapter.StoryContentForAddAdapter;
import com.dordara.R;
import com.dordara.activity.story.AddContentActivity;
import com.dordara.activity.story.AddContentWordActivity;
import com.dordara.activity.story.AddStoryActivity;
import com.dordara.activity.story.OrderActivity;
import com.dordara.activity.story.StoryContentDetailHor;
import com.dordara.model.entity.StoryContent;
import com.dordara.providers.ProviderMeta;
import com.library.pagelistview.RefreshableListView;
import com.library.view.CustomProgressDialog;
import com.dordara.application.Constants;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.server.MyPushIntentService;
import com.dordara.server.NoticeServer;
import com.dordara.userOperations.AboutUs;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The older version's start screen, account, writing, message and settings screens against the backend replacement. */
public class OldTabScreensTest extends OldScreensTestBase {
    /** Sends one action as the signed-in user through the app's own request path; returns the answer. */
    private String send(String... kv) throws Exception {
        // One-element array so the anonymous Handler can hand the answer out; it stays null until
        // the handler runs, which is what the await below polls for.
        final String[] answer = new String[1];
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Arguments are read as key/value pairs: send("action", "goodstory", "storyid", "101")
        // gives two parameters, and an odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        }
        // The handler is bound to the main looper, so the answer is written only when that looper
        // processes the message.
        RequestApi api = new RequestApi(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The answer has the form arg2 + ":" + obj, so callers test startsWith("1:") to
                // check that arg2 came back as 1, and contains() to search the body.
                answer[0] = msg.arg2 + ":" + msg.obj;
            }
        }, 7, 0, 0);
        api.setParam(params);
        // The request runs on HttpTask's executor; this method returns only after the handler has
        // filled the answer.
        HttpTask.getInstance().execServerApi(app, api);
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void tabScreenChannelsSearchMyStoriesMyPageAndBadge() throws Exception {
        login("zhou@example.com", "zhou123");
        // This like from another account later makes the signed-in author's good_count exactly 1
        // when the notice service polls.
        assertTrue(send("action", "goodstory", "storyid", "101").startsWith("1:"));
        login("lin@example.com", "lin123");
        // All three counters start at 0, so the red dot begins hidden and the final good_count
        // comes only from this test's like.
        Constants.good_count = Constants.notice_count = Constants.private_letter_count = 0;
        final TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        await(() -> ((GridView) tab.findViewById(R.id.gv)).getAdapter().getCount() > 0);

        // a channel page whose order is switched twice before the first answer: each story shows once
        tab.findViewById(R.id.rb1).performClick();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // fetches the fragment at position 1, the channel just selected.
        View channel = tab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
        final GridView stories = (GridView) channel.findViewById(R.id.gv);
        await(() -> stories.getAdapter().getCount() == 1);
        // Switching order twice leaves two requests in flight; the test checks that the late
        // answers do not add the same story twice.
        channel.findViewById(R.id.rbNew).performClick();
        channel.findViewById(R.id.rbHot).performClick();
        final ThreadPoolExecutor http = (ThreadPoolExecutor) HttpTask.getExecutorService();
        // Waits until rows exist and no HTTP worker is still active, so both answers have arrived;
        // the idle below then delivers their posted messages before counting.
        await(() -> stories.getAdapter().getCount() > 0 && http.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stories.getAdapter().getCount());

        tab.findViewById(R.id.rbSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View search = tab.findViewById(R.id.search_fragment_container);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The search page first shows three labels and five hot stories; a keyword search narrows
        // the grid to a single result.
        await(() -> ((android.view.ViewGroup) search.findViewById(R.id.clvLabel)).getChildCount() == 3);
        final GridView found = (GridView) search.findViewById(R.id.gv);
        await(() -> found.getAdapter().getCount() == 5);
        EditText key = (EditText) search.findViewById(R.id.etSearch);
        key.setText("雨季");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as pressing the keyboard's search
        // key.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> found.getAdapter().getCount() == 1);
        // After a search, the heading switches from the hot-story title to the search-results
        // text.
        assertEquals("搜索结果", ((TextView) search.findViewById(R.id.tvHotStory)).getText().toString());

        tab.findViewById(R.id.rbWrite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View write = tab.findViewById(R.id.write_fragment_container);
        await(() -> rows(write.findViewById(R.id.lv)).getCount() == 1);

        tab.findViewById(R.id.rbMy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View my = tab.findViewById(R.id.my_fragment_container);
        assertEquals("林小雨", ((TextView) my.findViewById(R.id.tvNickName)).getText().toString());

        // the notice service polls the new counts; the tab's red dot shows them
        assertEquals(View.GONE, tab.findViewById(R.id.ivPoint).getVisibility());
        // Creating NoticeServer starts its polling of the unread counts; the static scheduler is
        // shut down below so the polling does not go on into later tests.
        Robolectric.buildService(NoticeServer.class).create();
        await(() -> tab.findViewById(R.id.ivPoint).getVisibility() == View.VISIBLE);
        NoticeServer.scheduler.shutdownNow();
        assertEquals(1, Constants.good_count);
        assertEquals("你有新的消息", ((TextView) my.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void loginRegisterForgetAgreementSignInProfileAndPassword() throws Exception {
        // Starts with no signed-in user so the login screen opens in its plain state.
        app.logout();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvAgree).performClick();
        AgreementActivity agreement = next(login);
        assertEquals(app.getString(R.string.desc_content), ((TextView) agreement.findViewById(R.id.tvContent)).getText().toString());
        // third-party sign-in: the sign-in stand-in answers cancelled, the login screen opens again
        login.findViewById(R.id.ivSina).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelled third-party sign-in finishes this login screen and starts a new one, which
        // next() picks up.
        assertTrue(login.isFinishing());
        LoginActivity again = next(login);

        type(again, R.id.etEmail, "lin@example.com");
        type(again, R.id.etPwd, "lin123");
        again.findViewById(R.id.btnLogin).performClick();
        // Account id "2" belongs to this e-mail; login is finished only after the id is stored.
        await(() -> "2".equals(app.getID()) && again.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        app.logout();
        final LoginActivity reg = Robolectric.buildActivity(LoginActivity.class).setup().get();
        reg.findViewById(R.id.txtReg).performClick();
        type(reg, R.id.etRegEmail, "new@example.com");
        type(reg, R.id.etRegPwd, "abc123");
        type(reg, R.id.etRePwd, "abc123");
        reg.findViewById(R.id.btnLogin).performClick();
        await(() -> reg.isFinishing());
        // A freshly registered account gets a new id above 3.
        assertTrue(Integer.parseInt(app.getID()) > 3);
        // Registration opens the profile screen, which loads the new account before it can be
        // edited.
        final AboutMeActivity me = next(reg);
        await(() -> "new@example.com".equals(app.getAccountEmail()) && !me.isFinishing());
        type(me, R.id.etNickName, "新人");
        type(me, R.id.etBirthday, "2000-01-02");
        me.findViewById(R.id.etSex).performClick();
        // The sex picker is a popup window; choosing the women item shows its label in the field
        // and is stored as sex code "2".
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvWomen).performClick();
        assertEquals("女", ((TextView) me.findViewById(R.id.etSex)).getText().toString());
        me.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        await(() -> "新人".equals(app.getNickName()));
        assertEquals("2", app.getSex());
        assertEquals("2000-01-02", app.getBirthday());

        me.findViewById(R.id.btnPwd).performClick();
        final ChangePwdActivity pwd = next(me);
        type(pwd, R.id.etOldPwd, "abc123");
        type(pwd, R.id.etNewPwd, "xyz789");
        type(pwd, R.id.etConfirmPwd, "xyz789");
        pwd.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        await(() -> pwd.isFinishing());
        assertEquals(app.getString(R.string.desc_changepwd_success), ShadowToast.getTextOfLatestToast());
        // Signing in with the new password shows the change reached the server.
        login("new@example.com", "xyz789");

        app.logout();
        final LoginActivity forget = Robolectric.buildActivity(LoginActivity.class).setup().get();
        forget.findViewById(R.id.txtForget).performClick();
        type(forget, R.id.etForgetEmail, "new@example.com");
        forget.findViewById(R.id.btnLogin).performClick();
        await(() -> app.getString(R.string.desc_forgetsuccess).equals(ShadowToast.getTextOfLatestToast()));
        // After a forgotten-password request succeeds, the screen switches back to the login
        // section.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.llLogin).getVisibility());
    }

    /** The login and register field checks: nothing is sent until e-mail and password pass. */
    @Test
    public void loginAndRegisterFieldChecks() {
        app.logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btnLogin);
        // The checks run in a fixed order: empty e-mail first, then empty password, then e-mail
        // format, so each click below fails on the next rule in turn.
        button.performClick();
        assertEquals(app.getString(R.string.desc_notnull_email), ShadowToast.getTextOfLatestToast());
        type(login, R.id.etEmail, "lin@example");
        button.performClick();
        assertEquals(app.getString(R.string.desc_notnull_pwd), ShadowToast.getTextOfLatestToast());
        type(login, R.id.etPwd, "lin123");
        button.performClick();
        // "lin@example" passes the empty checks but fails the format check.
        assertEquals(app.getString(R.string.desc_format_email), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.txtReg).performClick();
        type(login, R.id.etRegEmail, "a@example.com");
        type(login, R.id.etRegPwd, "abc123");
        type(login, R.id.etRePwd, "abc124");
        button.performClick();
        assertEquals(app.getString(R.string.desc_notmatch_pwd), ShadowToast.getTextOfLatestToast());
        // None of the failed attempts stored an account id.
        assertTrue(app.getID() == null || app.getID().isEmpty());
    }

    @Test
    public void writeStoryDraftChaptersOrderPreviewPublishDelete() throws Exception {
        // External storage must read as mounted for the camera path to go ahead.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        login("lin@example.com", "lin123");
        // The controller is kept so the tab screen can be destroyed near the end while a request
        // is pending.
        ActivityController<TabActivity> tabCtl = tabScreen(R.id.rbWrite);
        final TabActivity tab = tabCtl.get();
        tab.findViewById(R.id.ivAdd).performClick();
        ActivityController<AddStoryActivity> addCtl = Robolectric.buildActivity(AddStoryActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup();
        final AddStoryActivity add = addCtl.get();
        type(add, R.id.etTitle, "新的故事");
        add.findViewById(R.id.llChannel).performClick();
        // The channel picker is a popup list; clicking row 0 selects the first channel.
        ListView channels = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        channels.performItemClick(null, 0, 0);
        add.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // the saved draft is listed among my stories, marked as a draft
        final View write = tab.findViewById(R.id.write_fragment_container);
        // Calling onResume on the "mystory" fragment directly makes it reload its list.
        tab.getSupportFragmentManager().findFragmentByTag("mystory").onResume();
        // Two rows: the story already on the server plus the new draft.
        await(() -> rows(write.findViewById(R.id.lv)).getCount() == 2);
        assertEquals("(草稿)新的故事", firstTitle(write));

        // as on a device: starting the camera goes through the media store, and an empty file decodes to nothing
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // With invalid image data disallowed, decoding the empty photo file yields null instead of
        // a fake bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        for (String text : new String[] {"第一章", "第二章"}) {
            add.findViewById(R.id.btnAdd).performClick();
            AddContentActivity content = next(add);
            content.findViewById(R.id.ivWord).performClick();
            final AddContentWordActivity word = next(content);
            // the camera answers OK but left no image.jpg: the chapter screen stays as it was
            word.findViewById(R.id.ivPhoto).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.head_portrait_dialog_take_photo).performClick();
            // The camera result comes back as RESULT_OK with no data, and the chapter editor must
            // cope without an image.
            shadowOf(word).receiveResult(shadowOf(word).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            type(word, R.id.etContent, text);
            word.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
            await(() -> word.isFinishing());
            // Pausing and resuming the story screen makes it reload the chapters the child screens
            // saved.
            addCtl.pause().resume();
            // After the first chapter one entry is expected, after the second two.
            await(() -> chapters(add).size() == (text.equals("第一章") ? 1 : 2));
        }
        assertEquals("[第一章, 第二章]", chapters(add).toString());

        // reorder: long-press the second chapter and drag it above the first
        add.findViewById(R.id.btnOrder).performClick();
        final OrderActivity order = next(add);
        // getRefreshableView returns the ListView inside the refreshable wrapper, which owns the
        // item listeners and row children.
        final ListView rows = ((RefreshableListView) order.findViewById(R.id.lv)).getRefreshableView();
        await(() -> rows(order.findViewById(R.id.lv)).getCount() == 2);
        // Position 2 and children 1 and 2 below are the two chapter rows; the long press puts the
        // list into drag mode.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        rows.getChildAt(1).getLocationOnScreen(at);
        // One pixel inside the top of the first chapter row: dragging the second row to this y
        // drops it above the first.
        int y1 = at[1] + 1;
        rows.getChildAt(2).getLocationOnScreen(at);
        // Down on the second row, move to y1, up at y1 completes the drag; each touch idles the
        // main looper.
        touch(rows, MotionEvent.ACTION_DOWN, at[1] + 1);
        touch(rows, MotionEvent.ACTION_MOVE, y1);
        touch(rows, MotionEvent.ACTION_UP, y1);
        order.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        await(() -> order.isFinishing());
        addCtl.pause().resume();
        await(() -> "[第二章, 第一章]".equals(chapters(add).toString()));

        // delete the chapter on the first content page
        ((ViewPager) add.findViewById(R.id.vpContent)).setCurrentItem(1);
        add.findViewById(R.id.btnDel).performClick();
        await(() -> "[第一章]".equals(chapters(add).toString()));

        // preview opens the reader; publish saves with shared 1
        add.findViewById(R.id.btnView).performClick();
        // The view popup reuses the photo dialog's ids: the take-photo item previews, the
        // choose-from-album item below publishes.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.head_portrait_dialog_take_photo).performClick();
        assertEquals(StoryContentDetailHor.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        add.findViewById(R.id.btnView).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.head_portrait_dialog_choose_from_album).performClick();
        await(() -> add.isFinishing());
        assertEquals("已发布成功", ShadowToast.getTextOfLatestToast());

        // the published story is listed among my stories, and deleted from there
        tab.getSupportFragmentManager().findFragmentByTag("mystory").onResume();
        // After publishing, the story is listed without the draft prefix.
        await(() -> rows(write.findViewById(R.id.lv)).getCount() == 2 && firstTitle(write).equals("新的故事"));
        final View lv = write.findViewById(R.id.lv);
        ListView mine = ((RefreshableListView) lv).getRefreshableView();
        mine.getChildAt(1).findViewById(R.id.btnDel).performClick();
        // Confirms the delete dialog, which starts the delete request.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // the tab screen is gone before the answer comes; the row is dropped all the same
        while (!(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        tabCtl.pause().stop().destroy();
        await(() -> rows(lv).getCount() == 1);
    }

    /** Previewing a story not saved yet saves it first and opens the page of the story just created. */
    @Test
    public void previewingANewStoryOpensThePageOfTheStoryItSaved() throws Exception {
        login("lin@example.com", "lin123");
        final TabActivity tab = tab(R.id.rbWrite);
        tab.findViewById(R.id.ivAdd).performClick();
        final AddStoryActivity add = Robolectric.buildActivity(AddStoryActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        type(add, R.id.etTitle, "预览的故事");
        add.findViewById(R.id.llChannel).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        add.findViewById(R.id.btnView).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.head_portrait_dialog_take_photo).performClick();
        // The preview first saves the new story, so the reader starts only after the save answer
        // arrives.
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        final StoryContentDetailHor page = next(add);
        await(() -> "预览的故事".equals(((TextView) page.findViewById(R.id.tvTitle)).getText().toString()));
        // Removes the story just created, using the id the reader page was opened with.
        assertTrue(send("action", "deletestory", "storyid", page.getIntent().getStringExtra("storyid")).startsWith("1:"));
    }

    @Test
    public void editingAStoryShowsItsImageChapterWithThePicture() throws Exception {
        login("lin@example.com", "lin123");
        final TabActivity tab = tab(R.id.rbWrite);
        final View write = tab.findViewById(R.id.write_fragment_container);
        await(() -> rows(write.findViewById(R.id.lv)).getCount() == 1);
        rows(write.findViewById(R.id.lv)).getView(0, null, null).findViewById(R.id.btnEdit).performClick();
        final AddStoryActivity add = next(tab);
        // This story has three chapters; page 2 shows the image chapter.
        await(() -> chapters(add).size() == 3);
        ViewPager pages = (ViewPager) add.findViewById(R.id.vpContent);
        pages.setCurrentItem(2);
        View picture = ((StoryContentForAddAdapter) pages.getAdapter()).mListViews.get(2).findViewById(R.id.iv);
        // The image chapter's picture is laid out with a height equal to the screen width.
        assertEquals(add.getResources().getDisplayMetrics().widthPixels, picture.getLayoutParams().height);
    }

    @Test
    public void aTextChapterLeftUnsavedIsKeptAsADraftAndRestored() throws Exception {
        login("lin@example.com", "lin123");
        Intent intent = new Intent(app, AddContentWordActivity.class).putExtra("storyid", "102").putExtra("type", "1").putExtra("storytitle", "旧故事");
        ActivityController<AddContentWordActivity> first = Robolectric.buildActivity(AddContentWordActivity.class, intent).setup();
        type(first.get(), R.id.etContent, "还没保存的一段");
        // The unsaved text is kept as "<storyid>^<text>", e.g. "102^" followed by the typed text.
        await(() -> app.getStoryContentTemp().equals("102^还没保存的一段"));
        first.pause().stop().destroy();
        // A new editor opened with the same intent for story 102 restores the kept text.
        AddContentWordActivity again = Robolectric.buildActivity(AddContentWordActivity.class, intent).setup().get();
        assertEquals("还没保存的一段", ((EditText) again.findViewById(R.id.etContent)).getText().toString());
    }

    @Test
    public void messageTabLikesCommentsReplyMessagesAndLetters() throws Exception {
        login("zhou@example.com", "zhou123");
        // As one account: like, comment, letter and collect; the next account follows. The
        // signed-in author then expects one like, one comment, one letter and two messages.
        send("action", "goodstory", "storyid", "101");
        send("action", "noticestory", "storyid", "101", "uid", "2", "content", "写得真好");
        send("action", "sendprivateletter", "uid", "2", "message", "你好");
        send("action", "subscriptionstory", "storyid", "101", "subcription_action", "1");
        login("editor@example.com", "editor123");
        send("action", "followaccount", "uid", "2", "follow_action", "1");
        login("lin@example.com", "lin123");
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        home.findViewById(R.id.rbMy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.my_fragment_container).findViewById(R.id.llMessage).performClick();
        MessageTabActivity tab = next(home);
        final ViewPager pager = (ViewPager) tab.findViewById(R.id.vp);
        // Each pager page has its own list; the likes page shows the single like.
        await(() -> rows(page(pager, R.string.desc_good_show).findViewById(R.id.lv)).getCount() == 1);

        tab.findViewById(R.id.rbComment).performClick();
        final View notices = page(pager, R.string.desc_comment_show);
        await(() -> rows(notices.findViewById(R.id.lv)).getCount() == 1);
        ListView list = ((RefreshableListView) notices.findViewById(R.id.lv)).getRefreshableView();
        // Position 1 is the first comment row; clicking it prefills the reply box with the
        // commenter's name.
        list.performItemClick(null, 1, 0);
        EditText reply = (EditText) notices.findViewById(R.id.etComment);
        assertEquals("回复\"周一\":", reply.getText().toString());
        reply.append("谢谢");
        notices.findViewById(R.id.btSend).performClick();
        // The list grows to two once the reply is sent, and the server's comment list for story
        // 101 contains the reply text.
        await(() -> rows(notices.findViewById(R.id.lv)).getCount() == 2);
        assertTrue(send("action", "noticestorylist", "storyid", "101").contains("谢谢"));

        // the messages page lists who followed and who collected, not the letters
        tab.findViewById(R.id.rbMore).performClick();
        final View messages = page(pager, R.string.desc_message_show).findViewById(R.id.lv);
        await(() -> rows(messages).getCount() == 2);
        ListView shown = ((RefreshableListView) messages).getRefreshableView();
        // Row 0 is the follow, row 1 the collection of the story.
        assertEquals("关注了你", ((TextView) rows(messages).getView(0, null, shown).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("收藏了“雨季”", ((TextView) rows(messages).getView(1, null, shown).findViewById(R.id.tvContent)).getText().toString());
        tab.findViewById(R.id.rbMessage).performClick();
        await(() -> rows(page(pager, R.string.desc_letter_show).findViewById(R.id.lv)).getCount() == 1);
    }

    /** Each message tab clears its own unread counter: the messages tab leaves the letters' count alone. */
    @Test
    public void messageTabsClearTheirOwnCounters() {
        MessageTabActivity tab = Robolectric.buildActivity(MessageTabActivity.class).setup().get();
        Constants.private_letter_count = 2;
        Constants.message = 3;
        // The messages tab clears only Constants.message; the letters tab then clears the letter
        // count and hides its dot.
        tab.findViewById(R.id.rbMore).performClick();
        assertEquals(2, Constants.private_letter_count);
        assertEquals(0, Constants.message);
        tab.findViewById(R.id.rbMessage).performClick();
        assertEquals(0, Constants.private_letter_count);
        assertEquals(View.GONE, tab.findViewById(R.id.ivMessage).getVisibility());
    }

    @Test
    public void settingsPushReadModeCacheUpdateFeedbackLogoutLoginAgainAndPush() throws Exception {
        login("lin@example.com", "lin123");
        final TabActivity tab = tab(R.id.rbMy);
        View my = tab.findViewById(R.id.my_fragment_container);
        my.findViewById(R.id.llSet).performClick();
        final SysSetActivity set = next(tab);
        // Read mode is stored as "1" for the vertical button and "0" for the horizontal one.
        set.findViewById(R.id.rbVer).performClick();
        assertEquals("1", app.getReadMode());
        set.findViewById(R.id.rbHor).performClick();
        assertEquals("0", app.getReadMode());
        set.findViewById(R.id.rbOn).performClick();
        // The push switch turns the push agent on and off directly.
        assertTrue(PushAgent.getInstance(app).isEnabled());
        set.findViewById(R.id.rbOff).performClick();
        assertFalse(PushAgent.getInstance(app).isEnabled());

        set.findViewById(R.id.btnClear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Clearing the cache after confirming empties the channel table.
        assertEquals(0, channelCount());

        set.findViewById(R.id.llUpdate).performClick();
        await(() -> app.getString(R.string.mine_newest_version).equals(ShadowToast.getTextOfLatestToast()));

        set.findViewById(R.id.llAboutUs).performClick();
        assertEquals(AboutUs.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        set.findViewById(R.id.llFankui).performClick();
        final FeedBackActivity feedback = next(set);
        type(feedback, R.id.etFeedBack, "希望有夜间模式");
        feedback.findViewById(R.id.pageHeader).findViewById(R.id.btnRight).performClick();
        await(() -> feedback.isFinishing());
        assertEquals("提交成功。", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.llQuit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Quitting after confirmation clears the stored id to an empty string and closes settings.
        assertEquals("", app.getID());
        assertTrue(set.isFinishing());
        // and logs in again from the same tab
        my.findViewById(R.id.llLogin).performClick();
        final LoginActivity login = next(tab);
        type(login, R.id.etEmail, "lin@example.com");
        type(login, R.id.etPwd, "lin123");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> "2".equals(app.getID()) && login.isFinishing());

        // a push message becomes a notification that opens the tab screen
        Robolectric.buildService(MyPushIntentService.class, new Intent().putExtra("body",
                "{\"body\":{\"title\":\"新故事\",\"ticker\":\"t\",\"text\":\"有人更新了\"}}")).create().startCommand(0, 1);
        final ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> notices.size() == 1);
        Notification shown = notices.getAllNotifications().get(0);
        assertEquals("新故事", shadowOf(shown).getContentTitle().toString());
        // The notification's pending intent opens TabActivity.
        assertEquals(TabActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The device's media store as far as starting the camera needs it: the file it is to write gets no content address. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Returning true lets Robolectric register the provider; the other methods return empty,
         * null or zero.
         */
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The message pager's page whose empty-list text is the given string. */
    private View page(ViewPager pager, int emptyText) {
        // Matches each pager child by the text of its tvNoData view; every child needs that view,
        // and if none matches the test fails with "no page".
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView empty = (TextView) pager.getChildAt(i).findViewById(R.id.tvNoData);
            if (app.getString(emptyText).equals(empty.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page");
    }

    /** The older tab screen once its channels came, switched to the tab of the given button. */
    private TabActivity tab(int button) throws Exception {
        return tabScreen(button).get();
    }

    /**
     * Returns the controller so callers can drive the lifecycle; the click on the tab button waits
     * until at least one channel row exists.
     */
    private ActivityController<TabActivity> tabScreen(int button) throws Exception {
        ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class).setup();
        await(() -> channelCount() > 0);
        tab.get().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private int channelCount() {
        // Counts rows of the channel table through the content resolver and closes the cursor
        // before returning.
        Cursor c = app.getContentResolver().query(ProviderMeta.ProviderTableMeta.CONTENT_URI_CHANNEL, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static java.util.List<String> chapters(AddStoryActivity add) {
        java.util.List<String> out = new ArrayList<String>();
        // Reads the static AddStoryActivity.list, which holds the chapters of the story being
        // edited; getStr8 gives each chapter's text.
        for (StoryContent c : AddStoryActivity.list) {
            out.add(c.getStr8());
        }
        return out;
    }

    private static String firstTitle(View write) {
        ListView lv = ((RefreshableListView) write.findViewById(R.id.lv)).getRefreshableView();
        // Builds row 0 through the adapter, using the inner ListView as parent, and reads its
        // title.
        return ((TextView) rows(write.findViewById(R.id.lv)).getView(0, null, lv).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static void touch(View v, int action, int y) {
        // Down time and event time are 0 and x is fixed at 10; only y and the action change
        // between calls.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        // Idles after each event so work posted by the list runs before the next touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
