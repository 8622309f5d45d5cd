/*
 * Holds one advertisement entry of a feed, which Gson fills from the JSON keys feedid, adId,
 * imageUrl, url and title. getFeedType always returns the constant 9, and getCoverUrl reads the
 * same imageUrl field as getImageUrl, so setImageUrl changes both.
 */
package com.dordara.entity.primeEntity.feed2;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;

public class AdFeed implements BaseFeedItem {

    /**
     * Has no initializer and no setter, so a payload without "feedid" leaves this at 0 for good.
     */
    @SerializedName("feedid")
    int feedId;

    @SerializedName("adId")
    int adId;

    @SerializedName("imageUrl")
    String imageUrl;

    @SerializedName("url")
    String url;

    @SerializedName("title")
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

    public String getCoverUrl() {
        return imageUrl;
    }
}
