/*
 * Holds one user's account and profile as a plain data object that Gson maps to and from JSON,
 * using each field's @SerializedName key instead of the Java name. Every field is reached only
 * through its getter and setter, which store and return the value directly, with no validation,
 * copying or derived state. Fields with initializers keep those values when their key is missing,
 * because the class keeps Java's implicit no-argument constructor, which Gson uses to create the
 * object. The seven push flags use 1 to mean a push type is refused and 0 to mean it is accepted.
 */
package com.dordara.entity.user;

import com.google.gson.annotations.SerializedName;

public class UserAccount {
    /**
     * The JSON key is the short "id", so renaming the Java field is harmless while changing the
     * annotation value breaks the mapping; the same holds for every field below.
     */
    @SerializedName("id")
    private int userId;
    /**
     * Holds the string exactly as read from "passwd" or last set; nothing here hashes or encodes
     * it.
     */
    @SerializedName("passwd")
    private String password;
    @SerializedName("deskey")
    private String DESKey;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("head_pic_url")
    private String headPicUrl;
    /**
     * Starts at 0, so an object parsed without "isgov" reads as 0.
     */
    @SerializedName("isgov")
    private int isgov=0;
    @SerializedName("city")
    private String city;
    @SerializedName("gender")
    private int gender;//性别
    /**
     * Several push keys differ from their field names: "no_like" fills pushModeRecommend,
     * "no_subscription" fills pushModeCollection, "no_msg" fills pushModePrivateLetter and
     * "no_notice" fills pushModeComment. All seven flags start at 1, so a missing key leaves that
     * push refused.
     */
    @SerializedName("no_gov")
    private int pushModeOfficial=1;// 是否接收官方推送消息（1: 不接收, 0: 接收）
    @SerializedName("no_follow")
    private int pushModeFollow=1;// 是否接收被关注推送（1: 不接收, 0: 接收）
    @SerializedName("no_subscription")
    private int pushModeCollection=1;// 是否接收收藏推送（1: 不接收, 0: 接收）
    @SerializedName("no_like")
    private int pushModeRecommend=1;// 是否接收喜欢推送（1: 不接收, 0: 接收）
    @SerializedName("no_msg")
    private int pushModePrivateLetter=1;// 是否接收私信推送（1: 不接收, 0: 接收）
    @SerializedName("no_notice")
    private int pushModeComment=1;// 是否接收评论推送（1: 不接收, 0: 接收）
    @SerializedName("no_share")
    private int pushModeShare=1;// 是否接收分享推送（1: 不接收, 0: 接收）
    @SerializedName("signature")
    private String selfSignature;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("desktop_url")
    private String desktopUrl;
    /**
     * Filled from the "follow_count" key, even though the accessors are named for followers.
     */
    @SerializedName("follow_count")
    private int followerCount;//粉丝个数
    @SerializedName("story_count")
    private int storyCount;//用户发布的故事个数
    @SerializedName("story_subscription_count")
    private int subscriptionStoryCount;//用户收藏故事个数
    @SerializedName("followed")
    private int followStatus;    //关注状态
    @SerializedName("reader_count")
    private int readerCount;    //阅读数
    /**
     * The empty-string initializer makes getCoverUrl return "" rather than null for a new object,
     * or when "cover_url" is absent.
     */
    @SerializedName("cover_url")
    private String coverUrl="";
    @SerializedName("registered_source")
    private int registerSource;//用户注册来源
    @SerializedName("home_url")
    private String homePageUrl;
    /**
     * Like every int field without an initializer, this reads 0 when its key is missing.
     */
    @SerializedName("notification")
    private int notification;    // 用户未处理消息数量
    @SerializedName("draft_count")
    private int draftCount;        // 用户的草稿数量
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getPushModeOfficial() {
        return pushModeOfficial;
    }

    /**
     * Push-flag setters accept any int, so values other than 0 and 1 can be stored and will be
     * serialized as given.
     */
    public void setPushModeOfficial(int pushModeOfficial) {
        this.pushModeOfficial = pushModeOfficial;
    }

    public int getPushModeFollow() {
        return pushModeFollow;
    }

    public void setPushModeFollow(int pushModeFollow) {
        this.pushModeFollow = pushModeFollow;
    }

    public int getPushModeCollection() {
        return pushModeCollection;
    }

    public void setPushModeCollection(int pushModeCollection) {
        this.pushModeCollection = pushModeCollection;
    }

    public int getPushModeRecommend() {
        return pushModeRecommend;
    }

    public void setPushModeRecommend(int pushModeRecommend) {
        this.pushModeRecommend = pushModeRecommend;
    }

    public int getPushModePrivateLetter() {
        return pushModePrivateLetter;
    }

    public void setPushModePrivateLetter(int pushModePrivateLetter) {
        this.pushModePrivateLetter = pushModePrivateLetter;
    }

    public int getPushModeComment() {
        return pushModeComment;
    }

    public void setPushModeComment(int pushModeComment) {
        this.pushModeComment = pushModeComment;
    }

    public int getPushModeShare() {
        return pushModeShare;
    }

    public void setPushModeShare(int pushModeShare) {
        this.pushModeShare = pushModeShare;
    }

    public int getRegisterSource() {
        return registerSource;
    }

    public void setRegisterSource(int registerSource) {
        this.registerSource = registerSource;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }



    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public String getDESKey() {
        return DESKey;
    }
    public void setDESKey(String DESKey) {
        this.DESKey = DESKey;
    }

    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }
    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public int getIsgov() {
        return isgov;
    }
    public void setIsgov(int isgov) {
        this.isgov = isgov;
    }

    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }

    public int getGender() {
        return gender;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSelfSignature() {
        return selfSignature;
    }
    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDesktopUrl() {
        return desktopUrl;
    }
    public void setDesktopUrl(String desktopUrl) {
        this.desktopUrl = desktopUrl;
    }

    public int getReaderCount() {
        return readerCount;
    }
    public void setReaderCount(int readerCount) {
        this.readerCount = readerCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }
    /**
     * Counters are plain stored values; no setter here updates one count when another changes.
     */
    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public int getDraftCount() {
        return draftCount;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    public int getStoryCount() {
        return storyCount;
    }
    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public int getSubscriptionStoryCount() {
        return subscriptionStoryCount;
    }
    public void setSubscriptionStoryCount(int subscriptionStoryCount) {
        this.subscriptionStoryCount = subscriptionStoryCount;
    }



}
