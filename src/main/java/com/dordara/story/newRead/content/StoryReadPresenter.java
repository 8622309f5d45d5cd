/*
 * Drives the story reading screen. onDone chooses between the local cache and the network, and
 * both paths store the story, show it, then load and show the item list and record a read. The
 * remote path loads the story before the details, because the details handlers hand the stored
 * story to StoryListBuilder. Subscription, follow and vote results update the shared story, flags
 * and items fields before the view is told. Every network request is tagged with TAG so that
 * destroy can cancel them before dropping the view and the data source.
 */
package com.dordara.story.newRead.content;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.item.StoryFlags;
import com.dordara.entity.primeEntity.story.storyContent.Story;
import com.dordara.network.ApiRequestSender;
import com.dordara.story.newRead.ReadContract;
import com.dordara.story.newRead.data.StoryDataRepository;
import com.dordara.story.newRead.data.StoryDataSource;
import com.dordara.util.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryReadPresenter implements ReadContract.ReadPresenter {
    /**
     * Tag passed with each request this presenter starts, directly or through the data source;
     * destroy cancels by it.
     */
    private static final String TAG = StoryReadPresenter.class.getSimpleName();
    private ReadContract.ReadView view;
    private StoryDataSource dataSource;
    /**
     * Set by whichever story load succeeds; getStory, vote and the subscription handlers read it,
     * so they expect a load to have completed first.
     */
    private StoryEntity story;
    /**
     * Replaced, not merged, on each item load; followAuthor writes the follow result into its last
     * entry.
     */
    private List<StoryListItem> items;
    /**
     * Null until the remote details deliver flags; the cache path never assigns it, and
     * toggleSubscription returns early while it is null.
     */
    private StoryFlags flags;
    /**
     * Size of the item list as received, taken before StoryListBuilder runs on that list.
     */
    private int detailCount;
    private String storyId;
    private boolean fromCache = false;
    private boolean preview = false;

    /**
     * Both setters must run before onDone, which reads fromCache, and before loadDetails, which
     * reads preview.
     */
    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * Registers itself with the view during construction, before the Builder applies preview and
     * fromCache, so those flags hold their final values only once build returns.
     */
    public StoryReadPresenter(String storyId, ReadContract.ReadView view) {
        this.storyId = storyId;
        this.view = view;
        view.setPresenter(this);
        dataSource = new StoryDataRepository();
    }

    /**
     * Entry point inherited from Callback: takes the cache path when fromCache is set, otherwise a
     * full network load.
     */
    @Override
    public void onDone() {
        if (!fromCache) {
            loadStory();
        } else {
            loadFromCache();
        }
    }

    /**
     * Reads the saved story, then its saved items; the item load is nested inside the story
     * callback so that story is already set when the items are built and shown.
     */
    private void loadFromCache() {
        dataSource.loadStoryLocal(storyId, new StoryDataSource.Callback<StoryEntity>() {
            @Override
            public void onSuccess(StoryEntity entity) {
                story = entity;
                view.showStory(story);
                dataSource.loadItemsLocal(storyId, new StoryDataSource.Callback<List<StoryListItem>>() {
                    @Override
                    public void onSuccess(List<StoryListItem> list) {
                        items = list;
                        detailCount = list.size();
                        // Uses the head-building variant rather than buildItems, and flags is
                        // still whatever the field holds, since nothing on this path sets it.
                        StoryListBuilder.buildItemsWithHead(story, items, flags);
                        view.showStoryAndItems(story, items);
                        // A cached open still reports a read to the server.
                        recordRead();
                    }

                    @Override
                    public void onError(String message) {

                    }
                }, view.getContext(), TAG);
            }

            @Override
            public void onError(String message) {

            }
        }, view.getContext(), TAG);
    }

    /**
     * Returns null until a story load has succeeded.
     */
    @Override
    public StoryEntity getStory() {
        return story;
    }

    @Override
    public List<StoryListItem> getStoryItems() {
        return items;
    }

    /**
     * Shows the loading state and requests the story; on success the details load follows, and on
     * failure the message is shown and the screen is closed through onBackPressed.
     */
    @Override
    public void loadStory() {
        view.showLoading();
        dataSource.loadStoryRemote(storyId, new StoryDataSource.Callback<StoryEntity>() {
            @Override
            public void onSuccess(StoryEntity entity) {
                story = entity;
                view.showStory(story);
                loadDetails();
            }

            @Override
            public void onError(String message) {
                view.showMessage(message);
                view.onBackPressed();
            }
        }, TAG);

    }

    /**
     * preview selects the draft request; both variants send items to applyItems and flags to
     * applyInteraction. The repository delivers flags before items, so on success applyInteraction
     * runs first and applyItems builds with the new flags.
     */
    @Override
    public void loadDetails() {
        if (preview) {
            dataSource.loadDraftDetails(storyId, new StoryDataSource.Callback<List<StoryListItem>>() {
                @Override
                public void onSuccess(List<StoryListItem> list) {
                    applyItems(list);
                }

                @Override
                public void onError(String message) {
                    view.showMessage(message);
                }
            }, new StoryDataSource.Callback<StoryFlags>() {
                @Override
                public void onSuccess(StoryFlags flags) {
                    applyInteraction(flags);
                }

                @Override
                public void onError(String message) {
                    view.showMessage(message);
                }
            }, TAG);

        } else {
            dataSource.loadDetails(storyId, new StoryDataSource.Callback<List<StoryListItem>>() {
                @Override
                public void onSuccess(List<StoryListItem> list) {
                    applyItems(list);
                }

                @Override
                public void onError(String message) {
                    view.showMessage(message);
                }
            }, new StoryDataSource.Callback<StoryFlags>() {
                @Override
                public void onSuccess(StoryFlags flags) {
                    applyInteraction(flags);
                }

                @Override
                public void onError(String message) {
                    view.showMessage(message);
                }
            }, TAG);
        }
    }

    /**
     * Stores the flags so toggleSubscription and the following item build can use them, then shows
     * them.
     */
    private void applyInteraction(StoryFlags flags) {
        this.flags = flags;
        view.showInteraction(flags);
    }

    /**
     * Overwrites items and detailCount, lets StoryListBuilder adjust the list from story and
     * flags, shows the result and records a read. Example: a 5-entry response gives detailCount 5
     * even if the builder then changes the list.
     */
    private void applyItems(List<StoryListItem> list) {
        this.items = list;
        detailCount = items.size();
        StoryListBuilder.buildItems(story, this.items, flags);
        view.showStoryAndItems(story, this.items);
        recordRead();
    }


    /**
     * Reports a share of the whole story, with storydetailsid fixed to 0, and tells the view
     * nothing. type 0 to 4 selects the appkey value sent; any other type sends the request with no
     * appkey.
     */
    @Override
    public void share(int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "sharestory");
        params.put("storyid", storyId);
        params.put("storydetailsid", "0");
        switch (type) {
            case 0:
                params.put("appkey", "wxsession");
                break;
            case 1:
                params.put("appkey", "wxtimeline");
                break;
            case 2:
                params.put("appkey", "sina");
                break;
            case 3:
                params.put("appkey", "douban");
                break;
            case 4:
                params.put("appkey", "qq");
                break;
            default:

        }
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).send(TAG);
    }


    /**
     * Sends the report and then shows the loading state; the request completes asynchronously, so
     * the success listener's hideLoading always runs after showLoading.
     */
    @Override
    public void reportStory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "reportstory");
        params.put("storyid", storyId);
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                view.hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).send(TAG);
        view.showLoading();
    }


    /**
     * flags.isSecond() holds the subscribed state, which the repository fills from subscriptiond,
     * so a subscribed story is unsubscribed and an unsubscribed one subscribed.
     */
    @Override
    public void toggleSubscription() {
        if (flags == null) {
            return;
        }
        if (flags.isSecond()) {
            unsubscribe();
        } else {
            subscribe();
        }
    }

    /**
     * Sends subcription_action 1. On a type 1 result, takes subscription_count from the value when
     * present, marks flags as subscribed and pushes both to the view. Example: value
     * {"subscription_count":12} shows (12, true). Any other type only shows the label.
     */
    private void subscribe() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "subscriptionstory");
        params.put("storyid", storyId);
        params.put("subcription_action", "1");
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SelectableItem item;
                try {
                    item = ResponseParser.parseResult(response);
                    if (1 == item.getType()) {
                        // The value is itself a JSON object string; if it does not parse, the
                        // outer catch skips every update below.
                        JSONObject obj = new JSONObject(item.getValue());
                        try {
                            int count = obj.getInt("subscription_count");
                            story.setSubscriptionCount(count);
                        } catch (JSONException e) {
                            // the count is optional; keep the current one
                        }
                        flags.setSecond(true);
                        view.setSubscribed(story.getSubscriptionCount(), flags.isSecond());
                        view.showMessage(item.getLabel());
                    } else {
                        view.showMessage(item.getLabel());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).send(TAG);
    }

    /**
     * Same flow as subscribe with subcription_action 2, clearing the subscribed flag instead of
     * setting it.
     */
    private void unsubscribe() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "subscriptionstory");
        params.put("storyid", storyId);
        params.put("subcription_action", "2");
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SelectableItem item = null;
                try {
                    item = ResponseParser.parseResult(response);
                    if (1 == item.getType()) {
                        JSONObject obj = new JSONObject(item.getValue());
                        try {
                            int count = obj.getInt("subscription_count");
                            story.setSubscriptionCount(count);
                        } catch (JSONException e) {
                            // the count is optional; keep the current one
                        }
                        flags.setSecond(false);
                        view.setSubscribed(story.getSubscriptionCount(), flags.isSecond());
                        view.showMessage(item.getLabel());
                    } else {
                        view.showMessage(item.getLabel());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).send(TAG);
    }

    /**
     * Counts one read of the story; it runs after every item load, so each reload is counted
     * again. Only results whose type is not 1 are logged, with their label.
     */
    @Override
    public void recordRead() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "readstory");
        params.put("storyid", storyId);
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem item = ResponseParser.parseResult(response);
                    if (1 != item.getType()) {
                        MyApplication.getInstance().logDebug(TAG, item.getLabel());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).send(TAG);
    }

    /**
     * Reports one item as read; the index is sent as its decimal string, e.g. 3 becomes "3", and
     * the response is not inspected.
     */
    @Override
    public void recordDetailRead(int itemIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "readstorydetails");
        map.put("storyid", storyId);
        map.put("arrayid", itemIndex + "");
        final int mode = 1;

        new ApiRequestSender(map, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).send(TAG);
    }

    /**
     * Follows the story's author by uid. Needs a loaded story and a non-empty item list whose last
     * entry is a Story, since the result is written into that entry.
     */
    @Override
    public void followAuthor() {
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("action", "followaccount");
        params.put("uid", getStory().getAuthorId());
        // Uses mode 0, unlike the other requests, and is tagged with TAG so destroy cancels it.
        new ApiRequestSender(params, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SelectableItem selectableItem = null;
                try {
                    selectableItem = ResponseParser.parseResult(response);
                    if (1 == selectableItem.getType()) {
                        JSONObject obj = new JSONObject(selectableItem.getValue());
                        // -1 marks a count absent from the response, so the matching setter is
                        // skipped below. Example: value {"followed":1,"follow_count":8} sets
                        // followed to 1 and the follow count to 8 and leaves the reader count as
                        // it was.
                        int readerCount = -1;
                        int followedCount = -1;
                        try {
                            readerCount = obj.getInt("reader_count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            followedCount = obj.getInt("follow_count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            int followed = obj.getInt("followed");
                            // the last list entry holds the author's follow state
                            List<StoryListItem> items = getStoryItems();
                            Story story = (Story) items.get(items.size() - 1);
                            story.setFollowed(followed);
                            if (followedCount != -1) {
                                story.setFollowCount(followedCount);
                            }
                            if (readerCount != -1) {
                                story.setReaderCount(readerCount);
                            }
                            // Both groups of followed values, 0 or 2 and 1 or 3, show the label
                            // through the same call; other values show nothing but still refresh.
                            switch (followed) {
                                case 0:
                                case 2:
                                    view.showFollowSuccess(selectableItem.getLabel());
                                    break;
                                case 1:
                                case 3:
                                    view.showFollowSuccess(selectableItem.getLabel());
                                    break;
                            }
                            // Runs after the entry is updated so the view redraws from the new
                            // follow state and counts.
                            view.refreshFollow();
                        } catch (JSONException e) {
                            // without "followed" the list is left unchanged
                        }
                    } else {
                        view.showFollowFailure(selectableItem.getLabel());
                    }
                    // Reached after both the success and the failure branch.
                    view.hideLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).send(TAG);
    }

    @Override
    public int getDetailCount() {
        return detailCount;
    }

    /**
     * Takes the id from story.getStoryId(), not from the storyId field, so a story must be loaded.
     * Type 1 shows voting_count from the value with a success title; any other type shows a
     * failure title and a count of 0. If voting_count is missing, the JSONException skips both
     * view calls.
     */
    @Override
    public void vote() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "voting");
        params.put("storyid", story.getStoryId() + "");
        final int mode = 1;
        new ApiRequestSender(params, mode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SelectableItem item = ResponseParser.parseResult(response);
                    if (1 == item.getType()) {
                        int count = new JSONObject(item.getValue()).getInt("voting_count");
                        view.showSuccess("投票成功", item.getLabel());
                        view.showVote(true, count);
                    } else {
                        view.showFailure("投票失败", item.getLabel());
                        view.showVote(false, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).send(TAG);
    }


    /**
     * Cancels the tagged requests before nulling view and dataSource, so no listener that is still
     * queued runs against a null view.
     */
    @Override
    public void destroy() {
        MyApplication.getInstance().cancelRequests(TAG);
        view = null;
        dataSource = null;
    }

    /**
     * Collects the two flags and applies them after construction; both default to false, which
     * gives a non-preview network load.
     */
    public static class Builder {
        private boolean fromCache;
        private boolean preview;

        public Builder() {
        }

        public Builder fromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public Builder preview(boolean preview) {
            this.preview = preview;
            return this;
        }

        public StoryReadPresenter build(@NonNull String storyId, @NonNull ReadContract.ReadView view) {
            StoryReadPresenter presenter = new StoryReadPresenter(storyId, view);
            presenter.setPreview(preview);
            presenter.setFromCache(fromCache);
            return presenter;
        }
    }

}
