/*
 * Wraps a list of UserDetail objects as a recommendation card with type code 2.
 */
package com.dordara.entity.card;

import com.dordara.entity.tag.UserDetail;

import java.util.List;

public class UserListCard implements RecommendItem {
    private List<UserDetail> items;

    public UserListCard(List<UserDetail> items) {
        // Keeps the list by reference, without a null check.
        this.items = items;
    }

    @Override
    public int getType() {
        return 2;
    }

    public List<UserDetail> getItems() {
        return items;
    }
}
