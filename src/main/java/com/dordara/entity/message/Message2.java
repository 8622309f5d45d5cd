/*
 * Adds no state: getMsgType and getMsgValue return the inherited banner type and JSON text under
 * the JSON key names.
 */
package com.dordara.entity.message;

import com.dordara.entity.banner.Banner;

/**
 * A banner entry {msgtype, msgvalue}: msgvalue is the JSON text of the entity that msgtype names
 * (1 story, 2 topic, 3 author, 4 advertisement, 5 event).
 */
public class Message2 extends Banner {

    public int getMsgType() {
        return getBannerType();
    }

    public String getMsgValue() {
        return getBannerJSONString();
    }
}
