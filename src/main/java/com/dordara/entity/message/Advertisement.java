/*
 * Gson reads title, cover_url and url, and the getters are read-only aliases. getImageUrl returns
 * the cover and getDirectUrl returns the url, so callers using either naming get the same values.
 */
package com.dordara.entity.message;

import com.google.gson.annotations.SerializedName;

/**
 * An advertisement banner: a cover image that opens a web page.
 */
public class Advertisement {

    @SerializedName("title")
    private String title;

    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getImageUrl() {
        return coverUrl;
    }

    public String getDirectUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }
}
