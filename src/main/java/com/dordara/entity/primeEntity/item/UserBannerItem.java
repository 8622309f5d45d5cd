package com.dordara.entity.primeEntity.item;

import com.dordara.entity.primeEntity.feed2.TextFeed;

/**
 * Feed item of type 6 as FeedFragment parses it; FeedListAdapter shows it as a TextFeed.
 */
public class UserBannerItem extends TextFeed {
}
