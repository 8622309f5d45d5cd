/*
 * Story detail mapped by Gson, holding the same JSON keys as StoryFeed except "amount", with
 * getFeedType fixed at 2. The fields fall into three groups: the top-level nickname, head_pic_url,
 * accountid, content and updateon keys; the author_* profile keys; and the story's title, channel,
 * counters and int flags. The getters from getReposterName to the end are second names for those
 * fields and have no setters, so each value has one backing field and one setter. No method
 * computes or validates anything.
 */
package com.dordara.entity.primeEntity.story;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.BaseFeedItem;

public class StoryDetail implements BaseFeedItem
{
    /**
     * Read again through getReposterName; headPicUrl, accountId and content likewise back
     * getReposterHeadImg, getReposterId and getRepostReason.
     */
    @SerializedName("nickname")
    private String nickname;

    /**
     * A raw string with no date parsing; getRepostTime returns it unchanged.
     */
    @SerializedName("updateon")
    private String updateOn;

    @SerializedName("head_pic_url")
    private String headPicUrl;

    /**
     * Only getSummary reads this; unlike content, it has no alias.
     */
    @SerializedName("summary")
    private String summary;

    @SerializedName("content")
    private String content;

    @SerializedName("author_signature")
    private String authorSignature;

    /**
     * author_nickname and author_head_pic_url are separate from the top-level nickname and
     * head_pic_url, so code that shows the author must use the author getters.
     */
    @SerializedName("author_nickname")
    private String authorNickname;

    @SerializedName("author_head_pic_url")
    private String authorHeadPicUrl;

    /**
     * Stored exactly as sent under "shareurl"; no URL checks are made.
     */
    @SerializedName("shareurl")
    private String shareUrl;

    @SerializedName("accountid")
    private String accountId;

    /**
     * Kept as a String like accountId, while storyId and feedId are ints.
     */
    @SerializedName("authorid")
    private String authorId;

    /**
     * coverUrl has no alias and is exposed only through getCoverUrl.
     */
    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("author_desktop_url")
    private String authorDesktopUrl;

    /**
     * Separate from updateOn and exposed only by getStoryUpdateOn.
     */
    @SerializedName("story_updateon")
    private String storyUpdateOn;

    /**
     * Backs both getStoryTitle and getTitle.
     */
    @SerializedName("storytitle")
    private String storyTitle;

    /**
     * Absent keys leave these author counts at 0.
     */
    @SerializedName("author_follow_count")
    private int authorFollowCount;

    @SerializedName("author_reader_count")
    private int authorReaderCount;

    @SerializedName("activitytitle")
    private String activityTitle;

    /**
     * Explicitly set to 0, as are the flags below, so an absent key leaves each of them at 0.
     */
    @SerializedName("likeid")
    private int likeId = 0;

    /**
     * Set to -1, so getFeedId returns -1 rather than 0 for a detail parsed without "feedid".
     */
    @SerializedName("feedid")
    private int feedId = -1;

    /**
     * getChannelId returns this same value.
     */
    @SerializedName("storychannel")
    private int storyChannel = 0;

    /**
     * An int taken straight from "issecret"; the code places no 0 or 1 limit on it.
     */
    @SerializedName("issecret")
    private int isSecret = 0;

    /**
     * getUserType is a second name for this field, not for authorIsGov.
     */
    @SerializedName("isgov")
    private int isGov = 0;

    /**
     * Comes from "author_isgov"; no alias getter reads it.
     */
    @SerializedName("author_isgov")
    private int authorIsGov = 0;

    /**
     * getContinueState returns this same value.
     */
    @SerializedName("state")
    private int state = 0;

    /**
     * likeCount, subscriptionCount and noticeCount back getRecommendCount, getCollectionCount and
     * getCommentCount respectively.
     */
    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("subscription_count")
    private int subscriptionCount;

    @SerializedName("notice_count")
    private int noticeCount;

    /**
     * storyId is an int separate from feedId, and neither is checked against the other.
     */
    @SerializedName("storyid")
    private int storyId;

    private int pendingFlag;

    /**
     * Fixed at 2; StoryFeed, built on the same keys, returns 10.
     */
    @Override
    public int getFeedType()
    {
        return 2;
    }

    @Override
    public int getFeedId()
    {
        return feedId;
    }

    public void setFeedId( int feedId )
    {
        this.feedId = feedId;
    }

    public int getState()
    {
        return state;
    }

    public void setState( int state )
    {
        this.state = state;
    }

    public int getIsGov()
    {
        return isGov;
    }

    public void setIsGov( int isGov )
    {
        this.isGov = isGov;
    }

    public int getAuthorIsGov()
    {
        return authorIsGov;
    }

    public void setAuthorIsGov( int authorIsGov )
    {
        this.authorIsGov = authorIsGov;
    }

    public int getLikeId()
    {
        return likeId;
    }

    public void setLikeId( int likeId )
    {
        this.likeId = likeId;
    }

    public String getActivityTitle()
    {
        return activityTitle;
    }

