/*
 * Shows a discovery feed: loadRecommend fetches one request whose entries each carry a
 * recommendType, and each entry becomes a card object. Cards are added through addItem to the
 * items list, which is the same list given to RecommendAdapter. The adapter is notified once after
 * all entries are parsed. onCreate must build gson and the lists before onCreateView runs, and
 * initViews must run before any response arrives, because the callbacks use refreshLayout and
 * adapter. Pull-to-refresh clears the cards and repeats the request. Separate loaders for banners,
 * hot tags, liked authors and story sets feed the same handlers, and their error listeners re-send
 * on a bare timeout.
 */
package com.dordara.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.entity.Banner;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.banner.BannerEntity;
import com.dordara.entity.card.BannerListCard;
import com.dordara.entity.card.EntityListCard;
import com.dordara.entity.card.FeedListCard;
import com.dordara.entity.card.ItemListCard;
import com.dordara.entity.card.PairedStoryCard;
import com.dordara.entity.card.RecommendItem;
import com.dordara.entity.card.SectionCard;
import com.dordara.entity.card.SectionCardAlt;
import com.dordara.entity.card.UserListCard;
import com.dordara.entity.message.Advertisement;
import com.dordara.entity.message.Message2;
import com.dordara.entity.primeEntity.event.RhinoEvent;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.adapter.BaseListAdapter;
import com.dordara.main.adapter.RecommendAdapter;
import com.dordara.network.ApiRequestSender;
import com.dordara.rank.RankActivity;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment {

    /**
     * Passed to ApiRequestSender.send by every loader in this class.
     */
    private static final String TAG = "DiscoverFragment";
    RecyclerView recyclerView;
    /**
     * Shared parser built in initGson; it stays null until onCreate runs. Every use here is
     * fromJson, and serializeNulls only changes what toJson writes.
     */
    private com.google.gson.Gson gson;
    /**
     * The card list handed to RecommendAdapter in initRecyclerView. Every handler appends to it
     * through addItem, and it is cleared in onCreateView and on refresh.
     */
    private List<RecommendItem> items;
    /**
     * Filled by both bannerResponseListener and handleFeedItems, and each clears it first.
     * handleFeedItems passes this same instance to ItemListCard.
     */
    private List<Message2> typedItems;
    /**
     * Cleared and refilled by handleLikeAuthors, then passed to a UserListCard.
     */
    private List<UserDetail> userList;
    /**
     * Cleared and refilled by handleHotTags, then passed to a BannerListCard.
     */
    private List<BannerEntity> hotTagList;
    /**
     * Cleared and refilled by handleBanners, then passed to an EntityListCard.
     */
    private List<Banner> bannerList;
    private SwipeRefreshLayout refreshLayout;
    RecommendAdapter adapter;
    /**
     * Process-wide image loader instance.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Images are cached on disk but not in memory.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    /**
     * Stores page in the arguments under the key "DiscoverFragment".
     */
    public static DiscoverFragment newInstance(int page) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();
        args.putInt("DiscoverFragment", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs every error, but retries loadBanners only when error.networkResponse is null and the error's class is
     * exactly TimeoutError. Its subclasses do not match equals() and are not retried. The retry has no
     * limit, so a failure that keeps repeating keeps re-sending.
     */
    private Response.ErrorListener bannerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MyApplication.getInstance().logError("error", error.toString());
            if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                    loadBanners();
                }
            }
        }
    };

    /**
     * Follows the same retry rule as bannerErrorListener, re-sending loadHotTags without limit
     * when the error class is exactly TimeoutError and there is no network response.
     */
    private Response.ErrorListener hotTagsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MyApplication.getInstance().logError("error", error.toString());
            if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                    loadHotTags();
                }
            }
        }
    };

    /**
     * Follows the same exact-TimeoutError retry rule, re-sending loadLikeAuthors.
     */
    private Response.ErrorListener likeAuthorsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MyApplication.getInstance().logError("error", error.toString());
            if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                    loadLikeAuthors();
                }
            }
        }
    };

    /**
     * Follows the same exact-TimeoutError retry rule, re-sending loadStorySets.
     */
    private Response.ErrorListener storySetErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MyApplication.getInstance().logError("error", error.toString());
            if (error.networkResponse == null) {
                if (error.getClass().equals(TimeoutError.class)) {
                    loadStorySets();
                }
            }
        }
    };

    /**
     * Handles pull-to-refresh. The spinner is turned off later by the loadRecommend callbacks, on
     * success and on failure alike.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without this clear, the reloaded cards would be appended after the old ones and the
            // feed would show each card twice. Notifying right away makes the list empty while the
            // request is in flight.
            items.clear();
            adapter.notifyDataSetChanged();
            loadRecommend();
        }
    };

    /**
     * Only a parsed code of 1 counts as success. Any other code shows the server's message in a
     * short toast. A JSONException from parsing or from handleHotTags is only printed. The adapter
     * is not notified on this path.
     */
    private Response.Listener<JSONObject> hotTagsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SelectableItem selectableItem;
            try {
                selectableItem = ResponseParser.parse(response);
                if (1 == selectableItem.getCode()) {
                    handleHotTags(selectableItem);
                } else {
                    Toast.makeText(getActivity(),
                            selectableItem.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same code-1 check as the hot tags listener, sending the data to handleLikeAuthors.
     */
    private Response.Listener<JSONObject> likeAuthorsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SelectableItem selectableItem;
            try {
                selectableItem = ResponseParser.parse(response);
                if (1 == selectableItem.getCode()) {
                    handleLikeAuthors(selectableItem);
                } else {
                    Toast.makeText(getActivity(),
                            selectableItem.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same code-1 check as the hot tags listener, sending the data to handleStorySets, which may
     * add several cards.
     */
    private Response.Listener<JSONObject> storySetResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SelectableItem selectableItem;
            try {
                selectableItem = ResponseParser.parse(response);
                if (1 == selectableItem.getCode()) {
                    handleStorySets(selectableItem);
                } else {
                    Toast.makeText(getActivity(),
                            selectableItem.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On code 1, decodes each element into a Message2 kept in typedItems. No card is added and the
     * adapter is not notified.
     */
    private Response.Listener<JSONObject> bannerResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SelectableItem selectableItem;
            try {
                selectableItem = ResponseParser.parse(response);
                if (1 == selectableItem.getCode()) {
                    // The data field must hold a JSON array string, or this throws and the catch
                    // below only prints the error.
                    JSONArray jsonArray = new JSONArray(selectableItem.getData());
                    new ArrayList<>();
                    // Clearing first keeps index i of typedItems equal to index i of jsonArray,
                    // which the switch below relies on.
                    typedItems.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into text with toString and then parsed by
                        // gson.
                        Message2 message2 = gson.fromJson(jsonArray.get(i).toString(), Message2.class);
                        typedItems.add(message2);
                        // the payload is decoded by message type but not used yet
                        switch (typedItems.get(i).getMsgType()) {
                            case 1:
                                StoryEntity story = gson.fromJson(message2.getMsgValue(), StoryEntity.class);
                                break;
                            case 2:
                                FeedEntity storyFeedEntity = gson.fromJson(message2.getMsgValue(), FeedEntity.class);
                                break;
                            case 3:
                                UserDetail userDetail = gson.fromJson(message2.getMsgValue(), UserDetail.class);
                                break;
                            case 4:
                                Advertisement advertisement = gson.fromJson(message2.getMsgValue(), Advertisement.class);
                                break;
                            case 5:
                                RhinoEvent event = gson.fromJson(message2.getMsgValue(), RhinoEvent.class);
                                break;
                            default:
                                break;
                        }
                    }

                } else {
                    Toast.makeText(getActivity(),
                            selectableItem.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * gson and the lists are built here, before onCreateView, which clears items and passes it to
     * the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGson();
        initLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment framework attaches the view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_recommend, container, false);

        // The fragment instance can outlive its view and run onCreateView again. Clearing here
        // stops cards from the previous load from staying in front of the new ones.
        items.clear();
        // Must come before loadRecommend, whose callbacks call refreshLayout and adapter.
        initViews(rootView);
        loadRecommend();
        return rootView;
    }

    /**
     * Sets up the refresh layout first, then the list, both from the inflated root.
     */
    public void initViews(View view) {
        initSwipeRefresh(view);
        initRecyclerView(view);
    }

    /**
     * Uses a vertical LinearLayoutManager and wires four click listeners that open other screens
     * with string or boolean extras.
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.containerForRecommend);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayout);
        adapter = new RecommendAdapter(getActivity(), items);
        // Opens the reader screen for the tapped story. The guard only rejects an empty list and
        // assumes position is a valid index.
        adapter.setStoryZoneListener(new RecommendAdapter.StoryZoneClickListener<List<StoryEntity>>() {
            @Override
            public void onItemClick(List<StoryEntity> list, int position) {
                if (list.size() > 0) {
                    StoryEntity storyEntity = list.get(position);
                    Intent intent = new Intent(getActivity(), ReadStoryRecyclerViewStyle.class);
                    // Concatenating with an empty string sends the story id as a String extra.
                    intent.putExtra("storyId", "" + storyEntity.getStoryId());
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Data empty, clicked at position: " + position, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the user info screen for the tapped user, with the id sent as a String extra under
        // requestUserId.
        adapter.setUserZoneListener(new RecommendAdapter.UserZoneClickListener<List<UserDetail>>() {
            @Override
            public void onItemClick(List<UserDetail> data, int position) {
                if (data.size() > 0) {
                    UserDetail userDetail = data.get(position);
                    Intent intent = new Intent(getActivity(), UserInfo.class);
                    intent.putExtra("requestUserId", "" + userDetail.getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Data empty, clicked at position: " + position, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The id, name and tabs extras come from rankId, title and rankTabs, as filled in by
        // handleRankStories and handleEditorRanks. Only type 7 adds isForEditorRecommend.
        // Otherwise the extra is absent rather than false.
        adapter.setRankListener(new RecommendAdapter.RankClickListener<SectionCardAlt>() {
            @Override
            public void onItemClick(SectionCardAlt data, int position) {
                Intent intent = new Intent(getContext(), RankActivity.class);
                intent.putExtra("rankId", data.getRankId());
                intent.putExtra("rankName", data.getTitle());
                intent.putExtra("rankTabs", data.getRankTabs());
                if (data.getType() == 7) {
                    intent.putExtra("isForEditorRecommend", true);
                }
                startActivity(intent);
            }
        });
        // Used for SectionCard items, which handleEditorRanks builds from type 7 entries. Unlike
        // the listener above, it always sets isForEditorRecommend to true.
        adapter.setSingleLineRankListener(new BaseListAdapter.OnItemClickListener<SectionCard>() {
            @Override
            public void onItemClick(SectionCard data, int position) {
                Intent intent = new Intent(getContext(), RankActivity.class);
                intent.putExtra("rankId", data.getRankId());
                intent.putExtra("rankName", data.getTitle());
                intent.putExtra("rankTabs", data.getRankTabs());
                intent.putExtra("isForEditorRecommend", true);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Finds the refresh layout, colours its spinner and hooks refreshListener.
     */
    private void initSwipeRefresh(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutDiscoverPage);
        refreshLayout.setColorSchemeResources(R.color.dayModeMainGreen);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void initGson() {
        // A single instance is kept for the whole fragment. Some handlers below build their own
        // plain Gson instead.
        gson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * All five lists are created once per fragment instance. The cards keep references to these
     * same list objects.
     */
    private void initLists() {
        items = new ArrayList<>();
        userList = new ArrayList<>();
        hotTagList = new ArrayList<>();
        typedItems = new ArrayList<>();
        bannerList = new ArrayList<>();
    }

    /**
     * Requests the banner list with 1 as the sender's second argument. Results go to
     * bannerResponseListener, and bare timeouts go to bannerErrorListener, which calls this method
     * again.
     */
    private void loadBanners() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getbannerlist");
        new ApiRequestSender(
                params,
                1,
                bannerResponseListener,
                bannerErrorListener).send(TAG);
    }

    /**
     * Main loader. Each element of the response's data array is an object with recommendType and
     * data. The type chooses a handler, each handler appends zero or more cards in server order,
     * and a single notify follows the loop.
     */
    private void loadRecommend() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getrecommendv4");
        new ApiRequestSender(
                params, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The response code is not checked here. The data field is read straight into
                    // a JSON array.
                    SelectableItem selectableItem = ResponseParser.parse(response);
                    JSONArray jsonArray = new JSONArray(selectableItem.getData());

                    // The spinner stops before parsing, so it stops even if a later entry throws.
                    refreshLayout.setRefreshing(false);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        // getInt and getString throw when a key is missing. That ends the whole
                        // loop, and the catch then skips notifyDataSetChanged.
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        int recommendType = jsonObject.getInt("recommendType");
                        String data = jsonObject.getString("data");
                        // The wrapper holds only this entry's data string, so the same handlers
                        // used by the separate loaders can parse it.
                        selectableItem = new SelectableItem();
                        selectableItem.setData(data);
                        switch (recommendType) {
                            case 0:
                                handleFeedItems(selectableItem);
                                break;
                            case 1:
                                handleHotTags(selectableItem);
                                break;
                            case 2:
                                handleLikeAuthors(selectableItem);
                                break;
                            // Type 3 data is itself an object with its own data, title and id. The
                            // inner data string is reparsed as an array, giving one
                            // PairedStoryCard.
                            case 3: {
                                JSONObject storySetDataJson = new JSONObject(data);
                                data = storySetDataJson.getString("data");
                                String title = storySetDataJson.getString("title");
                                String id = storySetDataJson.getString("id");
                                JSONArray storySetJSONArray = new JSONArray(data);
                                handleStoryGroup(storySetJSONArray, title, id);
                                break;
                            }
                            case 4:
                                handleBanners(selectableItem);
                                break;
                            case 5:
                                handleCards(selectableItem);
                                break;
                            // For type 6, title, id and cover_url are read from the entry itself,
                            // not from its data. tabs is optional and defaults to an empty string.
                            case 6: {
                                String title = jsonObject.getString("title");
                                String id = jsonObject.getString("id");
                                String coverUrl = jsonObject.getString("cover_url");
                                String tabs = "";
                                if (jsonObject.has("tabs")) {
                                    tabs = jsonObject.getString("tabs");
                                }
                                handleRankStories(selectableItem, coverUrl, title, id, tabs);
                                break;
                            }
                            // Type 7 has the same fields as type 6 but builds a SectionCard
                            // through handleEditorRanks instead of a SectionCardAlt.
                            case 7: {
                                String title = jsonObject.getString("title");
                                String id = jsonObject.getString("id");
                                String coverUrl = jsonObject.getString("cover_url");
                                String tabs = "";
                                if (jsonObject.has("tabs")) {
                                    tabs = jsonObject.getString("tabs");
                                }
                                handleEditorRanks(selectableItem, coverUrl, title, id, tabs);
                                break;
                            }
                            // Unknown types add nothing.
                            default:
                                break;
                        }
                    }

                    // One notify covers every card appended above. For example, entries of types
                    // 4, 0 and 6 add an EntityListCard, an ItemListCard and a SectionCardAlt in
                    // that order.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The spinner is already off here, but it is reset in case parse or the data
                    // array threw first. Cards added before the failure stay in items without a
                    // notify.
                    refreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error with an empty tag and stops the spinner. This loader does not
                // retry.
                MyApplication.getInstance().logError("", error.toString());
                refreshLayout.setRefreshing(false);
            }
        }
        ).send(TAG);
    }

    /**
     * The single place cards enter items. It does not notify the adapter.
     */
    private void addItem(RecommendItem item) {
        items.add(item);
    }

    /**
     * Clears bannerList first so a repeat response replaces the earlier entries instead of
     * appending to them. The parser is built here with create(), without the serializeNulls() step used by the
     * shared gson from initGson.
     */
    private void handleBanners(SelectableItem selectableItem) throws JSONException {
        bannerList.clear();
        JSONArray array = new JSONArray(selectableItem.getData());
        com.google.gson.Gson gson = new GsonBuilder().create();
        for (int i = 0; i < array.length(); i++) {
            Banner banner = gson.fromJson(array.getJSONObject(i).toString(), Banner.class);
            bannerList.add(banner);
        }
        addItem(new EntityListCard(bannerList));
    }

    /**
     * Builds a SectionCard, which the single-line rank listener opens in editor-recommend mode.
     * The card holds the cover URL, title, rank id and tabs.
     */
    private void handleEditorRanks(SelectableItem selectableItem, String cover_url, String title, String id, String tabs) throws JSONException {
        JSONArray array = new JSONArray(selectableItem.getData());
        List<StoryEntity> stories = new ArrayList<>();
        // A new plain Gson is built on each call instead of the shared field.
        com.google.gson.Gson instance = new GsonBuilder().create();
        for (int i = 0; i < array.length(); i++) {
            stories.add(instance.fromJson(array.getJSONObject(i).toString(), StoryEntity.class));
        }
        SectionCard card = new SectionCard(stories);
        card.setCoverUrl(cover_url);
        card.setTitle(title);
        card.setRankId(id);
        card.setRankTabs(tabs);
        addItem(card);
    }

    /**
     * Builds the type 6 card, a SectionCardAlt handled by the rank click listener. It holds the
     * decoded stories plus the cover URL, title, rank id and tabs.
     */
    private void handleRankStories(SelectableItem selectableItem, String cover_url, String title, String id, String tabs) throws JSONException {
        JSONArray array = new JSONArray(selectableItem.getData());
        List<StoryEntity> stories = new ArrayList<>();
        // A new plain Gson is built on each call instead of the shared field.
        com.google.gson.Gson instance = new GsonBuilder().create();
        for (int i = 0; i < array.length(); i++) {
            stories.add(instance.fromJson(array.getJSONObject(i).toString(), StoryEntity.class));
        }
        SectionCardAlt card = new SectionCardAlt(stories);
        card.setCoverUrl(cover_url);
        card.setTitle(title);
        card.setRankId(id);
        card.setRankTabs(tabs);
        addItem(card);
    }

    /**
     * Unlike the other handlers, it catches its own JSONException. A bad type 0 entry adds no
     * card, but loadRecommend goes on to the next entry.
     */
    private void handleFeedItems(SelectableItem selectableItem) {
        try {
            JSONArray jsonArray = new JSONArray(
                    selectableItem.getData());
            // Clears the list shared with bannerResponseListener. The ItemListCard below is built
            // on this same instance.
            typedItems.clear();
            com.google.gson.Gson gson = new GsonBuilder().create();
            for (int i = 0; i < jsonArray.length(); i++) {
                Message2 message2 = gson.fromJson(jsonArray.get(i).toString(), Message2.class);
                typedItems.add(message2);
            }
            addItem(new ItemListCard(typedItems));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests hot tags with discover set to 1. The response goes to handleHotTags after the code
     * check.
     */
    private void loadHotTags() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "gethottags");
        params.put("discover", "1");
        new ApiRequestSender(params,
                1, hotTagsResponseListener,
                hotTagsErrorListener).send(TAG);
    }

    /**
     * Unlike the other loaders, this one passes 0 as the sender's second argument.
     */
    private void loadLikeAuthors() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getlikeauthors");
        params.put("discover", "1");
        new ApiRequestSender(params,
                0, likeAuthorsResponseListener,
                likeAuthorsErrorListener).send(TAG);
    }

    /**
     * Requests story sets. Each set in the response becomes its own PairedStoryCard.
     */
    private void loadStorySets() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "storyset");
        new ApiRequestSender(params,
                1, storySetResponseListener,
                storySetErrorListener).send(TAG);
    }

    /**
     * Called both for type 1 entries in loadRecommend and from hotTagsResponseListener. It clears
     * hotTagList, decodes each element as a BannerEntity with the shared gson, and appends one
     * BannerListCard.
     */
    public void handleHotTags(SelectableItem selectableItem) throws JSONException {
        hotTagList.clear();
        JSONArray jsonArray = new JSONArray(selectableItem.getData());
        for (int i = 0; i < jsonArray.length(); i++) {
            BannerEntity bannerEntity = gson.fromJson(
                    jsonArray.get(i).toString(), BannerEntity.class);
            hotTagList.add(bannerEntity);
        }
        addItem(new BannerListCard(hotTagList));
    }

    /**
     * Builds a new list on each call, so each FeedListCard from a type 5 entry gets its own list.
     * Elements are decoded with the shared gson.
     */
    private void handleCards(SelectableItem selectableItem) throws JSONException {
        JSONArray jsonArray = new JSONArray(selectableItem.getData());
        List<FeedEntity> selectableItemList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            FeedEntity card = gson.fromJson(jsonArray.get(i).toString(), FeedEntity.class);
            selectableItemList.add(card);
        }
        FeedListCard feedListCard = new FeedListCard(selectableItemList);
        addItem(feedListCard);
    }

    /**
     * Called for type 2 entries and from likeAuthorsResponseListener. It clears userList, decodes
     * each element as a UserDetail, stops the spinner and appends one UserListCard.
     */
    public void handleLikeAuthors(SelectableItem selectableItem) throws JSONException {
        userList.clear();
        JSONArray jsonArray = new JSONArray(selectableItem.getData());
        for (int i = 0; i < jsonArray.length(); i++) {
            UserDetail userDetail = gson.fromJson(
                    jsonArray.get(i).toString(), UserDetail.class);
            userList.add(userDetail);
        }
        refreshLayout.setRefreshing(false);
        addItem(new UserListCard(userList));
    }

    /**
     * Each element must be an object with data (an array string), title and id. Two elements give
     * two PairedStoryCards in array order. A missing key throws and stops before the remaining
     * sets.
     */
    public void handleStorySets(SelectableItem selectableItem) throws JSONException {
        JSONArray jsonArray = new JSONArray(
                selectableItem.getData());
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String data = jsonObject.getString("data");
            String title = jsonObject.getString("title");
            String id = jsonObject.getString("id");
            handleStoryGroup(new JSONArray(data), title, id);
        }
    }

    /**
     * A story that fails to read is kept as a null entry, not dropped, so the list length and
     * positions match the array. For example, three elements with a bad second give [s0, null,
     * s2].
     */
    private void handleStoryGroup(JSONArray jsonArray1, String title, String id) {
        List<StoryEntity> storyEntityList = new ArrayList<>();
        for (int j = 0; j < jsonArray1.length(); j++) {
            StoryEntity storyEntity;
            try {
                storyEntity = gson.fromJson(
                        jsonArray1.get(j).toString(), StoryEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
                storyEntity = null;
            }
            storyEntityList.add(storyEntity);
        }
        PairedStoryCard pairedStoryCard = new PairedStoryCard(storyEntityList);
        pairedStoryCard.setTitle(title);
        pairedStoryCard.setId(id);
        addItem(pairedStoryCard);
    }

    /**
     * Builds each card type with an empty list and throws the results away. PairedStoryCard is
     * built twice.
     */
    private void warmUp() {
        new ItemListCard(new ArrayList<>());
        new PairedStoryCard(new ArrayList<>());
        new BannerListCard(new ArrayList<>());
        new UserListCard(new ArrayList<>());
        new PairedStoryCard(new ArrayList<>());
    }
}
