/*
 * Holds one history entry entirely as Strings behind plain accessors, so every field reads null
 * until set.
 */
package com.dordara.model.entity;

/**
 * A story in the reading history. Plain data holder.
 */
public class History {
	private String userId;
	/**
	 * readCount is text, so arithmetic needs a parse first, and an unset value is null.
	 */
	private String readCount;
	private String bookMark;
	/**
	 * storyDate and readDate are kept as given, with no date parsing or comparison here.
	 */
	private String storyDate;
	private String readDate;
	/**
	 * storyId and userId are plain Strings that nothing here checks.
	 */
	private String storyId;
	private String title;
	private String iconUrl;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getReadCount() {
		return readCount;
	}
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
	public String getBookMark() {
		return bookMark;
	}
	public void setBookMark(String bookMark) {
		this.bookMark = bookMark;
	}
	public String getStoryDate() {
		return storyDate;
	}
	public void setStoryDate(String storyDate) {
		this.storyDate = storyDate;
	}
	public String getReadDate() {
		return readDate;
	}
	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}
	public String getStoryId() {
		return storyId;
	}
	public void setStoryId(String storyId) {
		this.storyId = storyId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
