/*
 * Shows a paged feed list with a banner carousel in its header, and turns list and banner taps
 * into screen launches. onCreate sends the first-page request, and the reply comes back as a
 * Message on FeedHandler, keyed by request code. FeedHandler parses each entry by its "ftype" into
 * an entity, stores the entities in items and hands them to FeedListAdapter. Scrolling idle onto
 * the footer calls loadMoreFeed, which asks for the next page at offset pageIndex * 20, with
 * isLoading guarding against overlapping requests. feedListener turns banner messages into pager
 * pages and one dot each, and a broadcast receiver, registered only between onResume and onPause,
 * handles reload, theme, follow and delete requests.
 */
package com.dordara.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.DimenUtil;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.Permissions;
import com.dordara.R;
import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.accountInfo.modifyUserInfo.EditUserInfo;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.contract.BaseFeedItem;
import com.dordara.entity.message.Advertisement;
import com.dordara.entity.message.BannerMessage;
import com.dordara.entity.primeEntity.event.RhinoEvent;
import com.dordara.entity.primeEntity.feed.FeedEntity;
import com.dordara.entity.primeEntity.item.AdItem;
import com.dordara.entity.primeEntity.item.EvaluatorBannerItem;
import com.dordara.entity.primeEntity.item.FeedStoryItem;
import com.dordara.entity.primeEntity.item.StoryActivitiesItem;
import com.dordara.entity.primeEntity.item.UserBannerItem;
import com.dordara.entity.primeEntity.pie.PieStoryEntity;
import com.dordara.entity.primeEntity.sequence.SequenceEntity;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.story.Story;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.adapter.FeedListAdapter;
import com.dordara.main.WebViewActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.ApiRequestSender;
import com.dordara.network.RequestExecutor;
import com.dordara.pie.PieStoryListViewSecondRound;
import com.dordara.story.newRead.view.ReadStoryRecyclerViewStyle;
import com.dordara.tempFunction.TempFunctionActivity;
import com.dordara.topic.TopicStoryList;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.util.ResponseParser;
import com.dordara.view.Themeable;
import com.dordara.view.XNSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener, which drives paging, and its own item-click listener, which
 * opens the tapped entry.
 */
