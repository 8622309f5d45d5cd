/*
 * Opens ReadStoryRecyclerViewStyle through open(), either with a storyId or with an intent for a
 * local copy, and waits until the content adapter has rows. The tests then check collecting,
 * downloading, the saved reading position, the offline list, the chapter index, the kept text
 * size, paying to urge the author, sharing, reporting, and how reused rows are rebound. Rows are
 * checked without a real screen: chapterView() creates and binds a view holder by hand, and
 * layout() lays out the RecyclerView at 320×480 so the layout manager can report visible
 * positions. savedPosition() reads the position back from the server and returns -1 on any
 * failure, so it can sit inside await. Several tests seed state through call() before opening the
 * reader.
 */
package com.dordara.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.PayActions;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.offlineStory.OfflineStory;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.util.ResponseParser;
import com.dordara.wxapi.WXPayEntryActivity;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Reading a story as the lists open it (extra storyId), collecting it, its index, keeping the position, reading it offline, sharing and reporting it, and urging its author. */
public class ReadStoryTest extends BackendTestBase {

    @Test
    public void readCollectKeepPositionAndReadOffline() throws Exception {
        login("zhou@example.com", "zhou123");
        // a copy saved a second before the other is listed after it
        ReadStoryRecyclerViewStyle earlier = open(new Intent().putExtra("storyId", "102")).get();
        // Waiting for the first download to finish before the sleep makes sure its copy is saved
        // earlier than the second.
        earlier.findViewById(R.id.downloadStory).performClick();
        final TextView earlierDone = (TextView) earlier.findViewById(R.id.tvDownloadUndoneOrDoneIndicator);
        await(() -> earlierDone.getText().toString().equals(earlier.getString(R.string.text_read_story_download_finished)));
        // Sleeping just over a second gives the two copies different save times, so the offline
        // list puts story 101's copy at index 0.
        Thread.sleep(1100);
        ActivityController<ReadStoryRecyclerViewStyle> controller = open(new Intent().putExtra("storyId", "101"));
        ReadStoryRecyclerViewStyle reader = controller.get();
        RecyclerView content = (RecyclerView) reader.findViewById(R.id.storyContentRecyclerView);
        assertEquals("cover, 3 chapters, back cover", 5, content.getAdapter().getItemCount());
        String firstChapter = chapterText(content, 1);
        assertEquals(true, firstChapter.length() > 0);

        final TextView collectCount = (TextView) reader.findViewById(R.id.tvCollectionCount);
        reader.findViewById(R.id.collectZoneReadMenu).performClick();
        // The count text contains 1 once the collect request has been answered.
        await(() -> collectCount.getText().toString().contains("1"));

        ((LinearLayoutManager) content.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        // Laying out applies the scroll, so item 2 is the first visible item when the download
        // runs and when the position is later saved.
        layout(content);
        reader.findViewById(R.id.downloadStory).performClick();
        final TextView downloaded = (TextView) reader.findViewById(R.id.tvDownloadUndoneOrDoneIndicator);
        await(() -> downloaded.getText().toString().equals(reader.getString(R.string.text_read_story_download_finished)));
        // Leaving saves the position on pause; closing cancels the reader's requests still queued,
        // so the screen closes once the save has arrived, as it does when a user leaves.
        controller.pause();
        // savedPosition() reads the server's arrayid, and the loop waits for it to show item 2
        // before the controller is destroyed.
        await(() -> savedPosition("101") == 2);
        controller.stop().destroy();
        RecyclerView again = (RecyclerView) open(new Intent().putExtra("storyId", "101")).get().findViewById(R.id.storyContentRecyclerView);
        layout(again);
        // The reopened reader scrolls back to the saved item 2.
        assertEquals(2, ((LinearLayoutManager) again.getLayoutManager()).findFirstVisibleItemPosition());

        OfflineStory offline = Robolectric.buildActivity(OfflineStory.class, new Intent(app, OfflineStory.class)).setup().get();
        ListView list = (ListView) offline.findViewById(R.id.offlineStoryListView);
        // Two copies, stories 102 and 101.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent local = shadowOf(offline).getNextStartedActivity();
        // Row 0 is story 101, as the save order makes it, and its intent is flagged as local.
        assertEquals(true, local.getBooleanExtra("isFromLocal", false));
        RecyclerView localContent = (RecyclerView) open(local).get().findViewById(R.id.storyContentRecyclerView);
        // The local copy has no back cover, so it has 4 items where the online story has 5; its
        // first chapter text still matches the online one.
        assertEquals("cover and 3 chapters", 4, localContent.getAdapter().getItemCount());
        assertEquals(firstChapter, chapterText(localContent, 1));

        // A long press and then the first dialog item delete a copy, and the count drops to 1
        // without waiting.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_item).performClick();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void indexJumpsToTheChosenChapter() throws Exception {
        // No login here: the story opens as it would for a guest.
        ReadStoryRecyclerViewStyle reader = open(new Intent().putExtra("storyId", "101")).get();
        RecyclerView content = (RecyclerView) reader.findViewById(R.id.storyContentRecyclerView);
        layout(content);
        reader.findViewById(R.id.indexZone).performClick();
        ListView index = (ListView) reader.findViewById(R.id.indexReadStoryListView);
        assertEquals(View.VISIBLE, index.getVisibility());
        // The index has one entry per adapter item, so index row 3 stands for content item 3.
        assertEquals(content.getAdapter().getItemCount(), index.getAdapter().getCount());
        index.performItemClick(null, 3, 0);
        layout(content);
        // After layout, the chosen item 3 sits at the top.
        assertEquals(3, ((LinearLayoutManager) content.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void textSizeIsKept() throws Exception {
        ReadStoryRecyclerViewStyle reader = open(new Intent().putExtra("storyId", "102")).get();
        SeekBar size = (SeekBar) reader.findViewById(R.id.textSizeSeekBar);
        // setProgress does not fire onStopTrackingTouch, so the listener is called by hand to
        // store the size, as lifting a finger would.
        size.setProgress(95);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        RecyclerView again = (RecyclerView) open(new Intent().putExtra("storyId", "102")).get().findViewById(R.id.storyContentRecyclerView);
        // A new reader uses the kept value: its text size in pixels divided by scaledDensity gives
        // 20 sp.
        assertEquals(20f, chapterView(again, 1).getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void urgeThroughWeChatAnswersUnpaid() throws Exception {
        login("editor@example.com", "editor123");
        // The editor's account accepts the pay agreement and binds a WeChat openid; it then signs
        // out so that the next account starts fresh.
        call(0, "action", "payagreement");
        call(4, "action", "setwxopenid", "openid", "o1", "unionid", "u1", "realname", "小编微信");
        app.logout();
        login("zhou@example.com", "zhou123");
        ReadStoryRecyclerViewStyle reader = open(new Intent().putExtra("storyId", "103")).get();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.payButtonContainer).getVisibility());
        reader.findViewById(R.id.payZoneReadMenu).performClick();
        // Idling for one second lets the pay popup show; it is read as the application's latest
        // PopupWindow.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((RadioGroup) popup.findViewById(R.id.radioGroupPayAmount)).getChildAt(0).performClick();
        popup.findViewById(R.id.payButton).performClick();
        // The progress dialog is showing while the payment order is created.
        assertTrue(reader.progressDialog.isShowing());
        // The wait lasts until the reader starts the pay activity.
        await(() -> shadowOf(reader).peekNextStartedActivity() != null);
        // Building WXPayEntryActivity from that intent plays the return from paying. The dialog
        // must then be closed and the urge count still 0, because no payment was made.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(reader.progressDialog.isShowing());
        assertEquals("催更 0", ((TextView) reader.findViewById(R.id.tvPayCount)).getText().toString());
    }

    @Test
    public void shareThroughTheMenuAndReport() throws Exception {
        login("zhou@example.com", "zhou123");
        ReadStoryRecyclerViewStyle reader = open(new Intent().putExtra("storyId", "102")).get();
        reader.findViewById(R.id.shareZoneReadMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iconWeixin).performClick();
        ShadowLooper.idleMainLooper();
        // Sharing to WeChat ends as cancelled here, and the toast says so.
        assertEquals("WEIXIN 分享取消", ShadowToast.getTextOfLatestToast());
        // the copied link is served by the backend
        reader.findViewById(R.id.shareZoneReadMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iconCopyLink).performClick();
        // The copied link is fetched over plain HTTP; the page must start with the story's title,
        // its author, a blank line and its first text.
        String link = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The \A delimiter makes the Scanner return the whole stream as one token.
        assertTrue(new Scanner(new URL(link).openStream(), "UTF-8").useDelimiter("\\A").next().startsWith("去西藏\n周一\n\n出发那天是个晴天。"));

        reader.findViewById(R.id.reportStory).performClick();
        // Confirming the report shows the progress dialog until the server answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(reader.progressDialog.isShowing());
        await(() -> {
            // Each await round moves the main looper ahead by 500 ms, so a delayed dismissal gets
            // to run.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return !reader.progressDialog.isShowing();
        });
    }

    @Test
    public void reboundRowsShowOnlyTheirOwnItem() throws Exception {
        login("editor@example.com", "editor123");
        call(0, "action", "payagreement");
        call(4, "action", "setwxopenid", "openid", "o1", "unionid", "u1", "realname", "小编微信");
        // createstory answers with the new story's id in its message field.
        String id = call(1, "action", "createstory", "title", "湖边", "channel", "1").getString("message");
        // Three image details are added in order, and they become items 1 to 3 after the cover:
        // the first with description text, the second with a different is_gif value, the third
        // with neither.
        call(1, "action", "updatestorydetailsv3", "storyid", id, "dtype", "1", "is_gif", "2", "content", "湖边的早晨");
        call(1, "action", "updatestorydetailsv3", "storyid", id, "dtype", "1", "is_gif", "1");
        call(1, "action", "updatestorydetailsv3", "storyid", id, "dtype", "1");
        for (int i = 1; i <= 13; i++) {
            // Ids 1 to 5 are used as they are; for payers 6 to 13 a new account is registered and
            // its id read from the reply, giving 13 different payers.
            int payer = i <= 5 ? i : new JSONObject(ResponseParser.parse(call(0, "action", "register", "email", "payer" + i + "@example.com", "passwd", "p")).getValue()).getInt("id");
            // Each payer gets a payment of 100 recorded straight on the server.
            PayActions.recordPaymentForTest(server, payer, Integer.parseInt(id), 100, 0, "加油");
        }
        RecyclerView content = (RecyclerView) open(new Intent().putExtra("storyId", id)).get().findViewById(R.id.storyContentRecyclerView);
        RecyclerView.Adapter adapter = content.getAdapter();

        // one image row bound in turn to the GIF (2), the live photo with a description (1), the
        // plain image without one (3) and back
        RecyclerView.ViewHolder image = adapter.createViewHolder(content, adapter.getItemViewType(1));
        View description = image.itemView.findViewById(R.id.tvImageDescription);
        View gif = image.itemView.findViewById(R.id.gifIndicator);
        View livePhoto = image.itemView.findViewById(R.id.livePhotoIndicator);
        adapter.bindViewHolder(image, 2);
        adapter.bindViewHolder(image, 1);
        assertEquals(View.GONE, gif.getVisibility());
        adapter.bindViewHolder(image, 3);
        assertEquals(View.GONE, livePhoto.getVisibility());
        adapter.bindViewHolder(image, 1);
        assertEquals(View.VISIBLE, description.getVisibility());
        adapter.bindViewHolder(image, 2);
        assertEquals(View.GONE, livePhoto.getVisibility());

        // the pay card (4) of 13 payers: 6 heads, then 5 heads and the "more" icon, also when bound again
        RecyclerView.ViewHolder pay = adapter.createViewHolder(content, adapter.getItemViewType(4));
        ViewGroup secondRow = (ViewGroup) pay.itemView.findViewById(R.id.lineTwoForPayer);
        adapter.bindViewHolder(pay, 4);
        // The second row has 6 children, 5 heads and the more icon. A second bind still leaves 6,
        // so binding does not add to the row.
        assertEquals(6, secondRow.getChildCount());
        adapter.bindViewHolder(pay, 4);
        assertEquals(6, secondRow.getChildCount());
    }

    private ActivityController<ReadStoryRecyclerViewStyle> open(Intent intent) throws Exception {
        // setClass replaces any component, so the offline list's intent and a bare storyId intent
        // both open the reader.
        intent.setClass(app, ReadStoryRecyclerViewStyle.class);
        ActivityController<ReadStoryRecyclerViewStyle> controller = Robolectric.buildActivity(ReadStoryRecyclerViewStyle.class, intent).setup();
        final RecyclerView content = (RecyclerView) controller.get().findViewById(R.id.storyContentRecyclerView);
        // Content loads asynchronously; waiting for at least one item keeps callers from checking
        // an empty adapter.
        await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 0);
        return controller;
    }

    private int savedPosition(String storyId) {
        try {
            // arrayid in the story info is the saved reading position.
            return new JSONObject(ResponseParser.parse(call(1, "action", "getstoryinfo", "storyid", storyId)).getValue()).getInt("arrayid");
        } catch (Exception e) {
            // Returning -1 on any failure keeps an await polling instead of aborting it.
            return -1;
        }
    }

    static String chapterText(RecyclerView list, int position) {
        return chapterView(list, position).getText().toString();
    }

    static TextView chapterView(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder created and bound by hand lets a chapter's text be read without that item being
        // on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (TextView) holder.itemView.findViewById(R.id.tvTextContent);
    }

    static void layout(RecyclerView list) {
        // measure(0, 0) passes unspecified specs, and layout then sets the bounds to 320×480 px so
        // the layout manager places its children.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
    }
}
