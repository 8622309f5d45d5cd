/*
 * Builds a discover screen from four server requests: banner pages with indicator dots, a
 * horizontal row of hot tags, a grid of liked authors, and story-set zones stacked under three
 * fixed blocks. onCreate creates the shared lists and adapters, fills the tag and author sections
 * with six empty placeholders each, and then sends all four requests; pull to refresh sends the
 * same four again. Each response listener parses a SelectableItem, maps its JSON array value with
 * Gson and refills its own section, so responses may arrive in any order. Tapping an item opens a
 * matching activity and then finishes this one.
 */
package com.dordara.discover;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DimenUtil;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.discover.discoverMore.MoreAuthorsAlbums;
import com.dordara.discover.discoverMore.MoreTags;
import com.dordara.discover.search.SearchActivity;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.banner.BannerEntity;
import com.dordara.entity.message.Advertisement;
import com.dordara.entity.message.Message2;
import com.dordara.entity.primeEntity.event.RhinoEvent;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.BaseActivity;
import com.dordara.main.WebViewActivity;
import com.dordara.main.adapter.OnItemClickListener;
import com.dordara.network.ApiRequestSender;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.storyListPages.StorySet;
import com.dordara.storyListPages.TagStory;
import com.dordara.tempFunction.TempFunctionActivity;
import com.dordara.topic.MoreTopics;
import com.dordara.topic.TopicStoryList;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content is loaded in onCreate and again on pull to refresh. Every navigation handler below
 * finishes this activity after starting another, so it never stays on the back stack and is
 * created and loaded afresh next time.
 */
public class DiscoverPage extends BaseActivity {

    /**
     * Passed to every ApiRequestSender.send call made by this activity.
     */
    private final static String TAG = DiscoverPage.class.getName();

    private final static String DISCOVER_TYPE = "4";
    private final static String DISCOVER_SUB_TYPE = "4";

    private SwipeRefreshLayout refreshLayout;

    /**
     * The same list object that albumAdapter displays. It holds six empty UserDetail placeholders
     * until the first like-authors response clears it, and the grid click handler indexes it by
     * grid position.
     */
    private List<UserDetail> albums;
    /**
     * Items of the hot-tag row. The row click handler reads tagId and title from the entry at the
     * tapped position.
     */
    private List<BannerEntity> tags;
    /**
     * Messages behind the banner pages, in response order. Its size sets how many indicator dots
     * are built.
     */
    private List<Message2> feedItems;

    private AuthorAdapter albumAdapter;
    private CoverTagAdapter tagAdapter;

    /**
     * Its whole page list is replaced on each banner response instead of being edited item by
     * item.
     */
    private ViewListPagerAdapter bannerAdapter;

    private ViewPager bannerPager;
    /**
     * Holds one indicator dot per banner message. BannerPageChangeListener keeps the checked dot
     * in step with the pager.
     */
    private RadioGroup topicRadioGroup;

    /**
     * Its first three children are the fixed blocks from the layout. Story zones are appended
     * after them and removed again on each story-set response.
     */
    private LinearLayout containerLayout;

    /**
     * Used here only through fromJson, to turn each JSON element's string form into an entity
     * object.
     */
    private Gson jsonMapper;
    /**
     * The loader's process-wide singleton, so the memory cache cleared in onStop is shared with
     * the rest of the app.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * All banner covers share these options, which cache images both in memory and on disk.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover_page);

        // The mapper and the three lists must exist before initViews. The adapters built there
        // keep references to these same list objects.
        initJsonMapper();
        initLists();

        initViews();

        // Runs after initViews because it notifies the adapters created there. The six empty
        // entries per list stay until each response clears and refills its list.
        showPlaceholders();

        // The four requests run independently. Each success handler touches only its own list or
        // view, so their completion order does not matter.
        loadBanners();
        loadHotTags();
        loadLikeAuthors();
        loadStorySets();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the in-memory image cache is dropped. Images cached on disk through imageOptions
        // can be reloaded from there.
        imageLoader.clearMemoryCache();
    }

    /**
     * setupRefresh must run before any like-authors response, because showAlbums stops the spinner
     * through refreshLayout. setupTagList and setupAlbumGrid create the adapters that
     * showPlaceholders notifies.
     */
    public void initViews() {
        setupBackButton();
        setupRefresh();
        bindContainer();
        bindSearchButton();
        setupBanner();
        setupTagList();
        setupAlbumGrid();
    }

