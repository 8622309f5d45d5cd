/*
 * Holds one topic as a Gson-mapped data object: each field takes the JSON value under its
 * @SerializedName key, and the class exposes only plain getters and setters, with no checks and no
 * derived values.
 */
package com.dordara.entity.primeEntity.topic;

import com.google.gson.annotations.SerializedName;

public class Topic {
	
	/**
	 * 话题分享地址
	 */
	@SerializedName("share_url")
	private String shareTopicUrl;

	/**
	 * 话题details
	 */
	@SerializedName("subtitle")
	private String topicSubtitle;

	/**
	 * 话题updateon
	 */
	@SerializedName("updateon")
	private String updateData;

	/**
	 * 话题id
	 */
	@SerializedName("id")
	private int topicId;

	/**
	 * 话题标题
	 */
	@SerializedName("title")
	private String topicTitle;

	/**
	 * 话题封面url
	 */
	@SerializedName("cover_url")
	private String topicCoverUrl;

	/**
	 * 话题描述
	 */
	@SerializedName("description")
	private String topicDescription;

	/**
	 * 话题故事数
	 */
	@SerializedName("story_count")
	private int storyCount;

	public String getShareTopicUrl() {
		return shareTopicUrl;
	}

	public void setShareTopicUrl(String shareTopicUrl) {
		this.shareTopicUrl = shareTopicUrl;
	}

	/**
	 * Returns the value under subtitle, which is separate from the description key read by
	 * getTopicDescription.
	 */
	public String getTopicSubtitle() {
		return topicSubtitle;
	}

	public void setTopicSubtitle(String topicSubtitle) {
		this.topicSubtitle = topicSubtitle;
	}

	/**
	 * Returns updateon as raw text; nothing here parses it as a date.
	 */
	public String getUpdateData() {
		return updateData;
	}

	public void setUpdateData(String updateData) {
		this.updateData = updateData;
	}

	/**
	 * Bound to the generic key id; reads 0 when the JSON has no id.
	 */
	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getTopicCoverUrl() {
		return topicCoverUrl;
	}

	public void setTopicCoverUrl(String topicCoverUrl) {
		this.topicCoverUrl = topicCoverUrl;
	}

	public String getTopicDescription() {
		return topicDescription;
	}

	public void setTopicDescription(String topicDescription) {
		this.topicDescription = topicDescription;
	}

	/**
	 * A count kept as received; no code here ties it to any list of stories.
	 */
	public int getStoryCount() {
		return storyCount;
	}

	public void setStoryCount(int storyCount) {
		this.storyCount = storyCount;
	}

}
