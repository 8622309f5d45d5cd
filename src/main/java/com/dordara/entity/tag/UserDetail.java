/*
 * Holds a full user profile as Gson reads it from JSON: each field binds to one key through
 * @SerializedName, and every field has a getter and setter that simply read or write it, with no
 * checks. Because the class has a no-argument constructor, Gson builds it through that constructor
 * and the field initializers apply, so keys absent from the JSON keep the defaults written here. A
 * few values are reachable under two getter names: the user id, the head picture URL and the cover
 * URL.
 */
package com.dordara.entity.tag;

import com.google.gson.annotations.SerializedName;

public class UserDetail {
    @SerializedName("album_cover_url")
    private String albumCoverUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("slogan")
    private String slogan;

    /**
     * fee1, fee2 and fee3 are strings kept as sent, with no numeric parsing here, and null when
     * absent.
     */
    @SerializedName("fee1")
    private String fee1;

    @SerializedName("fee2")
    private String fee2;

    @SerializedName("fee3")
    private String fee3;

    /**
     * A string with no initializer, so null when missing, unlike wxName, which starts as the empty
     * string.
     */
    @SerializedName("wxset")
    private String wxSet;

    /**
     * imid and imToken are plain strings; UserSummary also carries imid under the same JSON key.
     */
    @SerializedName("imid")
    private String     imid;

    @SerializedName("imtoken")
    private String          imToken;

    @SerializedName("weibo_title")
    private String        weiboTitle;

    @SerializedName("passwd")
    private String        passwd;

    @SerializedName("deskey")
    private String        desKey;

    /**
     * Bound to the JSON key "id", not "uid" as in the message and summary classes; getId,
     * getUserId and setId all work on this one field, and 0 remains when the key is absent.
     */
    @SerializedName("id")
    private int           userId =0;

    @SerializedName("nickname")
    private String        nickname;

    /**
     * Read by both getHeadPicUrl and getHeadImgUrl, so the two always agree; it is null when
     * "head_pic_url" is missing.
     */
    @SerializedName("head_pic_url")
    private String        headPicUrl;

    /**
     * Defaults to 0, the same value Java would give an int without an initializer.
     */
    @SerializedName("isgov")
    private int           isGov=0;

    @SerializedName("city")
    private String        city;

    @SerializedName("gender")
    private int           gender;

    @SerializedName("signature")
    private String        signature;

    /**
     * Kept as the raw JSON string; nothing in this class parses it as a date.
     */
    @SerializedName("birthday")
    private String        birthday;

    @SerializedName("desktop_url")
    private String        desktopUrl;

    /**
     * The count fields are int, so a JSON value that is not a whole number within int range makes
     * Gson's read of this object fail instead of truncating.
     */
    @SerializedName("reader_count")
    private int      readerCount;

    @SerializedName("follow_count")
    private int      followCount;

    @SerializedName("notification")
    private int          notification;

    @SerializedName("draft_count")
    private int      draftCount;

    @SerializedName("story_count")
    private int      storyCount;

    @SerializedName("story_subscription_count")
    private int      storySubscriptionCount;

    /**
     * An int rather than a boolean; it is passed through as received and is 0 when absent.
     */
    @SerializedName("followed")
    private int          followed;

    @SerializedName("home_url")
    private String        homeUrl;

    /**
     * An int code passed through unchanged, 0 when absent.
     */
    @SerializedName("registered_source")
    private int          registeredSource;

    /**
     * The seven flags from noGov to noShare start at 1, not 0, so a response that omits one of
     * them reads as 1 here; an explicit value in the JSON replaces the default.
     */
    @SerializedName("no_gov")
    private int noGov = 1;

    @SerializedName("no_follow")
    private int noFollow = 1;

    @SerializedName("no_subscription")
    private int noSubscription = 1;

    @SerializedName("no_like")
    private int noLike = 1;

    @SerializedName("no_msg")
    private int noMsg = 1;

    @SerializedName("no_notice")
    private int noNotice = 1;

    @SerializedName("no_share")
    private int noShare = 1;

    /**
     * Defaults to the empty string rather than null; getImageUrl returns this same field. An
     * explicit JSON null still replaces the default with null, since Gson sets reference fields
     * from null values.
     */
    @SerializedName("cover_url")
    private String coverUrl   ="";

