package com.dordara.entity.comment;

import com.d.a.a.c_2;

/**
 * Unlike Issue, the ids here are ints, so an unset id reads as 0 rather than null. The string
 * fields start null.
 */
public class Comment {

    @c_2(a = "content")
    private String content;

    @c_2(a = "id")
    private int id;

    @c_2(a = "gender")
    private int gender;

    @c_2(a = "head_pic_url")
    private String headPicUrl;

    @c_2(a = "nickname")
    private String nickname;

    @c_2(a = "accountid")
    private int accountId;

    /**
     * authorId and accountId are separate fields. Their keys "authorid" and "accountid" have no
     * underscore, unlike "head_pic_url".
     */
    @c_2(a = "authorid")
    private int authorId;


    /**
     * The explicit 0 is the value an int field gets anyway. The other int fields rely on that
     * implicit 0.
     */
    @c_2(a = "isgov")
    private int isGov = 0;

    @c_2(a = "create_on")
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
