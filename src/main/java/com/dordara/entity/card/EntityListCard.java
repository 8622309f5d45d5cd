/*
 * Wraps a list of Banner objects as a recommendation card with type code 4.
 */
package com.dordara.entity.card;

import com.dordara.entity.Banner;

import java.util.List;

public class EntityListCard implements RecommendItem {
    private List<Banner> items;

    public EntityListCard(List<Banner> items) {
        // Stores the given reference as it is, with no null check.
        this.items = items;
    }

    @Override
    public int getType() {
        return 4;
    }

    public List<Banner> getItems() {
        return items;
    }
}
