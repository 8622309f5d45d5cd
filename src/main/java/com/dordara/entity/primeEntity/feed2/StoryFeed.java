package com.dordara.entity.primeEntity.feed2;

import com.d.a.a.c_2;
import com.dordara.entity.contract.BaseFeedItem;

/**
 * Story entry shown in a feed. It holds the same annotated fields as StoryDetail plus amount, but
 * reports type 10 instead of 2. A change to one field list is not carried over to the other.
 */
public class StoryFeed implements BaseFeedItem {

    @c_2(a = "nickname")
    private String nickname;
    /**
     * updateOn and storyUpdateOn are two separate strings. Nothing in this class parses them or
     * keeps them consistent.
     */
    @c_2(a = "updateon")
    private String updateOn;
    @c_2(a = "head_pic_url")
    private String headPicUrl;
    @c_2(a = "summary")
    private String summary;

    @c_2(a = "content")
    private String content;
    @c_2(a = "author_signature")
    private String authorSignature;
    @c_2(a = "author_nickname")
    private String authorNickname;
    @c_2(a = "author_head_pic_url")
    private String authorHeadPicUrl;
    @c_2(a = "shareurl")
    private String shareUrl;
    /**
     * accountId and authorId are strings while storyId and likeId are ints, so matching an author
     * against an account compares text.
     */
    @c_2(a = "accountid")
    private String accountId;


    @c_2(a = "authorid")
    private String authorId;
    @c_2(a = "cover_url")
    private String coverUrl;
    @c_2(a = "author_desktop_url")
    private String authorDesktopUrl;
    @c_2(a = "story_updateon")
    private String storyUpdateOn;

    @c_2(a = "storytitle")
    private String storyTitle;
    /**
     * Counts are plain ints starting at 0. The setters store any value as given, including
     * negatives.
     */
    @c_2(a = "author_follow_count")
    private int authorFollowCount;
    @c_2(a = "author_reader_count")
    private int authorReaderCount;

    @c_2(a = "activitytitle")
    private String activityTitle;
    /**
     * likeId starts at 0, unlike feedId, which starts at -1.
     */
    @c_2(a = "likeid")
    private int likeId = 0;

    /**
     * Starts at -1, so an item whose id was never set reads as -1, not 0.
     */
    @c_2(a = "feedid")
    private int feedId = -1;
    @c_2(a = "storychannel")
    private int storyChannel = 0;
    /**
     * isSecret, isGov, authorIsGov and state are int flags that default to 0. Any other value is
     * stored unchanged, not only 0 or 1.
     */
    @c_2(a = "issecret")
    private int isSecret = 0;
    @c_2(a = "isgov")
    private int isGov = 0;
    @c_2(a = "author_isgov")
    private int authorIsGov = 0;
    @c_2(a = "state")
    private int state = 0;
    @c_2(a = "like_count")
    private int likeCount;
    @c_2(a = "subscription_count")
    private int subscriptionCount;

    @c_2(a = "notice_count")
    private int noticeCount;

    @c_2(a = "storyid")
    private int storyId;
    /**
     * This is the only field here without the annotation. In the shown code it changes only
     * through setPendingFlag.
     */
    private int pendingFlag;

    /**
     * amount is package-private, unlike the private fields above, and it exists only here, not in
     * StoryDetail. It starts at 0.
     */
    @c_2(a = "amount")
    int amount = 0;

    /**
     * Fixed type code 10. The shown feed classes each return a different code (2, 4, 6, 9, 10, 11,
     * 12), and reusing one would make two item kinds indistinguishable by this value.
     */
    @Override
    public int getFeedType() {
        return 10;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /*
     *是不是政府账号
     */
    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    /*
     * 作者是不是政府账号
     */
    public int getAuthorIsGov() {
        return authorIsGov;
    }

    public void setAuthorIsGov(int authorIsGov) {
        this.authorIsGov = authorIsGov;
    }

    public int getLikeId() {
        return likeId;
    }

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getAuthorDesktopUrl() {
        return authorDesktopUrl;
    }

    public void setAuthorDesktopUrl(String authorDesktopUrl) {
        this.authorDesktopUrl = authorDesktopUrl;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getPendingFlag() {
        return pendingFlag;
    }

    public void setPendingFlag(int pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAuthorSignature() {
        return authorSignature;
    }

    public void setAuthorSignature(String authorSignature) {
        this.authorSignature = authorSignature;
    }

    public int getAuthorReaderCount() {
        return authorReaderCount;
    }

    public void setAuthorReaderCount(int authorReaderCount) {
        this.authorReaderCount = authorReaderCount;
    }

    public int getAuthorFollowCount() {
        return authorFollowCount;
    }

    public void setAuthorFollowCount(int authorFollowCount) {
        this.authorFollowCount = authorFollowCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorHeadPicUrl() {
        return authorHeadPicUrl;
    }

    public void setAuthorHeadPicUrl(String authorHeadPicUrl) {
        this.authorHeadPicUrl = authorHeadPicUrl;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public void setAuthorNickname(String authorNickname) {
        this.authorNickname = authorNickname;
    }

    public String getStoryUpdateOn() {
        return storyUpdateOn;
    }

    public void setStoryUpdateOn(String storyUpdateOn) {
        this.storyUpdateOn = storyUpdateOn;
    }

    /**
     * storyChannel starts at 0 and is stored without any range check.
     */
    public int getStoryChannel() {
        return storyChannel;
    }

    public void setStoryChannel(int storyChannel) {
        this.storyChannel = storyChannel;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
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

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

}
