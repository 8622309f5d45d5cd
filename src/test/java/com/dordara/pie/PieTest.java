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
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Contests as the app opens them (extra pieId): entering through the application form, voting in round one, round two, the voters. */
public class PieTest extends BackendTestBase {

    @Test
    public void enterThroughTheFormVoteAndSeeRoundTwo() throws Exception {
        login("zhou@example.com", "zhou123");
        PieStoryListView open = Robolectric.buildActivity(PieStoryListView.class, new Intent(app, PieStoryListView.class).putExtra("pieId", 1)).setup().get();
        await(() -> open.findViewById(R.id.greenButton) != null);
        final TextView button = (TextView) open.findViewById(R.id.greenButton);
        await(() -> "提交作品".equals(button.getText().toString()));
        button.performClick();
        Intent formIntent = shadowOf(open).getNextStartedActivity();
        assertEquals(1, formIntent.getIntExtra("pieId", 0));

        PieApplicationForm form = Robolectric.buildActivity(PieApplicationForm.class, formIntent).setup().get();
        View sure = form.findViewById(R.id.sureButton);
        ((EditText) form.findViewById(R.id.editTextRealName)).setText("Li雷");
        sure.performClick();
        assertEquals(4, ShadowToast.shownToastCount());
        ((EditText) form.findViewById(R.id.editTextContactWay)).setText("1380000000");
        ((EditText) form.findViewById(R.id.editTextAddress)).setText("北京");
        ((CheckBox) form.findViewById(R.id.checkboxAgree)).setChecked(true);
        ShadowToast.reset();
        sure.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editTextRealName)).setText("李雷");
        ((EditText) form.findViewById(R.id.editTextContactWay)).setText("13800000000");
        sure.performClick();
        await(() -> app.getAgreedPieAgreement() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent write = shadowOf(form).getNextStartedActivity();
        assertEquals(WriteStoryPreviewRecyclerView.class.getName(), write.getComponent().getClassName());
        assertEquals(1, write.getIntExtra("pieId", 0));

        PieStoryListView voting = Robolectric.buildActivity(PieStoryListView.class, new Intent(app, PieStoryListView.class).putExtra("pieId", 2)).setup().get();
        await(() -> voting.findViewById(R.id.topicListView) != null && rows((ListView) voting.findViewById(R.id.topicListView)) == 1);
        assertEquals(View.GONE, voting.findViewById(R.id.greenButton).getVisibility());

        ReadStoryRecyclerViewStyle reader = Robolectric.buildActivity(ReadStoryRecyclerViewStyle.class,
                new Intent(app, ReadStoryRecyclerViewStyle.class).putExtra("storyId", "103")).setup().get();
        final TextView voteText = (TextView) reader.findViewById(R.id.voteText);
        await(() -> reader.findViewById(R.id.fabForVoting).hasOnClickListeners());
        reader.findViewById(R.id.fabForVoting).performClick();
        await(() -> "已投票".equals(voteText.getText().toString()));
        assertEquals("1", ((TextView) reader.findViewById(R.id.voteCount)).getText().toString());

        VotedUserList voters = Robolectric.buildActivity(VotedUserList.class, new Intent(app, VotedUserList.class).putExtra("storyId", "103")).setup().get();
        final ListView voterList = (ListView) voters.findViewById(R.id.userListView);
        await(() -> rows(voterList) == 1);
        assertEquals("周一", ((TextView) voterList.getAdapter().getView(0, null, voterList).findViewById(R.id.tvUserNicknameUserList)).getText().toString());

        PieStoryListViewSecondRound second = Robolectric.buildActivity(PieStoryListViewSecondRound.class,
                new Intent(app, PieStoryListViewSecondRound.class).putExtra("pieId", 2)).setup().get();
        await(() -> second.findViewById(R.id.topicListView) != null && rows((ListView) second.findViewById(R.id.topicListView)) == 1);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
