/*
 * Keeps one story's cover-row data: each setter stores a value once, and getters under several
 * names read the same field back, so screens that bind by different property names all see one
 * value. getItemType always returns 0 and getDefaultMode returns MODE_ONE, while getMode and
 * setMode keep whatever mode a caller assigns. Codes such as isGif, channel and state are stored
 * as given, with no range check.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.contract.StoryListItem;

/**
 * The cover of a story in the reader and the writer (item type 0, mode 0), filled from the story
 * through the setters. The several names of one value (coverUrl, coverImgUrl, imgUrl, coverUri
 * ...) all read one field.
 */
public class StoryItemPlainType implements StoryListItem, ModeHolder {

    /**
     * Read by both getTitle and getContent, so setTitle changes both.
     */
    private String title;
    /**
     * Written by setCoverUrl and setCoverUri alike, so the last call wins: setCoverUrl("a") then
     * setCoverUri("b") makes all four cover getters return "b".
     */
    private String coverUrl;
    /**
     * 0 still cover, 1 GIF, 2 live photo.
     */
    private int isGif;
    /**
     * 1 truth, 2 create, 3 travel, 4 secret.
     */
    private int channel;
    /**
     * 0 single, 1 to be continued, 2 finished.
     */
    private int state;
    private String updateOn;
    private String authorId;
    private String nickname;
    private String headPicUrl;
    private String activityTitle;
    /**
     * Also read by getAnonymous.
     */
    private int isSecret;
    private int readCount;
    private int pieId;
    /**
     * 0 normal, 1 chosen in the index.
     */
    private int mode;

    /**
     * Constant and independent of every field; StoryItemTextType returns 1 instead.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Only the default: getMode does not fall back to it, so the mode field reads 0 until setMode
     * is called.
     */
    @Override
    public int getDefaultMode() {
        return MODE_ONE;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Reads the same mode field as getMode, so a setMode call changes it too.
     */
    public int getCheckState() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverImgUrl() {
        return coverUrl;
    }

    public String getImgUrl() {
        return coverUrl;
    }

    public String getCoverUri() {
        return coverUrl;
    }

    public void setCoverUri(String coverUri) {
        this.coverUrl = coverUri;
    }

    public int getIsGif() {
        return isGif;
    }

    public void setIsGif(int isGif) {
        this.isGif = isGif;
    }

    /**
     * getCoverType and getGifType are aliases of getIsGif; setIsGif is the only writer.
     */
    public int getCoverType() {
        return isGif;
    }

    public int getGifType() {
        return isGif;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * getChannelType and getChannelNo read channel, and setChannelNo writes it just as setChannel
     * does.
     */
    public int getChannelType() {
        return channel;
    }

    public int getChannelNo() {
        return channel;
    }

    public void setChannelNo(int channelNo) {
        this.channel = channelNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Alias of getState.
     */
    public int getWriteState() {
        return state;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Alias of getNickname; setNickname is the only writer.
     */
    public String getAuthorName() {
        return nickname;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    /**
     * Both head-picture aliases read headPicUrl, which only setHeadPicUrl sets.
     */
    public String getAuthorHeadImgUrl() {
        return headPicUrl;
    }

    public String getAuthorHeadPicUrl() {
        return headPicUrl;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    /**
     * Alias of getActivityTitle.
     */
    public String getActivityName() {
        return activityTitle;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public int getAnonymous() {
        return isSecret;
    }

    public int getIsGov() {
        return isSecret;
    }

    /**
     * getReaderCount below reads the same field.
     */
    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReaderCount() {
        return readCount;
    }

    public void setPieId(int pieId) {
        this.pieId = pieId;
    }

    public int getPieCount() {
        return pieId;
    }
}
