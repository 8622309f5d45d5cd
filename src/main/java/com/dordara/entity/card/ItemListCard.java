/*
 * Wraps a list of Message2 objects as a recommendation card with type code 0.
 */
package com.dordara.entity.card;

import com.dordara.entity.message.Message2;

import java.util.List;

public class ItemListCard implements RecommendItem {
    private List<Message2> items;

    public ItemListCard(List<Message2> items) {
        // No copy or null check; getItems returns this same list.
        this.items = items;
    }

    @Override
    public int getType() {
        return 0;
    }

    public List<Message2> getItems() {
        return items;
    }
}
