/*
 * Plain holder for the author card shown after a story's last chapter. A reader screen builds one,
 * copies the author's values in through the setters, and the back cover view reads them back under
 * whichever getter name it uses. getItemType is fixed at 3, and mode is the only value the index
 * changes later. tags, topics and comments have getters but no setters in this class.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import com.dordara.entity.banner.BannerEntity;
import com.dordara.entity.comment.Comment;
import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.primeEntity.feed.FeedEntity;

import java.util.List;

/**
 * The back cover of a story in the reader (item type 3): the author's card, filled from the story
 * through the setters. The several names of one value (nickname, authorNickname ...) all read one
 * field.
 */
public class Story implements StoryListItem {

    private String authorId;
    private String nickname;
    private String signature;
    private String headPicUrl;
    /**
     * The author's desktop picture, shown as the back cover image.
     */
    private String desktopUrl;
    /**
     * Read back by both getFollowCount and getFollowingCount.
     */
    private int followCount;
    private int readerCount;
    private int storyCount;
    private int gender;
    /**
     * 5 shows the identity badge.
     */
    private int isGov;
    /**
     * Not 0 for a secret story: the author stays hidden.
     */
    private int isSecret;
    /**
     * Follow state of the author: 0 and 2 not followed, 1 followed, 3 mutual.
     */
    private int followed;
    private List<BannerEntity> tags;
    private List<FeedEntity> topics;
    private List<Comment> comments;
    /**
     * 0 normal, 1 chosen in the index.
     */
    private int mode;

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * The index writes the chosen mode here, and no other field changes with it.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Returns the same value as getAuthorId under the user-facing name.
     */
    public String getUserId() {
        return authorId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * getNickname and getAuthorNickname both read nickname, so one setNickname call serves both.
     */
    public String getAuthorNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAuthorSignature() {
        return signature;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getAuthorHeadImgUrl() {
        return headPicUrl;
    }

    public void setDesktopUrl(String desktopUrl) {
        this.desktopUrl = desktopUrl;
    }

    /**
     * getBackCoverImgUrl and getCoverUrl both return the desktop picture, and no getter carries
     * the field's own name.
     */
    public String getBackCoverImgUrl() {
        return desktopUrl;
    }

    public String getCoverUrl() {
        return desktopUrl;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowingCount() {
        return followCount;
    }

    public int getReaderCount() {
        return readerCount;
    }

    public void setReaderCount(int readerCount) {
        this.readerCount = readerCount;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAuthorGender() {
        return gender;
    }

    /**
     * getIsGov, getIdentifyType and getAuthorIdentity all return isGov, so setting it once updates
     * every reader of the badge.
     */
    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    public int getIdentifyType() {
        return isGov;
    }

    public int getAuthorIdentity() {
        return isGov;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    /**
     * Exposes isSecret under another name; nothing else in this class reads that field.
     */
    public int getAnonymous() {
        return isSecret;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    /**
     * Despite the parameter name, this stores into followed. getFollowState and getFollowStatus
     * then return the value passed here, and whichever of setFollowed and setCount runs last wins.
     */
    public void setCount(int count) {
        this.followed = count;
    }

    /**
     * For example, after setFollowed(3), both getFollowState and getFollowStatus return 3, the
     * mutual state.
     */
    public int getFollowState() {
        return followed;
    }

    public int getFollowStatus() {
        return followed;
    }

    public List<BannerEntity> getTags() {
        return tags;
    }

    public List<FeedEntity> getTopics() {
        return topics;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
