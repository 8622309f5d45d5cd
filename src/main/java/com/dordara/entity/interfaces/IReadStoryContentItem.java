/*
 * Story-reading items report one of four kinds and carry a reading status that callers can change.
 */
package com.dordara.entity.interfaces;

public interface IReadStoryContentItem {

    int READ_STORY_COVER_TYPE = 0;
    int READ_STORY_TEXT_TYPE = 1;
    int READ_STORY_IMAGE_TYPE = 2;
    int READ_STORY_BACK_COVER_TYPE = 3;

    // 0 代表 未读，1代表 读到，-1代表 不用管
    int getReadItemType();
    int getReadingStatus();
    void setReadingStatus(int status);

}
