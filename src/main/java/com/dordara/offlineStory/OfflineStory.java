/*
 * Shows the current account's locally stored reading history in a list. Tapping a row opens the
 * reader with the story's fields and a local-source flag. Long-pressing a row offers a delete that
 * removes the stored story and its chapters from the database. onCreate must build the views,
 * adapter and DAO before loadStories fills `stories`. The row click, the long-press delete and the
 * list removal all index into that same `stories` list by position.
 */
package com.dordara.offlineStory;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.database.StoryLocalDao;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.StoryListAdapter;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OfflineStory extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
AdapterView.OnItemLongClickListener
{

    /**
     * Created in initViews and used by loadStories; deleteStory builds its own instance instead.
     */
    private StoryLocalDao storyDao;
    /**
     * Positions from the list view's click callbacks are used directly as indexes here, so this
     * list must match the order the adapter shows.
     */
    private List<StoryEntity> stories;
    private ListView storyListView;
    private StoryListAdapter storyAdapter;

    private RelativeLayout actionBarBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_story);

        // initViews has to run first because loadStories uses storyDao, storyAdapter and
        // storyListView, which are all created there; swapping the two calls throws a
        // NullPointerException.
        initViews();
        loadStories();
    }

    private void initViews()
    {
        storyListView = (ListView) findViewById(R.id.offlineStoryListView);

        actionBarBack = (RelativeLayout)findViewById(R.id.offline_story_action_bar_back);
        actionBarBack.setOnClickListener(this);

        // The adapter is created here but only attached to the list in loadStories, after its
        // stories are set.
        storyAdapter = new StoryListAdapter(this, StoryListAdapter.StoryListSource.OFFLINE_READING);

        storyListView.setOnItemClickListener(this);
        storyListView.setOnItemLongClickListener(this);
        storyDao = new StoryLocalDao(this);
    }

    private void loadStories()
    {
        // Rows are filtered by the account id held in the application singleton, so each account
        // sees only its own history.
        stories =  storyDao.listReadingHistory(MyApplication.getInstance().getAccountId());
        storyAdapter.setStories(stories);
        storyListView.setAdapter(storyAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_story_reading_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_settings is consumed, and it does nothing; every other item falls through to
        // the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The null check guards against a null entry in the loaded list, not against a bad
        // position; an out-of-range position would throw here first.
        StoryEntity story = stories.get(position);

        if (story != null)
        {

            Intent intent = new Intent(this, ReadStoryRecyclerViewStyle.class);
            // The id is turned into a String by concatenation, so the reader gets it as a string
            // extra, not an int.
            intent.putExtra("storyId", story.getStoryId() + "");
            intent.putExtra("storyCoverUrl", story.getCoverUrl());
            intent.putExtra("storyTitle", story.getTitle());
            intent.putExtra("storyLastUpdateOn", story.getUpdateOn());

            intent.putExtra("storyAuthorNickname", story.getNickname());
            intent.putExtra("storyAuthorHeadImgUrl", story.getHeadPicUrl());
            intent.putExtra("storyAuthorSignature", story.getSignature());
            intent.putExtra("storyAuthorFollowCount", story.getFollowCount());
            intent.putExtra("storyAuthorReaderCount", story.getReaderCount());
            intent.putExtra("desktopImgUrl",story.getDesktopUrl());
            intent.putExtra("storyChannelNo", story.getChannel());

            intent.putExtra("storyRecommendCount", story.getRecommendCount());
            intent.putExtra("storyCollectionCount", story.getSubscriptionCount());
            intent.putExtra("storyCommentCount", story.getNoticeCount());
            intent.putExtra("storyShareCount", story.getShareUrlReadCount());
            intent.putExtra("storyShareUrl", story.getShareUrl());
            intent.putExtra("storySummary", story.getSummary());
            intent.putExtra("isSecret", story.getIsSecret());

            // Marks this launch as coming from the local copy, unlike other paths into the same
            // reader.
            intent.putExtra("isFromLocal", true);

            startActivity(intent);
        }
    }

    /**
     * position is final so the anonymous ChoiceListener can capture it. Only the first choice
     * acts; the second closes with no effect.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
    {
        ChoiceDialog dialog = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin,
        new ChoiceListener()
        {
            @Override
            public void onFirstChoice()
            {
                MobclickAgent.onEvent(OfflineStory.this, "download_delete_story");
                deleteStory(position);
            }

            @Override
            public void onSecondChoice()
            {
                //do nothing
            }
        });

        dialog.setSecondItemVisibility(1);
        dialog.setFirstItemName(getResources().getString(R.string.general_delete));
        dialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    private void deleteStory(int position)
    {
        // Uses the application context rather than the activity, and a fresh DAO rather than the
        // storyDao field.
        StoryLocalDao storyDao = new StoryLocalDao(MyApplication.getInstance());

        // The id is read before the list entry is removed, because remove(position) would shift
        // later rows down.
        int storyId = stories.get(position).getStoryId();
        storyDao.deleteStoryCopy(storyId);
        // The story copy and its chapter contents are deleted under the same id, so neither is
        // left without the other.
        storyDao.deleteChapterContentsByStory(storyId);
        stories.remove(position);

        // The database rows and the list entry are gone at this point, so the refresh happens
        // last.
        storyAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.offline_story_action_bar_back:
                // The custom back area behaves exactly like the system back button.
                onBackPressed();
                break;

            default:break;
        }
    }
}
