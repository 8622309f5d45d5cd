/*
 * Holds one subscriber's id, profile fields and creation time behind plain accessors that store
 * values as given. Unset ints read 0 and unset Strings read null.
 */
package com.dordara.model.entity;

/**
 * A reader (subscriber) of the user. Plain data holder.
 */
public class Order {
	private int id;
	private String small_img_url;
	/**
	 * accountid is a String kept apart from the int id.
	 */
	private String accountid;
	/**
	 * create_on is stored unparsed.
	 */
	private String create_on;
	private String nickname;
	private String readsign;
	private String large_img_url;
	private String city;
	/**
	 * gender is an int here, while Account and Favorite keep gender as a String, so values do not
	 * carry over between them without conversion.
	 */
	private int gender;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	public String getAccountid() {
		return accountid;
	}
	public void setAccountId(String accountid) {
		this.accountid = accountid;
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
	public String getLarge_img_url() {
		return large_img_url;
	}
	public void setLarge_img_url(String large_img_url) {
		this.large_img_url = large_img_url;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
}