    @SerializedName("inblacklist")
    private int inBlacklist = 0;

    @SerializedName("wxname")
    private String       wxName   ="";

    /**
     * state, payAgreement, enable and the pie_* ints all start at 0, and the pie_* strings at the
     * empty string, so a sparse response leaves them at these values.
     */
    @SerializedName("state")
    private  int         state  = 0;

    @SerializedName("pay_agreement")
    private  int        payAgreement  = 0;

    @SerializedName("enable")
    private  int          enable  = 0;
    @SerializedName("pie_id")
    private  int          pieId  = 0;
    @SerializedName("pie_agreement")
    private  int          pieAgreement  = 0;
    @SerializedName("pie_storyid")
    private  String       pieStoryId  = "";
    @SerializedName("pie_second_voting")
    private  int          pieSecondVoting = 0;
    @SerializedName("pie_second_notice")
    private  int          pieSecondNotice = 0;
    @SerializedName("pie_storytitle")
    private  String          pieStoryTitle = "";
    @SerializedName("no_pic_mode")
    private  int no_pic_mode = 0;
    /**
     * Parsed as an int; getWeiboUid and setWeiboUid are its accessors, and 0 stands when the key
     * is absent.
     */
    @SerializedName("weibo_uid")
    private  int weibo_uid = 0;

    public int getWeiboUid() {
        return weibo_uid;
    }

    public void setWeiboUid(int weibo_uid) {
        this.weibo_uid = weibo_uid;
    }

    public String getWeiboTitle() {
        return weiboTitle;
    }

    public void setWeiboTitle(String weiboTitle) {
        this.weiboTitle = weiboTitle;
    }

    public int getNoPicMode() {
        return no_pic_mode;
    }

    public void setNoPicMode(int no_pic_mode) {
        this.no_pic_mode = no_pic_mode;
    }

    /**
     * Leaves every field at its initializer, so a fresh instance has id 0, noGov through noShare
     * at 1, and coverUrl and wxName empty.
     */
    public UserDetail() {
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String     imid) {
        this.imid = imid;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String          imToken) {
        this.imToken = imToken;
    }

    public int getPieId() {
        return pieId;
    }

    public void setPieId(int          pieId) {
        this.pieId = pieId;
    }

    public int getPieAgreement() {
        return pieAgreement;
    }

    public void setPieAgreement(int          pieAgreement) {
        this.pieAgreement = pieAgreement;
    }

    /**
     * Empty string rather than null by default; pieStoryId is a String while pieId is an int.
     */
    public String getPieStoryId() {
        return pieStoryId;
    }

    public void setPieStoryId(String       pieStoryId) {
        this.pieStoryId = pieStoryId;
    }

    public String getPieStoryTitle() {
        return pieStoryTitle;
    }

    public void setPieStoryTitle(String       pieStoryTitle) {
        this.pieStoryTitle = pieStoryTitle;
    }

    public int getPieSecondVoting() {
        return pieSecondVoting;
    }

    public void setPieSecondVoting(int          pieSecondVoting) {
        this.pieSecondVoting = pieSecondVoting;
    }

    public int getPieSecondNotice() {
        return pieSecondNotice;
    }

    public void setPieSecondNotice(int          pieSecondNotice) {
        this.pieSecondNotice = pieSecondNotice;
    }

    public int getState() {
        return state;
    }

    public void setState(int          state) {
        this.state = state;
    }

    public int getPayAgreement() {
        return payAgreement;
    }

    public void setPayAgreement(int          payAgreement) {
        this.payAgreement = payAgreement;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int          enable) {
        this.enable = enable;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String     slogan) {
        this.slogan = slogan;
    }

    public String getFee1() {
        return fee1;
    }

    public void setFee1(String     fee1) {
        this.fee1 = fee1;
    }

    public String getFee2() {
        return fee2;
    }

    public void setFee2(String     fee2) {
        this.fee2 = fee2;
    }

    public String getFee3() {
        return fee3;
    }

    public void setFee3(String     fee3) {
        this.fee3 = fee3;
    }

    public String getWxSet() {
        return wxSet;
    }

    public void setWxSet(String     wxSet) {
        this.wxSet = wxSet;
    }

