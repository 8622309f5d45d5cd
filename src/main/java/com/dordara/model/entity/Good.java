/*
 * Mutable data holder for one record (a content text, two image URLs, a creation time, and story,
 * details, account and reader fields), each read and written through a plain getter and setter
 * with no checks or conversion.
 */
package com.dordara.model.entity;

public class Good {
	private String details_content;
	private String img_url;
	private String small_img_url;
	/**
	 * The int fields id and uid read 0 until set, while each String field reads null until set.
	 */
	private int id;
	private String create_on;
	private String storyid;
	private String storydetailsid;
	private String accountid;
	private String nickname;
	private String readsign;
	private int uid;
	
	public String getDetails_content() {
		return details_content;
	}
	public void setDetails_content(String details_content) {
		this.details_content = details_content;
	}
	
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	
	public String getSmall_img_url() {
		return small_img_url;
	}
	public void setSmall_img_url(String small_img_url) {
		this.small_img_url = small_img_url;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCreate_on() {
		return create_on;
	}
	public void setCreate_on(String create_on) {
		this.create_on = create_on;
	}
	public String getStoryid() {
		return storyid;
	}
	public void setStoryid(String storyid) {
		this.storyid = storyid;
	}
	public String getStorydetailsid() {
		return storydetailsid;
	}
	public void setStorydetailsid(String storydetailsid) {
		this.storydetailsid = storydetailsid;
	}
	/**
	 * Named getAccountId with a capital I, so bean-style property mapping sees the name accountId
	 * rather than the field name accountid.
	 */
	public String getAccountId() {
		return accountid;
	}
	public void setAccountId(String accountid) {
		this.accountid = accountid;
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
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	
}
