package com.dordara.entity.primeEntity.item;

import com.dordara.entity.primeEntity.feed2.AdFeed;

/**
 * Feed item of type 9 as FeedFragment parses it; FeedListAdapter shows it as an AdFeed.
 */
public class AdItem extends AdFeed {
}
