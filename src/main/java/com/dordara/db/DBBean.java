/*
 * Defines the SQLite database name and version, the table names, the column names and the CREATE
 * TABLE statements built from them. Each statement is a string constant made by concatenating the
 * column-name fields, so renaming a column field changes every table that uses it. Three story
 * tables share one column set and two content tables share another. Every statement uses CREATE
 * TABLE IF NOT EXISTS, so running it where the table already exists leaves that table unchanged,
 * including any columns added here later.
 */
package com.dordara.db;

public class DBBean {
	public static final String DB_NAME = "xnDB";
	public static final int DB_VERSION = 15;
	/**
	 * STORY_TABLE_NAME and STORY_CONTENT_TABLE_NAME hold the same strings as TBStory and
	 * TBStoryContent, so code using either name reaches the same table; changing one string
	 * without the other would point them at different tables.
	 */
	public static final String CHANNEL_TABLE_NAME = "TBChannel";
	public static final String STORY_TABLE_NAME = "TBStory";
	public static final String STORY_CONTENT_TABLE_NAME = "TBStoryContent";
	
	public static final String TBStory = "TBStory";
	public static final String TBStoryContent = "TBStoryContent";
	/**
	 * TBStory, TBStoryCopy and TBReadingHistory hold the same story columns, with the latter two
	 * adding readerId, but their last columns are ordered differently: TBStory ends
	 * storyShareCount, storyLastAccess, storyShareUrl; TBStoryCopy ends storyLastAccess, readerId,
	 * storyShareCount, storyShareUrl; TBReadingHistory ends storyShareCount, storyLastAccess,
	 * readerId, storyShareUrl. Column positions therefore differ between the tables, so reads
	 * should look columns up by name.
	 */
	public static final String TBStoryCopy = "TBStoryCopy";
	public static final String TBStoryCopyContent = "TBStoryCopyContent";
	public static final String TBReadingHistory = "TBReadingHistory";
	public static final String TBLastReadingPoint = "TBLastReadingPoint";
	
	/** 
	 * 创建TBStory表
	 * recordIdStoryTable, 数据库字段序号
	 * storyId, 小说ID
	 * storyTitle, 小说题目
	 * storyCoverUrl, 小说封面地址
	 * storyAuthorId, 作者ID
	 * storyChannelNo, 小说频道号
	 * storyLastUpdateOn, 上一次更新时间
	 * storyAuthorNickname, 作者昵称
	 * storyAuthorHeadImgUrl, 作者头像URL路径
	 * storyAuthorSignature, 作者的签名
	 * storyAuthorFollowCount
	 * storyAuthorReaderCount
	 * storyRecommendCount	小说被推荐总数
	 * storyCollectionCount	小说被收藏总数
	 * storyCommentCount	小说被评论总数
	 * storyUpLoadState 用于记录, 这些动作是否需要同步到服务器
	 * storyShareCount storyLastAccess, 数据库最后录入时间
	 * storyShareUrl, 分享小说的网址*/
	public static final String storyTitle = "storyTitle";
	/**
	 * The column named "storyId" is declared text in the three story tables but INTEGER in the two
	 * content tables through chapterStoryId, so the same id is stored with a different type
	 * depending on the table.
	 */
	public static final String storyId = "storyId";
	public static final String storyCoverUrl = "storyCoverUrl";
	public static final String storyAuthorId = "storyAuthorId";
	public static final String storyChannelNo = "storyChannelNo";
	public static final String storyLastUpdateOn = "storyLastUpdateOn";
	public static final String storyAuthorNickname = "storyAuthorNickname";
	public static final String storyAuthorHeadImgUrl = "storyAuthorHeadImgUrl";
	public static final String storyAuthorSignature = "storyAuthorSignature";
	/**
	 * These count columns, like the other counts here, are declared text, so SQLite stores numbers
	 * written to them as text and compares them as strings: ORDER BY on the values 9 and 10 puts
	 * "10" first because '1' sorts before '9'.
	 */
	public static final String storyAuthorFollowCount = "storyAuthorFollowCount";
	public static final String storyAuthorReaderCount = "storyAuthorReaderCount";
	public static final String storyRecommendCount = "storyRecommendCount";
	public static final String storyCollectionCount = "storyCollectionCount";
	public static final String storyCommentCount = "storyCommentCount";
	/**
	 * Apart from the key, this is the only INTEGER column in the story tables.
	 */
	public static final String storyUpLoadState = "storyUpLoadState";
	public static final String storyShareCount = "storyShareCount";
	public static final String storyLastAccess = "storyLastAccess";
	/**
	 * Declared INTEGER PRIMARY KEY autoincrement in all three story tables, so SQLite gives each
	 * inserted row a larger id than any used before in that table, even after deletions; it
	 * identifies the local row and is independent of storyId.
	 */
	public static final String recordIdStoryTable = "recordIdStoryTable";
	/**
	 * Not listed in the comment above, but each of the three story tables has this column, right
	 * after storyAuthorSignature.
	 */
	public static final String desktopImgUrl = "desktopImgUrl";
	public static final String storyShareUrl = "storyShareUrl";
	/**
	 * Only TBStoryCopy and TBReadingHistory have this column; TBStory does not, so a query that
	 * names it on TBStory fails.
	 */
	public static final String readerId = "readerId";
	
