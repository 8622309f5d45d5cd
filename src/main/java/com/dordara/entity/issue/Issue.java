/*
 * Holds one issue entry as Gson maps it from JSON: id, title, cover and link URLs, publish date
 * and account id. All of these are kept as strings, and the accessors only read and write them.
 */
package com.dordara.entity.issue;

import com.google.gson.annotations.SerializedName;

public class Issue {
    /**
     * The id and accountid values are strings here, unlike the int ids in the other entities, so
     * comparisons against them must use string equality.
     */
    @SerializedName("id")
    String id;
    @SerializedName("title")
    String title;
    @SerializedName("cover_url")
    String coverUrl;
    /**
     * The publish_date value is stored as received and is not parsed.
     */
    @SerializedName("publish_date")
    String publishDate;
    @SerializedName("link_url")
    String linkUrl;

    @SerializedName("accountid")
    String accountId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
