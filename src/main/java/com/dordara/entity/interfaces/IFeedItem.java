/*
 * Type-tag contract for feed entries; Repost returns FEED_ITEM_REPOST.
 */
package com.dordara.entity.interfaces;

public interface IFeedItem {

    int FEED_ITEM_STORY = 0;
    int FEED_ITEM_REPOST = 1;
    int FEED_ITEM_TOPIC = 2;

    int getType();
}
