/*
 * Feed section item wrapping one Message2 under user, together with a title.
 */
package com.dordara.entity.feed;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.message.Message2;

public class SingleItem implements SectionItem {

    private Message2 user;

    @SerializedName("title")
    String title = "";


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Message2 getUser() {
        return user;
    }

    public void setUser(Message2 user) {
        this.user = user;
    }


    /**
     * Differs from UserItem, which also wraps one Message2 under user, only in carrying a title
     * and returning 3 instead of 5.
     */
    @Override
    public int getItemType() {
        return 3;
    }
}
