package com.dordara.entity.primeEntity.item;

import com.dordara.entity.primeEntity.feed2.StoryFeed;

/**
 * Feed item of type 10 as FeedFragment parses it; FeedListAdapter shows it as a StoryFeed.
 */
public class FeedStoryItem extends StoryFeed {
}
