package com.dordara.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Started as the discover tab's rank cards start it. */
public class RankActivityTest extends BackendTestBase {

    @Test
    public void eachTabLoadsItsOwnRankAndARowOpensTheReader() throws Exception {
        Intent intent = new Intent(app, RankActivity.class);
        intent.putExtra("rankId", "1");
        intent.putExtra("rankName", "排行榜");
        intent.putExtra("rankTabs", "zhenshi,chuangzuo");
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radioGroupForRank);
        assertEquals(2, tabs.getChildCount());
        assertEquals("真实", ((TextView) tabs.getChildAt(0)).getText().toString());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewForRankStories);
        await(() -> list.getAdapter().getItemCount() == 4);

        tabs.getChildAt(1).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("雨季", activity.stories.get(0).getTitle());

        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("TOP1", ((TextView) row.itemView.findViewById(R.id.rankNo)).getText().toString());
        row.itemView.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadStoryRecyclerViewStyle.class.getName(), reader.getComponent().getClassName());
        assertEquals("101", reader.getStringExtra("storyId"));
    }

    @Test
    public void editorsWeeklyListHasNoTabs() throws Exception {
        Intent intent = new Intent(app, RankActivity.class);
        intent.putExtra("rankId", "7");
        intent.putExtra("rankName", "编辑推荐");
        intent.putExtra("rankTabs", "");
        intent.putExtra("isForEditorRecommend", true);
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.radioGroupForRank).getVisibility());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewForRankStories);
        await(() -> list.getAdapter().getItemCount() == 5);
    }
}
