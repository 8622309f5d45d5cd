package com.dordara.entity.keyvalue;

import com.d.a.a.c_2;

/**
 * Same single keyValue field as KeyValueEntity. The two are distinct Java types and cannot be
 * assigned to each other.
 */
public class KeyValueRecord {

    /*
    /fields/
     */
    @c_2(a = "keyvalue")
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
        this.keyValue = keyValue;
    }
}
