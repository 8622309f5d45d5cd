/*
 * Gson fills the single image URL from the img_url key, and the class only exposes it for reading.
 */
package com.dordara.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The splash page answer of getfirstpage: the image shown on the splash screen.
 */
public class ClickStat {

    @SerializedName("img_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