    private void setupBackButton() {
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.discover_page_action_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupBanner() {
        bannerPager = (ViewPager) findViewById(R.id.viewPagerForBanner);
        // Keeps the dots in step with swipes. The dots are added later by updateTopicRadio, after
        // the first banner response.
        bannerPager.setOnPageChangeListener(
                new BannerPageChangeListener());

        topicRadioGroup = (RadioGroup) findViewById(R.id.feed_topic_radio_group);

        // Starts with an empty page list, so the pager shows nothing until bannerListener supplies
        // views.
        bannerAdapter = new ViewListPagerAdapter();
        bannerPager.setAdapter(bannerAdapter);

        final TextView tvMore = (TextView) findViewById(R.id.tvBannerMore);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverPage.this, MoreTopics.class);
                startActivity(intent);
                // Finishes after starting the next screen, as every navigation handler here does,
                // so this page is removed from the back stack.
                DiscoverPage.this.finish();
            }
        });
    }

    private void bindContainer(){
        containerLayout = (LinearLayout) findViewById(R.id.containerForDiscoverViewBlocks);
    }

    public void bindSearchButton(){
        ImageView searchZone = (ImageView) findViewById(R.id.searchZone);
        searchZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentToSearch = new Intent(DiscoverPage.this, SearchActivity.class);
                startActivity(intentToSearch);
                // Must follow startActivity to replace the default transition with a fade.
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                DiscoverPage.this.finish();
            }
        });
    }

    private void setupRefresh() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutDiscoverPage);
        refreshLayout.setColorSchemeResources(R.color.dayModeMainGreen);
        // A swipe re-sends all four requests. The spinner is stopped only in showAlbums.
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void setupTagList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tagHorizontalRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new CoverTagAdapter(tags);
        tagAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the list at click time, so a tap during loading hits a placeholder and a
                // tap after a response hits real data.
                BannerEntity tag = tags.get(position);
                // Entries with a negative tagId do not open anything.
                if(tag.getTagId() >= 0){
                    Intent intent = new Intent(DiscoverPage.this, TagStory.class);
                    intent.putExtra("tagId", "" + tag.getTagId());
                    intent.putExtra("tagName", tag.getTitle());
                    // The intent is started from the application context rather than an Activity,
                    // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                    DiscoverPage.this.finish();

                }
            }
        });
        recyclerView.setAdapter(tagAdapter);

        TextView tvMore = (TextView) findViewById(R.id.tvTagMore);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscoverPage.this, MoreTags.class);
                startActivity(intent);
                DiscoverPage.this.finish();
            }
        });
    }

    private void setupAlbumGrid() {
        GridView gridView = (GridView) findViewById(R.id.gridViewCollection);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose id is 0 are not opened. The lookup happens at click time, against
                // the current contents of albums.
                if (albums.get(position).getId() != 0){
                    Intent intent = new Intent(DiscoverPage.this, UserInfo.class);
                    intent.putExtra("requestUserId", "" + albums.get(position).getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                    DiscoverPage.this.finish();
                }
            }

        });
        albumAdapter = new AuthorAdapter(this, albums);
        gridView.setAdapter(albumAdapter);

        TextView tvMore = (TextView) findViewById(R.id.tvAlbumMore);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscoverPage.this, MoreAuthorsAlbums.class);
                startActivity(intent);
                DiscoverPage.this.finish();
            }
        });
    }

    private void initJsonMapper(){
        jsonMapper = new GsonBuilder().serializeNulls().create();
    }

    private void initLists() {
        albums = new ArrayList<>();
        tags = new ArrayList<>();
        feedItems = new ArrayList<>();
    }

    /**
     * Pages are ready-made Views held in a list, rather than views created per position. The pager
     * only attaches and detaches them.
     */
    private class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views = new ArrayList<>();

        public void setViews(ArrayList<View> views) {
            // Swaps in a new list reference. The caller must then call notifyDataSetChanged, as
            // bannerListener does.
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in the list and can be attached again by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The stored View instance itself is attached. A View can have only one parent, and
            // that works here only because destroyItem detaches it first.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object object) {
            // instantiateItem returns the page View as its key, so the match is by identity.
            return (v == object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged drop and re-create every page. Without it, the pager
            // would keep views from the previous list after setViews.
            return POSITION_NONE;
        }
    }

    public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Clicking a RadioButton checks it, and the RadioGroup unchecks the others, so the dot
            // for the selected page lights up.
            topicRadioGroup.getChildAt(position).performClick();
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * Rebuilds the dot row from scratch for the given count, then checks the dot for the page the
     * pager currently shows.
     */
    private void updateTopicRadio(int size) {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this, null);
        // setMargins takes pixels, so the gap between dots is 8 px while the dots themselves are 8
        // dp.
        params.setMargins(8, 0, 0, 0);
        topicRadioGroup.removeAllViews();
        for (int i = 0; i < size; i++) {
            RadioButton button = new RadioButton(this);
            button.setBackgroundResource(R.drawable.selector_topic_radio_btn);
            button.setWidth(DimenUtil.dpToPx(this, 8.0F));
            button.setHeight(DimenUtil.dpToPx(this, 8.0F));
            // An empty StateListDrawable hides the standard radio circle, leaving only the
            // background selector as the visible dot.
            button.setButtonDrawable(new StateListDrawable());
            // The first dot keeps default params, so only dots after it get the left margin. One
            // params object is shared by all of them.
            if (i != 0) {
                button.setLayoutParams(params);
            }
            topicRadioGroup.addView(button);
        }
        // With size 0 there are no children, getChildAt returns null and nothing is clicked. The
        // same happens when the current pager index is past the last dot.
        View currentDot = topicRadioGroup.getChildAt(bannerPager.getCurrentItem());
        if (currentDot != null) {
            currentDot.performClick();
        }
    }

    /**
     * Asks for the banner list. On success bannerListener builds the pager pages; on error
     * bannerErrorListener decides whether to retry.
     */
    private void loadBanners() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("action", "getbannerlist");
        new ApiRequestSender(requestMap,
                1,
                bannerListener,
                bannerErrorListener)
                .send(TAG);
    }

    /**
     * Asks for hot tags with the discover flag set. Results go to hotTagsListener.
     */
    private void loadHotTags() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("action", "gethottags");
        requestMap.put("discover", "1");
        new ApiRequestSender(requestMap,
                1,
                hotTagsListener,
                hotTagsErrorListener)
                .send(TAG);
    }

    /**
     * Asks for liked authors with the discover flag set. This response also ends the refresh
     * spinner.
     */
    private void loadLikeAuthors() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("action", "getlikeauthors");
        requestMap.put("discover", "1");
        new ApiRequestSender(requestMap,
                0,
                likeAuthorsListener,
                likeAuthorsErrorListener)
                .send(TAG);
    }

    /**
     * Asks for story sets. Each set becomes one zone added to containerLayout.
     */
    private void loadStorySets() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("action", "storyset");
        new ApiRequestSender(requestMap,
                1,
                storySetListener,
                storySetErrorListener)
                .send(TAG);
    }

    // Each error listener retries its request after a timeout without a response
    private Response.ErrorListener bannerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Every error is logged first. Only the timeout case below sends the request again,
            // through the same load method.
            MyApplication.getInstance().logError("error", error.toString());
            // getClass().equals matches TimeoutError exactly, so its subclasses, and errors whose networkResponse is
            // set, are only logged and not retried.
            if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                loadBanners();
            }
        }
    };

    private Response.ErrorListener hotTagsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MyApplication.getInstance().logError("error", error.toString());
            if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                loadHotTags();
            }
        }
    };

    private Response.ErrorListener likeAuthorsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MyApplication.getInstance().logError("error", error.toString());
            if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                loadLikeAuthors();
            }
        }
    };

    private Response.ErrorListener storySetErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MyApplication.getInstance().logError("error", error.toString());
            if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                loadStorySets();
            }
        }
    };

    /**
     * Sends the same four requests as onCreate but adds no placeholders. Existing content stays on
     * screen until each response replaces it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadBanners();
            loadHotTags();
            loadLikeAuthors();
            loadStorySets();
        }
    };

    private Response.Listener<JSONObject> hotTagsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                SelectableItem result = ResponseParser.parseResult(response);
                // Type 1 is handled as data whose value is a JSON array string. Any other type has
                // its label shown in a toast.
                if (1 == result.getType()) {
                    showTags(result);
                }else{
                    Toast.makeText(DiscoverPage.this, result.getLabel(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse errors are only printed, with no toast and no retry.
                e.printStackTrace();
            }
        }
    };

    private Response.Listener<JSONObject> likeAuthorsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                SelectableItem result = ResponseParser.parseResult(response);
                if (1 == result.getType()) {
                    // On success showAlbums also stops the refresh spinner. On any other outcome
                    // the spinner keeps running.
                    showAlbums(result);
                }else{
                    Toast.makeText(DiscoverPage.this, result.getLabel(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Response.Listener<JSONObject> storySetListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                SelectableItem result = ResponseParser.parseResult(response);
                if (1 == result.getType()) {
                    showStorySets(result);
                }else{
                    Toast.makeText(DiscoverPage.this, result.getLabel(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the list the adapter shares and refills it in response order, so the placeholders go
     * away on the first success.
     */
    public void showTags(SelectableItem data) throws JSONException {
        tags.clear();
        JSONArray bArray = new JSONArray(data.getValue());
        for (int index = 0; index < bArray.length(); index++) {
            // Each array element is turned back into a string and mapped by Gson. For example, an
            // array of 3 tag objects yields tags of size 3.
            BannerEntity bannerEntity = jsonMapper.fromJson(bArray.get(index).toString(), BannerEntity.class);
            tags.add(bannerEntity);
        }
        tagAdapter.refreshData();
    }

    public void showAlbums(SelectableItem data) throws JSONException {
        albums.clear();
        JSONArray bArray = new JSONArray(data.getValue());
        for (int index = 0; index < bArray.length(); index++) {
            UserDetail dataEntity = jsonMapper.fromJson(bArray.get(index).toString(), UserDetail.class);
            albums.add(dataEntity);
        }
        albumAdapter.notifyDataSetChanged();
        // The only call in this class that ends the pull-to-refresh animation.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Replaces all story zones: earlier zones are removed, then one zone view is inflated per
     * element of the response array.
     */
    public void showStorySets(SelectableItem data) throws JSONException{
        JSONArray zoneArray = new JSONArray(data.getValue());
        int zoneCount = zoneArray.length();
        // Story zones are added after the first three fixed blocks
        if(containerLayout.getChildCount() > 3){
            // Removes every child from index 3 onwards, where the first zone sits.
            removeZones(3, containerLayout.getChildCount() - 3);
        }
        // Each zone object provides "data", a string holding a JSON array of stories, plus "title"
        // used as the zone title and "id" used as the set id for the more link.
        for(int index = 0; index < zoneCount; index++){
            JSONObject zone = zoneArray.getJSONObject(index);
            String title = zone.getString("data");
            String id =  zone.getString("title");
            String boardId = zone.getString("id");
            JSONArray storyArray = new JSONArray(title);
            addStoryZone(storyArray, id, boardId);
        }
    }

    /**
     * Maps each element to a StoryEntity, then inflates a zone view, binds it and appends it to
     * the container.
     */
    private void addStoryZone(JSONArray storyArray, String zoneTitle, String boardId){
        List<StoryEntity> stories = new ArrayList<>();
        for(int j = 0; j < storyArray.length(); j++){
            StoryEntity story = null;
            try {
                story = jsonMapper.fromJson(storyArray.get(j).toString(), StoryEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null story is still added when parsing throws, so list positions stay aligned with
            // grid positions. The grid click handler skips null entries.
            stories.add(story);
        }
        // With a null parent, the root layout attributes of the item XML are not applied. The
        // container then uses its default layout params in addView.
        View zone = getLayoutInflater().inflate(R.layout.item_discover_story_zone, null);
        bindStoryZone(zoneTitle, boardId, stories, zone);
        containerLayout.addView(zone);
    }

    /**
     * The String id is used only by the more-link listener. Inside onItemClick, the name id refers
     * to the clicked row's long id instead.
     */
    private void bindStoryZone(final String title, final String id, final List<StoryEntity> stories, View zone) {
        GridView gridView = (GridView) zone.findViewById(R.id.gridViewForStories);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoryEntity storyEntity = stories.get(position);
                // Null entries and entries with storyId 0 do not open anything.
                if(storyEntity != null && 0 != storyEntity.getStoryId()){
                    Intent intent = new Intent(DiscoverPage.this, ReadStoryRecyclerViewStyle.class);
                    intent.putExtra("storyId", "" + storyEntity.getStoryId());
                    startActivity(intent);
                    DiscoverPage.this.finish();
                }
            }
        });

        ((TextView) zone.findViewById(R.id.tvZoneTitle)).setText(title);
        ((TextView) zone.findViewById(R.id.tvMoreForStory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverPage.this, StorySet.class);
                intent.putExtra("setTitle", title);
                // Opens the full set, using the zone's "id" value from the response.
                intent.putExtra("setId", id);
                startActivity(intent);
                DiscoverPage.this.finish();
            }
        });

        // The adapter receives the same list the click handler indexes, so the tapped position
        // maps directly to its story.
        gridView.setAdapter(new StoryAdapter(DiscoverPage.this, stories));
    }

    /**
     * Rebuilds every banner page from the response and then rebuilds the dots to match.
     */
    private Response.Listener<JSONObject> bannerListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                SelectableItem result = ResponseParser.parseResult(response);
                if (1 == result.getType()) {
                    JSONArray array = new JSONArray(result.getValue());
                    ArrayList<View> feeds = new ArrayList<View>();
                    feedItems.clear();
                    for (int index = 0; index < array.length(); index++) {
                        // msgValue is itself a JSON string, parsed a second time into the entity
                        // chosen by msgType. A type outside 1 to 5 is kept in feedItems but adds
                        // no page.
                        Message2 temp = jsonMapper.fromJson(array.get(index).toString(), Message2.class);
                        feedItems.add(temp);
                        // The message type selects the kind of banner page
                        switch (feedItems.get(index).getMsgType()) {
                            case 1:
                                StoryEntity story = jsonMapper.fromJson(temp.getMsgValue(), StoryEntity.class);
                                feeds.add(createStoryView(story));
                                break;
                            case 2:
                                FeedEntity topic = jsonMapper.fromJson(temp.getMsgValue(), FeedEntity.class);
                                feeds.add(createTopicView(topic));
                                break;
                            case 3:
                                UserDetail author = jsonMapper.fromJson(temp.getMsgValue(), UserDetail.class);
                                feeds.add(createAuthorView(author));
                                break;
                            case 4:
                                Advertisement ad = jsonMapper.fromJson(temp.getMsgValue(), Advertisement.class);
                                feeds.add(createLinkView(ad));
                                break;
                            case 5:
                                RhinoEvent event = jsonMapper.fromJson(temp.getMsgValue(), RhinoEvent.class);
                                feeds.add(createEventView(event));
                                break;
                        }
                    }
                    // Page views are built fully before the swap, and POSITION_NONE in the adapter
                    // makes the pager discard the old pages.
                    bannerAdapter.setViews(feeds);
                    bannerAdapter.notifyDataSetChanged();
                    // The dot count comes from feedItems, so it counts every parsed message.
                    updateTopicRadio(feedItems.size());
                }else{
                    Toast.makeText(DiscoverPage.this, result.getLabel(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * For example, with five children, removeZones(3, 2) removes indices 3 and 4, leaving the
     * three fixed blocks.
     */
    private void removeZones(int start, int count){
        containerLayout.removeViews(start, count);
    }

    /**
     * Adds six empty entries to the author and tag lists so their sections have cells before data
     * arrives. The banner pager and the story zones get no placeholders.
     */
    private void showPlaceholders(){
        for(int index = 0; index < 6; index++){
            UserDetail user = new UserDetail();
            albums.add(user);
        }
        albumAdapter.notifyDataSetChanged();

        for(int index = 0; index < 6; index++){
            BannerEntity banner = new BannerEntity();
            tags.add(banner);
        }
        tagAdapter.refreshData();
    }

    /**
     * Inflates one banner page showing the story cover. A tap opens the story reader with the id
     * passed as a string.
     */
    public View createStoryView(final StoryEntity story) {
        View feed = LayoutInflater.from(this).inflate(R.layout.item_feed_pager_content, null);
        ImageView cover = (ImageView) feed.findViewById(R.id.topicCover);
        imageLoader.displayImage(story.getCoverUrl(), cover, imageOptions);
        feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverPage.this, ReadStoryRecyclerViewStyle.class);
                intent.putExtra("storyId", "" + story.getStoryId());
                startActivity(intent);
                DiscoverPage.this.finish();
            }
        });
        return feed;
    }

    /**
     * Same banner layout, showing the topic cover. A tap passes the topic fields as separate
     * extras to TopicStoryList, with fromFormerTopic set to false.
     */
    public View createTopicView(final FeedEntity topic) {
        View feed = LayoutInflater.from(this).inflate(R.layout.item_feed_pager_content, null);
        ImageView cover = (ImageView) feed.findViewById(R.id.topicCover);
        imageLoader.displayImage(topic.getCoverUrl(), cover, imageOptions);

        feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverPage.this, TopicStoryList.class);
                intent.putExtra("topicId", topic.getItemId());
                intent.putExtra("topicCover", topic.getCoverUrl());
                intent.putExtra("topicDate", topic.getUpdateOn());
                intent.putExtra("topicStoryCount", topic.getStoryCount());
                intent.putExtra("topicDescription", topic.getDescription());
                intent.putExtra("topicShareUrl", topic.getShareUrl());
                intent.putExtra("topicTitle", topic.getTitle());
                intent.putExtra("topicSubtitle", topic.getSubtitle());
                intent.putExtra("fromFormerTopic", false);
                startActivity(intent);
                DiscoverPage.this.finish();
            }
        });
        return feed;
    }

    /**
     * Author banner page. It starts UserInfo through the application context, which is why it adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public View createAuthorView(final UserDetail author) {
        View feed = LayoutInflater.from(this).inflate(R.layout.item_feed_pager_content, null);
        ImageView cover = (ImageView) feed.findViewById(R.id.topicCover);
        imageLoader.displayImage(author.getCoverUrl(), cover, imageOptions);
        feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverPage.this, UserInfo.class);
                intent.putExtra("requestUserId", "" + author.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
                DiscoverPage.this.finish();
            }
        });
        return feed;
    }

    /**
     * Link banner page. A tap opens WebViewActivity with the advertisement's direct URL and title.
     */
    public View createLinkView(final Advertisement ad) {
        View feed = LayoutInflater.from(this).inflate(R.layout.item_feed_pager_content, null);
        ImageView cover = (ImageView) feed.findViewById(R.id.topicCover);
        imageLoader.displayImage(ad.getCoverUrl(), cover, imageOptions);

        feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverPage.this, WebViewActivity.class);
                intent.putExtra("urlToLoad", ad.getDirectUrl());
                intent.putExtra("title", ad.getTitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
                DiscoverPage.this.finish();
            }
        });
        return feed;
    }

    /**
     * Event banner page. Passing the event object to putExtra compiles only because RhinoEvent is
     * Parcelable or Serializable.
     */
    public View createEventView(final RhinoEvent event) {
        View feed = LayoutInflater.from(this).inflate(R.layout.item_feed_pager_content, null);
        ImageView cover = (ImageView) feed.findViewById(R.id.topicCover);
        imageLoader.displayImage(event.getCoverUrl(), cover, imageOptions);
        feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverPage.this, TempFunctionActivity.class);
                intent.putExtra("event", event);
                startActivity(intent);
                DiscoverPage.this.finish();
            }
        });
        return feed;
    }
}
