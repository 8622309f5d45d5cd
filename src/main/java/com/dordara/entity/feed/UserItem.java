/*
 * Feed section item wrapping a single Message2 with no title, and reporting item type 5.
 */
package com.dordara.entity.feed;

import com.dordara.entity.message.Message2;

public class UserItem implements SectionItem {

    private Message2 user;


    @Override
    public int getItemType() {
        return 5;
    }


    public Message2 getUser() {
        return user;
    }

    public void setUser(Message2 user) {
        this.user = user;
    }

}
