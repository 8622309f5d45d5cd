/*
 * Maps one chat message from JSON through Gson into package-private fields and exposes it as a
 * Labeled with code 0. Through Labeled, getName yields the message id and getDescription the
 * message text; the remaining fields have plain accessors. TextMessage has the same fields and
 * differs only in returning code 1.
 */
package com.dordara.entity.message2;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.Labeled;

public class ChatMessage implements Labeled{
    @SerializedName("uid")
    String        uid;

    @SerializedName("message")
    String     message;

    @SerializedName("msgid")
    String           msgid;

    @SerializedName("nickname")
    String      nickname;

    @SerializedName("read_on")
    String         readOn;

    /**
     * A separate kind number kept from "msgtype"; getCode stays 0 whatever msgType holds.
     */
    @SerializedName("msgtype")
    int            msgType;

    @SerializedName("create_on")
    String     createOn;

    @SerializedName("gender")
    int          gender;

    @SerializedName("head_pic_url")
    String         headPicUrl;

    @SerializedName("readsign")
    int            readSign;
    /**
     * Starts at 0, the same as Java's own default for int; Gson keeps it when "isgov" is absent
     * because the no-argument constructor runs.
     */
    @SerializedName("isgov")
    int                 isGov=0;

    public ChatMessage() {
    }

    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    @Override
    public int getCode() {
        // Code 0 is what separates this type from TextMessage (1) and BlankMessage (2) when read
        // through Labeled.
        return 0;
    }
    @Override
    public String getDescription() {
        return message;
    }

    public void setMessage(String     message) {
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String     uid) {
        this.uid = uid;
    }

    @Override
    public String getName() {
        // Returns msgid; there is no getMsgid, so this is the only read path for the message id.
        return msgid;
    }

    public void setMsgid(String     msgid) {
        this.msgid = msgid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String      nickname) {
        this.nickname = nickname;
    }

    public String getReadOn() {
        return readOn;
    }

    public void setReadOn(String         readOn) {
        this.readOn = readOn;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int            msgType) {
        this.msgType = msgType;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String     createOn) {
        this.createOn = createOn;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int          gender) {
        this.gender = gender;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String         headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public int getReadSign() {
        return readSign;
    }

    public void setReadSign(int            readSign) {
        this.readSign = readSign;
    }

}
