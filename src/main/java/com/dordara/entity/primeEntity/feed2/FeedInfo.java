/*
 * Feed item that carries a raw fastjson JSONArray under "storydata" plus an "unread" count, with
 * getFeedType fixed at 12. getStories and getUpdateCount are second names for storyData and
 * unreadCount, so either setter shows through both getters.
 */
package com.dordara.entity.primeEntity.feed2;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;

public class FeedInfo implements BaseFeedItem {

    @SerializedName("storydata")
    JSONArray storyData;

    /**
     * Starts at -1, so an item built without "feedid" reports -1 rather than 0.
     */
    @SerializedName("feedid")
    int feedId = -1;

    @SerializedName("unread")
    int unreadCount;

    @Override
    public int getFeedType() {
        return 12;
    }

    @Override
    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public JSONArray getStoryData() {
        return storyData;
    }

    public void setStoryData(JSONArray storyData) {
        this.storyData = storyData;
    }

    public JSONArray getStories() {
        return storyData;
    }

    public int getUpdateCount() {
        return unreadCount;
    }

}
