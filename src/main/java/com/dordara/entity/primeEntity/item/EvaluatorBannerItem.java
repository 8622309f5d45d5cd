package com.dordara.entity.primeEntity.item;

import com.dordara.entity.primeEntity.feed2.FeedInfo;

/**
 * Feed item of type 12 as FeedFragment parses it; FeedListAdapter shows it as a FeedInfo.
 */
public class EvaluatorBannerItem extends FeedInfo {
}
