/*
 * Text feed item that Gson maps from "feedid", "title", "content" and "gtype", with getFeedType
 * fixed at 6.
 */
package com.dordara.entity.primeEntity.feed2;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;

public class TextFeed implements BaseFeedItem {

    /**
     * Defaults to -1 when the payload lacks "feedid", so getFeedId never falls back to 0 for this
     * type.
     */
    @SerializedName("feedid")
    int feedId = -1;
    @SerializedName("title")
    String title;
    @SerializedName("content")
    String content;
    /**
     * Read by both getGType and getGuideType; the two getters share this field, so setGType
     * changes what either one returns.
     */
    @SerializedName("gtype")
    int gType;

    @Override
    public int getFeedType() {
        return 6;
    }

    @Override
    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGType() {
        return gType;
    }

    public void setGType(int gType) {
        this.gType = gType;
    }

    public int getGuideType() {
        return gType;
    }

}
