/*
 * Read-only Gson model with only getters, filled from the JSON keys id, name and icon_url.
 */
package com.dordara.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A story category (theme) shown as a named icon; its id opens the category's story list.
 */
public class Banner {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon_url")
    private String iconUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
