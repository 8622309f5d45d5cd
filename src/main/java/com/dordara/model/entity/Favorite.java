/*
 * Holds one folder's fields behind plain accessors, and every field is a String, counts and flags
 * included. Values such as story_count or isbookmark therefore arrive as text and must be parsed
 * by whoever needs a number. Unset fields read null, not 0.
 */
package com.dordara.model.entity;

/**
 * A favourites folder (own, subscribed or an author's). Plain data holder.
 */
public class Favorite {
	/**
	 * id is a String here, unlike the int id of Account.
	 */
	private String id;
	private String title;
	/**
	 * shared, isbookmark and subscription are flags kept as raw text, and no allowed values are
	 * enforced.
	 */
	private String shared;
	/**
	 * accountid links the folder to an account only as a stored String; nothing here looks it up.
	 */
	private String accountid;
	private String subscription_count;
	private String story_count;
	private String isbookmark;
	private String nickname;
	private String gender;
	/**
	 * The image urls, nickname and gender are stored beside accountid and are not derived from it.
	 */
	private String large_img_url;
	private String small_img_url;
	private String updateon;
	private String subscription;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShared() {
		return shared;
	}
	public void setShared(String shared) {
		this.shared = shared;
	}
	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getSubscription_count() {
		return subscription_count;
	}
	public void setSubscription_count(String subscription_count) {
		this.subscription_count = subscription_count;
	}
	public String getStory_count() {
		return story_count;
	}
	public void setStory_count(String story_count) {
		this.story_count = story_count;
	}
	public String getIsbookmark() {
		return isbookmark;
	}
	public void setIsbookmark(String isbookmark) {
		this.isbookmark = isbookmark;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getLarge_img_url() {
		return large_img_url;
	}
	public void setLarge_img_url(String large_img_url) {
		this.large_img_url = large_img_url;
	}
	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	public String getUpdateon() {
		return updateon;
	}
	public void setUpdateon(String updateon) {
		this.updateon = updateon;
	}
	public String getSubscription() {
		return subscription;
	}
	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}
}
