/*
 * Gson maps a story onto this type for feed lists: author details, counts, paid-reading fees,
 * voting totals, a pie id, flags and timestamps. Many getters are second names for one field:
 * getChannel, getChannelId and getChannelNo all return channel, and getCommentCount returns
 * noticeCount. Changing a field through its setter therefore changes every getter that reads it.
 * Fields with initializers keep those defaults when their JSON key is missing, because the class
 * has only the implicit no-arg constructor. It is not Parcelable.
 */
package com.dordara.entity.primeEntity.story.item;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;
import com.dordara.entity.tag.UserDetail;

/**
 * A feed item with type code 1. The fields tags, index, flags, isSelected and position carry no
 * @SerializedName and are filled only through their setters.
 */
public class StoryEntity implements BaseFeedItem {
    /**
     * getTags returns this list itself, with no copy, so changes made through the returned list
     * show up in this entity.
     */
    private List<UserDetail> tags;
    @SerializedName("gender")
    private int gender = 1;
    @SerializedName("isgov")
    private int isGov = 0;
    @SerializedName("activity")
    private int activity = 0;
    @SerializedName("activitytitle")
    private String activityTitle;
    @SerializedName("publish")
    private int publish = 1;
    @SerializedName("latest_access_on")
    private String latestAccessOn;
    @SerializedName("publish_on")
    private String publishOn;
    private int index;
    @SerializedName("arrayid")
    private int arrayId = 0;
    @SerializedName("is_gif")
    private int isGif = 0;
    @SerializedName("state")
    private int state = 0;
    @SerializedName("unread")
    private int unread = 0;
    @SerializedName("latest_read_on")
    private String latestReadOn;

    @SerializedName("feedid")
    private int feedId = -1;
    @SerializedName("story_count")
    private int storyCount = 0;
    @SerializedName("pay_count")
    private int payCount = 0;
    @SerializedName("pay_total")
    private int payTotal = 0;
    @SerializedName("slogan")
    private String slogan;
    @SerializedName("canfee")
    private int canFee = 0;
    @SerializedName("fee1")
    private int fee1 = 0;
    @SerializedName("fee2")
    private int fee2 = 0;
    @SerializedName("fee3")
    private int fee3 = 0;

    @SerializedName("pieid")
    private int pieId = 0;
    /**
     * No @SerializedName and no initializer, so getFlags returns null until setFlags is called.
     */
    private StoryFlags flags;

    @SerializedName("can_voting")
    private int canVoting = 0;
    @SerializedName("count_of_voting")
    private int votingCount = 0;
    @SerializedName("first_voting_count")
    private int firstVotingCount = 0;
    @SerializedName("second_voting_count")
    private int secondVotingCount = 0;
    @SerializedName("count_of_words")
    private int wordCount = 0;

    @SerializedName("additional")
    private String additional = "";

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getFirstVotingCount() {
        return firstVotingCount;
    }

    public void setFirstVotingCount(int firstVotingCount) {
        this.firstVotingCount = firstVotingCount;
    }

    public int getSecondVotingCount() {
        return secondVotingCount;
    }

    public void setSecondVotingCount(int secondVotingCount) {
        this.secondVotingCount = secondVotingCount;
    }

    public int getVotingCount() {
        return votingCount;
    }

    public void setVotingCount(int votingCount) {
        this.votingCount = votingCount;
    }

    public int getCanVoting() {
        return canVoting;
    }

    public void setCanVoting(int canVoting) {
        this.canVoting = canVoting;
    }

    public int getPieId() {
        return pieId;
    }

    public void setPieId(int pieId) {
        this.pieId = pieId;
    }

    public StoryFlags getFlags() {
        return flags;
    }

    public void setFlags(StoryFlags flags) {
        this.flags = flags;
    }

    public int getFee1() {
        return fee1;
    }

    public void setFee1(int fee1) {
        this.fee1 = fee1;
    }

    public int getFee2() {
        return fee2;
    }

    public void setFee2(int fee2) {
        this.fee2 = fee2;
    }

    public int getFee3() {
        return fee3;
    }

    public void setFee3(int fee3) {
        this.fee3 = fee3;
    }

    public int getCanFee() {
        return canFee;
    }

