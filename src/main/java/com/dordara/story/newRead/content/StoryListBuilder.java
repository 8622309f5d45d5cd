/*
 * Turns one StoryEntity into the rows of a story's content list: a cover row, an optional text row
 * with pay data, and a summary row with author data. The builders write straight into the caller's
 * list, so that list must be mutable. Any rows it already holds stay in place after the prepended
 * cover. buildItems calls three helpers in a set order, and that order fixes where each row lands.
 * buildItemsWithHead runs only the cover step.
 */
package com.dordara.story.newRead.content;

import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.item.StoryFlags;
import com.dordara.entity.primeEntity.story.storyContent.Story;
import com.dordara.entity.primeEntity.story.storyContent.StoryGroup;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemPlainType;

import java.util.List;

class StoryListBuilder {
    /**
     * Trace with an empty list and getCanFee() == 1: the text row gives [text], the cover insert
     * gives [cover, text], and the summary append gives [cover, text, summary]. With any other fee
     * value the result is [cover, summary]. Adding the text row before the cover insert is what
     * keeps the cover ahead of it.
     */
    static void buildItems(StoryEntity entity, List<StoryListItem> items, StoryFlags currentStoryFlags) {
        addPrimaryItem(entity, items);
        insertFirst(entity, items);
        appendWithExtra(entity, items, currentStoryFlags);
    }

    /**
     * Only prepends the cover, so every row already in the list moves down one index;
     * currentStoryFlags plays no part here.
     */
    static void buildItemsWithHead(StoryEntity entity, List<StoryListItem> items, StoryFlags currentStoryFlags) {
        insertFirst(entity, items);
    }

    private static void addPrimaryItem(StoryEntity entity, List<StoryListItem> items) {
        // Only the exact value 1 adds the text row; 0, negatives and any other number skip it.
        if (entity.getCanFee() == 1) {
            items.add(toTextItem(entity));
        }
    }

    // The cover item always goes to the top of the list
    private static void insertFirst(StoryEntity entity, List<StoryListItem> items) {
        items.add(0, toCoverItem(entity));
    }

    private static void appendWithExtra(StoryEntity entity, List<StoryListItem> items, StoryFlags currentStoryFlags) {
        items.add(toSummaryItem(entity, currentStoryFlags));
    }

    /**
     * Copies the pay total and count, slogan, tags and writing state into a new StoryGroup; no
     * other entity fields are carried over.
     */
    private static StoryGroup toTextItem(StoryEntity entity) {
        StoryGroup newItem = new StoryGroup();
        newItem.setPayTotal(entity.getPayTotal());
        newItem.setPayCount(entity.getPayCount());
        newItem.setSlogan(entity.getSlogan());
        newItem.setTags(entity.getTags());
        newItem.setState(entity.getState());
        return newItem;
    }

    private static StoryItemPlainType toCoverItem(StoryEntity entity) {
        StoryItemPlainType newItem = new StoryItemPlainType();
        newItem.setReadCount(entity.getReadCount());
        newItem.setState(entity.getState());
        newItem.setUpdateOn(entity.getUpdateOn());
        newItem.setCoverUrl(entity.getCoverUrl());
        newItem.setTitle(entity.getTitle());
        newItem.setChannel(entity.getChannel());
        newItem.setNickname(entity.getNickname());
        newItem.setHeadPicUrl(entity.getHeadPicUrl());
        // String concatenation turns the author id into text whatever its type; if it were a null
        // reference, the text would be "null".
        newItem.setAuthorId("" + entity.getAuthorId());
        newItem.setActivityTitle(entity.getActivityTitle());
        newItem.setIsGif(entity.getIsGif());
        newItem.setIsSecret(entity.getIsSecret());
        newItem.setPieId(entity.getPieId());
        return newItem;
    }

    /**
     * Builds the summary row from the author's profile fields and secrecy flag; currentStoryFlags
     * only adds the count.
     */
    private static Story toSummaryItem(StoryEntity entity, StoryFlags currentStoryFlags) {
        Story newItem = new Story();
        newItem.setAuthorId("" + entity.getAuthorId());
        newItem.setHeadPicUrl(entity.getHeadPicUrl());
        newItem.setNickname(entity.getNickname());
        newItem.setSignature(entity.getSignature());
        newItem.setDesktopUrl(entity.getDesktopUrl());
        newItem.setFollowCount(entity.getFollowCount());
        newItem.setReaderCount(entity.getReaderCount());
        newItem.setGender(entity.getGender());
        newItem.setIsGov(entity.getIsGov());
        newItem.setStoryCount(entity.getStoryCount());
        // With null flags the count is simply not set, so Story keeps whatever default it starts
        // with.
        if (currentStoryFlags != null) {
            newItem.setCount(currentStoryFlags.getCount());
        }
        newItem.setIsSecret(entity.getIsSecret());
        newItem.setIsGov(entity.getIsGov());
        return newItem;
    }
}
