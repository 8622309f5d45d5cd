/*
 * Holds one chat entry as Gson maps it from JSON. Each field is bound to the exact key in its
 * @SerializedName, so a Java field can be renamed safely, but changing a key string breaks the
 * mapping. The accessors only read and write fields, and two extra getters expose the same message
 * account id.
 */
package com.dordara.entity.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {

    @SerializedName("uid")
    private int userId;

    @SerializedName("message")
    private String message;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("create_on")
    private String createOn;

    /**
     * Backs getMsgAccId, getAccountId and getMessageAccountId alike, so a value set through
     * setMsgAccId is what all three return.
     */
    @SerializedName("msgaccid")
    private int msgAccId;

    @SerializedName("gender")
    private int gender;

    @SerializedName("head_pic_url")
    private String headPicUrl;

    @SerializedName("unread_count")
    private int unreadCount;


    /**
     * Starts at 0, so it reads 0 unless the JSON supplies isgov or setIsGov is called.
     */
    @SerializedName("isgov")
    private int isGov = 0;


    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public int getMsgAccId() {
        return msgAccId;
    }

    public void setMsgAccId(int msgAccId) {
        this.msgAccId = msgAccId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Alias of getMsgAccId, with no matching setter of its own.
     */
    public int getAccountId() {
        return msgAccId;
    }

    public int getMessageAccountId() {
        return msgAccId;
    }
}