	/** 创建TBStory表 */
	public static final String createStoryTable = "CREATE TABLE IF NOT EXISTS " 
			+ TBStory
			+ "(" 
			+ recordIdStoryTable + " INTEGER PRIMARY KEY autoincrement , " 
			+ storyId + " text, "
			+ storyTitle + " text, "
			+ storyCoverUrl + " text, "
			+ storyAuthorId + " text, "
			+ storyChannelNo + " text, "
			+ storyLastUpdateOn + " text, " 
			+ storyAuthorNickname + " text, "
			+ storyAuthorHeadImgUrl + " text, "
			+ storyAuthorSignature + " text, "
			+ desktopImgUrl + " text, "
			+ storyAuthorFollowCount + " text, "
			+ storyAuthorReaderCount + " text, "
			+ storyRecommendCount + " text, "
			+ storyCollectionCount + " text, "
			+ storyCommentCount + " text, "
			+ storyUpLoadState + " INTEGER, "
			+ storyShareCount + " text, "
			+ storyLastAccess + " text, "
			+ storyShareUrl	+ " text"
			+ ");";
	
	
	/** 创建TBStoryCopy表 */
	public static final String createStoryCopyTable = "CREATE TABLE IF NOT EXISTS " 
			+ TBStoryCopy
			+ "(" 
			+ recordIdStoryTable + " INTEGER PRIMARY KEY autoincrement , " 
			+ storyId + " text, "
			+ storyTitle + " text, "
			+ storyCoverUrl + " text, "
			+ storyAuthorId + " text, "
			+ storyChannelNo + " text, "
			+ storyLastUpdateOn + " text, " 
			+ storyAuthorNickname + " text, "
			+ storyAuthorHeadImgUrl + " text, "
			+ storyAuthorSignature + " text, "
			+ desktopImgUrl + " text, "
			+ storyAuthorFollowCount + " text, "
			+ storyAuthorReaderCount + " text, "
			+ storyRecommendCount + " text, "
			+ storyCollectionCount + " text, "
			+ storyCommentCount + " text, "
			+ storyUpLoadState + " INTEGER, "
			+ storyLastAccess + " text, "
			+ readerId + " text, "
			+ storyShareCount + " text, "
			+ storyShareUrl	+ " text"
			+ ");";
	
