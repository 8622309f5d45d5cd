/*
 * Holds one selectable option: an id, a title, a checked value and two image URLs, one of them
 * named for the checked state. An option can be read from JSON through the Gson keys or built
 * directly through the constructor.
 */
package com.dordara.entity.selector;

import com.google.gson.annotations.SerializedName;

public class SelectableOption {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    /**
     * Starts at 0 and is not set by the constructor, so a newly built option reads 0 until
     * setChecked changes it.
     */
    @SerializedName("checked")
    private int checked = 0;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("img_url_checked")
    private String imgUrlChecked;

    /**
     * Takes every field except checked, which keeps its initial 0.
     */
    public SelectableOption(int id, String title, String imgUrl, String imgUrlChecked) {
        this.id = id;
        this.title = title;
        this.imgUrl = imgUrl;
        this.imgUrlChecked = imgUrlChecked;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrlChecked() {
        return imgUrlChecked;
    }

    public void setImgUrlChecked(String imgUrlChecked) {
        this.imgUrlChecked = imgUrlChecked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
