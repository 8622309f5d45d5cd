/*
 * Maps a text message from JSON through Gson and presents it as a Labeled with code 1, using the
 * message id as name and the message text as description. Its fields and accessors match
 * ChatMessage; only getCode differs.
 */
package com.dordara.entity.message2;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.contract.Labeled;

public class TextMessage implements Labeled {
    @SerializedName("uid")
    String        uid;

    @SerializedName("message")
    String     message;

    @SerializedName("msgid")
    String           msgid;

    @SerializedName("nickname")
    String      nickname;

    /**
     * readOn is kept as the JSON string, with no date parsing here.
     */
    @SerializedName("read_on")
    String         readOn;

    /**
     * Read from "msgtype" independently of getCode, which returns 1 whatever this field holds.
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
     * Explicit 0 default; since the no-argument constructor runs under Gson, an absent "isgov" key
     * leaves it 0.
     */
    @SerializedName("isgov")
    int                 isGov=0;

    public TextMessage() {
    }

    @Override
    public int getCode() {
        // Code 1 sets this type apart from ChatMessage (0) and BlankMessage (2) through the
        // Labeled interface.
        return 1;
    }

    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    /**
     * 返回描述
     *
     * @return 描述
     */
    @Override
    public String getDescription() {
        // Returns the raw message field, null when "message" was missing.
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
        // The message id doubles as the Labeled name; setMsgid is the matching writer.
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
