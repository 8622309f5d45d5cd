/*
 * Drives one contest journey through the real screens against the backend that BackendTestBase
 * provides. Each screen is built from the intent that the previous click started. await polls
 * until the asynchronous replies have filled in the views. The application form is first probed
 * with bad input, counting its toasts, and then given valid input that records agreement and
 * forwards to the writing screen. The same main activity's feed then supplies the entry that is
 * voted on and whose voters are listed.
 */
package com.dordara.pie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.ui.MainActivity;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.userInteractions.commentStory.CommentStory;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Contests from the feed: the account's contest (from its sign-in), its rounds and application form; an entry's vote and voters. */
public class PieTest extends BackendTestBase {

    @Test
    public void fromTheFeedEnterThroughTheFormVoteAndSeeTheVoters() throws Exception {
        login("zhou@example.com", "zhou123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pieDisplayZone).performClick();
        // getNextStartedActivity removes the intent it returns, so each screen must be built from
        // it right after the click that started it.
        PieStoryListViewSecondRound second = Robolectric.buildActivity(PieStoryListViewSecondRound.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The button gets its listener only once the rounds have loaded, so an earlier click would
        // do nothing.
        await(() -> second.findViewById(R.id.readAllFirstRoundStoriesBtn).hasOnClickListeners());
        second.findViewById(R.id.readAllFirstRoundStoriesBtn).performClick();
        PieStoryListView open = Robolectric.buildActivity(PieStoryListView.class, shadowOf(second).getNextStartedActivity()).setup().get();
        await(() -> open.findViewById(R.id.greenButton) != null);
        final TextView button = (TextView) open.findViewById(R.id.greenButton);
        // The button's label changes as the contest state arrives; only the submit label means a
        // click opens the form.
        await(() -> "提交作品".equals(button.getText().toString()));
        button.performClick();
        Intent formIntent = shadowOf(open).getNextStartedActivity();
        // The form is opened for contest 1; 0 is only the default used when the extra is missing.
        assertEquals(1, formIntent.getIntExtra("pieId", 0));

        PieApplicationForm form = Robolectric.buildActivity(PieApplicationForm.class, formIntent).setup().get();
        View sure = form.findViewById(R.id.sureButton);
        ((EditText) form.findViewById(R.id.editTextRealName)).setText("Li雷");
        sure.performClick();
        // Counts every toast the nearly empty form raised on this press. ShadowToast keeps
        // counting across presses, hence the reset before the next press.
        assertEquals(4, ShadowToast.shownToastCount());
        ((EditText) form.findViewById(R.id.editTextContactWay)).setText("1380000000");
        ((EditText) form.findViewById(R.id.editTextAddress)).setText("北京");
        ((CheckBox) form.findViewById(R.id.checkboxAgree)).setChecked(true);
        ShadowToast.reset();
        sure.performClick();
        // Two toasts this time. The latest asks for an 11-digit phone number, because the number
        // given has only ten digits.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editTextRealName)).setText("李雷");
        ((EditText) form.findViewById(R.id.editTextContactWay)).setText("13800000000");
        // Every field now passes: an all-Chinese name, an 11-digit number, an address and the
        // agreement box.
        sure.performClick();
        // The agreement flag lands on the application only after the submission completes
        // asynchronously.
        await(() -> app.getAgreedPieAgreement() == 1);
        // The writing screen is started after a delay, so the main looper is advanced three
        // seconds before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent write = shadowOf(form).getNextStartedActivity();
        assertEquals(WriteStoryPreviewRecyclerView.class.getName(), write.getComponent().getClassName());
        assertEquals(1, write.getIntExtra("pieId", 0));

        final ListView feed = (ListView) main.findViewById(R.id.feedList);
        await(() -> position(feed, 103) > 0);
        // Clicking by adapter position needs no laid-out row, so a null view is passed.
        feed.performItemClick(null, position(feed, 103), 0);
        ReadStoryRecyclerViewStyle reader = Robolectric.buildActivity(ReadStoryRecyclerViewStyle.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView voteText = (TextView) reader.findViewById(R.id.voteText);
        await(() -> reader.findViewById(R.id.fabForVoting).hasOnClickListeners());
        reader.findViewById(R.id.fabForVoting).performClick();
        await(() -> "已投票".equals(voteText.getText().toString()));
        // The label switches to the voted text only after the vote is recorded; the count then
        // reads 1.
        assertEquals("1", ((TextView) reader.findViewById(R.id.voteCount)).getText().toString());

        reader.findViewById(R.id.commentZoneReadMenu).performClick();
        // The comment screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        CommentStory comments = Robolectric.buildActivity(CommentStory.class, shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
        // The vote entry stays hidden until the entry's votes load.
        await(() -> comments.findViewById(R.id.voteItem).getVisibility() == View.VISIBLE);
        comments.findViewById(R.id.voteItem).performClick();
        VotedUserList voters = Robolectric.buildActivity(VotedUserList.class, shadowOf(comments).getNextStartedActivity()).setup().get();
        final ListView voterList = (ListView) voters.findViewById(R.id.userListView);
        await(() -> rows(voterList) == 1);
        // Inflates the first row straight from the adapter to read the voter's nickname without
        // laying out the list.
        assertEquals("周一", ((TextView) voterList.getAdapter().getView(0, null, voterList).findViewById(R.id.tvUserNicknameUserList)).getText().toString());
    }

    /** The feed row of the story, -1 while it is not there. */
    private static int position(ListView feed, int storyId) {
        // Scans every adapter position, headers included, because getItemAtPosition counts them.
        for (int i = 0; i < feed.getCount(); i++) {
            Object item = feed.getItemAtPosition(i);
            // Header items and null items fail the instanceof check, so only story rows are
            // compared.
            if (item instanceof StoryEntity && ((StoryEntity) item).getStoryId() == storyId) {
                return i;
            }
        }
        return -1;
    }

    private static int rows(ListView list) {
        // Returns -1 while no adapter is set, so a wait for a count of 1 keeps polling. Otherwise
        // it returns the adapter's count minus the header and footer views.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
