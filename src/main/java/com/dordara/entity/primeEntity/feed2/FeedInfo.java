package com.dordara.entity.primeEntity.feed2;

import com.a.a.b_2;
import com.d.a.a.c_2;
import com.dordara.entity.contract.BaseFeedItem;

/**
 * Feed item with type code 12 that pairs a storyData value with an unread count.
 */
public class FeedInfo implements BaseFeedItem {

    @c_2(a = "storydata")
    b_2 storyData;

    /**
     * Starts at -1, so an item whose id was never set reads as -1, not 0. unreadCount starts at 0.
     */
    @c_2(a = "feedid")
    int feedId = -1;

    @c_2(a = "unread")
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

    public b_2 getStoryData() {
        return storyData;
    }

    public void setStoryData(b_2 storyData) {
        this.storyData = storyData;
    }

}
