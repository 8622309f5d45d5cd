/*
 * Plain holder for the closing page of a story in reading order: the back-cover image plus the
 * author's id, avatar, nickname, signature, follow and reader counts, follow state, gender and
 * type, and a secrecy flag. getReadItemType always returns READ_STORY_BACK_COVER_TYPE, so a caller
 * holding only an IReadStoryContentItem can tell this kind apart. readingStatus is the only state
 * the interface lets callers change; it starts at 0 and is overwritten as given.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import com.dordara.entity.interfaces.IReadStoryContentItem;

public class StoryItemBackCoverType implements IReadStoryContentItem {
    private String backCoverUrl;
    private String authorHeadImgUrl;
    private String authorNickname;
    private String authorSelfSignature;
    private int followCount;
    private int readerCount;
    /**
     * The author id is a String here, matching the string authorid used by Repost.
     */
    private String authorId;
    /**
     * followStatus and isSecret have no initializer, so they read 0 until set.
     */
    private int followStatus;
    private int isSecret;
    private int readingStatus = 0;
    /**
     * Starts at 1 rather than 0, so a gender that is never set reads as 1 instead of the int
     * default.
     */
    private int authorGender = 1;
    private int userType = 0;

    @Override
    public int getReadItemType() {
        return READ_STORY_BACK_COVER_TYPE;
    }

    @Override
    public int getReadingStatus() {
        return readingStatus;
    }

    /**
     * Accepts any int with no range check; getReadingStatus returns it unchanged.
     */
    @Override
    public void setReadingStatus(int readingStatus) {
        this.readingStatus = readingStatus;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getAuthorGender() {
        return authorGender;
    }

    public void setAuthorGender(int authorGender) {
        this.authorGender = authorGender;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getBackCoverUrl() {
        return backCoverUrl;
    }

    public void setBackCoverUrl(String backCoverUrl) {
        this.backCoverUrl = backCoverUrl;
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

    public String getAuthorSelfSignature() {
        return authorSelfSignature;
    }

    public void setAuthorSelfSignature(String authorSelfSignature) {
        this.authorSelfSignature = authorSelfSignature;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getReaderCount() {
        return readerCount;
    }

    public void setReaderCount(int readerCount) {
        this.readerCount = readerCount;
    }

}
