/*
 * Holds one account's profile, counters and bookmark data in private fields. Each field has a
 * matching getter and setter that store or return it unchanged, with no checks. int fields read 0
 * and String fields read null until set.
 */
package com.dordara.model.entity;

/**
 * A user account as the older screens read it from the server. Plain data holder.
 */
public class Account {
	/**
	 * id is an int, while userid and openid keep other identifiers as Strings; nothing here ties
	 * the three together.
	 */
	private int id;
	/**
	 * state is kept as a raw String, and this class does not interpret it.
	 */
	private String state;
	private String nickname;
	private String gender;
	private String email;
	/**
	 * small_img_url and large_img_url are separate fields, so setting one leaves the other as it
	 * was.
	 */
	private String small_img_url;
	private String mobile;
	private String large_img_url;
	private String deskey;
	private String city;
	private String passwd;
	private String birthday;
	private String signature;
	/**
	 * cover_url is separate from both image urls above.
	 */
	private String cover_url;
	/**
	 * The counters are ints that read 0 both when unset and when truly zero, so callers cannot
	 * tell the two apart.
	 */
	private int story_count;
	private int follow_count;
	/**
	 * subscription and subscription_count are two distinct ints, and setting one does not update
	 * the other.
	 */
	private int subscription;
	private int subscription_count;
	private int reader_count;
	/**
	 * bookmarktitle and bookmarkid are set independently, and nothing keeps them in step.
	 */
	private String bookmarktitle;
	/**
	 * update_on and birthday are stored as Strings, unparsed.
	 */
	private String update_on;
	private int bookmarkid;
	private String openid;
	private String userid;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * Accessor names keep the fields' underscore spelling, as in getSmall_img_url, so anything
	 * that binds by property name must use these exact forms.
	 */
	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLarge_img_url() {
		return large_img_url;
	}
	public void setLarge_img_url(String large_img_url) {
		this.large_img_url = large_img_url;
	}
	public String getDeskey() {
		return deskey;
	}
	public void setDeskey(String deskey) {
		this.deskey = deskey;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getCover_url() {
		return cover_url;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public int getStory_count() {
		return story_count;
	}
	public void setStory_count(int story_count) {
		this.story_count = story_count;
	}
	public int getFollow_count() {
		return follow_count;
	}
	public void setFollow_count(int follow_count) {
		this.follow_count = follow_count;
	}
	public int getSubscription() {
		return subscription;
	}
	public void setSubscription(int subscription) {
		this.subscription = subscription;
	}
	public int getSubscription_count() {
		return subscription_count;
	}
	public void setSubscription_count(int subscription_count) {
		this.subscription_count = subscription_count;
	}
	public int getReader_count() {
		return reader_count;
	}
	public void setReader_count(int reader_count) {
		this.reader_count = reader_count;
	}
	public String getBookmarktitle() {
		return bookmarktitle;
	}
	public void setBookmarktitle(String bookmarktitle) {
		this.bookmarktitle = bookmarktitle;
	}
	public String getUpdate_on() {
		return update_on;
	}
	public void setUpdate_on(String update_on) {
		this.update_on = update_on;
	}
	public int getBookmarkid() {
		return bookmarkid;
	}
	public void setBookmarkid(int bookmarkid) {
		this.bookmarkid = bookmarkid;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
