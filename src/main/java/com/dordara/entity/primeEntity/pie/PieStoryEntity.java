package com.dordara.entity.primeEntity.pie;

import com.dordara.entity.primeEntity.story.StoryDetail;

/**
 * Feed item of type 2 as FeedFragment parses it; FeedListAdapter shows it as a StoryDetail.
 */
public class PieStoryEntity extends StoryDetail {
}
