/*
 * Holds one entry of a story list as a data object that Gson fills from JSON, each annotated field
 * bound to the key named in its @SerializedName. Three fields, the local-origin flag, the
 * visibility state and the upload state, carry no @SerializedName, so Gson maps them by its
 * configured field naming. Every int field also has a plain setter, and none of the setters checks
 * its value: any int, or a null string, is stored and returned as given. Through IFeedItem the
 * class reports one constant feed type for every instance.
 */
package com.dordara.entity.primeEntity.story.storyListItems;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.interfaces.IFeedItem;

/**
 * 主要用于：故事列表
 */
public class Story implements IFeedItem{

	/**
	 * 发表状态：1发表，0保存草稿
	 */
	@SerializedName("publish")
	private int publishStatus=1;
	
	/**
	 * 故事分享地址
	 */
	@SerializedName("shareurl")
	private String shareStoryUrl; 
	
	/**
	 * 故事活动id
	 */
	@SerializedName("activity")
	private int storyActivityId=0;
	
	/**
	 * 故事活动名称
	 */
	@SerializedName("activitytitle")
	private String storyActivityTitle; 
	
	/**
	 * 故事作者性别：0 女；1 男
	 */
	@SerializedName("gender")
	private int storyAuthorGender=1;
	
	/**
	 * 故事简述
	 */
	@SerializedName("summary")
	private String storySummary; 
	
	/**
	 * 最后更新时间
	 */
	@SerializedName("updateon")
	private String lastUpdate; 
	
	/**
	 * 故事频道号
	 */
	@SerializedName("channel")
	private int channelNumber; 
	
	/**
	 * 故事封面地址
	 */
	@SerializedName("cover_url")
	private String coverUrl; 
	
	/**
	 * 故事id
	 */
	@SerializedName("storyid")
	private int storyId; 
	
	/**
	 * 故事标题
	 */
	@SerializedName("title")
	private String storyTitle;
	
	/**
	 * 阅读次数----点击量
	 */
	@SerializedName("read_count")
	private int readCount; 
	
	/**
	 * 故事的分享次数
	 */
	@SerializedName("shareurl_read_count")
	private int shareCount; 
	
	/**
	 * 故事作者id
	 */
	@SerializedName("authorid")
	private String storyAuthorId;
	
	/**
	 * 故事作者昵称
	 */
	@SerializedName("nickname")
	private String storyAuthorNickname; 
	
	/**
	 * 是否为政府账号：1政府，0个人
	 */
	@SerializedName("isgov")
	private int userType=0;
	
	/**
	 * 作者头像地址
	 */
	@SerializedName("head_pic_url")
	private String authorHeadImgUrl;
	
	/**
	 * 是否为秘密
	 */
	@SerializedName("issecret")
	private int isSecret;

	/**
	 * 评论次数
	 */
	@SerializedName("notice_count")
	private int commentCount; 
	
	/**
	 * 赞次数
	 */
	@SerializedName("like_count")
	private int recommentCount; 
	
	/**
	 * 收藏次数
	 */
	@SerializedName("subscription_count")
	private int collectionCount;
	
	/**
	 * 用户上次读的地方
	 */
	@SerializedName("arrayid")
	private int lastReadingIndex=0;
	
	/**
	 * 故事发布日期
	 */
	@SerializedName("publish_on")
	private String publishDate;
	
	/**
	 * 用户上次读的时间
	 */
	@SerializedName("latest_access_on")
	private String lastReadTime;
	
	/**
	 * 作者个性签名
	 */
	@SerializedName("signature")
	private String authorSignature; 
	
	/**
	 * 作者的关注数量
	 */
	@SerializedName("follow_count")
	private int authorFollowCount;
	
	/**
	 * 作者的拥趸数量
	 */
	@SerializedName("reader_count")
	private int authorReaderCount; 
	
	/**
	 * Bound to desktop_url; the class only stores and returns it.
	 */
	@SerializedName("desktop_url")
	private String desktopImgUrl; 
	
	/**
	 * 是否从本地加载--------------------自己加的
	 */
	private boolean isFromLocal=false;
	
	/**
	 * 故事可见状态：0公开，1为好友可见，标记--------------------自己加的
	 */
	private int storyState=0;
	
	/**
	 * 故事上传状态：0为未开始 ，1为表示开始 2已完成，不进行网络请求，3上传断网状态，根据状态选择显示的图标--------------------自己加的
	 */
	private int storyUploadState=0; 
	
	/**
	 * Returns the fixed code 0 for every story, whatever its fields hold.
	 */
	@Override
	public int getType() {
		return 0;
	}

	/**
	 * Returns publish_on exactly as the JSON text gave it; no date is parsed here, and the same
	 * holds for lastUpdate and lastReadTime.
	 */
	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * Reads 0 until set or until arrayid appears in the JSON, because the field starts at 0 and
	 * Gson builds a Story through its implicit no-argument constructor, which keeps that
	 * initializer.
	 */
	public int getLastReadingIndex() {
		return lastReadingIndex;
	}

