/*
 * getTagName returns the title held by BannerEntity, so the tag's name and its title are one
 * value.
 */
package com.dordara.entity.tag;

import com.dordara.entity.banner.BannerEntity;

/**
 * A tag of the search page's tag grid: a hot tag {title, tagid, img_url}.
 */
public class SearchTag extends BannerEntity {

    public String getTagName() {
        return getTitle();
    }
}
