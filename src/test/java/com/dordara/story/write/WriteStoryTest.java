/*
 * Drives the story-writing screens end to end under Robolectric against the backend that
 * BackendTestBase provides. Each test logs in and builds activities from the intents that earlier
 * screens recorded as started. It clicks their views and then checks both the UI and the stored
 * story through direct backend calls. Slow answers are awaited with waitFor. The helper card lays
 * out a RecyclerView so its rows exist before they are clicked. The child editors are built by
 * hand, so the tests pause and resume the hub controller to make it reload what they saved.
 */
package com.dordara.story.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.MainActivity;
import com.dordara.myStoryAndDraftPage.MyPublishAndDraft;
import com.dordara.recommendToEditor.RecommendTheStoryToEditor;
import com.dordara.recommendToEditor.RecommendToEditor;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;
import com.dordara.story.write.writingPages.WriteStoryCover;
import com.dordara.story.write.writingPages.WriteStoryImageContent;
import com.dordara.story.write.writingPages.WriteStoryTextContent;
import com.dordara.util.ResponseParser;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing a story: the cover, text and image chapters, the editor hub, my stories and drafts, recommending to the editor. */
public class WriteStoryTest extends BackendTestBase {

    @Test
    public void newStoryFromMyStoriesAndMainScreenSavesCoverWithPickedPicture() throws Exception {
        login("editor@example.com", "editor123");
        MyPublishAndDraft mine = Robolectric.buildActivity(MyPublishAndDraft.class, new Intent(app, MyPublishAndDraft.class)).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.myStoryContainerListView);
        // The write-story entry sits in the list header, which is reachable only through the
        // HeaderViewListAdapter; getView(0) inflates that header so its button can be clicked.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        header.findViewById(R.id.writeStoryZoneProfile).performClick();
        Intent fromMine = shadowOf(mine).getNextStartedActivity();
        assertEquals(WriteStoryPreviewRecyclerView.class.getName(), fromMine.getComponent().getClassName());
        // isFromCreate is how the hub is told it was opened for a new story rather than an
        // existing draft.
        assertTrue(fromMine.getBooleanExtra("isFromCreate", false));
        // the main screen's add button opens the same new-story hub; the rest goes on from there
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_action_bar_add_btn).performClick();
        // A leftover writing id is planted before the hub starts. The count of 2 below (the cover
        // card and the add row) shows the hub still opens an empty story instead of loading that
        // id.
        app.setWritingStoryId("999");
        ActivityController<WriteStoryPreviewRecyclerView> hub = Robolectric.buildActivity(WriteStoryPreviewRecyclerView.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView cards = (RecyclerView) hub.get().findViewById(R.id.previewViewCardList);
        assertEquals("a new story, not the stale one: cover and add row", 2, cards.getAdapter().getItemCount());
        card(cards, 1).findViewById(R.id.addTextContent).performClick();
        // Adding a chapter is refused with a toast while the cover has no title yet.
        assertEquals("请先添加标题", ShadowToast.getTextOfLatestToast());

        card(cards, 0).findViewById(R.id.containerForPreviewItemCoverType).performClick();
        Intent opened = shadowOf(hub.get()).getNextStartedActivity();
        assertEquals(WriteStoryCover.class.getName(), opened.getComponent().getClassName());
        WriteStoryCover cover = Robolectric.buildActivity(WriteStoryCover.class, opened).setup().get();
        cover.findViewById(R.id.saveCoverBtn).performClick();
        assertEquals(cover.getString(R.string.text_write_cover_title_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) cover.findViewById(R.id.editTextCoverTitle)).setText("山城夜雨");
        ((RadioGroup) cover.findViewById(R.id.radioGroupCoverChannel)).check(R.id.radioChannelTravel);
        cover.findViewById(R.id.ivCoverImage).performClick();
        // Tapping the cover image opens a chooser dialog. Its first item is taken, and pick
        // supplies the picture the cover then uploads.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_item).performClick();
        pick(cover);
        cover.findViewById(R.id.saveCoverBtn).performClick();
        // The cover editor finishes only after a successful save, so waiting on isFinishing also
        // waits for the upload.
        waitFor(cover::isFinishing);

        // Pausing and resuming makes the hub reload. Afterwards it must still hold 2 cards, with
        // the cover now carrying the new title.
        hub.pause().resume();
        waitFor(() -> cards.getAdapter().getItemCount() == 2 && title(cards).equals("山城夜雨"));
        JSONObject story = data(call(1, "action", "getstoryinfo", "storyid", app.getWritingStoryId()));
        // The travel radio button is expected to be stored as channel 3, and publish stays 0
        // because the story is only a draft so far.
        assertEquals(3, story.getInt("channel"));
        assertEquals(0, story.getInt("publish"));
        // read() returns -1 at the end of the stream, so a result of at least 0 proves the served
        // cover has at least one byte.
        InputStream served = new URL(story.getString("cover_url")).openStream();
        assertTrue("the uploaded cover is served back", served.read() >= 0);
        served.close();
    }

    @Test
    public void addTextAndImageChapters() throws Exception {
        login("editor@example.com", "editor123");
        // openHub waits until the cover card shows the title newStory gave, so the cards below are
        // the new story's.
        ActivityController<WriteStoryPreviewRecyclerView> hub = openHub(newStory());
        RecyclerView cards = (RecyclerView) hub.get().findViewById(R.id.previewViewCardList);

        card(cards, 1).findViewById(R.id.addTextContent).performClick();
        // The add button starts the text editor for a result. The editor is built from that
        // recorded intent, so it gets the same extras.
        WriteStoryTextContent text = Robolectric.buildActivity(WriteStoryTextContent.class, shadowOf(hub.get()).getNextStartedActivityForResult().intent).setup().get();
        text.findViewById(R.id.saveTextBtn).performClick();
        assertEquals(text.getString(R.string.text_text_chapter_please_enter_text_content), ShadowToast.getTextOfLatestToast());
        EditText editor = (EditText) text.findViewById(R.id.editTextNewTextContent);
        editor.setText("今天 下雨");
        // The caret is moved to the end so the comma button appends the full-width comma there.
        // The counter then reports 5 for this six-character text.
        editor.setSelection(editor.length());
        text.findViewById(R.id.comma).performClick();
        assertEquals("今天 下雨，", editor.getText().toString());
        assertEquals(text.getString(R.string.text_chapter_words_count, 5), ((TextView) text.findViewById(R.id.chapterWordCount)).getText().toString());
        // Back with unsaved text opens a confirm dialog. The positive button closes the editor,
        // and the chapter turns up on the hub afterwards, so that choice keeps the text.
        text.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue("leaving with unsaved text asks first", exit.isShowing());
        exit.findViewById(R.id.positiveButton).performClick();
        waitFor(text::isFinishing);

        hub.pause();
        hub.resume();
        // 3 cards: the cover, the new text chapter and the add row, which has moved to position 2.
        waitFor(() -> cards.getAdapter().getItemCount() == 3);
        card(cards, 2).findViewById(R.id.addImageContent).performClick();
        WriteStoryImageContent image = Robolectric.buildActivity(WriteStoryImageContent.class, shadowOf(hub.get()).getNextStartedActivityForResult().intent).setup().get();
        image.findViewById(R.id.saveImageBtn).performClick();
        assertEquals(image.getString(R.string.text_write_image_please_choose), ShadowToast.getTextOfLatestToast());
        image.findViewById(R.id.ivImageContent).performClick();
        pick(image);
        ((EditText) image.findViewById(R.id.editTextImageDescription)).setText("江边");
        image.findViewById(R.id.saveImageBtn).performClick();
        waitFor(image::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());

        hub.pause().resume();
        // 4 cards: the cover, the text chapter, the image chapter and the add row.
        waitFor(() -> cards.getAdapter().getItemCount() == 4);
        assertEquals("今天 下雨，", ((TextView) card(cards, 1).findViewById(R.id.textToShow)).getText().toString());
        assertEquals("江边", ((TextView) card(cards, 2).findViewById(R.id.textToShow)).getText().toString());
        // With isdraft 1 the draft's chapters come back in order, so index 1 is the image chapter
        // saved above.
        JSONArray chapters = new JSONArray(ResponseParser.parse(call(1, "action", "getstorydetails", "storyid", app.getWritingStoryId(), "isdraft", "1")).getValue());
        assertTrue("the picture was uploaded and is served", chapters.getJSONObject(1).getString("img_url").contains("/files/"));
    }

    @Test
    public void textEditorSavesByItselfEvery180SecondsStillAsksOnLeavingAndStopsWhenDiscarding() throws Exception {
        login("editor@example.com", "editor123");
        String id = newStory();
        ActivityController<WriteStoryPreviewRecyclerView> hub = openHub(id);
        card((RecyclerView) hub.get().findViewById(R.id.previewViewCardList), 1).findViewById(R.id.addTextContent).performClick();
        WriteStoryTextContent text = Robolectric.buildActivity(WriteStoryTextContent.class, shadowOf(hub.get()).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) text.findViewById(R.id.editTextNewTextContent)).setText("雨夜");
        // autoSaveExecutor is a static field of the editor. Its queue head is the periodic save,
        // whose remaining delay lies just under 180 s because a little time has passed since it
        // was scheduled.
        RunnableScheduledFuture<?> autoSave = (RunnableScheduledFuture<?>) ((ScheduledThreadPoolExecutor) WriteStoryTextContent.autoSaveExecutor).getQueue().peek();
        assertTrue(autoSave.isPeriodic() && autoSave.getDelay(TimeUnit.SECONDS) > 170 && autoSave.getDelay(TimeUnit.SECONDS) <= 180);
        // Running the queued task directly performs the save now instead of after three minutes.
        autoSave.run();
        waitFor(() -> chapterTexts(id, 0).equals("雨夜"));
        text.onBackPressed();
        assertTrue("an automatic save leaves the exit prompt", ShadowDialog.getLatestDialog().isShowing());
        // The negative button discards the changes, and after it the shared executor must be shut
        // down.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertTrue("discarding the changes stops the automatic save", WriteStoryTextContent.autoSaveExecutor.isShutdown());
    }

    @Test
    public void hubReordersDeletesRestoresAndPublishes() throws Exception {
        login("editor@example.com", "editor123");
        String id = newStory();
        // Three text chapters of 1, 2 and 3 characters are stored through the backend before the
        // hub opens.
        for (String content : new String[] {"一", "二二", "三三三"}) {
            call(1, "action", "updatestorydetailsv3", "storyid", id, "dtype", "2", "content", content);
        }
        ActivityController<WriteStoryPreviewRecyclerView> hub = openHub(id);
        WriteStoryPreviewRecyclerView preview = hub.get();
        RecyclerView cards = (RecyclerView) preview.findViewById(R.id.previewViewCardList);
        // 5 cards: the cover, three chapters and the add row.
        assertEquals(5, cards.getAdapter().getItemCount());

        // A long press switches the hub into edit mode, where the next-step menu reads as save.
        card(cards, 1).findViewById(R.id.cardZone).performLongClick();
        assertEquals(preview.getString(R.string.general_save), ((TextView) preview.findViewById(R.id.tvNextStepMenu)).getText().toString());
        // Start from [一,二二,三三三]. Moving position 1 down gives [二二,一,三三三], and moving position 2
        // down gives [二二,三三三,一]. Position 3 is the last chapter, so moving it down is refused with
        // a toast. Moving it up restores [二二,一,三三三], which the save must store.
        card(cards, 1).findViewById(R.id.MoveToDown).performClick();
        card(cards, 2).findViewById(R.id.MoveToDown).performClick();
        card(cards, 3).findViewById(R.id.MoveToDown).performClick();
        assertEquals(preview.getString(R.string.text_preview_cannot_move_down_anymore), ShadowToast.getTextOfLatestToast());
        card(cards, 3).findViewById(R.id.MoveToUp).performClick();
        preview.findViewById(R.id.tvNextStepMenu).performClick();
        waitFor(() -> chapterTexts(id, 0).equals("二二,一,三三三"));

        card(cards, 3).findViewById(R.id.cardZone).performLongClick();
        // After confirming, the chapter is only marked as deleted. chapterTexts with deleted 1
        // drops it, giving "二二,一", while its card stays in place with a restore indicator. The
        // story count becomes 2 + 1 = 3.
        card(cards, 3).findViewById(R.id.DeleteThis).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> chapterTexts(id, 1).equals("二二,一") && card(cards, 3).findViewById(R.id.chapterRestoreIndicator).getVisibility() == View.VISIBLE);
        assertEquals(preview.getString(R.string.text_story_words_count, 3), ((TextView) preview.findViewById(R.id.storyWordCount)).getText().toString());
        card(cards, 3).findViewById(R.id.cardZone).performLongClick();
        // Pressing delete again on the marked card restores it without a dialog, and all three
        // texts come back.
        card(cards, 3).findViewById(R.id.DeleteThis).performClick();
        waitFor(() -> chapterTexts(id, 1).equals("二二,一,三三三"));

        preview.findViewById(R.id.tvPreviewTitleBar).performClick();
        PopupWindow index = shadowOf(app).getLatestPopupWindow();
        // The title bar opens an index popup whose list mirrors the hub: the cover, three chapters
        // and the add row.
        assertEquals("cover, three chapters, add row", 5, ((ListView) index.getContentView().findViewById(R.id.indexReadStoryListView)).getAdapter().getCount());
        index.dismiss();

        preview.findViewById(R.id.previewBtn).performClick();
        Intent read = shadowOf(preview).getNextStartedActivity();
        assertEquals(ReadStoryRecyclerViewStyle.class.getName(), read.getComponent().getClassName());
        assertTrue(read.getBooleanExtra("previewMode", false));

        preview.findViewById(R.id.write_story_preview_action_bar_back).performClick();
        Dialog draft = ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.text_preview_confirm_save_draft), ((TextView) draft.findViewById(R.id.dialog_subtitle)).getText().toString());
        // Confirming the draft prompt shows the next-step menu, where the story type and
        // publishing are chosen.
        draft.findViewById(R.id.positiveButton).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.nextStepMenu).getVisibility());
        ((RadioGroup) preview.findViewById(R.id.radioGroupStoryType)).getChildAt(2).performClick();
        // Earlier loading dialogs' posted dismisses run first, or they could close the publishing one before its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Publishing with the third story type stores publish 1 and state 2. It also finishes the
        // hub and empties the app's writing story id.
        preview.findViewById(R.id.publishBtn).performClick();
        waitFor(preview::isFinishing);
        JSONObject story = data(call(1, "action", "getstoryinfo", "storyid", id));
        assertEquals(1, story.getInt("publish"));
        assertEquals("finished", 2, story.getInt("state"));
        assertEquals("", app.getWritingStoryId());
    }

    @Test
    public void myStoriesAndDraftsPageReadEditDelete() throws Exception {
        login("lin@example.com", "lin123");
        // 21 drafts are one more than fits on the first page, so scrolling has to fetch the rest.
        for (int i = 0; i < 21; i++) {
            newStory();
        }
        MyPublishAndDraft mine = Robolectric.buildActivity(MyPublishAndDraft.class, new Intent(app, MyPublishAndDraft.class)).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.myStoryContainerListView);
        TextView count = (TextView) mine.findViewById(R.id.storyCount);
        // The published tab loads first. This account has one published story, whose id is
        // expected to be 101.
        waitFor(() -> count.getText().toString().equals(mine.getString(R.string.text_total_published_story_count, 1)));
        // Position 1 is used because position 0 is the list header.
        mine.onItemClick(list, null, 1, 0);
        Intent read = shadowOf(mine).getNextStartedActivity();
        assertEquals("101", read.getStringExtra("storyId"));

        ((RadioGroup) mine.findViewById(R.id.radioGroupForStories)).getChildAt(1).performClick();
        // The draft tab counts 21 drafts yet shows 22 rows, so it holds 20 drafts and two further
        // rows. The scroll below brings in the 21st draft, for 23 rows.
        waitFor(() -> count.getText().toString().equals(mine.getString(R.string.text_total_draft_count, 21)) && list.getAdapter().getCount() == 22);
        // The last visible row equals the total, and the idle state (0) then makes the page load
        // more.
        mine.onScroll(list, 0, 22, 22);
        mine.onScrollStateChanged(list, 0);
        waitFor(() -> list.getAdapter().getCount() == 23);
        mine.onItemClick(list, null, 1, 0);
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(WriteStoryPreviewRecyclerView.class.getName(), edit.getComponent().getClassName());
        // Drafts open the hub with an int storyId extra, while the published story above went out
        // with a String one.
        assertTrue(edit.getIntExtra("storyId", 0) > 0);

        mine.onItemLongClick(list, null, 1, 0);
        // The long-press dialog's second item asks for deletion, and the positive button confirms
        // it, so 21 − 1 = 20 drafts remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> list.getAdapter().getCount() == 22);
        assertEquals(20, new JSONArray(ResponseParser.parse(call(1, "action", "mydraftlist", "start", "0", "limit", "30")).getValue()).length());
    }

    @Test
    public void recommendAStoryToTheEditor() throws Exception {
        login("zhou@example.com", "zhou123");
        MyPublishAndDraft mine = Robolectric.buildActivity(MyPublishAndDraft.class, new Intent(app, MyPublishAndDraft.class)).setup().get();
        mine.findViewById(R.id.recommendToEditor).performClick();
        ActivityController<RecommendToEditor> page = Robolectric.buildActivity(RecommendToEditor.class, shadowOf(mine).getNextStartedActivity()).setup();
        RecyclerView rows = (RecyclerView) page.get().findViewById(R.id.recommendToEditorList);
        // 3 rows: row 0 carries the weekly chance count, and rows 1 and 2 are stories that can be
        // recommended.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("本周还可推荐 3 次", ((TextView) card(rows, 0).findViewById(R.id.chanceTitle)).getText().toString());
        card(rows, 1).findViewById(R.id.recommendToEditorButton).performClick();
        RecommendTheStoryToEditor submit = Robolectric.buildActivity(RecommendTheStoryToEditor.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        assertEquals("去西藏", ((TextView) submit.findViewById(R.id.storyTitle)).getText().toString());
        ((EditText) submit.findViewById(R.id.recommendReason)).setText("写得真好");
        submit.findViewById(R.id.recommendSubmit).performClick();
        waitFor(submit::isFinishing);

        page.pause().resume();
        // After the submission the chosen row's button reads under check, and the chance count
        // drops from 3 to 2.
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && ((TextView) card(rows, 1).findViewById(R.id.recommendToEditorButton)).getText().toString().equals(submit.getString(R.string.text_recommend_to_editor_under_check)));
        assertEquals("本周还可推荐 2 次", ((TextView) card(rows, 0).findViewById(R.id.chanceTitle)).getText().toString());
        // A further direct request for story 102 is refused with success -2.
        assertEquals(-2, call(1, "action", "recommendtoeditor", "storyid", "102").getInt("success"));
    }

    private String newStory() throws Exception {
        // createstory returns the new story's id in the message field, and the title is the one
        // openHub waits for.
        return call(1, "action", "createstory", "title", "草稿", "channel", "1").getString("message");
    }

    private ActivityController<WriteStoryPreviewRecyclerView> openHub(String storyId) throws Exception {
        // The hub takes storyId as an int, so the String id is parsed first.
        Intent intent = new Intent(app, WriteStoryPreviewRecyclerView.class).putExtra("storyId", Integer.parseInt(storyId));
        ActivityController<WriteStoryPreviewRecyclerView> hub = Robolectric.buildActivity(WriteStoryPreviewRecyclerView.class, intent).setup();
        RecyclerView cards = (RecyclerView) hub.get().findViewById(R.id.previewViewCardList);
        // This wait matches only stories made by newStory, since it looks for that exact cover
        // title.
        waitFor(() -> cards.getAdapter() != null && title(cards).equals("草稿"));
        return hub;
    }

    /**
     * With deleted 0 every chapter's text is joined with commas. Any other value keeps only
     * chapters whose delete_status is 0. Any failure returns "", so waitFor keeps polling instead
     * of failing at once.
     */
    private String chapterTexts(String storyId, int deleted) {
        try {
            JSONArray items = new JSONArray(ResponseParser.parse(call(1, "action", "getstorydetails", "storyid", storyId, "isdraft", "1")).getValue());
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                if (deleted == 0 || items.getJSONObject(i).getInt("delete_status") == 0) {
                    out.append(out.length() > 0 ? "," : "").append(items.getJSONObject(i).getString("content"));
                }
            }
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject data(JSONObject answer) throws Exception {
        return new JSONObject(ResponseParser.parse(answer).getValue());
    }

    private static String title(RecyclerView cards) {
        return ((TextView) card(cards, 0).findViewById(R.id.tvPreviewCoverTitle)).getText().toString();
    }

    /** The laid-out row at a position. */
    static View card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only rows that have been laid out. Measuring 1080
        // by 20000 px exactly lays out every row these short lists hold, and doing it on each call
        // picks up adapter changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for answers and lets delayed work (dialogs closing, deferred refreshes) run. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds of real time. Each round advances the main looper by 200 ms
        // of scheduled time and sleeps 10 ms so background answers can arrive. A condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }
}
