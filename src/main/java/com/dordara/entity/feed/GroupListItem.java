/*
 * Feed section item holding a title and a list of Banner entries, and reporting item type 4.
 */
package com.dordara.entity.feed;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.Banner;
import java.util.List;

public class GroupListItem implements SectionItem {

    private List<Banner> items;

    @SerializedName("title")
    String title = "";


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<Banner> items) {
        this.items = items;
    }

    public List<Banner> getItems() {
        return items;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
