/*
 * Adds no state: getType and getContent rename the inherited banner type and JSON text, which a
 * caller parses according to the type.
 */
package com.dordara.entity.message;

import com.dordara.entity.banner.Banner;

/**
 * A feed header banner {msgtype, msgvalue}: the content is the JSON text of the entity that the
 * type names (1 story, 2 topic, 3 user, 4 advertisement, 5 event, 6 pie story).
 */
public class BannerMessage extends Banner {

    public int getType() {
        return getBannerType();
    }

    public String getContent() {
        return getBannerJSONString();
    }
}
