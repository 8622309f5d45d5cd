/*
 * Holds one banner as Gson maps it from JSON, with the keys "title", "tagid" and "img_url" bound
 * to the three fields; tagId stays 0 when "tagid" is absent.
 */
package com.dordara.entity.banner;

import com.google.gson.annotations.SerializedName;

public class BannerEntity {
    @SerializedName("title")
    private String title;

    @SerializedName("tagid")
    private int tagId;

    @SerializedName("img_url")
    private String imgUrl;


    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    /**
     * Returns the same title field as getTitle, so setTitle changes both results; there is no
     * separate name field.
     */
    public String getName() {
        return title;
    }

}
