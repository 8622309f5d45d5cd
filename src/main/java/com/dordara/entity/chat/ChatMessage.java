package com.dordara.entity.chat;

import com.d.a.a.c_2;

public class ChatMessage {

    /**
     * userId is paired with "uid" and msgAccId with "msgaccid". The Java names differ from these
     * keys, so search by key when matching data.
     */
    @c_2(a = "uid")
    private int userId;

    @c_2(a = "message")
    private String message;

    @c_2(a = "nickname")
    private String nickname;

    @c_2(a = "create_on")
    private String createOn;

    @c_2(a = "msgaccid")
    private int msgAccId;

    @c_2(a = "gender")
    private int gender;

    @c_2(a = "head_pic_url")
    private String headPicUrl;

    /**
     * unreadCount is a plain int with no initializer, so it reads 0 until set.
     */
    @c_2(a = "unread_count")
    private int unreadCount;


    /**
     * isGov is the only field given an explicit 0. The other ints get 0 implicitly, and the string
     * fields start null.
     */
    @c_2(a = "isgov")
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
}
