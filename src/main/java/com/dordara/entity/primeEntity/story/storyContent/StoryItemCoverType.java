/*
 * Plain holder for a story's cover page, used in both reading and writing lists: it implements
 * both item contracts and answers READ_STORY_COVER_TYPE and WRITE_STORY_COVER_TYPE, each 0 in its
 * own interface. It carries the cover image, activity title, title, the author's nickname, avatar
 * and id, a last-update string, a secrecy flag and a channel number. Only readingStatus comes from
 * the reading contract; the write contract adds no state.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import com.dordara.entity.interfaces.IReadStoryContentItem;
import com.dordara.entity.interfaces.IWriteStoryContentItem;

public class StoryItemCoverType implements IReadStoryContentItem, IWriteStoryContentItem {
    private String storyCoverUrl;
    private String storyActivityTitle;
    private String storyTitle;
    private String authorNickname;
    private String authorHeadImgUrl;
    /**
     * The update time is kept as a string, with no parsing or formatting here.
     */
    private String lastUpdateOn;
    private String authorId;
    /**
     * isSecret, readingStatus and channelNo start at 0, while the String fields stay null until a
     * setter runs.
     */
    private int isSecret = 0;
    private int readingStatus = 0;
    private int channelNo = 0;

    @Override
    public int getReadingStatus() {
        return readingStatus;
    }

    @Override
    public void setReadingStatus(int readingStatus) {
        this.readingStatus = readingStatus;
    }

    @Override
    public int getReadItemType() {
        return READ_STORY_COVER_TYPE;
    }

    /**
     * The same instance can sit in a write list; its write type ignores readingStatus entirely.
     */
    @Override
    public int getWriteItemType() {
        return WRITE_STORY_COVER_TYPE;
    }

    public String getStoryActivityTitle() {
        return storyActivityTitle;
    }

    public void setStoryActivityTitle(String storyActivityTitle) {
        this.storyActivityTitle = storyActivityTitle;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getStoryCoverUrl() {
        return storyCoverUrl;
    }

    public void setStoryCoverUrl(String storyCoverUrl) {
        this.storyCoverUrl = storyCoverUrl;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public void setAuthorNickname(String authorNickname) {
        this.authorNickname = authorNickname;
    }

    public String getAuthorHeadImgUrl() {
        return authorHeadImgUrl;
    }

    public void setAuthorHeadImgUrl(String authorHeadImgUrl) {
        this.authorHeadImgUrl = authorHeadImgUrl;
    }

    public String getLastUpdateOn() {
        return lastUpdateOn;
    }

    public void setLastUpdateOn(String lastUpdateOn) {
        this.lastUpdateOn = lastUpdateOn;
    }
}