    public void setCanFee(int canFee) {
        this.canFee = canFee;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public List<UserDetail> getTags() {
        return tags;
    }

    public void setTags(List<UserDetail> tags) {
        this.tags = tags;
    }

    @Override
    public int getFeedId() {
        return feedId;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getLatestReadOn() {
        return latestReadOn;
    }

    public void setLatestReadOn(String latestReadOn) {
        this.latestReadOn = latestReadOn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsGif() {
        return isGif;
    }

    public void setIsGif(int isGif) {
        this.isGif = isGif;
    }

    public String getPublishOn() {
        return publishOn;
    }

    public void setPublishOn(String publishOn) {
        this.publishOn = publishOn;
    }

    public int getArrayId() {
        return arrayId;
    }

    public void setArrayId(int arrayId) {
        this.arrayId = arrayId;
    }

    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public String getLatestAccessOn() {
        return latestAccessOn;
    }

    public void setLatestAccessOn(String latestAccessOn) {
        this.latestAccessOn = latestAccessOn;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * isSelected and position have no @SerializedName. position defaults to 0, which cannot be told
     * apart from a real first position.
     */
    private boolean isSelected;
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @SerializedName("authorid")
    private String authorId;
    @SerializedName("desktop_url")
    private String desktopUrl;
    @SerializedName("signature")
    private String signature;
    @SerializedName("follow_count")
    private int followCount;
    @SerializedName("reader_count")
    private int readerCount;
    @SerializedName("shareurl")
    private String shareUrl;
    @SerializedName("summary")
    private String summary;
    @SerializedName("notice_count")
    private int noticeCount;
    @SerializedName("subscription_count")
    private int subscriptionCount;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("storyid")
    private int storyId;
    @SerializedName("read_count")
    private int readCount;
    @SerializedName("shareurl_read_count")
    private int shareUrlReadCount;
    @SerializedName("title")
    private String title;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("head_pic_url")
    private String headPicUrl;
    @SerializedName("issecret")
    private int isSecret;
    @SerializedName("updateon")
    private String updateOn;
    @SerializedName("channel")
    private int channel;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getDesktopUrl() {
        return desktopUrl;
    }

    public void setDesktopUrl(String desktopUrl) {
        this.desktopUrl = desktopUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    public void setSubscriptionCount(int subscriptionCount) {
        this.subscriptionCount = subscriptionCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getShareUrlReadCount() {
        return shareUrlReadCount;
    }

    public void setShareUrlReadCount(int shareUrlReadCount) {
        this.shareUrlReadCount = shareUrlReadCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Same value as getChannel and getChannelNo.
     */
    public int getChannelId() {
        return channel;
    }

    public int getChannelNo() {
        return channel;
    }

    /**
     * The write state: 0 single, 1 to be continued, 2 finished.
     */
    public int getContinueState() {
        return state;
    }

    public int getUserType() {
        // Returns isGov unchanged, so its default of 0 applies when "isgov" is missing.
        return isGov;
    }

    public String getAdditionalInformation() {
        return additional;
    }

    public String getAuthorName() {
        // Same as getAuthorNickname and getNickname; all three return nickname.
        return nickname;
    }

    public String getAuthorNickname() {
        return nickname;
    }

    public String getAuthorHeadImg() {
        // Same field as getAuthorHeadImgUrl and getHeadPicUrl.
        return headPicUrl;
    }

    public String getAuthorHeadImgUrl() {
        return headPicUrl;
    }

    public String getAuthorSignature() {
        return signature;
    }

    public int getAuthorFollowCount() {
        return followCount;
    }

    public int getAuthorReaderCount() {
        return readerCount;
    }

    public String getUserId() {
        // Returns authorId, the same String that getAuthorId returns.
        return authorId;
    }

    public String getDesktopImgUrl() {
        return desktopUrl;
    }

    public String getCover() {
        return coverUrl;
    }

    public String getUpdateTime() {
        return updateOn;
    }

    public String getLastUpdateOn() {
        return updateOn;
    }

    public String getCreateTime() {
        return publishOn;
    }

    public int getCommentCount() {
        // The comment count is noticeCount, the value read from "notice_count".
        return noticeCount;
    }

    public int getCollectionCount() {
        return subscriptionCount;
    }

    public int getRecommendCount() {
        return likeCount;
    }

    public int getShareCount() {
        return shareUrlReadCount;
    }

    public int getAnonymousFlag() {
        // Returns the raw int, while isSecret() below narrows it to a boolean.
        return isSecret;
    }

    public boolean isSecret() {
        // True only for exactly 1. For example, isSecret set to 2 gives false here while
        // getAnonymousFlag returns 2.
        return isSecret == 1;
    }

    public int getPieFlag() {
        // Returns pieId itself, so any nonzero id reads as a nonzero flag.
        return pieId;
    }

    public int getPayEnabled() {
        // Returns canFee raw; it is not a boolean and is not combined with the fee fields.
        return canFee;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getFeedType() {
        // Mirrors getItemType, so the feed type and the item type cannot differ.
        return getItemType();
    }
}
