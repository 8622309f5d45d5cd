/*
 * Holds one string that Gson reads from the JSON key "keyvalue".
 */
package com.dordara.entity.keyvalue;

import com.google.gson.annotations.SerializedName;

public class KeyValueEntity {
    /*
    /fields/
     */
    @SerializedName("keyvalue")
    String     keyValue;


    /*
    /constructor/
     */
    public KeyValueEntity() {
    }

    /**
     * The field is package-private, so classes in this package can also read it without this
     * getter.
     */
    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String     keyValue) {
        this.keyValue = keyValue;
    }
}