	public void setLastReadingIndex(int lastReadingIndex) {
		this.lastReadingIndex = lastReadingIndex;
	}
	
	/**
	 * By the same initializer, reads 0 when isgov is absent from the JSON.
	 */
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * Reads 1 when gender is absent, from the field's initial value.
	 */
	public int getStoryAuthorGender() {
		return storyAuthorGender;
	}

	public void setStoryAuthorGender(int storyAuthorGender) {
		this.storyAuthorGender = storyAuthorGender;
	}


	/**
	 * Reads 0 when activity is absent from the JSON.
	 */
	public int getStoryActivityId() {
		return storyActivityId;
	}

	public void setStoryActivityId(int storyActivityId) {
		this.storyActivityId = storyActivityId;
	}

	public String getStoryActivityTitle() {
		return storyActivityTitle;
	}

	public void setStoryActivityTitle(String storyActivityTitle) {
		this.storyActivityTitle = storyActivityTitle;
	}

	/**
	 * Starts at 1, so a Story built in code or parsed without publish reads as published until
	 * setPublishStatus(0) marks it as a draft.
	 */
	public int getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(int publishStatus) {
		this.publishStatus = publishStatus;
	}

	public String getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	/**
	 * Starts at 0; the setter takes any int, so a value above 3 is stored and returned unchanged.
	 */
	public int getStoryUploadState() {
		return storyUploadState;
	}

	public void setStoryUploadState(int storyUploadState) {
		this.storyUploadState = storyUploadState;
	}

	/**
	 * Starts at 0, the public state; it is separate from isSecret, and setting one leaves the
	 * other as it was.
	 */
	public int getStoryState() {
		return storyState;
	}

	public void setStoryState(int storyState) {
		this.storyState = storyState;
	}

	/**
	 * False unless setIsFromLoacal(true) has been called.
	 */
	public boolean isFromLocal() {
		return isFromLocal;
	}

	/**
	 * The only writer of isFromLocal here; callers must use this exact method name.
	 */
	public void setIsFromLoacal(boolean isFromLocal) {
		this.isFromLocal = isFromLocal;
	}

	/**
	 * A String id, unlike the int storyId, so compare values with equals rather than ==.
	 */
	public String getStoryAuthorId() {
		return storyAuthorId;
	}

	public void setStoryAuthorId(String storyAuthorId) {
		this.storyAuthorId = storyAuthorId;
	}

	public String getDesktopImgUrl() {
		return desktopImgUrl;
	}

	public void setDesktopImgUrl(String desktopImgUrl) {
		this.desktopImgUrl = desktopImgUrl;
	}

	public String getAuthorSignature() {
		return authorSignature;
	}

	public void setAuthorSignature(String authorSignature) {
		this.authorSignature = authorSignature;
	}

	public int getAuthorFollowCount() {
		return authorFollowCount;
	}

	public void setAuthorFollowCount(int authorFollowCount) {
		this.authorFollowCount = authorFollowCount;
	}

	public int getAuthorReaderCount() {
		return authorReaderCount;
	}

	public void setAuthorReaderCount(int authorReaderCount) {
		this.authorReaderCount = authorReaderCount;
	}



	public String getShareStoryUrl() {
		return shareStoryUrl;
	}

	public void setShareStoryUrl(String shareStoryUrl) {
		this.shareStoryUrl = shareStoryUrl;
	}


	
	public String getStorySummary() {
		return storySummary;
	}

	public void setStorySummary(String storySummary) {
		this.storySummary = storySummary;
	}

	/**
	 * Holds the value under notice_count; its setter comes further down, after the like-count
	 * accessors.
	 */
	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * Holds the value under subscription_count.
	 */
	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	/**
	 * Returns the count stored under like_count.
	 */
	public int getRecommentCount() {
		return recommentCount;
	}

	public void setRecommentCount(int recommentCount) {
		this.recommentCount = recommentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * An int from storyid; reads 0 when the key is absent.
	 */
	public int getStoryId() {
		return storyId;
	}

	public void setStoryId(int storyId) {
		this.storyId = storyId;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	/**
	 * Holds the value under shareurl_read_count, not a separate share tally.
	 */
	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public String getStoryTitle() {
		return storyTitle;
	}

	public void setStoryTitle(String storyTitle) {
		this.storyTitle = storyTitle;
	}

	public String getStoryAuthorNickname() {
		return storyAuthorNickname;
	}

	public void setStoryAuthorNickname(String storyAuthorNickname) {
		this.storyAuthorNickname = storyAuthorNickname;
	}

	public String getAuthorHeadImgUrl() {
		return authorHeadImgUrl;
	}

	public void setAuthorHeadImgUrl(String authorHeadImgUrl) {
		this.authorHeadImgUrl = authorHeadImgUrl;
	}

	/**
	 * An int flag passed through as received, not a boolean; nothing here limits it to 0 or 1.
	 */
	public int getIsSecret() {
		return isSecret;
	}

	public void setIsSecret(int isSecret) {
		this.isSecret = isSecret;
	}


	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	public void setChannelNumber(int channelNumber) {
		this.channelNumber = channelNumber;
	}
	
	
}
