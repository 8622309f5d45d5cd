/*
 * Holds one private-letter message that Gson fills from JSON, matched key by key through
 * @SerializedName, and reports type code 0 through IPrivateLetterItem. The other two
 * IPrivateLetterItem classes in this package report 1 and 2, so the code is what tells the three
 * kinds apart. Fields are package-private, so code in this package can read them without the
 * getters. Read state sits in two separate fields, an int readsign flag and a String read_on, and
 * nothing here keeps them in step.
 */
package com.dordara.entity.privateLetter;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.interfaces.IPrivateLetterItem;

public class PrivateLetterItemCurrentUserType implements IPrivateLetterItem {

	/**
	 * 状态：未读为0，已读为时间
	 */
	@SerializedName("read_on")
	String readDate;
	
	/**
	 * 对方用户的id
	 */
	@SerializedName("uid")
	String userId;
	
	/**
	 * 私信id
	 */
	@SerializedName("msgid")
	String privateLetterId;
	
	/**
	 * 对方用户的昵称
	 */
	@SerializedName("nickname")
	String userNickname;
	
	/**
	 * 消息类型：1私信，2剧透
	 */
	@SerializedName("msgtype")
	int privateLetterType;
	
	/**
	 * 消息创建时间
	 */
	@SerializedName("create_on")
	String privateLetterDate;
	
	/**
	 * 用户性别：0 女；1 男
	 */
	@SerializedName("gender")
	int userGender;
	
	/**
	 * 用户头像url
	 */
	@SerializedName("head_pic_url")
	String userHeadImgUrl;
	
	/**
	 * 私信内容
	 */
	@SerializedName("message")
	String privateLetterContent;
	
	/**
	 * 是否为政府账号：1政府，0个人
	 */
	@SerializedName("isgov")
	int userType=0;
	
	/**
	 * 状态：是否已读，0未读，1已读
	 */
	@SerializedName("readsign")
	int privateLetterReadMark;
	
	
	/**
	 * Reads 0 when isgov is absent, since Gson uses the implicit no-argument constructor and keeps
	 * the field's initial value.
	 */
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * Constant 0 for every instance, whatever the field values.
	 */
	@Override
	public int getType() {
		return 0;
	}

	/**
	 * Returns the message text as parsed, or null if the JSON had no message key.
	 */
	@Override
	public String getPrivateLetterContent() {
		return privateLetterContent;
	}

	public void setPrivateLetterContent(String privateLetterContent) {
		this.privateLetterContent = privateLetterContent;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * A String id taken from msgid; compare with equals, not ==.
	 */
	@Override
	public String getPrivateLetterId() {
		return privateLetterId;
	}

	public void setPrivateLetterId(String privateLetterId) {
		this.privateLetterId = privateLetterId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	/**
	 * A String, so the unread value arrives as text, not a number, and must be compared as a
	 * string.
	 */
	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	public int getPrivateLetterType() {
		return privateLetterType;
	}

	public void setPrivateLetterType(int privateLetterType) {
		this.privateLetterType = privateLetterType;
	}

	public String getPrivateLetterDate() {
		return privateLetterDate;
	}

	public void setPrivateLetterDate(String privateLetterDate) {
		this.privateLetterDate = privateLetterDate;
	}

	public int getUserGender() {
		return userGender;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}

	public String getUserHeadImgUrl() {
		return userHeadImgUrl;
	}

	public void setUserHeadImgUrl(String userHeadImgUrl) {
		this.userHeadImgUrl = userHeadImgUrl;
	}

	/**
	 * The int readsign flag; it is set on its own and does not change readDate.
	 */
	public int getPrivateLetterReadMark() {
		return privateLetterReadMark;
	}

	public void setPrivateLetterReadMark(int privateLetterReadMark) {
		this.privateLetterReadMark = privateLetterReadMark;
	}

}
