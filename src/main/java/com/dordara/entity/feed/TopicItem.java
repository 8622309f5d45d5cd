/*
 * Feed section item holding a title and a list of UserDetail entries, and reporting item type 2.
 */
package com.dordara.entity.feed;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.tag.UserDetail;
import java.util.List;

public class TopicItem implements SectionItem {

    @SerializedName("title")
    String title = "";

    private List<UserDetail> topics;

    @Override
    public int getItemType() {
        return 2;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<UserDetail> getTopics() {
        return topics;
    }

    public void setTopics(List<UserDetail> topics) {
        this.topics = topics;
    }
}
