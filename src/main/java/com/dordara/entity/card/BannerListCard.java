/*
 * Wraps a list of BannerEntity objects as a recommendation card whose type code is 1.
 */
package com.dordara.entity.card;

import com.dordara.entity.banner.BannerEntity;

import java.util.List;

public class BannerListCard implements RecommendItem {
    private List<BannerEntity> items;

    public BannerListCard(List<BannerEntity> items) {
        // Keeps the caller's list itself, not a copy.
        this.items = items;
    }

    @Override
    public int getType() {
        return 1;
    }

    public List<BannerEntity> getItems() {
        return items;
    }
}
