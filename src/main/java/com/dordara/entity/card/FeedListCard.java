/*
 * Wraps a list of FeedEntity objects as a recommendation card with type code 5.
 */
package com.dordara.entity.card;

import com.dordara.entity.primeEntity.feed.FeedEntity;

import java.util.List;

public class FeedListCard implements RecommendItem {
    private List<FeedEntity> items;

    public FeedListCard(List<FeedEntity> items) {
        // The list is kept by reference, so later changes to it show through getItems.
        this.items = items;
    }

    @Override
    public int getType() {
        return 5;
    }

    public List<FeedEntity> getItems() {
        return items;
    }
}
