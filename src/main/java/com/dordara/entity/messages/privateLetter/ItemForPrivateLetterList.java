/*
 * Gson-bound row of a private-letter list: each field is filled from the JSON key named in its
 * @SerializedName, and the accessors only read and write those fields, with no checks or derived
 * values. It pairs a user's id, nickname, avatar URL, gender and type with the latest letter text,
 * its send time, an id for the list entry and an unread count.
 */
package com.dordara.entity.messages.privateLetter;

import com.google.gson.annotations.SerializedName;

public class ItemForPrivateLetterList {

    /**
     * Key "isgov"; the explicit 0 applies when the key is missing, because Gson builds the object
     * through its implicit no-arg constructor, which runs field initializers.
     */
    @SerializedName("isgov")
    private int userType = 0;
    @SerializedName("uid")
    private int userId;
    @SerializedName("message")
    private String lastPrivateLetter;
    @SerializedName("nickname")
    private String nicknameOfUser;
    /**
     * Key "create_on", kept as the server's raw string; nothing here parses it.
     */
    @SerializedName("create_on")
    private String dateOfLastLetterSent;
    @SerializedName("msgaccid")
    private int privateLetterListId;
    @SerializedName("gender")
    private int gender;
    @SerializedName("head_pic_url")
    private String headImgOfUser;
    /**
     * Unread count is taken as sent and never recomputed here.
     */
    @SerializedName("unread_count")
    private int unreadLetterCount;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLastPrivateLetter() {
        return lastPrivateLetter;
    }

    public void setLastPrivateLetter(String lastPrivateLetter) {
        this.lastPrivateLetter = lastPrivateLetter;
    }

    public String getNicknameOfUser() {
        return nicknameOfUser;
    }

    public void setNicknameOfUser(String nicknameOfUser) {
        this.nicknameOfUser = nicknameOfUser;
    }

    public String getDateOfLastLetterSent() {
        return dateOfLastLetterSent;
    }

    public void setDateOfLastLetterSent(String dateOfLastLetterSent) {
        this.dateOfLastLetterSent = dateOfLastLetterSent;
    }

    public int getPrivateLetterListId() {
        return privateLetterListId;
    }

    public void setPrivateLetterListId(int privateLetterListId) {
        this.privateLetterListId = privateLetterListId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadImgOfUser() {
        return headImgOfUser;
    }

    public void setHeadImgOfUser(String headImgOfUser) {
        this.headImgOfUser = headImgOfUser;
    }

    public int getUnreadLetterCount() {
        return unreadLetterCount;
    }

    public void setUnreadLetterCount(int unreadLetterCount) {
        this.unreadLetterCount = unreadLetterCount;
    }
}
