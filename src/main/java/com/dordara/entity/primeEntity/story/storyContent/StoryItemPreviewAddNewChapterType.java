/*
 * Stateless write-list marker whose only behavior is reporting WRITE_STORY_ADD_NEW_CHAPTER_TYPE;
 * it has no fields.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import com.dordara.entity.interfaces.IWriteStoryContentItem;

public class StoryItemPreviewAddNewChapterType implements IWriteStoryContentItem{
    @Override
    public int getWriteItemType() {
        return WRITE_STORY_ADD_NEW_CHAPTER_TYPE;
    }
}
