/*
 * Holds one message entry's fields behind plain accessors that store values as given. Only uid is
 * an int, reading 0 when unset; every other field is a String and reads null until set.
 */
package com.dordara.model.entity;

/**
 * An entry of the message list. Plain data holder.
 */
public class MessageInfo {
	private String small_img_url;
	/**
	 * category is stored raw, and this class does not branch on it.
	 */
	private String category;
	private String create_on;
	private String nickname;
	/**
	 * readsign is a String, not a boolean, so callers compare its text.
	 */
	private String readsign;
	private String content;
	/**
	 * cover_url and small_img_url are two separate urls.
	 */
	private String cover_url;
	private String accountid;
	/**
	 * storyid and accountid are Strings, kept apart from the int uid.
	 */
	private String storyid;
	private int uid;

	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCreate_on() {
		return create_on;
	}
	public void setCreate_on(String create_on) {
		this.create_on = create_on;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getReadsign() {
		return readsign;
	}
	public void setReadsign(String readsign) {
		this.readsign = readsign;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCover_url() {
		return cover_url;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getStoryid() {
		return storyid;
	}
	public void setStoryid(String storyid) {
		this.storyid = storyid;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