    /**
     * Empty string when "wxname" is absent, unlike getWxSet, which then returns null.
     */
    public String getWxName() {
        return wxName;
    }

    public void setWxName(String            wxName) {
        this.wxName = wxName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String          description) {
        this.description = description;
    }

    /**
     * Separate from coverUrl: this one has no initializer and is null when "album_cover_url" is
     * absent.
     */
    public String getAlbumCoverUrl() {
        return albumCoverUrl;
    }

    public void setAlbumCoverUrl(String          albumCoverUrl) {
        this.albumCoverUrl = albumCoverUrl;
    }

    /**
     * 0 unless the JSON carried "inblacklist" or the setter changed it.
     */
    public int getInBlacklist() {
        return inBlacklist;
    }

    public void setInBlacklist(int          inBlacklist) {
        this.inBlacklist = inBlacklist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String          coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Returns 1 unless the JSON or setNoGov supplied another value.
     */
    public int getNoGov() {
        return noGov;
    }

    public void setNoGov(int noGov) {
        this.noGov = noGov;
    }

    public int getNoFollow() {
        return noFollow;
    }

    public void setNoFollow(int noFollow) {
        this.noFollow = noFollow;
    }

    public int getNoSubscription() {
        return noSubscription;
    }

    public void setNoSubscription(int noSubscription) {
        this.noSubscription = noSubscription;
    }

    public int getNoLike() {
        return noLike;
    }

    public void setNoLike(int noLike) {
        this.noLike = noLike;
    }

    public int getNoMsg() {
        return noMsg;
    }

    public void setNoMsg(int noMsg) {
        this.noMsg = noMsg;
    }

    public int getNoNotice() {
        return noNotice;
    }

    public void setNoNotice(int noNotice) {
        this.noNotice = noNotice;
    }

    public int getNoShare() {
        return noShare;
    }

    public void setNoShare(int noShare) {
        this.noShare = noShare;
    }

    public int getRegisteredSource() {
        return registeredSource;
    }

    public void setRegisteredSource(int          registeredSource) {
        this.registeredSource = registeredSource;
    }

    /**
     * null when "home_url" is absent, since homeUrl has no initializer.
     */
    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String          homeUrl) {
        this.homeUrl = homeUrl;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int          followed) {
        this.followed = followed;
    }

    /**
     * Same value as getUserId; setId is the only writer of userId.
     */
    public int getId() {
        return userId;
    }

    public void setId(int          userId) {
        this.userId = userId;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String      passwd) {
        this.passwd = passwd;
    }

    public String getDesKey() {
        return desKey;
    }

    public void setDesKey(String      desKey) {
        this.desKey = desKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String      nickname) {
        this.nickname = nickname;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String         headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int            isGov) {
        this.isGov = isGov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String      city) {
        this.city = city;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int          gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String       signature) {
        this.signature = signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String     birthday) {
        this.birthday = birthday;
    }

    public String getDesktopUrl() {
        return desktopUrl;
    }

    public void setDesktopUrl(String         desktopUrl) {
        this.desktopUrl = desktopUrl;
    }

    public int getReaderCount() {
        return readerCount;
    }

    public void setReaderCount(int      readerCount) {
        this.readerCount = readerCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int      followCount) {
        this.followCount = followCount;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int          notification) {
        this.notification = notification;
    }

    public int getDraftCount() {
        return draftCount;
    }

    public void setDraftCount(int      draftCount) {
        this.draftCount = draftCount;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int      storyCount) {
        this.storyCount = storyCount;
    }

    public int getStorySubscriptionCount() {
        return storySubscriptionCount;
    }

    public void setStorySubscriptionCount(int      storySubscriptionCount) {
        this.storySubscriptionCount = storySubscriptionCount;
    }

    /**
     * Alias of getId: both read userId, so there is no separate user id to keep in step.
     */
    public int getUserId() {
        return userId;
    }

    /**
     * Reads headPicUrl, the same field as getHeadPicUrl; setHeadPicUrl changes both results.
     */
    public String getHeadImgUrl() {
        return headPicUrl;
    }

    /**
     * Returns coverUrl, not albumCoverUrl or desktopUrl; with no cover key in the JSON it yields
     * the empty string.
     */
    public String getImageUrl() {
        return coverUrl;
    }
}
