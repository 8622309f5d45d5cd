/*
 * Holds a short user record as Gson reads it from JSON, with id, name, picture, counts and flags
 * bound to their keys. The id comes from the key "uid" and is readable through both getId and
 * getUid; isGov and votingCount start at 0, so absent keys leave them there.
 */
package com.dordara.entity.tag;

import com.google.gson.annotations.SerializedName;

public class UserSummary {
    /**
     * Bound to "uid", whereas UserDetail reads its user id from "id".
     */
    @SerializedName("uid")
    private int id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("head_pic_url")
    private String headPicUrl;

    @SerializedName("gender")
    private int gender;

    @SerializedName("story_count")
    private int storyCount;

    @SerializedName("signature")
    private String signature;

    /**
     * An int, 0 when "followed" is absent; no boolean view is offered.
     */
    @SerializedName("followed")
    private int followed;

    @SerializedName("imid")
    private String imid;

    /*
    /fields/
     */
    @SerializedName("isgov")
    private int isGov=0;
    /**
     * Explicit 0 default; since the no-argument constructor below runs under Gson, a missing
     * "voting_count" key reads as 0.
     */
    @SerializedName("voting_count")
    private int votingCount=0;



    public UserSummary() {
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public int getVotingCount() {
        return votingCount;
    }

    public void setVotingCount(int votingCount) {
        this.votingCount = votingCount;
    }

    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    /**
     * Returns the same field as getId; setId is the only writer.
     */
    public int getUid() {
        return id;
    }
}
