/*
 * Feed section item carrying a title and a list of StoryEntity banners, and reporting item type 1.
 */
package com.dordara.entity.feed;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import java.util.List;

public class BannerItem implements SectionItem {

    @SerializedName("title")
    String title = "";

    private List<StoryEntity> banners;

    @Override
    public int getItemType() {
        return 1;
    }


    public List<StoryEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<StoryEntity> banners) {
        this.banners = banners;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