	/** 
	 * 创建TBReadingHistory表
	 * recordIdStoryTable, 数据库字段序号
	 * storyId, 小说ID
	 * storyTitle, 小说题目
	 * storyCoverUrl, 小说封面地址
	 * storyAuthorId, 作者ID
	 * storyChannelNo, 小说频道号
	 * storyLastUpdateOn, 上一次更新时间
	 * storyAuthorNickname, 作者昵称
	 * storyAuthorHeadImgUrl, 作者头像URL路径
	 * storyAuthorSignature, 作者的签名
	 * storyAuthorFollowCount
	 * storyAuthorReaderCount
	 * storyRecommendCount	小说被推荐总数
	 * storyCollectionCount	小说被收藏总数
	 * storyCommentCount	小说被评论总数
	 * storyUpLoadState 用于记录, 这些动作是否需要同步到服务器
	 * storyShareUrl, 分享小说的网址*/
	public static final String createReadingHistoryStoryTable = "CREATE TABLE IF NOT EXISTS " 
			+ TBReadingHistory
			+ "(" 
			+ recordIdStoryTable + " INTEGER PRIMARY KEY autoincrement , " 
			+ storyId + " text, "
			+ storyTitle + " text, "
			+ storyCoverUrl + " text, "
			+ storyAuthorId + " text, "
			+ storyChannelNo + " text, "
			+ storyLastUpdateOn + " text, " 
			+ storyAuthorNickname + " text, "
			+ storyAuthorHeadImgUrl + " text, "
			+ storyAuthorSignature + " text, "
			+ desktopImgUrl + " text, "
			+ storyAuthorFollowCount + " text, "
			+ storyAuthorReaderCount + " text, "
			+ storyRecommendCount + " text, "
			+ storyCollectionCount + " text, "
			+ storyCommentCount + " text, "
			+ storyUpLoadState + " INTEGER, "
			+ storyShareCount + " text, "
			+ storyLastAccess + " text, "
			+ readerId + " text, "
			+ storyShareUrl	+ " text"
			+ ");";
	
	
	/** 
	 * 创建TBStoryContent表
	 * recordIdStoryContentTable, 数据库表里面的记录ID
	 * storyId, 小说ID
	 * chapterType,章节内容是图片还是文字
	 * chapterContentIndex,章节内容序号
	 * chapterId,章节ID
	 * chapterShareUrl,章节分享的url
	 * chapterContentTextContent, 文字内容
	 * chapterContentPicUri,图片uri
	 * chapterUploadState 用于记录, 这些动作是否需要同步到服务器
	 * img_height,图片高度
	 * img_width 图片宽度
	 * */
	public static final String recordIdStoryContentTable = "recordIdStoryContentTable";
	/**
	 * Its value is the same string as storyId, so content rows refer to their story through a
	 * column of the same name, although here it is typed INTEGER.
	 */
	public static final String chapterStoryId = "storyId";
	public static final String chapterId = "chapterId";
	public static final String chapterShareUrl = "chapterShareUrl";
	public static final String chapterType = "chapterType";
	public static final String chapterContentTextContent = "chapterContentTextContent";
	public static final String chapterContentPicUri = "chapterContentPicUri";
	public static final String chapterUploadState = "chapterUploadState";
	public static final String img_width = "img_width";
	public static final String img_height = "img_height";
	/**小说内容排序 */
	public static final String chapterContentIndex = "chapterContentIndex";
	
	/** 创建TBStoryContent表 */
	public static final String createStoryContentTable = "CREATE TABLE IF NOT EXISTS " 
		+ TBStoryContent
		+ "(" 
		+ recordIdStoryContentTable + " INTEGER PRIMARY KEY autoincrement , " 
		
		+ chapterStoryId + " INTEGER, "
		+ chapterType + " INTEGER, "
		+ chapterContentIndex + " INTEGER, "
		+ chapterId + " INTEGER, "
		+ chapterShareUrl	+ " text, "
		+ chapterContentTextContent + " text, "
		+ chapterContentPicUri + " text, "
		+ chapterUploadState + " INTEGER, "
		+ img_height + " INTEGER, "
		+ img_width + " INTEGER"
		+ ");";
	

	/** 创建TBStoryCopyContent表 */
	public static final String createStoryCopyContentTable = "CREATE TABLE IF NOT EXISTS " 
		+ TBStoryCopyContent
		+ "(" 
		+ recordIdStoryContentTable + " INTEGER PRIMARY KEY autoincrement , " 
		
		+ chapterStoryId + " INTEGER, "
		+ chapterType + " INTEGER, "
		+ chapterContentIndex + " INTEGER, "
		+ chapterId + " INTEGER, "
		+ chapterShareUrl	+ " text, "
		+ chapterContentTextContent + " text, "
		+ chapterContentPicUri + " text, "
		+ chapterUploadState + " INTEGER, "
		+ img_height + " INTEGER, "
		+ img_width + " INTEGER"
		+ ");";

}
