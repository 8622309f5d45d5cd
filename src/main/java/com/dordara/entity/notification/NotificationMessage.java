/*
 * Holds one notification as Gson maps it from JSON, with each field bound to the literal key in
 * its @SerializedName. Two fields have alias accessors. getType returns msgType. getUnreadFlag and
 * setUnreadFlag read and write the same unread field as getUnread and setUnread, so either pair
 * sees changes made through the other.
 */
package com.dordara.entity.notification;

import com.google.gson.annotations.SerializedName;

public class NotificationMessage {

    @SerializedName("uid")
    private int userId;

    @SerializedName("message")
    private String message;

    @SerializedName("gender")
    private int gender;

    @SerializedName("head_pic_url")
    private String headPicUrl;

    @SerializedName("nickname")
    private String nickname;

    /**
     * Story id read from storyid, left at 0 when the key is absent.
     */
    @SerializedName("storyid")
    private int storyId;


    /**
     * Starts at 0, so a missing isgov key reads as 0.
     */
    @SerializedName("isgov")
    private int isGov = 0;

    @SerializedName("msgtype")
    private int msgType;

    @SerializedName("create_on")
    private String createOn;


    /**
     * Starts at 0 and is the single store behind both the unread and unread-flag accessors.
     */
    @SerializedName("unread")
    private int unread = 0;

    /**
     * Starts as an empty string rather than null, so an absent notificationid key still gives
     * callers a non-null value.
     */
    @SerializedName("notificationid")
    private String notificationId = "";


    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }


    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Returns the same value as getMsgType; there is no setType, so writes go through setMsgType.
     */
    public int getType() {
        return msgType;
    }

    public int getUnreadFlag() {
        return unread;
    }

    public void setUnreadFlag(int unreadFlag) {
        this.unread = unreadFlag;
    }
}
