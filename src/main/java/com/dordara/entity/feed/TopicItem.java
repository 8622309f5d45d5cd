package com.dordara.entity.feed;

import com.d.a.a.c_2;
import com.dordara.entity.tag.UserDetail;
import java.util.List;

public class TopicItem implements SectionItem {

    @c_2(a = "title")
    String title = "";

    private List<UserDetail> topics;

    /**
     * Type code 2, distinct from the codes of the other feed items.
     */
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
