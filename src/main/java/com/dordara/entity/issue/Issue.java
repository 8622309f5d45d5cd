package com.dordara.entity.issue;

import com.d.a.a.c_2;

/**
 * Every field here is a String, including id and accountId. None has an initial value, so each
 * getter returns null until its setter is called.
 */
public class Issue {
    @c_2(a = "id")
    String id;
    @c_2(a = "title")
    String title;
    @c_2(a = "cover_url")
    String coverUrl;
    @c_2(a = "publish_date")
    String publishDate;
    @c_2(a = "link_url")
    String linkUrl;

    /**
     * The key "accountid" has no underscore, unlike "cover_url" and "link_url" above.
     */
    @c_2(a = "accountid")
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
