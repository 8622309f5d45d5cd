/*
 * Gson maps a feed summary onto this type: title, subtitle, cover, description, summary, share
 * URL, story count and update time, along with an item id and a feed id. It is not Parcelable, and
 * none of its fields has an initializer, so any JSON key that is missing leaves its field at 0 or
 * null. Through BaseFeedItem it reports type code 5. getId, getCover and getDate are second names
 * for getItemId, getCoverUrl and getUpdateOn.
 */
package com.dordara.entity.primeEntity.feed;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;

public class FeedEntity implements BaseFeedItem{
    @SerializedName("updateon")
    private String updateOn;
    @SerializedName("id")
    private int itemId;
    @SerializedName("feedid")
    private int feedId;
    @SerializedName("title")
    private String title;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("story_count")
    private int storyCount;
    @SerializedName("summary")
    private String summary;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("share_url")
    private String shareUrl;

    @Override
    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int getItemType() {
        // A fixed code: every FeedEntity returns 5, and getFeedType returns the same value.
        return 5;
    }

    @Override
    public int getFeedType() {
        return getItemType();
    }

    /**
     * Same value as getItemId, taken from the "id" key and not from "feedid".
     */
    public int getId() {
        return itemId;
    }

    public String getCover() {
        return coverUrl;
    }

    /**
     * Returns the updateOn string as received, with no date parsing.
     */
    public String getDate() {
        return updateOn;
    }
}
