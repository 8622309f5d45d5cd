/*
 * Holds one string mapped by Gson from the JSON key "keyvalue", the same shape as KeyValueEntity.
 */
package com.dordara.entity.keyvalue;

import com.google.gson.annotations.SerializedName;

public class KeyValueRecord {

    /*
    /fields/
     */
    @SerializedName("keyvalue")
    String     keyValue;

    /*
    /constructor/
     */
    public KeyValueRecord() {
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String     keyValue) {
        // Package-private field access lets same-package code bypass this setter.
        this.keyValue = keyValue;
    }
}
