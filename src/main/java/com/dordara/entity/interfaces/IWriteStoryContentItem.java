/*
 * Story-editing items report one of four fixed kinds through getWriteItemType.
 */
package com.dordara.entity.interfaces;

public interface IWriteStoryContentItem {

    int WRITE_STORY_COVER_TYPE = 0;
    int WRITE_STORY_TEXT_TYPE = 1;
    int WRITE_STORY_IMAGE_TYPE = 2;
    int WRITE_STORY_ADD_NEW_CHAPTER_TYPE = 3;

    int getWriteItemType();

}
