/*
 * Base activity for every story-list screen. onCreate reads the extras, builds the title bar and
 * the list, then requests the first page. Subclasses choose the action and parameters through
 * listAction or addParams. Each server answer goes through handleResponse to parseStories, which
 * appends twenty stories at most and advances page. endReached stops new requests while one is in
 * flight or once the last page has come in. Scrolling to the footer while idle requests the next
 * page. Tapping a row opens the reader with the ids of the rows below it.
 */
package com.dordara.storyListPages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.main.BaseActivity;
import com.dordara.main.adapter.StoryListAdapter;
import com.dordara.network.ApiRequestSender;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryListBase extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    private static final String logTag = MyStories.class.getName();

    /**
     * Passed to the reader as isFromLocal on item click. Subclasses set it in setFromLocal.
     */
    public boolean fromLocal = false;
    public ListView listView;
    public TextView titleView;
    public List<StoryEntity> items;
    public StoryListAdapter adapter;
    private RelativeLayout footerLayout;
    /**
     * The default action, used unless a subclass sets listAction or overrides addParams.
     */
    public String listAction = "mystorylist";
    private Map<String, String> requestParams;
    /**
     * The number of pages loaded so far. parseStories increments it, and it multiplies the page
     * size of 20 to give the start offset.
     */
    public int page = 0;

    /**
     * Adapter index of the last visible row, which onScroll refreshes each time the list scrolls.
     */
    private int lastVisibleIndex = 0;
    /**
     * True while a request is pending or after the last page. While it is true, scrolling does not
     * request more.
     */
    private boolean endReached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Extras are read first, then initViews builds the views and subclasses
        // set listAction, and only then does the first request go out with those values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);
        readExtras();
        initViews();
        requestCurrentPage();
    }

    public void readExtras(){

    }

    public void initViews() {
        initTitleBar();
        initList();
    }

    public void requestCurrentPage(){
        // A fresh map for each request, so parameters from the previous page never carry over.
        requestParams = new HashMap<>();
        addParams(requestParams);
        requestStories(requestParams);
    }

    public void addParams(Map<String,String> requestParams){
        requestParams.put("action", listAction);
        requestParams.put("start", page * 20 + "");
        requestParams.put("limit", "20");
    }

    public void requestStories(Map<String, String> requestParams){
        // The ApiRequestSender is handed successListener and errorListener, so the answer arrives
        // later through handleResponse or onErrorResponse.
        new ApiRequestSender(requestParams, 1, successListener, errorListener).send(logTag);
        //请求返回前不再加载下一页
        endReached = true;
    }

    /**
     * Besides hiding the footer, this blocks further paging for good, because only parseStories
     * sets endReached back to false.
     */
    public void showEndOfList(){
        footerLayout.setVisibility(View.INVISIBLE);
        endReached = true;
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.storiesTitle);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.stories_action_bar_back);
        backLayout.setOnClickListener(this);
    }

    private void initList() {
        items = new ArrayList<StoryEntity>();
        initAdapter();
        initListView();
        listView.setAdapter(adapter);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.storyListView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        LayoutInflater inflater = getLayoutInflater();
        View footerView = inflater.inflate(R.layout.item_load_more_footer, null);
        // A null click listener on the footer keeps taps on the load-more row from doing anything.
        footerView.setOnClickListener(null);
        footerLayout = (RelativeLayout) footerView.findViewById(R.id.relativeLayout);
        listView.addFooterView(footerView);
    }

    private void initAdapter() {
        adapter = new StoryListAdapter(this, StoryListAdapter.StoryListSource.DEFAULT);
        // The adapter keeps this same list. Later additions and removals on items therefore show
        // up after notifyDataSetChanged, without calling setStories again.
        adapter.setStories(items);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            logDebugMessage("error", error.toString());
            // Only an error with no networkResponse and an exact class of TimeoutError is retried. Any other error
            // stops paging for the rest of this screen.
            if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                    requestCurrentPage();
                }
            }
        }
    };

    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                logDebugMessage("storylist", response.toString());
                handleResponse(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void handleResponse(JSONObject response) throws JSONException {
        SelectableItem item = ResponseParser.parseResult(response);
        // The parsed item carries four values: whether to stop, a type, a content string and a
        // message.
        boolean stop = item.isSelected();
        int type = item.getType();
        String contentString = item.getValue();
        String dialogContent = item.getLabel();
        // A stop flag ends paging. Type 1 carries a JSON array of stories. Any other type shows
        // the message as a toast and leaves endReached true, so paging stays halted.
        if (stop) {
            showEndOfList();
        } else if (1 == type) {
            parseStories(contentString);
        } else {
            Toast.makeText(StoryListBase.this, dialogContent, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseStories(String contentString) throws JSONException {
        JSONArray entities = new JSONArray(contentString);
        List<StoryEntity> itemList = new ArrayList<StoryEntity>();
        for (int i = 0; i < entities.length(); i++) {
            // serializeNulls only affects writing, and fromJson maps each array element onto a
            // StoryEntity.
            StoryEntity entity = new GsonBuilder().serializeNulls().create().fromJson(entities.get(i).toString(),StoryEntity.class);
            itemList.add(entity);
        }
        // Only the first page replaces what is there; later pages are appended.
        if (page == 0) {
            items.clear();
        }
        page++;
        // A page shorter than the limit of 20 means there is nothing after it. For example, a
        // first page of 12 stories sets page to 1 and ends the list. A full page re-enables
        // loading.
        if (entities.length() < 20) {
            showEndOfList();
        } else {
            endReached = false;
        }
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        StoryEntity readStoryEntity = items.get(position);
        if (readStoryEntity != null) {
            ArrayList<Integer> storyIds = new ArrayList<>();
            // Collects the ids of every row after the tapped one. Tapping position 2 of 5 rows
            // sends the ids of rows 3 and 4, so the reader can go on to them.
            for (int i = position + 1; i < items.size(); i++) {
                StoryEntity entity = items.get(i);
                storyIds.add(entity.getStoryId());
            }

            Intent readStory = new Intent(this, ReadStoryRecyclerViewStyle.class);
            // The tapped id goes as a string, while the following ids go as a list of Integer.
            readStory.putExtra("storyId", readStoryEntity.getStoryId() + "");
            readStory.putExtra("storyIdsToRead", storyIds);
            readStory.putExtra("isFromLocal", fromLocal);
            startActivity(readStory);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stories_action_bar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount counts only the items, and the footer sits at the index just after them. With
        // 20 items the footer is index 20, so the bottom is reached when lastVisibleIndex is 20.
        final int lastItemIndex = adapter.getCount();
        final boolean idle = (scrollState == SCROLL_STATE_IDLE);
        boolean reachedBottom = lastVisibleIndex == lastItemIndex;
        if (idle && reachedBottom && !endReached) {
            requestCurrentPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, if the first visible row is 12 and 9 rows are visible, the last visible
        // index is 20.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
