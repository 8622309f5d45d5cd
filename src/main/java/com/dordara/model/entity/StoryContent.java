/*
 * Mutable data holder for one piece of a story: its own id, the owning story's id, a type code, a
 * position index, text, an image URL, and per-piece counters and flags, each behind a plain getter
 * and setter.
 */
package com.dordara.model.entity;

public class StoryContent {
	private int id;
	private String title;
	private String content;
	private String img_url;
	/**
	 * storyid and orderidx are ints here, whereas Good and Notice keep storyid as a String, so
	 * values moved between these classes need conversion.
	 */
	private int storyid;
	/**
	 * dtype, orderidx and isread read 0 until set, so an unset piece cannot be told apart from one
	 * explicitly given 0.
	 */
	private int dtype;
	private int orderidx;
	private String good_count;
	private String notice_count;
	private String good;
	private String str8;
	private int isread;
	private String marker;

	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public String getMarker() {
		return marker;
	}
	public void setMarker(String marker) {
		this.marker = marker;
	}
	public String getGood() {
		return good;
	}
	public void setGood(String good) {
		this.good = good;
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

	public int getId() {
		return id;
	}

	public String getStr8() {
		return str8;
	}

	public void setStr8(String str8) {
		this.str8 = str8;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getDtype() {
		return dtype;
	}
	public void setDtype(int dtype) {
		this.dtype = dtype;
	}
	public int getStoryid() {
		return storyid;
	}
	public void setStoryid(int storyid) {
		this.storyid = storyid;
	}
	public int getOrderidx() {
		return orderidx;
	}
	public void setOrderidx(int orderidx) {
		this.orderidx = orderidx;
	}
	

	
}
