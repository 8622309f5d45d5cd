package com.dordara.entity.primeEntity.item;

import com.dordara.entity.primeEntity.feed2.FeedBase;

/**
 * Feed item of type 11 as FeedFragment parses it; FeedListAdapter shows it as a FeedBase.
 */
public class StoryActivitiesItem extends FeedBase {
}
