/*
 * Carries the five text fields of one comment, each with its own getter and setter, so it can be
 * filled one field at a time; nothing is validated or converted.
 */
package com.dordara.model.entity;

/**
 * A comment on a story. Plain data holder.
 */
public class StoryComment {
	private String accountid;
	private String content;
	private String nickname;
	private String small_img_url;
	/**
	 * Kept as text: no date parsing happens here, so its format is whatever the setter received.
	 */
	private String create_on;

	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	public String getCreate_on() {
		return create_on;
	}
	public void setCreate_on(String create_on) {
		this.create_on = create_on;
	}
}
