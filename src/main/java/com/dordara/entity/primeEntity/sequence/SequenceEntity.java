package com.dordara.entity.primeEntity.sequence;

import com.dordara.entity.primeEntity.section.SectionFeed;

/**
 * Feed item of type 4 as FeedFragment parses it; FeedListAdapter shows it as a SectionFeed.
 */
public class SequenceEntity extends SectionFeed {
}