    public void setActivityTitle( String activityTitle )
    {
        this.activityTitle = activityTitle;
    }

    public String getAuthorDesktopUrl()
    {
        return authorDesktopUrl;
    }

    public void setAuthorDesktopUrl( String authorDesktopUrl )
    {
        this.authorDesktopUrl = authorDesktopUrl;
    }

    public int getIsSecret()
    {
        return isSecret;
    }

    public void setIsSecret( int isSecret )
    {
        this.isSecret = isSecret;
    }

    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId( String accountId )
    {
        this.accountId = accountId;
    }

    public String getAuthorId()
    {
        return authorId;
    }

    public void setAuthorId( String authorId )
    {
        this.authorId = authorId;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public void setShareUrl( String shareUrl )
    {
        this.shareUrl = shareUrl;
    }

    public int getPendingFlag()
    {
        return pendingFlag;
    }

    public void setPendingFlag( int pendingFlag )
    {
        this.pendingFlag = pendingFlag;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public void setCoverUrl( String coverUrl )
    {
        this.coverUrl = coverUrl;
    }

    public String getAuthorSignature()
    {
        return authorSignature;
    }

    public void setAuthorSignature( String authorSignature )
    {
        this.authorSignature = authorSignature;
    }

    public int getAuthorReaderCount()
    {
        return authorReaderCount;
    }

    public void setAuthorReaderCount( int authorReaderCount )
    {
        this.authorReaderCount = authorReaderCount;
    }

    public int getAuthorFollowCount()
    {
        return authorFollowCount;
    }

    public void setAuthorFollowCount( int authorFollowCount )
    {
        this.authorFollowCount = authorFollowCount;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary( String summary )
    {
        this.summary = summary;
    }

    public String getHeadPicUrl()
    {
        return headPicUrl;
    }

    public void setHeadPicUrl( String headPicUrl )
    {
        this.headPicUrl = headPicUrl;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname( String nickname )
    {
        this.nickname = nickname;
    }

    public String getUpdateOn()
    {
        return updateOn;
    }

    public void setUpdateOn( String updateOn )
    {
        this.updateOn = updateOn;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent( String content )
    {
        this.content = content;
    }

    public String getAuthorHeadPicUrl()
    {
        return authorHeadPicUrl;
    }

    public void setAuthorHeadPicUrl( String authorHeadPicUrl )
    {
        this.authorHeadPicUrl = authorHeadPicUrl;
    }

    public String getAuthorNickname()
    {
        return authorNickname;
    }

    public void setAuthorNickname( String authorNickname )
    {
        this.authorNickname = authorNickname;
    }

    public String getStoryUpdateOn()
    {
        return storyUpdateOn;
    }

    public void setStoryUpdateOn( String storyUpdateOn )
    {
        this.storyUpdateOn = storyUpdateOn;
    }

    public int getStoryChannel()
    {
        return storyChannel;
    }

    public void setStoryChannel( int storyChannel )
    {
        this.storyChannel = storyChannel;
    }

    public String getStoryTitle()
    {
        return storyTitle;
    }

    public void setStoryTitle( String storyTitle )
    {
        this.storyTitle = storyTitle;
    }

    public int getNoticeCount()
    {
        return noticeCount;
    }

    public void setNoticeCount( int noticeCount )
    {
        this.noticeCount = noticeCount;
    }

    public int getSubscriptionCount()
    {
        return subscriptionCount;
    }

    public void setSubscriptionCount( int subscriptionCount )
    {
        this.subscriptionCount = subscriptionCount;
    }

    public int getLikeCount()
    {
        return likeCount;
    }

    public void setLikeCount( int likeCount )
    {
        this.likeCount = likeCount;
    }

    public int getStoryId()
    {
        return storyId;
    }

    public void setStoryId( int storyId )
    {
        this.storyId = storyId;
    }

    /**
     * This getter and the ones after it return existing fields under other names; they add no
     * logic and have no setters.
     */
    public String getReposterName()
    {
        return nickname;
    }

    public String getReposterHeadImg()
    {
        return headPicUrl;
    }

    public String getReposterId()
    {
        return accountId;
    }

    public String getRepostReason()
    {
        return content;
    }

    public String getTitle()
    {
        return storyTitle;
    }

    public int getChannelId()
    {
        return storyChannel;
    }

    /**
     * Reads the same state field that getState returns; only the name callers use is different.
     */
    public int getContinueState()
    {
        return state;
    }

    /**
     * Returns isGov, the same int that getIsGov returns, so it shares that field's default of 0.
     */
    public int getUserType()
    {
        return isGov;
    }

    public int getRecommendCount()
    {
        return likeCount;
    }

    public int getCollectionCount()
    {
        return subscriptionCount;
    }

    public int getCommentCount()
    {
        return noticeCount;
    }

    /**
     * Returns updateOn, the same string as getUpdateOn; StoryFeed calls this getPayTime.
     */
    public String getRepostTime()
    {
        return updateOn;
    }
}
