/*
 * Holds one letter's ids, text, sender display fields and creation time behind plain accessors
 * that store values as given.
 */
package com.dordara.model.entity;

/**
 * A private letter between two users. Plain data holder.
 */
public class Letter {
	/**
	 * id and uid are ints that read 0 when unset; accountid is a separate String field, not
	 * derived from uid.
	 */
	private int id;
	private int uid;
	private String message;
	private String small_img_url;
	private String nickname;
	private String accountid;
	/**
	 * create_on is kept as a String, unparsed.
	 */
	private String create_on;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getCreate_on() {
		return create_on;
	}
	public void setCreate_on(String create_on) {
		this.create_on = create_on;
	}
}
