package com.dordara.entity.primeEntity.feed2;

import com.d.a.a.c_2;
import com.dordara.entity.contract.BaseFeedItem;

/**
 * Advertisement item with type code 9. feedId has no setter and starts at 0, unlike the -1 default
 * in most other feed classes.
 */
public class AdFeed implements BaseFeedItem {

    @c_2(a = "feedid")
    int feedId;

    /**
     * These annotation values are camelCase, while the other feed classes use lowercase ones.
     */
    @c_2(a = "adId")
    int adId;

    @c_2(a = "imageUrl")
    String imageUrl;

    @c_2(a = "url")
    String url;

    @c_2(a = "title")
    String title;


    @Override
    public int getFeedType() {
        return 9;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getFeedId() {
        return feedId;
    }
}
