/*
 * Implementors supply only getFeedType and getFeedId. The two default methods forward to
 * getFeedType, so all three names always return one code.
 */
package com.dordara.entity.contract;

/**
 * An item of the main feed. The feed type (JSON "ftype") is read under three names:
 * getFeedType (FeedListAdapter), getType (FeedFragment) and getItemType.
 */
public interface BaseFeedItem {

    int getFeedType();

    int getFeedId();

    default int getType() {
        return getFeedType();
    }

    default int getItemType() {
        return getFeedType();
    }
}
