/*
 * Lists stories fetched from the server in pages of 20, with a tab group choosing between the
 * 'mypublishlist' and 'mydraftlist' request actions. Selecting a tab clears the list and calls
 * loadStories; scrolling to the footer while idle loads the next page, and every resume after the
 * first reloads from page 0. The loading flag and the requestGeneration counter together decide
 * whether another page may be requested and whether an arriving response is still applied. A tap
 * opens a story in the reader or the editor depending on the tab. A long press stores
 * selectedIndex and opens a choice dialog whose edit and delete options act on that index, with
 * delete passing through a confirmation dialog before deleteStory runs.
 */
package com.dordara.myStoryAndDraftPage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.dialog.ChoiceDialog;
import com.dordara.dialog.ChoiceListener;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.network.ApiRequestSender;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.StoryListAdapter;
import com.dordara.recommendToEditor.RecommendToEditor;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.story.write.preview.WriteStoryPreviewRecyclerView;
import com.dordara.util.ResponseParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishAndDraft
    extends BaseActivity
    implements
    View.OnClickListener,
    AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener
{
    /**
     * Holds one header row (the add button), one row per entry of stories, then the load-more
     * footer, so list positions are one higher than indexes into stories.
     */
    private ListView                      storyList;
    private StoryListAdapter              adapter;
    private RelativeLayout                loadMoreFooter;
    /**
     * Rows shown by the adapter; the code changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private List<StoryEntity>             stories;

    /**
     * Next page to request; the request offset is pageIndex * 20, so page 2 asks for start 40. It
     * is reset to 0 by a tab change or a reload and advanced only after a page is parsed.
     */
    private int                           pageIndex           = 0;

    /**
     * 0 selects the 'mypublishlist' action and 1 selects 'mydraftlist'; set from the position of
     * the checked tab in the radio group.
     */
    private int                           listType            = 0;

    /**
     * List position of the last visible row, header included, updated on every scroll callback.
     */
    private int                           lastVisibleIndex    = 0;

    /**
     * When true, scrolling to the end requests nothing. It is set both while a page request is in
     * flight and after a short or absent page marks the end of the data, and only showFooter, a
     * full page or an error on the current request clear it.
     */
    private boolean                       loading             = false;

    /**
     * Counts page requests. Only the response to the most recent request is applied.
     */
    private int                           requestGeneration   = 0;

    private TextView                      storyCountText;

    /**
     * 1 until the first onResume, which follows the load that initTabs already starts from
     * onCreate.
     */
    private int                           firstResume         = 1;

    private ChoiceDialog                  optionsDialog;

    RadioGroup                            tabGroup;

    /**
     * Both choices read the story at selectedIndex, which onItemLongClick sets before showing the
     * dialog.
     */
    ChoiceListener                        dialogListener      = new ChoiceListener()
                                                              {
                                                                  @Override
                                                                  public void onFirstChoice()
                                                                  {
                                                                      StoryEntity story = stories.get(selectedIndex);
                                                                      // A story with a positive pie id that is already
                                                                      // published cannot be edited, so only a toast is
                                                                      // shown; the same guard is repeated in onItemClick
                                                                      // for the drafts tab.
                                                                      if (story.getPieId() > 0 && story.getPublish() > 0)
                                                                      {
                                                                          Toast.makeText(MyPublishAndDraft.this,
                                                                                  MyPublishAndDraft.this.getResources().getString(R.string.text_pie_not_allowed_to_modify_after_published),
                                                                                  Toast.LENGTH_SHORT).show();
                                                                      }
                                                                      else
                                                                      {
                                                                          MobclickAgent.onEvent(MyPublishAndDraft.this,
                                                                                  "profile_edit_story");

                                                                          Intent intent = new Intent(
                                                                                  MyPublishAndDraft.this,
                                                                                  WriteStoryPreviewRecyclerView.class);

                                                                          // The editor receives the numeric storyId and pieId
                                                                          // extras here, while the reader in onItemClick
                                                                          // receives storyId as a string.
                                                                          intent.putExtra("storyId", story.getStoryId());
                                                                          intent.putExtra("pieId", story.getPieId());

                                                                          MyPublishAndDraft.this.startActivity(intent);
                                                                      }
                                                                  }

                                                                  @Override
                                                                  public void onSecondChoice()
                                                                  {
                                                                      // Deletion is not started directly: it runs only
                                                                      // from the positive button of this confirmation
                                                                      // dialog, and the negative button does nothing.
                                                                      TwoButtonDialog dialog = new TwoButtonDialog(
                                                                              MyPublishAndDraft.this,
                                                                              R.style.MyDialogStyle,
                                                                              new DialogActionListener()
                                                                              {
                                                                                  @Override
                                                                                  public void onNegativeClick()
                                                                                  {

                                                                                  }

                                                                                  @Override
                                                                                  public void onPositiveClick()
                                                                                  {
                                                                                      deleteStory();
                                                                                  }
                                                                              });

                                                                      dialog.setTexts(
                                                                              getResources().getString(R.string.text_user_info_delete_story),
                                                                              getResources().getString(R.string.general_delete_cannot_be_undo),
                                                                              getResources().getString(R.string.general_cancel),
                                                                              getResources().getString(R.string.general_delete));
                                                                      dialog.setTextColors("#333333", "#ED484C");
                                                                      dialog.show();
                                                                  }
                                                              };

    /**
     * Index into stories, not a list position: onItemLongClick subtracts the header row before
     * storing it.
     */
    private int                           selectedIndex       = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish_and_draft);

        stories = new ArrayList<StoryEntity>();

        initViews();
    }

    /**
     * initStoryList must run before initTabs, because initTabs clicks the first tab at once and
     * that listener uses the adapter and the footer built here.
     */
    private void initViews()
    {
        initActionBar();
        initStoryList();
        initTabs();
        initStoryCount();
        initOptionsDialog();
    }

    private void initStoryCount()
    {
        storyCountText = (TextView) findViewById(R.id.storyCount);
    }

    private void initActionBar()
    {
        ((RelativeLayout) findViewById(R.id.stories_action_bar_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.recommendToEditor)).setOnClickListener(this);
    }

    private void initOptionsDialog()
    {
        optionsDialog = new ChoiceDialog(this, R.style.MyDialogStyleNoMargin, dialogListener);
        optionsDialog.setFirstItemName(getResources().getString(R.string.text_user_info_edit_story));
        optionsDialog.setSecondItemName(getResources().getString(R.string.text_user_info_delete_story));
    }

    /**
     * Sends a 'deletestory' request for the story at selectedIndex and, on a success type of 1,
     * removes that entry from stories.
     */
    public void deleteStory()
    {
        progressDialog.setMessage(this.getResources().getString(R.string.general_deleting));
        showLoading();

        // Only the story id is read here; the response callback looks up
        // stories.get(selectedIndex) again, so the entry removed is whichever one sits at that
        // index when the response arrives.
        StoryEntity story = stories.get(selectedIndex);

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "deletestory");
        params.put("storyid", story.getStoryId() + "");

        ApiRequestSender requestSender = new ApiRequestSender(params,
                1,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            SelectableItem parsedResult = ResponseParser
                                    .parseResult(response);
                            if (1 == parsedResult
                                    .getType())
                            {
                                progressDialog
                                        .setMessage(MyPublishAndDraft.this
                                                .getResources()
                                                .getString(
                                                        R.string.general_delete_successfully));
                                progressDialog.showSuccess();
                                progressDialog.dismissDelayed(new Handler());

                                // Deleting a story with a positive pie id also resets the
                                // application-wide id of the story taking part in the pie event to
                                // "0".
                                if (stories.get(selectedIndex).getPieId() > 0)
                                {
                                    MyApplication.getInstance().setStoryIdThatParticipatingPieEvent("0");
                                }
                                
                                // Removing by index shifts later entries down one place, so any
                                // stored index that pointed past this one now refers to the next
                                // story.
                                stories.remove(selectedIndex);
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // On a non-success type the server label becomes the message and
                                // the progress dialog is shown again instead of being dismissed
                                // with a delay.
                                progressDialog.showFailure();
                                progressDialog.setMessage(parsedResult.getLabel());
                                showLoading();
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network error shows a failure message and dismisses the progress
                        // dialog after a delay, leaving stories unchanged.
                        progressDialog.showFailure();
                        progressDialog.setMessage(MyPublishAndDraft.this.getResources().getString(
                                R.string.error_network_not_good));
                        progressDialog.dismissDelayed(new Handler());
                    }
                });
        requestSender.send("deleteStory");
    }

    /**
     * Builds the list with an add-story header and a load-more footer, and registers this activity
     * for scroll, tap and long-press events.
     */
    private void initStoryList()
    {
        storyList = (ListView) findViewById(R.id.myStoryContainerListView);
        storyList.setOnScrollListener(this);

        // The footer is inflated without a parent and added below the rows; its inner layout is
        // kept so hideFooter and showFooter can toggle it.
        View footerView = getLayoutInflater().inflate(R.layout.item_load_more_footer,
                null);
        footerView.setOnClickListener(null);
        loadMoreFooter = (RelativeLayout) footerView.findViewById(R.id.relativeLayout);

        View headerView = getLayoutInflater().inflate(
                R.layout.header_publish_or_draft_add_button, null);

        RelativeLayout addButton = (RelativeLayout) headerView
                .findViewById(R.id.writeStoryZoneProfile);

        // The header button opens the editor with isFromCreate set and no story id, so a new story
        // is written instead of an existing one being edited.
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MyPublishAndDraft.this,
                        WriteStoryPreviewRecyclerView.class);
                intent.putExtra("isFromCreate", true);
                MyPublishAndDraft.this.startActivity(intent);
            }
        });

        // Header and footer are added before setAdapter; every handler below relies on the header
        // sitting at position 0.
        storyList.addHeaderView(headerView);
        storyList.addFooterView(footerView);

        adapter = new StoryListAdapter(this, StoryListAdapter.StoryListSource.USER_INFO_STORY);
        adapter.setStories(stories);

        storyList.setAdapter(adapter);
        storyList.setOnItemClickListener(this);
        storyList.setOnItemLongClickListener(this);
    }

    /**
     * Binds the tab group so each change of the checked tab starts a fresh first-page load, then
     * clicks the first tab to trigger that first load.
     */
    private void initTabs()
    {
        tabGroup = (RadioGroup) findViewById(R.id.radioGroupForStories);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewId)
            {
                View v = radioGroup.findViewById(viewId);
                // The tab's index among the group's children becomes listType, so the first child
                // loads the published list and the second loads drafts.
                listType = radioGroup.indexOfChild(v);

                pageIndex = 0;
                stories.clear();
                adapter.notifyDataSetChanged();

                // showFooter also clears loading, which undoes an end-of-data state left over from
                // the previous tab.
                showFooter();

                loadStories();
            }
        });

        // Clicking the first child checks it and fires the listener above, which is the load that
        // makes the first onResume skip its reload.
        tabGroup.getChildAt(0).performClick();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume follows onCreate, which already loads the list
        if (firstResume == 1)
        {
            firstResume = 0;
        }
        else
        {
            reloadStories();
        }
    }

    /**
     * Does not clear stories itself; the response sees pageIndex 0 and clears the list just before
     * the new first page is added, so old rows stay visible until then.
     */
    private void reloadStories()
    {
        pageIndex = 0;
        loadStories();
    }

    /**
     * Setting loading to true here marks the end of data, so further scrolling requests no more
     * pages until showFooter runs.
     */
    private void hideFooter()
    {
        loadMoreFooter.setVisibility(View.INVISIBLE);
        loading = true;
    }

    public void showFooter()
    {
        loadMoreFooter.setVisibility(View.VISIBLE);
        loading = false;
    }

    /**
     * Requests one page of the current tab and appends it to stories; the response is applied only
     * if no newer request was made since.
     */
    private void loadStories()
    {
        loading = true;
        // Each call takes a new number; a callback whose captured number no longer equals
        // requestGeneration comes from a superseded request, such as one made before a tab switch.
        final int requestId = ++requestGeneration;

        String action = "";
        switch (listType)
        {
            case 0:
                action = "mypublishlist";
                break;
            case 1:
                action = "mydraftlist";
                break;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        // Offset and page size must stay consistent with the 20-row check in the response handler,
        // which decides whether more pages exist.
        params.put("start", (pageIndex * 20) + "");
        params.put("limit", "20");

        ApiRequestSender requestSender = new ApiRequestSender(params,
                1,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // A stale response is dropped before anything is changed, so a slow
                            // earlier page cannot be merged into a list that has since been
                            // cleared or switched to another tab.
                            if (requestId != requestGeneration)
                            {
                                return;
                            }
                            SelectableItem parsedResult = ResponseParser.parseListResult(response);
                            if (1 == parsedResult.getType())
                            {
                                // A pageIndex of 0 means a fresh first page after a tab change or
                                // a reload, so any rows still shown are discarded before
                                // appending.
                                if (pageIndex == 0)
                                {
                                    stories.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                // The parsed index is used as the total story count for the
                                // heading: a value of 5 on the drafts tab shows the draft-count
                                // text with 5, and 0 shows the no-drafts text.
                                int storyWroteCount = parsedResult.getIndex();
                                
                                if (storyWroteCount > 0)
                                {
                                    switch (listType)
                                    {
                                        case 0:
                                            storyCountText.setText(getResources().getString(R.string.text_total_published_story_count, storyWroteCount));
                                            break;
                                        case 1:
                                            storyCountText.setText(getResources().getString(R.string.text_total_draft_count, storyWroteCount));
                                            break;
                                    }
                                }
                                else
                                {
                                    switch (listType)
                                    {
                                        case 0:
                                            storyCountText.setText(getResources().getString(R.string.text_no_published_story_yet));
                                            break;
                                        case 1:
                                            storyCountText.setText(getResources().getString(R.string.text_no_draft_yet));
                                            break;
                                    }
                                }
                                
                                // When isSelected() is false the value is parsed as a JSON array
                                // of stories; otherwise nothing is appended and the footer is
                                // hidden, ending paging.
                                if (!parsedResult.isSelected())
                                {
                                    JSONArray array = new JSONArray(
                                            parsedResult.getValue());

                                    // A page shorter than 20 is taken as the last one: 13 items
                                    // hide the footer and keep loading true. Exactly 20 clear
                                    // loading, so one more request is made, and if that returns an
                                    // empty array the footer is hidden then.
                                    if (array.length() < 20)
                                    {
                                        hideFooter();
                                    }
                                    else
                                    {
                                        loading = false;
                                    }

                                    // Each array element is turned back into a JSON string and
                                    // mapped onto StoryEntity by Gson, in server order.
                                    Gson gson = new GsonBuilder().create();
                                    for (int i = 0; i < array.length(); i++)
                                    {
                                        StoryEntity story = gson.fromJson(
                                                array.get(i).toString(),
                                                StoryEntity.class);
                                        stories.add(story);
                                    }

                                    // Advanced only after a page is parsed, so an error or a
                                    // non-success result leaves the next request asking for the
                                    // same offset.
                                    pageIndex++;
                                }
                                else
                                {
                                    hideFooter();
                                }
                                
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // A non-success result only shows the server label; stories,
                                // pageIndex and loading are left as they were.
                                progressDialog.showFailure();
                                progressDialog
                                        .setMessage(parsedResult.getLabel());
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(
                                MyPublishAndDraft.this,
                                MyPublishAndDraft.this.getResources().getText(
                                        R.string.error_network_not_good), Toast.LENGTH_SHORT)
                                .show();
                        // The toast appears for any failed request, but only a failure of the
                        // current request clears loading, so a stale error cannot unblock paging
                        // for a newer request.
                        if (requestId == requestGeneration)
                        {
                            loading = false;
                        }
                    }
                });

        requestSender.send(action);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.stories_action_bar_back:
                MyPublishAndDraft.this.onBackPressed();
                break;
            case R.id.recommendToEditor:
                RecommendToEditor.start(this);
                break;
        }
    }

    /**
     * Starts the next page when scrolling stops with the footer as the last visible row: with 20
     * stories the footer sits at position 21, which the sum below yields when the adapter count is
     * 20.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // The list also holds a header and a footer row
        int commentListCount = adapter.getCount() + 1;

        // A scroll state of 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so loading waits
        // until the fling or drag has ended.
        boolean scrollIdle = (scrollState == 0);
        boolean scrollAtEnd = (lastVisibleIndex == commentListCount);

        if (scrollIdle && scrollAtEnd && !loading)
        {
            loadStories();
        }
    }

    /**
     * Records the position of the last visible row; with first row 15 and 7 rows visible it stores
     * 21.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Opens the tapped story: published-tab rows go to the reader, draft-tab rows go to the editor
     * under the same pie guard as the dialog's edit choice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Removes the header offset so position indexes stories; tapping the header gives -1 and
        // is ignored.
        position--;

        if (position >= 0)
        {
            StoryEntity story = stories.get(position);
            
            switch (listType)
            {
                case 0:
                    if (story != null)
                    {
                        Intent intent = new Intent(this, ReadStoryRecyclerViewStyle.class);
                        intent.putExtra("storyId", story.getStoryId() + "");
                        // A story whose publish value is 0 opens in the reader with noCommentMode
                        // set.
                        if (story.getPublish() == 0)
                        {
                            intent.putExtra("noCommentMode", true);
                        }
                        startActivity(intent);
                    }
                    break;
                case 1:
                    if (story.getPieId() > 0 && story.getPublish() > 0)
                    {
                        Toast.makeText(MyPublishAndDraft.this,
                                MyPublishAndDraft.this.getResources().getString(R.string.text_pie_not_allowed_to_modify_after_published),
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        MobclickAgent.onEvent(MyPublishAndDraft.this,
                                "profile_edit_story");
                        Intent intent = new Intent(this, WriteStoryPreviewRecyclerView.class);
                        intent.putExtra("storyId", story.getStoryId());
                        intent.putExtra("pieId", story.getPieId());
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the pressed row's index for the dialog and shows it; returning true consumes the long
     * press, so no tap is delivered for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position 0 is the header, so it opens no dialog; any later row stores position minus
        // one, for example 3 becomes selectedIndex 2.
        if (position > 0)
        {
            this.selectedIndex = position - 1;

            this.optionsDialog.show();
        }

        return true;
    }
}
