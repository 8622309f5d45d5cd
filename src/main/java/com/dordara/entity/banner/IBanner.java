package com.dordara.entity.banner;

/**
 * Type codes 1 to 4 that tell banners apart through getBannerType.
 */
public interface IBanner {

    int TYPE_STORY = 1; // story的id
    int TYPE_TOPIC = 2; // 话题
    int TYPE_AUTHOR = 3; // 作者的id
    int TYPE_URL = 4; // 链接

    int getBannerType();
}