public class FeedFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

  /**
   * Argument key under which newInstance stores the channel number.
   */
  public static final String CHANNEL_NUMBER = "channelNumber";
  /**
   * Passed as the request tag to ApiRequestSender.send for the follow and remove-from-feed calls.
   */
  public static final String TAG = FeedFragment.class.getName();

  private ListView listView;
  private RelativeLayout loadMoreLayout;
  private FeedListAdapter adapter;
  /**
   * Feed entries in list order. List row 0 is the header view, so row n maps to items.get(n - 1).
   */
  private List<BaseFeedItem> items;
  /**
   * Banner messages from the latest banner response. Its size sets the number of indicator dots
   * and bannerCount.
   */
  private List<BannerMessage> feedEntries;
  /**
   * Index of the last visible list row, counting the header as row 0, refreshed on every onScroll.
   */
  private int lastVisibleItem = 0;
  private FeedHandler handler;
  private XNSwipeRefreshLayout swipeRefreshLayout;
  /**
   * True while a page request is in flight, or after the server returned an empty page. While it
   * is set, scrolling to the footer does not request another page.
   */
  private boolean isLoading = false;
  /**
   * Number of pages received since the last loadFeed, which resets it to 0. The next load-more
   * asks for start = pageIndex * 20, so after one page the next request starts at 20.
   */
  private int pageIndex = 0;
  private ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Banner covers are cached on disk but not in memory.
   */
  private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
      .cacheOnDisk(true)
      .cacheInMemory(false)
      .build();
  /**
   * Holds one dot per banner. onPageSelected and buildTopicRadio index into it by page number.
   */
  private RadioGroup topicRadioGroup;
  private FeedPagerAdapter bannerAdapter;
  private ViewPager viewPager;
  /**
   * Kept so that a "changeMode" broadcast can re-theme the header after the view is built.
   */
  private View headerView;

  /**
   * Logs every Volley error, including timeouts and errors with no network response. It shows
   * nothing to the user.
   */
  private Response.ErrorListener errorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
      MyApplication.getInstance().logError("error", error.toString());
      if (null == error.networkResponse) {
        if (error.getClass().equals(TimeoutError.class)) {
        }
      }
    }
  };

  /**
   * Rebuilds the banner carousel from a server reply. On status 1 each entry becomes a
   * BannerMessage, and its content is parsed into the entity its type selects and turned into a
   * page. Any other status shows the server message.
   */
  private Response.Listener<JSONObject> feedListener = new Response.Listener<JSONObject>() {
    @Override
    public void onResponse(JSONObject response) {
      try {
        SelectableItem item = ResponseParser.parseWithData(response);
        if (1 == item.getStatus()) {
          JSONArray array = new JSONArray(item.getData());
          ArrayList<View> views = new ArrayList<>();
          Gson gson;

          // Cleared first so the dot count and bannerCount reflect only this response.
          feedEntries.clear();

          gson = new GsonBuilder().create();
          for (int i = 0; i < array.length(); i++) {
            BannerMessage message = gson.fromJson(array.get(i).toString(), BannerMessage.class);
            feedEntries.add(message);

            // Types 1 to 6 pick the entity class and the banner factory. Other types are still
            // added to feedEntries but produce no page.
            switch (feedEntries.get(i).getType()) {
              case 1: {
                StoryEntity entity = gson.fromJson(message.getContent(), StoryEntity.class);
                views.add(createStoryBanner(entity));
                break;
              }
              case 2: {
                FeedEntity entity = gson.fromJson(message.getContent(), FeedEntity.class);
                views.add(createTopicBanner(entity));
                break;
              }
              case 3: {
                UserDetail entity = gson.fromJson(message.getContent(), UserDetail.class);
                views.add(createUserBanner(entity));
                break;
              }
              case 4: {
                Advertisement entity = gson.fromJson(message.getContent(), Advertisement.class);
                views.add(createLinkBanner(entity));
                break;
              }
              case 5: {
                RhinoEvent entity = gson.fromJson(message.getContent(), RhinoEvent.class);
                views.add(createEventBanner(entity));
                break;
              }
              case 6: {
                Story entity = gson.fromJson(message.getContent(), Story.class);
                views.add(createPieBanner(entity));
                break;
              }
              default:
                break;
            }
          }

          // Replaces the pager's page list. notifyDataSetChanged is needed for the ViewPager to
          // read the new count.
          bannerAdapter.setViews(views);
          bannerAdapter.notifyDataSetChanged();
          // Dots are rebuilt after the pages, so buildTopicRadio can check the dot that matches
          // the pager's current item.
          buildTopicRadio(feedEntries.size());
          bannerCount = feedEntries.size();
        } else {
          Toast.makeText(getActivity(), item.getMessage(), Toast.LENGTH_SHORT).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  int bannerCount = 0;
  int bannerPosition = 0;
  /**
   * Shows bannerPosition, then moves it on and wraps after the last banner. With bannerCount 3,
   * successive runs show pages 0, 1, 2, 0. Nothing inside run schedules the next run, and a null
   * viewPager makes it do nothing.
   */
  Runnable autoScrollTask = new Runnable() {
    @Override
    public void run() {
      if (null != viewPager) {
        viewPager.setCurrentItem(bannerPosition, true);
        if (bannerPosition < bannerCount - 1) {
          bannerPosition++;
        } else {
          bannerPosition = 0;
        }
      }
    }
  };

  /**
   * Time in milliseconds of the last load-more trigger. onScrollStateChanged uses it to release
   * isLoading after 60 seconds.
   */
  private long lastLoadTime = 0;

  /**
   * Builds the fragment with the channel number stored in its argument bundle.
   */
  public static FeedFragment newInstance(int channelNumber) {
    FeedFragment fra = new FeedFragment();
    Bundle args = new Bundle();
    args.putInt(CHANNEL_NUMBER, channelNumber);
    fra.setArguments(args);
    return fra;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    items = new ArrayList<>();
    handler = new FeedHandler(this);
    loadFeed();
  }

  /**
   * Handles four broadcast actions; each if runs independently. A missing "userId" or
   * "feedItemPosition" extra arrives as -1, and a missing "isToFollow" arrives as true.
   */
  private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if ("RELOAD_FRAGMENT".equals(action)) {
        // Clears the image memory cache before reloading, so the first page is fetched again from
        // offset 0.
        imageLoader.clearMemoryCache();
        loadFeed();
      }
      if ("changeMode".equals(action)) {
        applyTheme(headerView);
      }
      if ("followTargetUser".equals(action)) {
        int userId = intent.getIntExtra("userId", -1);
        boolean is2follow = intent.getBooleanExtra("isToFollow", true);
        followUser(userId, is2follow);
      }
      if ("deleteThisFeedItem".equals(action)) {
        int position = intent.getIntExtra("feedItemPosition", -1);
        deleteFeedItem(position);
      }
    }
  };

  /**
   * Requests the first 20 feed entries under request code GET_FEED_LIST, whose reply FeedHandler
   * handles. Setting pageIndex to 0 also stops loadMoreFeed from sending anything until this page
   * arrives.
   */
  private void loadFeed() {
    pageIndex = 0;
    ApiRequest req = new ApiRequest(getActivity(), handler, Constants.GET_FEED_LIST, 1);
    ArrayList<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair("action", "feedlist"));
    params.add(new BasicNameValuePair("start", "0"));
    params.add(new BasicNameValuePair("limit", "20"));
    // The parameters are signed before the executor sends the request.
    req.buildSignedParams(params);
    RequestExecutor.getInstance().execute(getActivity(), req);
    // Blocks load-more triggers while the first page is pending. The handler clears the flag only
    // when a non-empty page arrives.
    isLoading = true;
  }

  /**
   * Sends follow_action 1 to follow and 2 to unfollow the given user, then shows the server's
   * message. A network error produces no feedback.
   */
  private void followUser(int uId, boolean isToFollow) {
    Map<String, String> params = new HashMap<>();
    params.put("action", "followaccount");
    params.put("uid", "" + uId);
    if (isToFollow) {
      params.put("follow_action", "1");
    } else {
      params.put("follow_action", "2");
    }
    new ApiRequestSender(params, 0, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject o) {
        try {
          SelectableItem item = ResponseParser.parse(o);
          if (1 == item.getStatus()) {
            Toast.makeText(getActivity(), item.getMessage(), Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(getActivity(), item.getMessage(), Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError o) {
      }
    }).send(TAG);
  }

  /**
   * Fetches the next 20 entries under AUTO_GET_MORE_FEED_LIST, starting at pageIndex * 20. For
   * example, pageIndex 2 gives start 40.
   */
  private void loadMoreFeed() {
    // pageIndex is 0 until the first page has been handled, so no load-more request goes out
    // before then.
    if (0 != pageIndex) {
      ApiRequest req = new ApiRequest(getActivity(), handler, Constants.AUTO_GET_MORE_FEED_LIST, 1);
      ArrayList<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("action", "feedlist"));
      params.add(new BasicNameValuePair("start", "" + pageIndex * 20));
      params.add(new BasicNameValuePair("limit", "20"));
      req.buildSignedParams(params);
      RequestExecutor.getInstance().execute(getActivity(), req);
      isLoading = true;
    }
    // With no network, the flag is cleared so that a later idle scroll can try again.
    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      isLoading = false;
    }
  }

  /**
   * Positions above 0 are feed rows, and row n maps to items.get(n - 1). Row 0 is the header,
   * which is ignored. Each handled type casts the item to its entity class and starts the matching
   * screen.
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    if (position > 0) {
      ArrayList<Integer> ids = new ArrayList<>();
      switch (items.get(position - 1).getType()) {
        case 1: {
          StoryEntity entity = (StoryEntity) items.get(position - 1);
          // Collects the story ids of type-1 and type-2 items after the tapped one, starting at
          // index position, which is the next item. For example, tapping row 3 opens item 2 and
          // collects ids from item 3 onward, so the reader can move on through the rest of the
          // feed.
          for (int i = position; i < items.size(); i++) {
            switch (items.get(i).getType()) {
              case 1: {
                ids.add(((StoryEntity) items.get(i)).getStoryId());
                break;
              }
              case 2: {
                ids.add(((PieStoryEntity) items.get(i)).getStoryId());
                break;
              }
              default:
                break;
            }
          }
          if (null != entity) {
            // Records an analytics event for the tap before opening the reader.
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "main_story_item_click");
            Intent intent = new Intent(getActivity(), ReadStoryRecyclerViewStyle.class);
            intent.putExtra("storyId", "" + entity.getStoryId());
            intent.putExtra("storyIdsToRead", ids);
            startActivity(intent);
          }
          break;
        }
        case 2: {
          // Builds the same follow-on id list as type 1, but records no analytics event.
          PieStoryEntity entity = (PieStoryEntity) items.get(position - 1);
          for (int i = position; i < items.size(); i++) {
            switch (items.get(i).getType()) {
              case 1: {
                ids.add(((StoryEntity) items.get(i)).getStoryId());
                break;
              }
              case 2: {
                ids.add(((PieStoryEntity) items.get(i)).getStoryId());
                break;
              }
              default:
                break;
            }
          }
          if (null != entity) {
            Intent intent = new Intent(getActivity(), ReadStoryRecyclerViewStyle.class);
            intent.putExtra("storyId", "" + entity.getStoryId());
            intent.putExtra("storyIdsToRead", ids);
            startActivity(intent);
          }
          break;
        }
        case 5: {
          com.umeng.analytics.MobclickAgent.onEvent(getContext(), "feed_topic");
          FeedEntity entity = (FeedEntity) items.get(position - 1);
          Intent intent = new Intent(getActivity(), TopicStoryList.class);
          // Opens the topic by id alone. The banner version in createTopicBanner also passes the
          // cover, title and counts.
          intent.putExtra("topicId", entity.getItemId());
          intent.putExtra("fromFormerTopic", false);
          startActivity(intent);
          break;
        }
        case 6: {
          UserBannerItem item = (UserBannerItem) items.get(position - 1);
          // Only GType 1 or 2 opens the profile editor. Other user banners do nothing when tapped.
          switch (item.getGType()) {
            case 1:
            case 2: {
              Intent intent = new Intent(getActivity(), EditUserInfo.class);
              startActivity(intent);
              break;
            }
            default:
              break;
          }
          break;
        }
        case 8: {
          RhinoEvent event = (RhinoEvent) items.get(position - 1);
          Intent intent = new Intent(getActivity(), TempFunctionActivity.class);
          // Passes the whole event object as an extra, so RhinoEvent must be Serializable or
          // Parcelable.
          intent.putExtra("event", event);
          startActivity(intent);
          break;
        }
        case 9: {
          AdItem entity = (AdItem) items.get(position - 1);
          Intent intent = new Intent(getActivity(), WebViewActivity.class);
          intent.putExtra("urlToLoad", entity.getUrl());
          intent.putExtra("title", entity.getTitle());
          startActivity(intent);
          break;
        }
        case 10: {
          // Opens a single story without a follow-on id list.
          FeedStoryItem entity = (FeedStoryItem) items.get(position - 1);
          if (null != entity) {
            Intent intent = new Intent(getActivity(), ReadStoryRecyclerViewStyle.class);
            intent.putExtra("storyId", "" + entity.getStoryId());
            startActivity(intent);
          }
          break;
        }
        default:
          break;
      }
    }
  }

  /**
   * Swiping down reloads the feed from the first page.
   */
  private void setupRefreshLayout(View view) {
    swipeRefreshLayout = (XNSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutFeedPage);
    swipeRefreshLayout.setColorSchemeResources(R.color.dayModeMainGreen);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Drops every message and runnable already queued on the handler. A page reply that has
        // not yet been handled is discarded before the fresh first-page request goes out.
        handler.removeCallbacksAndMessages(null);
        loadFeed();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_item_feed, container, false);

    setupRefreshLayout(rootView);
    listView = (ListView) rootView.findViewById(R.id.feedList);
    listView.setOnScrollListener(this);
    listView.setOnItemClickListener(this);
    adapter = new FeedListAdapter(getActivity());
    headerView = getActivity().getLayoutInflater().inflate(R.layout.item_feed_fragment_header, null);
    setupHeader(headerView);
    // Header and footer are added here, before the handler calls setAdapter. Older ListView
    // versions accept addHeaderView only before an adapter is set.
    listView.addHeaderView(headerView);
    View footerView = getActivity().getLayoutInflater().inflate(R.layout.item_load_more_footer, null);
    // setOnClickListener makes the footer clickable even with a null listener. Taps on it are
    // therefore consumed by the footer and do not reach onItemClick.
    footerView.setOnClickListener(null);
    // The handler shows this layout after a non-empty page and hides it when the server returns no
    // data.
    loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.relativeLayout);
    listView.addFooterView(footerView);

    return rootView;
  }

  /**
   * Uses only the story's cover. A tap opens the pie list for the application-wide pie id rather
   * than for this story.
   */
  private View createPieBanner(Story story) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_feed_pager_content, null);
    ImageView image = (ImageView) view.findViewById(R.id.topicCover);
    imageLoader.displayImage(story.getCoverUrl(), image, displayOptions);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getContext(), PieStoryListViewSecondRound.class);
        intent.putExtra("pieId", MyApplication.getInstance().getPieId());
        startActivity(intent);
      }
    });
    return view;
  }

  /**
   * Shows the pie entrance area only when the application holds a positive pie id. It also creates
   * the banner pager, its adapter and the dot group, which feedListener and buildTopicRadio use
   * later.
   */
  private void setupHeader(View v) {
    if (MyApplication.getInstance().getPieId() > 0) {
      RelativeLayout entranceZone = (RelativeLayout) v.findViewById(R.id.pieEntranceZone);
      entranceZone.setVisibility(View.VISIBLE);
      RelativeLayout pieDisplayZone = (RelativeLayout) v.findViewById(R.id.pieDisplayZone);
      pieDisplayZone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getContext(), PieStoryListViewSecondRound.class);
          intent.putExtra("pieId", MyApplication.getInstance().getPieId());
          startActivity(intent);
        }
      });
      RelativeLayout pieIntroduceZone = (RelativeLayout) v.findViewById(R.id.pieIntroduceZone);
      pieIntroduceZone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getContext(), WebViewActivity.class);
          intent.putExtra("urlToLoad", "http://www.storyapp.example/compitition/compitition.html");
          intent.putExtra("title", "创作pie简介");
          startActivity(intent);
        }
      });

    } else {
      RelativeLayout entranceZone = (RelativeLayout) v.findViewById(R.id.pieEntranceZone);
      entranceZone.setVisibility(View.GONE);
    }


    viewPager = (ViewPager) v.findViewById(R.id.viewPagerForBanner);
    // The page-change listener keeps the dots and bannerPosition in step with pages the user
    // swipes to.
    viewPager.addOnPageChangeListener(new FeedPageChangeListener());
    topicRadioGroup = (RadioGroup) v.findViewById(R.id.feed_topic_radio_group);
    bannerAdapter = new FeedPagerAdapter();
    viewPager.setAdapter(bannerAdapter);
  }

  /**
   * Rebuilds the indicator with size dots, each an 8 dp square drawn by the selector background.
   */
  private void buildTopicRadio(int size) {
    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getActivity(), null);
    // setMargins takes pixels, so the gap is 8 px. The one params object is shared by every dot
    // except the first, which keeps its default layout.
    params.setMargins(8, 0, 0, 0);

    topicRadioGroup.removeAllViews();

    for (int i = 0; i < size; i++) {
      RadioButton rb = new RadioButton(getActivity());
      rb.setBackgroundResource(R.drawable.selector_topic_radio_btn);
      rb.setWidth(DimenUtil.dpToPx(getActivity(), 8.0F));
      rb.setHeight(DimenUtil.dpToPx(getActivity(), 8.0F));
      // An empty StateListDrawable replaces the standard radio circle, so only the background
      // selector shows.
      rb.setButtonDrawable(new StateListDrawable());

      if (0 != i)
        rb.setLayoutParams(params);

      topicRadioGroup.addView(rb);
    }

    // performClick checks the dot that matches the pager's current page. The null check covers an
    // empty group or a page index beyond the dot count.
    View currentDot = topicRadioGroup.getChildAt(viewPager.getCurrentItem());
    if (currentDot != null) {
      currentDot.performClick();
    }
  }

  /**
   * The banner factories all inflate the same page layout and load the entity's cover into
   * topicCover. Each differs only in the screen its tap opens.
   */
  public View createStoryBanner(final StoryEntity entity) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_feed_pager_content, null);
    ImageView image = (ImageView) view.findViewById(R.id.topicCover);
    imageLoader.displayImage(entity.getCoverUrl(), image, displayOptions);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), ReadStoryRecyclerViewStyle.class);
        intent.putExtra("storyId", "" + entity.getStoryId());
        startActivity(intent);
      }
    });
    return view;
  }

  public View createTopicBanner(final FeedEntity entity) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_feed_pager_content, null);
    ImageView image = (ImageView) view.findViewById(R.id.topicCover);
    imageLoader.displayImage(entity.getCoverUrl(), image, displayOptions);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes the full topic details as extras, while the list-row tap in onItemClick sends
        // only the id.
        Intent intent = new Intent(getActivity(), TopicStoryList.class);
        intent.putExtra("topicId", entity.getItemId());
        intent.putExtra("topicCover", entity.getCoverUrl());
        intent.putExtra("topicDate", entity.getUpdateOn());
        intent.putExtra("topicStoryCount", entity.getStoryCount());
        intent.putExtra("topicDescription", entity.getDescription());
        intent.putExtra("topicShareUrl", entity.getShareUrl());
        intent.putExtra("topicTitle", entity.getTitle());
        intent.putExtra("topicSubtitle", entity.getSubtitle());
        intent.putExtra("fromFormerTopic", false);
        startActivity(intent);
      }
    });
    return view;
  }

  public View createUserBanner(final UserDetail entity) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_feed_pager_content, null);
    ImageView image = (ImageView) view.findViewById(R.id.topicCover);
    imageLoader.displayImage(entity.getCoverUrl(), image, displayOptions);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent;
        // Starts the profile screen through the application context. FLAG_ACTIVITY_NEW_TASK is
        // required when an activity is started from a non-activity context.
        intent = new Intent(getActivity(), UserInfo.class);
        intent.putExtra("requestUserId", "" + entity.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
      }
    });
    return view;
  }

  public View createLinkBanner(final Advertisement entity) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_feed_pager_content, null);
    ImageView image = (ImageView) view.findViewById(R.id.topicCover);
    imageLoader.displayImage(entity.getCoverUrl(), image, displayOptions);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent;
        // Also started through the application context, so it too needs FLAG_ACTIVITY_NEW_TASK.
        intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("urlToLoad", entity.getDirectUrl());
        intent.putExtra("title", entity.getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
      }
    });
    return view;
  }

  public View createEventBanner(final RhinoEvent event) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_feed_pager_content, null);
    ImageView image = (ImageView) view.findViewById(R.id.topicCover);
    imageLoader.displayImage(event.getCoverUrl(), image, displayOptions);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), TempFunctionActivity.class);
        intent.putExtra("event", event);
        // Logs the event's string form before the screen opens.
        MyApplication.getInstance().logError("event", event.toString());
        startActivity(intent);
      }
    });
    return view;
  }

  /**
   * Serves a fixed list of prebuilt page views. instantiateItem adds the stored view to the
   * container and returns it as the page key, destroyItem removes it again, and isViewFromObject
   * compares by identity.
   */
  private class FeedPagerAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<>();

    /**
     * Replaces the list reference. The caller must call notifyDataSetChanged afterwards.
     */
    public void setViews(ArrayList<View> views) {
      this.views = views;
    }

    @Override
    public int getCount() {
      return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(views.get(position));
      return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
      // Defers to PagerAdapter's default, which reports POSITION_UNCHANGED for every page.
      return super.getItemPosition(object);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    int totalItemCount = adapter.getCount() + 1;
    long currentTime = new Date().getTime();
    // If more than 60 seconds have passed since the last trigger and the list is idle, isLoading
    // is cleared. This lets an empty-page lock or a lost request be retried.
    if (currentTime - lastLoadTime > 60 * 1000 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      isLoading = false;
    }
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount && !isLoading) {
      loadMoreFeed();
      // The trigger time is recorded even when loadMoreFeed sends nothing, for instance while
      // pageIndex is 0.
      lastLoadTime = currentTime;
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Index of the last visible row. For example, first visible 15 with 7 visible gives 21.
    lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
  }

  /**
   * Removes the row locally first, then asks the server to remove it only when it has a positive
   * feed id. A server failure shows a toast but does not put the row back.
   */
  private void deleteFeedItem(int position) {
    int feedId = items.get(position).getFeedId();
    removeItemAt(position);
    if (feedId > 0) {
      Map<String, String> params = new HashMap<>();
      params.put("action", "removefromfeed");
      params.put("feedid", "" + feedId);
      new ApiRequestSender(params, 1, removeFeedListener, removeFeedErrorListener).send(TAG);
    }
  }

  Response.Listener<JSONObject> removeFeedListener = new Response.Listener<JSONObject>() {
    @Override
    public void onResponse(JSONObject o) {
      try {
        SelectableItem item = ResponseParser.parse(o);
        // Status 1 passes silently. Any other status shows the server message, and a parse failure
        // is ignored.
        if (1 != item.getStatus()) {
          Toast.makeText(getActivity(), item.getMessage(), Toast.LENGTH_SHORT).show();
        }
      } catch (JSONException e) {
      }
    }
  };

  Response.ErrorListener removeFeedErrorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError o) {
      Toast.makeText(getActivity(), o.toString(), Toast.LENGTH_SHORT).show();
    }
  };

  /**
   * Removes the entry from items, then asks the adapter to redraw.
   */
  private void removeItemAt(int position) {
    items.remove(position);
    adapter.notifyDataSetChanged();
  }

  /**
   * Walks the view tree depth-first, giving every Themeable view the activity's current theme.
   */
  protected void applyTheme(View v) {
    // Apply theme for current view
    if (v instanceof Themeable) {
      Themeable t = (Themeable) v;
      t.setTheme(getActivity().getTheme());
    }
    // Invalidate theme for all child views
    if (v instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) v;
      for (int i = 0; i < vg.getChildCount(); i++) {
        applyTheme(vg.getChildAt(i));
      }
      // Reset the view recycler to prevent views with the old theme being reused
      if (v instanceof AbsListView) {
        // Uses reflection to reach AbsListView's private mRecycler field and call RecycleBin.clear
        // on it. Any reflection failure is only printed, and theming of the other views still
        // completes.
        try {
          Field f = AbsListView.class.getDeclaredField("mRecycler");
          f.setAccessible(true);
          Method m = Class.forName("android.widget.AbsListView$RecycleBin").getDeclaredMethod("clear");
          m.setAccessible(true);
          m.invoke(f.get(v));
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Keeps the dot indicator and the auto-scroll position on the page the pager shows.
   */
  public class FeedPageChangeListener implements ViewPager.OnPageChangeListener {

    public FeedPageChangeListener() {
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
      // Checking the dot for page i keeps the indicator in step. Setting bannerPosition lets
      // auto-scroll continue from the page the user chose.
      topicRadioGroup.getChildAt(i).performClick();
      bannerPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
      // State 0 is the pager's idle state. onIdleChanged is an empty hook that subclasses can
      // override.
      onIdleChanged(i == 0);
    }

    protected void onIdleChanged(boolean isIdle) {
    }
  }

  /**
   * Listens for the four actions the receiver handles. Only senders holding the app's receive
   * permission can deliver them.
   */
  private void registerActionReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("RELOAD_FRAGMENT");
    filter.addAction("changeMode");
    filter.addAction("followTargetUser");
    filter.addAction("deleteThisFeedItem");
    getActivity().registerReceiver(actionReceiver, filter, Permissions.ReceiveMsg.RECEIVE_MSG, null);
  }

  private void unregisterActionReceiver() {
    getActivity().unregisterReceiver(actionReceiver);
  }

  /**
   * Registration is paired with onResume, so broadcasts sent while the fragment is paused are not
   * received.
   */
  @Override
  public void onPause() {
    unregisterActionReceiver();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    registerActionReceiver();
  }

  /**
   * Static, and holding only a weak reference, so queued replies do not keep the fragment alive. A
   * reply that arrives after the fragment is gone or detached is dropped.
   */
  private static class FeedHandler extends Handler {
    private final WeakReference<FeedFragment> fragmentRef;

    public FeedHandler(FeedFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      FeedFragment fragment = fragmentRef.get();
      if (null == fragment || null == fragment.getActivity()) {
        return;
      }
      switch (msg.what) {
        // An arg2 of 1 takes the success path, where obj is the response body string. Otherwise
        // obj's text is shown as a toast and the loading indicator is hidden.
        case Constants.GET_FEED_LIST: {
          if (msg.arg2 == 1) {
            try {
              JSONObject root = new JSONObject((String) msg.obj);
              // Cleared before parsing, so a reload replaces the feed rather than appending to it.
              fragment.items.clear();
              // An empty "data" field takes the else branch, which treats the feed as having no
              // content.
              if (!StringUtils.isEmpty(root.getString("data"))) {
                List<BaseFeedItem> items = new ArrayList<>();
                // EncryptedJsonParser turns the response root into the array of feed entries.
                JSONArray results = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), root);
                GsonBuilder builder = new GsonBuilder();
                Gson gson;

                gson = builder.create();
                for (int i = 0; i < results.length(); i++) {
                  JSONObject obj = new JSONObject(results.get(i).toString());
                  // "ftype" selects the entity class, and entries of any other type are skipped.
                  // In onItemClick, type 4 falls to the default case.
                  switch (obj.getInt("ftype")) {
                    case 1: {
                      StoryEntity entity =
                          gson.fromJson(results.get(i).toString(), StoryEntity.class);
                      items.add(entity);
                      break;
                    }
                    case 5: {
                      // Process topic data
                      FeedEntity entity =
                          gson.fromJson(results.get(i).toString(), FeedEntity.class);
                      items.add(entity);
                      break;
                    }
                    case 4: {// Process sequencer data
                      // Type 4 parses the entry as a SequenceEntity, then parses each element of
                      // its "data" array as a UserDetail. A failed element is stored as null, so
                      // userDetailList stays index-aligned with the raw array kept by
                      // setJsonItems. A JSONException from the outer block drops only this entry.
                      try {
                        Gson gp = builder.create();
                        SequenceEntity entity = gp.fromJson(obj.toString(), SequenceEntity.class);
                        List<UserDetail> userDetailList = new ArrayList<>();
                        JSONArray array = obj.getJSONArray("data");
                        for (int j = 0; j < array.length(); j++) {
                          UserDetail user = null;
                          try {
                            user = gp.fromJson(array.get(j).toString(), UserDetail.class);
                          } catch (JSONException e) {
                            e.printStackTrace();
                          }
                          userDetailList.add(user);
                        }
                        entity.setItems(userDetailList);
                        entity.setJsonItems(array);
                        items.add(entity);
                      } catch (JSONException e) {

                      }
                      break;
                    }
                    case 8: {
                      RhinoEvent event = gson.fromJson(results.get(i).toString(), RhinoEvent.class);
                      items.add(event);
                      break;
                    }
                    case 9: {
                      AdItem ad = gson.fromJson(results.get(i).toString(), AdItem.class);
                      items.add(ad);
                      break;
                    }
                    case 2: {
                      PieStoryEntity entity =
                          gson.fromJson(results.get(i).toString(), PieStoryEntity.class);
                      items.add(entity);
                      break;
                    }
                    case 10: {
                      FeedStoryItem entity = gson.fromJson(results.get(i).toString(), FeedStoryItem.class);
                      items.add(entity);
                      break;
                    }
                    case 6: {
                      UserBannerItem entity = gson.fromJson(results.get(i).toString(), UserBannerItem.class);
                      items.add(entity);
                      break;
                    }
                    case 11: {
                      StoryActivitiesItem entity = gson.fromJson(results.get(i).toString(), StoryActivitiesItem.class);
                      items.add(entity);
                      break;
                    }
                    case 12: {
                      EvaluatorBannerItem entity = gson.fromJson(results.get(i).toString(), EvaluatorBannerItem.class);
                      items.add(entity);
                      break;
                    }
                    default:
                      break;
                  }
                }
                fragment.items.addAll(items);
                // A guest flag of "1" switches the adapter to mode 1, and any other value uses
                // mode 0.
                if (MyApplication.getInstance().getIsGuest().equals("1")) {
                  fragment.adapter.setMode(1);
                } else {
                  fragment.adapter.setMode(0);
                }
                fragment.adapter.setItems(fragment.items);
                // Rebinding the adapter on every first-page load scrolls the list back to the top.
                fragment.listView.setAdapter(fragment.adapter);
                fragment.adapter.layoutManager = null;
                fragment.swipeRefreshLayout.setRefreshing(false);
                fragment.isLoading = false;
                fragment.loadMoreLayout.setVisibility(View.VISIBLE);
                // pageIndex becomes 1 after a refresh, which lets loadMoreFeed request offset 20
                // next.
                fragment.pageIndex++;
                ((MainActivity) fragment.getActivity()).hideLoading(this);
              } else {
                // An empty first page hides the footer and leaves isLoading set, so scrolling
                // cannot request more pages. The flag is released by the 60-second reset in
                // onScrollStateChanged.
                fragment.loadMoreLayout.setVisibility(View.INVISIBLE);
                fragment.isLoading = true;
                // The adapter is bound only when no items remain, so that the empty list still
                // shows and the refresh spinner stops.
                if (0 == fragment.items.size()) {
                  fragment.adapter.setItems(fragment.items);
                  fragment.listView.setAdapter(fragment.adapter);
                  fragment.adapter.layoutManager = null;
                  fragment.swipeRefreshLayout.setRefreshing(false);
                }
                ((MainActivity) fragment.getActivity()).hideLoading(this);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            Toast.makeText(fragment.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            ((MainActivity) fragment.getActivity()).hideLoading(this);
          }
          break;
        }
        // Parses the next page the same way as GET_FEED_LIST, but appends to items instead of
        // replacing them.
        case Constants.AUTO_GET_MORE_FEED_LIST: {
          if (msg.arg2 == 1) {
            try {
              JSONObject root = new JSONObject((String) msg.obj);

              List<BaseFeedItem> items = new ArrayList<>();
              if (!StringUtils.isEmpty(root.getString("data"))) {
                JSONArray results = EncryptedJsonParser.parseJsonArray(MyApplication.getInstance(), root);
                // serializeNulls changes only how Gson writes JSON, so parsing here behaves like
                // the first-page case.
                GsonBuilder builder = new GsonBuilder().serializeNulls();
                Gson gson;

                gson = builder.create();
                for (int i = 0; i < results.length(); i++) {
                  JSONObject obj = new JSONObject(results.get(i).toString());
                  switch (obj.getInt("ftype")) {
                    case 1: {
                      StoryEntity entity =
                          gson.fromJson(results.get(i).toString(), StoryEntity.class);
                      items.add(entity);
                      break;
                    }
                    case 5: {
                      // Process topic data
                      FeedEntity entity =
                          gson.fromJson(results.get(i).toString(), FeedEntity.class);
                      items.add(entity);
                      break;
                    }
                    case 4: {// Process sequencer data
                      try {
                        Gson gp = builder.create();
                        SequenceEntity entity = gp.fromJson(obj.toString(), SequenceEntity.class);
                        List<UserDetail> userDetailList = new ArrayList<>();
                        JSONArray array = obj.getJSONArray("data");
                        for (int j = 0; j < array.length(); j++) {
                          UserDetail user = null;
                          try {
                            user = gp.fromJson(array.get(j).toString(), UserDetail.class);
                          } catch (JSONException e) {
                            e.printStackTrace();
                          }
                          userDetailList.add(user);
                        }
                        entity.setItems(userDetailList);
                        entity.setJsonItems(array);
                        items.add(entity);
                      } catch (JSONException e) {

                      }
                      break;
                    }
                    case 8: {
                      RhinoEvent event = gson.fromJson(results.get(i).toString(), RhinoEvent.class);
                      items.add(event);
                      break;
                    }
                    case 9: {
                      AdItem ad = gson.fromJson(results.get(i).toString(), AdItem.class);
                      items.add(ad);
                      break;
                    }
                    case 2: {
                      PieStoryEntity entity =
                          gson.fromJson(results.get(i).toString(), PieStoryEntity.class);
                      items.add(entity);
                      break;
                    }
                    case 10: {
                      FeedStoryItem entity = gson.fromJson(results.get(i).toString(), FeedStoryItem.class);
                      items.add(entity);
                      break;
                    }
                    case 6: {
                      UserBannerItem entity = gson.fromJson(results.get(i).toString(), UserBannerItem.class);
                      items.add(entity);
                      break;
                    }
                    case 11: {
                      StoryActivitiesItem entity = gson.fromJson(results.get(i).toString(), StoryActivitiesItem.class);
                      items.add(entity);
                      break;
                    }
                    case 12: {
                      EvaluatorBannerItem entity = gson.fromJson(results.get(i).toString(), EvaluatorBannerItem.class);
                      items.add(entity);
                      break;
                    }
                    default:
                      break;
                  }
                }
                fragment.items.addAll(items);
                // Only the new page is passed to the adapter, which adds it to the rows it already
                // shows.
                fragment.adapter.refreshItems(items);
                fragment.isLoading = false;
                fragment.loadMoreLayout.setVisibility(View.VISIBLE);
                fragment.pageIndex++;
              } else {
                // An empty page marks the end of the feed. It hides the footer, sets isLoading so
                // no further requests go out, and shows a toast.
                fragment.loadMoreLayout.setVisibility(View.INVISIBLE);
                fragment.isLoading = true;
                Toast.makeText(fragment.getActivity(), "啊，真的没东西了0.0", Toast.LENGTH_SHORT).show();
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            Toast.makeText(fragment.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
          }
          break;
        }
        default:
          break;
      }
      super.handleMessage(msg);
    }
  }
}
