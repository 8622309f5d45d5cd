/*
 * Holds the table and column names and the CREATE TABLE statements for two SQLite tables: a
 * per-user reading history and a per-user, per-story last reading position. DBHelper runs both
 * create strings in onCreate and drops these tables by name in onUpgrade. It also builds every
 * reading query from these column constants, so renaming a constant changes the schema and all
 * queries together.
 */
package com.dordara.providers.db;

public class DBBean {
	
	//阅读历史记录表
	public static final String TBReadingHistory = "TBReadingHistory";  //表名
	/**
	 * Autoincrement primary key; no insert in DBHelper sets it, so SQLite assigns it.
	 */
	public static final String recordIdReadingHistory = "recordIdReadingHistory"; //记录id，主键，递增
	public static final String storyIdReadingHistory = "storyIdReadingHistory";   //故事id
	public static final String userIdReadingHistory = "userIdReadingHistory";     //用户id
	public static final String iconUrlReadingHistory = "iconUrlReadingHistory";  //图标地址url
	public static final String titleReadingHistory = "titleReadingHistory";     //故事标题
	public static final String storyDateReadingHistory = "storyDateReadingHistory";   //创建日期
	/**
	 * Declared as text although it holds a count, and getHistory reads it back with getString.
	 */
	public static final String readCountReadingHistory = "readCountReadingHistory";     //阅读次数
	/**
	 * Stored as text, yet getHistory sorts on it descending; SQLite compares text lexically, so
	 * only formats whose string order follows time order give a newest-first history.
	 */
	public static final String readDateReadingHistory = "readDateReadingHistory";
	/**
	 * IF NOT EXISTS makes running this statement against an existing table a no-op rather than an
	 * error.
	 */
	public static final String createTBReadingHistory = "CREATE TABLE IF NOT EXISTS "
														+ TBReadingHistory
														+ "("
														+recordIdReadingHistory+" INTEGER PRIMARY KEY autoincrement , "
														+storyIdReadingHistory+" INTEGER, "  //故事id
														+userIdReadingHistory+" INTEGER, "  //用户id
														+iconUrlReadingHistory+" text, " //图标地址url
														+titleReadingHistory+" text, "   //故事标题
														+storyDateReadingHistory+" text, " //创建日期
														+readCountReadingHistory+" text, " //阅读数量
														+readDateReadingHistory+" text);";
	
	
	//阅读记录保存表，它记录了用户每次阅读进度
	public static final String TBLastReadingPoint = "TBLastReadingPoint";
	public static final String recordIdReadingPoint = "recordIdReadingPoint";
	public static final String storyIdReadingPoint = "storyIdReadingPoint";
	public static final String userIdReadingPoint = "userIdReadingPoint";
	public static final String lastIndexReadingPoint = "lastIndexReadingPoint";
	/**
	 * No unique constraint covers the userId and storyId pair, so one pair can hold several rows;
	 * queryLastIndexReadingPoint then keeps the value of the last row the cursor yields.
	 */
	public static final String createTBLastReadingPoint = "CREATE TABLE IF NOT EXISTS "
														+ TBLastReadingPoint
														+ "("
														+recordIdReadingPoint+" INTEGER PRIMARY KEY autoincrement , "
														+storyIdReadingPoint+" INTEGER, " //故事id
														+userIdReadingPoint+" INTEGER, "   //用户id
														+lastIndexReadingPoint+" INTEGER );";   //结束位置
	
}
