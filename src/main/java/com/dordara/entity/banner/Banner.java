/*
 * Gson-bound banner record: an int type read from JSON key "msgtype" and a payload from "msgvalue"
 * kept unparsed as a string; the accessors only read and write them.
 */
package com.dordara.entity.banner;

import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("msgtype")
    int bannerType = 0;
    @SerializedName("msgvalue")
    String bannerJSONString = "";

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerJSONString() {
        return bannerJSONString;
    }

    public void setBannerJSONString(String bannerJSONString) {
        this.bannerJSONString = bannerJSONString;
    }
}
