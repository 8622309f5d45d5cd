/*
 * Gson-bound feed entry for a repost of a story: it carries the reposter's profile and text, the
 * original story's metadata and counters, and the story author's profile. getType always returns
 * FEED_ITEM_REPOST, so a caller holding only an IFeedItem can tell this kind apart without
 * inspecting fields. Every field but shareCount is bound to a JSON key by @SerializedName; the
 * accessors only read and write fields, with no validation or derived values. Declarations are
 * interleaved with accessors, so field order in the file says nothing about the JSON layout.
 */
package com.dordara.entity.primeEntity.repost;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.interfaces.IFeedItem;

public class Repost implements IFeedItem{

    /**
     * The result is constant and depends on no field, so even an object parsed from incomplete
     * JSON still reports the repost kind.
     */
    @Override
    public int getType() {
        return FEED_ITEM_REPOST;
    }

    /**
     * Key "likeid"; like channelNo, isSecret, reposterType and storyAuthorType, it gets its 0 from
     * an initializer that runs because Gson builds the object through the implicit no-arg
     * constructor.
     */
    @SerializedName("likeid")
    private int recommendId = 0;
    @SerializedName("activitytitle")
    private String storyActivityTitle;
    @SerializedName("storychannel")
    private int channelNo = 0;
    /**
     * Author-side image URL from "author_desktop_url", separate from the author avatar in
     * authorHeadImg.
     */
    @SerializedName("author_desktop_url")
    private String desktopImgUrl;
    @SerializedName("issecret")
    private int isSecret = 0;

    public int getReposterType() {
        return reposterType;
    }

    public void setReposterType(int reposterType) {
        this.reposterType = reposterType;
    }

    /**
     * Key "isgov" describes the reposter, while "author_isgov" below describes the story author;
     * swapping the two keys would swap whose type each getter reports.
     */
    @SerializedName("isgov")
    private int reposterType = 0;

    public int getStoryAuthorType() {
        return storyAuthorType;
    }

    public void setStoryAuthorType(int storyAuthorType) {
        this.storyAuthorType = storyAuthorType;
    }

    @SerializedName("author_isgov")
    private int storyAuthorType = 0;

    public int getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(int recommendId) {
        this.recommendId = recommendId;
    }

    public String getStoryActivityTitle() {
        return storyActivityTitle;
    }

    public void setStoryActivityTitle(String storyActivityTitle) {
        this.storyActivityTitle = storyActivityTitle;
    }

    public String getDesktopImgUrl() {
        return desktopImgUrl;
    }

    public void setDesktopImgUrl(String desktopImgUrl) {
        this.desktopImgUrl = desktopImgUrl;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    /**
     * These ids arrive as strings ("accountid", "authorid") while storyId is an int, so comparing
     * ids across them needs a conversion.
     */
    @SerializedName("accountid")
    private String accountId;
    @SerializedName("authorid")
    private String storyAuthorId;
    @SerializedName("shareurl")
    private String storyShareUrl;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getStoryAuthorId() {
        return storyAuthorId;
    }

    public void setStoryAuthorId(String storyAuthorId) {
        this.storyAuthorId = storyAuthorId;
    }

    public String getStoryShareUrl() {
        return storyShareUrl;
    }

    public void setStoryShareUrl(String storyShareUrl) {
        this.storyShareUrl = storyShareUrl;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    private int shareCount;

    @SerializedName("cover_url")
    private String storyCoverUrl;

    public String getStoryCoverUrl() {
        return storyCoverUrl;
    }

    public void setStoryCoverUrl(String storyCoverUrl) {
        this.storyCoverUrl = storyCoverUrl;
    }

    @SerializedName("author_signature")
    private String authorSignature;

    public String getAuthorSignature() {
        return authorSignature;
    }

    public void setAuthorSignature(String authorSignature) {
        this.authorSignature = authorSignature;
    }

    @SerializedName("author_reader_count")
    private int authorReaderCount;

    public int getAuthorReaderCount() {
        return authorReaderCount;
    }

    public void setAuthorReaderCount(int authorReaderCount) {
        this.authorReaderCount = authorReaderCount;
    }

    @SerializedName("author_follow_count")
    private int authorFollowCount;

    public int getAuthorFollowCount() {
        return authorFollowCount;
    }

    public void setAuthorFollowCount(int authorFollowCount) {
        this.authorFollowCount = authorFollowCount;
    }

    @SerializedName("summary")
    private String storySummary;

    public String getStorySummary() {
        return storySummary;
    }

    public void setStorySummary(String storySummary) {
        this.storySummary = storySummary;
    }

    /**
     * The top-level "head_pic_url" and "nickname" belong to the reposter; the author's come from
     * the keys prefixed with "author_".
     */
    @SerializedName("head_pic_url")
    private String reposterHeadImgUrl;

    public String getReposterHeadImgUrl() {
        return reposterHeadImgUrl;
    }

    public void setReposterHeadImgUrl(String reposterHeadImgUrl) {
        this.reposterHeadImgUrl = reposterHeadImgUrl;
    }

    @SerializedName("nickname")
    private String reposterNickname;

    public String getReposterNickname() {
        return reposterNickname;
    }

    public void setReposterNickname(String reposterNickname) {
        this.reposterNickname = reposterNickname;
    }

    /**
     * Two dates coexist: "updateon" for the repost and "story_updateon" for the story; both stay
     * raw strings.
     */
    @SerializedName("updateon")
    private String repostDate;

    public String getRepostDate() {
        return repostDate;
    }

    public void setRepostDate(String repostDate) {
        this.repostDate = repostDate;
    }

    @SerializedName("content")
    private String repostContent;

    public String getRepostContent() {
        return repostContent;
    }

    public void setRepostContent(String repostContent) {
        this.repostContent = repostContent;
    }

    @SerializedName("author_head_pic_url")
    private String authorHeadImg;

    public String getAuthorHeadImg() {
        return authorHeadImg;
    }

    public void setAuthorHeadImg(String authorHeadImg) {
        this.authorHeadImg = authorHeadImg;
    }

    @SerializedName("author_nickname")
    private String authorNickname;

    public String getAuthorNickname() {
        return authorNickname;
    }

    public void setAuthorNickname(String authorNickname) {
        this.authorNickname = authorNickname;
    }

    public String getStoryUpdateDate() {
        return storyUpdateDate;
    }

    public void setStoryUpdateDate(String storyUpdateDate) {
        this.storyUpdateDate = storyUpdateDate;
    }

    @SerializedName("story_updateon")
    private String storyUpdateDate;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    @SerializedName("storytitle")
    private String storyTitle;
    /**
     * Key "notice_count" fills commentCount; the annotated key, not the field name, decides which
     * counter receives the value.
     */
    @SerializedName("notice_count")
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getRecommentCount() {
        return recommentCount;
    }

    public void setRecommentCount(int recommentCount) {
        this.recommentCount = recommentCount;
    }

    /**
     * Keys "subscription_count" and "like_count" fill collectionCount and recommentCount; the Java
     * fields can be renamed as long as the annotations keep these keys, because Gson reads only
     * the annotated names.
     */
    @SerializedName("subscription_count")
    private int collectionCount;
    @SerializedName("like_count")
    private int recommentCount;

    /**
     * Int id from "storyid"; with no initializer, a missing key leaves 0.
     */
    @SerializedName("storyid")
    private int storyId;

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }
}
