/*
 * Holds one comment as Gson maps it from JSON, with each field bound to the literal key in its
 * @SerializedName. The accessors only read and write fields, and no value is derived from another,
 * so each key arrives independently.
 */
package com.dordara.entity.comment;

import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("content")
    private String content;

    /**
     * Numeric id from the id key, left at 0 when the key is absent.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("gender")
    private int gender;

    @SerializedName("head_pic_url")
    private String headPicUrl;

    @SerializedName("nickname")
    private String nickname;

    /**
     * Read from accountid, a key separate from authorid, so the two ids are stored independently
     * and can differ.
     */
    @SerializedName("accountid")
    private int accountId;

    @SerializedName("authorid")
    private int authorId;


    /**
     * Starts at 0, so it stays 0 when the JSON has no isgov key.
     */
    @SerializedName("isgov")
    private int isGov = 0;

    /**
     * Kept as the raw string from create_on, with no date parsing here.
     */
    @SerializedName("create_on")
    private String createOn;

    public int getIsGov() {
        return isGov;
    }

    public void setIsGov(int isGov) {
        this.isGov = isGov;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
