/*
 * Mutable data holder for one story's listing and detail fields: title, dates, cover and image
 * URLs, author details, counters, per-viewer flags and sharing data. Each field is private and
 * read and written through a getter and setter that return or store it unchanged. There is no
 * validation, defaulting or derived value, so callers fill an instance field by field and read
 * back exactly what they set.
 */
package com.dordara.model.entity;

/**
 * Object's equals and hashCode are not overridden, so two Story objects with the same id are still
 * distinct in sets and maps.
 */
public class Story {
	/**
	 * The detail count and the read, good, notice, follow and share counters are Strings, so any
	 * arithmetic or numeric sort needs parsing, and Integer.parseInt would throw on a null or
	 * non-numeric value.
	 */
	private String count_of_details;
	private int id;
	private String title;
	/**
	 * happened_on, update_on and latest_update_on are stored as raw text, and this class never
	 * compares or formats them.
	 */
	private String happened_on;
	private String update_on;
	private String latest_update_on;
	private String cover1_url;
	private String small_img_url;
	private String nickname;
	private String accountid;
	private String read_count;
	private String good_count;
	private String notice_count;
	private String channel;
	/**
	 * follow, good, shared and isfavorites are String flags while isread and issecret are ints, so
	 * each flag has to be tested in its own type, and the int ones read 0 until set.
	 */
	private String follow;
	private String good;
	private String follow_count;
	/**
	 * The share URL is held exactly as given, and nothing here builds or checks it.
	 */
	private String httpshareurl;
	private String summary;
	private int isread;
	private int issecret;
	private String verify;
	/**
	 * orderid reads 0 until set, so an unset story and one given position 0 look the same.
	 */
	private int orderid;
	private String isfavorites;
	private String signature;
	private String gender;


	private String share_count;
	private String shared;
	private String large_img_url;
	private String tags;
	private String updatestate;

	public String getShare_count() {
		return share_count;
	}
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}
	public String getLatest_update_on() {
		return latest_update_on;
	}
	public void setLatest_update_on(String latest_update_on) {
		this.latest_update_on = latest_update_on;
	}
	public String getShared() {
		return shared;
	}
	public void setShared(String shared) {
		this.shared = shared;
	}
	public String getLarge_img_url() {
		return large_img_url;
	}
	public void setLarge_img_url(String large_img_url) {
		this.large_img_url = large_img_url;
	}
	
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getUpdatestate() {
		return updatestate;
	}
	public void setUpdatestate(String updatestate) {
		this.updatestate = updatestate;
	}
	public String getCount_of_details() {
		return count_of_details;
	}
	public void setCount_of_details(String count_of_details) {
		this.count_of_details = count_of_details;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getIsfavorites() {
		return isfavorites;
	}
	public void setIsfavorites(String isfavorites) {
		this.isfavorites = isfavorites;
	}

	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public String getVerify() {
		return verify;
	}
	public void setVerify(String verify) {
		this.verify = verify;
	}
	public int getIssecret() {
		return issecret;
	}
	public void setIssecret(int issecret) {
		this.issecret = issecret;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getHttpshareurl() {
		return httpshareurl;
	}
	public void setHttpshareurl(String httpshareurl) {
		this.httpshareurl = httpshareurl;
	}
	public String getFollow() {
		return follow;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
	public String getGood() {
		return good;
	}
	public void setGood(String good) {
		this.good = good;
	}
	
	public String getFollow_count() {
		return follow_count;
	}
	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}
	public String getGood_count() {
		return good_count;
	}
	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}
	public String getNotice_count() {
		return notice_count;
	}
	public void setNotice_count(String notice_count) {
		this.notice_count = notice_count;
	}

	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHappened_on() {
		return happened_on;
	}
	public void setHappened_on(String happened_on) {
		this.happened_on = happened_on;
	}
	public String getUpdate_on() {
		return update_on;
	}
	public void setUpdate_on(String update_on) {
		this.update_on = update_on;
	}
	public String getCover1_url() {
		return cover1_url;
	}
	public void setCover1_url(String cover1_url) {
		this.cover1_url = cover1_url;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * Lowercase i here makes the bean property accountid, unlike accountId in Good and Notice.
	 */
	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getRead_count() {
		return read_count;
	}
	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}
	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	

}
