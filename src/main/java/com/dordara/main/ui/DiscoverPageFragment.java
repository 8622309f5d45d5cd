/*
 * Builds a discovery page from one server reply holding a list of typed sections, shown in a
 * RecyclerView with pull-to-refresh. loadDiscoverPage runs each time the view is created and on
 * each refresh. It reads each section's dtype, hands the object to one of the parse methods, and
 * refills the items list that the DiscoverAdapter was built with. A per-section change-batch
 * callback from the adapter triggers loadRecommendedStories, which replaces the stories in that
 * one section and redraws only its row. Replies arrive through the Volley listeners given to
 * ApiRequestSender.
 */
package com.dordara.main.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordara.R;
import com.dordara.entity.Banner;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.message.Message2;
import com.dordara.entity.issue.Issue;
import com.dordara.entity.feed.BannerItem;
import com.dordara.entity.feed.GroupListItem;
import com.dordara.entity.feed.IssueListItem;
import com.dordara.entity.feed.SectionItem;
import com.dordara.entity.feed.SingleItem;
import com.dordara.entity.feed.TopicItem;
import com.dordara.entity.feed.UserItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.adapter.DiscoverAdapter;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverPageFragment extends Fragment {
    /**
     * Used both as the argument key in newInstance and as the tag passed to ApiRequestSender.send.
     */
    private static final String TAG = "DiscoverFragment";
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    DiscoverAdapter adapter;
    /**
     * Sections in display order, one per recognised dtype. The list is created once in onCreate
     * and handed to the adapter; loadDiscoverPage clears and refills it in place, rather than
     * replacing it, before notifying the adapter.
     */
    List<SectionItem> items;

    LinearLayoutManager layoutManager;

    /**
     * Stores the index in the arguments under the TAG key.
     */
    public static DiscoverPageFragment newInstance(int index) {
        DiscoverPageFragment fragment = new DiscoverPageFragment();
        Bundle args = new Bundle();
        args.putInt(TAG, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list has to exist before onCreateView builds the adapter with it.
        initItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_discover, container, false);

        initViews(rootView);
        // Each time the view is created the whole page is requested again.
        loadDiscoverPage();
        return rootView;
    }

    public void initViews(View view) {
        initRefresh(view);

        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.discoverItemRecyclerView);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new DiscoverAdapter(getContext(), items);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reports the position of the section whose batch should change;
        // loadRecommendedStories casts that item to BannerItem, so the position has to point at a
        // dtype 1 section.
        adapter.setChangeBatchListener(new DiscoverAdapter.OnChangeBatchListener() {
            @Override
            public void onChangeBatch(int position) {
                loadRecommendedStories(position);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void initRefresh(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutDiscoverPage);
        refreshLayout.setColorSchemeResources(R.color.dayModeMainGreen);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private SwipeRefreshLayout.OnRefreshListener
            refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadDiscoverPage();
        }
    };

    private void resetState() {

    }

    private void initItems() {
        items = new ArrayList<>();
    }

    /**
     * Fetches a fresh set of recommended stories and swaps them into the section at position. A
     * type 1 reply carries a JSON array string in its value, and each element is parsed as a
     * StoryEntity; any other type shows its label as a toast. Network errors are ignored.
     */
    private void loadRecommendedStories(final int position) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "getguessyoulikestories");

        ApiRequestSender apiRequestSender = new ApiRequestSender(requestParams, 0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            SelectableItem selectableItem = ResponseParser.parseResponse(response);

                            if (selectableItem.getType() == 1) {
                                Gson parser = new GsonBuilder().create();

                                JSONArray jsonArray = new JSONArray(selectableItem.getValue());
                                StoryEntity story;
                                List<StoryEntity> stories = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    story = parser.fromJson(jsonArray.get(i).toString(),
                                            StoryEntity.class);
                                    stories.add(story);
                                }

                                ((BannerItem) items.get(position)).setBanners(stories);

                                // Redraws just the changed section instead of the whole list.
                                adapter.notifyItemChanged(position);
                            } else if (getContext() != null) {
                                Toast.makeText(getContext(), selectableItem.getLabel(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        apiRequestSender.send(TAG);
    }

    /**
     * Fetches the whole discovery page. On a type 1 reply the value is a JSON array of sections;
     * items is cleared and each element is parsed according to its dtype.
     */
    private void loadDiscoverPage() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "discoverpage");

        ApiRequestSender apiRequestSender = new ApiRequestSender(requestParams, 0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SelectableItem selectableItem = ResponseParser.parseResponse(response);

                            if (selectableItem.getType() == 1) {
                                // success
                                JSONArray jsonArray = new JSONArray(selectableItem.getValue());

                                // One Gson instance is built per reply and shared by every parse
                                // method called below.
                                Gson parser = new GsonBuilder().create();

                                items.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = new JSONObject(jsonArray.get(i).toString());

                                    // dtype picks the parser: 1 story section, 2 author section, 3
                                    // banner section, 4 data section, 5 carousel section, 6 book
                                    // section; other values are skipped. For example, dtypes [1,
                                    // 7, 4] give items [BannerItem, GroupListItem].
                                    int col = object.getInt("dtype");
                                    switch (col) {
                                        case 1:
                                            BannerItem bannerItem = parseStorySection(parser, object);
                                            items.add(bannerItem);
                                            break;

                                        case 2:
                                            TopicItem topicItem = parseAuthorSection(parser, object);
                                            items.add(topicItem);
                                            break;

                                        case 3:
                                            SingleItem singleItem = parseBannerSection(parser, object);
                                            items.add(singleItem);
                                            break;

                                        case 4:
                                            GroupListItem groupItem = parseDataSection(parser, object);
                                            items.add(groupItem);
                                            break;

                                        case 5:
                                            UserItem userItem = parseCarouselSection(parser, object);
                                            items.add(userItem);
                                            break;

                                        case 6:
                                            IssueListItem issueListItem = parseBookSection(parser, object);
                                            items.add(issueListItem);
                                            break;

                                        default:
                                            break;
                                    }
                                }

                                // Redraws every row once the whole array has been parsed.
                                adapter.notifyDataSetChanged();

                                // The refresh indicator is stopped once the response is handled.
                                refreshLayout.setRefreshing(false);
                            } else {
                                // failed
                                refreshLayout.setRefreshing(false);
                                // On failure the label from ResponseParser is shown as the
                                // message.
                                Toast.makeText(getContext(), selectableItem.getLabel(), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only stop the refresh indicator; the previous sections
                        // stay on screen.
                        refreshLayout.setRefreshing(false);
                    }
                });

        apiRequestSender.send(TAG);
    }

    /**
     * Each parse method has the same two steps: Gson maps the whole section object onto the
     * section type, then a named nested field is parsed on its own and set on the result. Here
     * bookdata holds Issue objects. getJSONArray throws JSONException if the key is missing or is
     * not an array, which ends the loop in loadDiscoverPage.
     */
    @NonNull
    public IssueListItem parseBookSection(Gson parser, JSONObject object) throws JSONException {
        IssueListItem issueListItem
                = parser.fromJson(object.toString(), IssueListItem.class);

        JSONArray jsonArray = object.getJSONArray("bookdata");

        List<Issue> issues
                = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Issue issue = parser.fromJson(jsonArray.getJSONObject(i).toString(), Issue.class);
            issues.add(issue);
        }

        issueListItem.setIssues(issues);

        return issueListItem;
    }

    /**
     * Reads the single bannerdata object as a Message2 and sets it as the user; getJSONObject
     * throws JSONException if the key is absent.
     */
    @NonNull
    public UserItem parseCarouselSection(Gson parser, JSONObject object) throws JSONException {
        UserItem userItem
                = parser.fromJson(object.toString(), UserItem.class);

        Message2 user
                = parser.fromJson(object.getJSONObject("bannerdata").toString(), Message2.class);
        userItem.setUser(user);

        return userItem;
    }

    /**
     * Reads the data array into Banner objects, which become the group section's items.
     */
    @NonNull
    public GroupListItem parseDataSection(Gson parser, JSONObject object) throws JSONException {
        GroupListItem groupItem
                = parser.fromJson(object.toString(), GroupListItem.class);

        JSONArray jsonArray = object.getJSONArray("data");

        List<Banner> data
                = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Banner banner = parser.fromJson(jsonArray.getJSONObject(i).toString(), Banner.class);
            data.add(banner);
        }

        groupItem.setItems(data);

        return groupItem;
    }

    /**
     * Reads the same bannerdata object as parseCarouselSection, but sets it on a SingleItem.
     */
    @NonNull
    public SingleItem parseBannerSection(Gson parser, JSONObject object) throws JSONException {
        SingleItem singleItem
                = parser.fromJson(object.toString(), SingleItem.class);

        Message2 user
                = parser.fromJson(object.getJSONObject("bannerdata").toString(), Message2.class);
        singleItem.setUser(user);

        return singleItem;
    }

    /**
     * Reads authordata into UserDetail objects, which are set as the section's topics.
     */
    @NonNull
    public TopicItem parseAuthorSection(Gson parser, JSONObject object) throws JSONException {
        TopicItem topicItem
                = parser.fromJson(object.toString(), TopicItem.class);

        JSONArray jsonArray = object.getJSONArray("authordata");

        List<UserDetail> topics
                = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            UserDetail topic = parser.fromJson(jsonArray.get(i).toString(), UserDetail.class);
            topics.add(topic);
        }

        topicItem.setTopics(topics);

        return topicItem;
    }

    /**
     * Reads storydata into StoryEntity objects set as the section's banners; this is the section
     * type that loadRecommendedStories later updates.
     */
    @NonNull
    public BannerItem parseStorySection(Gson parser, JSONObject object) throws JSONException {
        BannerItem bannerItem =
                parser.fromJson(object.toString(), BannerItem.class);

        JSONArray jsonArray = object.getJSONArray("storydata");
        List<StoryEntity> stories
                = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            stories.add(parser.fromJson(jsonArray.get(i).toString(), StoryEntity.class));
        }

        bannerItem.setBanners(stories);

        return bannerItem;
    }
}
