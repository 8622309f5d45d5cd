/*
 * Gathers the names that a local database and content provider share: the database name and
 * version, table and column names for the story, story content and channel tables, and the content
 * URIs and MIME types that address them. These constants run no queries, and they only stay
 * consistent if every user reads them from here.
 */
package com.dordara.providers;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dordara.application.MyApplication;

public class ProviderMeta {
    /**
     * The private constructor stops instances from being made, so the class is used only through
     * its static members.
     */
    private ProviderMeta() {
    }
	
    public static final int DB_VERSION = 14;
    public static final String DB_NAME = "xnProviderDB";
    
    /**
     * Implementing BaseColumns brings in the standard _ID and _COUNT column names alongside the
     * columns declared below.
     */
    public static class ProviderTableMeta implements BaseColumns {
    	//Story表
    	public static final String STORY_TABLE_NAME = "TBStory";
    	public static final String STORY_storyid = "storyid";
    	public static final String STORY_title = "title";
    	public static final String STORY_userid = "userid";
    	public static final String STORY_cover1_url = "cover1_url";
    	public static final String STORY_createtime = "createtime";
    	public static final String STORY_latest_update_on = "latest_update_on";
    	public static final String STORY_follow = "follow";  
    	public static final String STORY_good = "good";  
    	public static final String STORY_follow_count = "follow_count";
    	public static final String STORY_good_count = "good_count";
    	public static final String STORY_notice_count = "notice_count";
    	public static final String STORY_share_count = "share_count";
    	
    	public static final String STORY_nickname = "nickname";
    	public static final String STORY_signature = "signature";
    	public static final String STORY_accountid = "accountid";

    	
    	//StoryContent表
    	public static final String STORYCONTENT_TABLE_NAME = "TBStoryContent";
    	/**
    	 * This is the same column name, storyid, as in the story table, so a query that reads both
    	 * tables has to qualify it with the table name.
    	 */
    	public static final String STORYCONTENT_storyid = "storyid";
    	public static final String STORYCONTENT_dtype = "dtype";
    	public static final String STORYCONTENT_content = "content";
    	public static final String STORYCONTENT_img_url = "img_url";
    	public static final String STORYCONTENT_orderidx = "orderidx";
    	public static final String STORYCONTENT_storycontentid = "storycontentid";
    	public static final String STORYCONTENT_str8 = "str8";
    	public static final String STORYCONTENT_title = "title";
    	public static final String STORYCONTENT_userid = "userid";
    	
    	//频道表
    	public static final String CHANNEL_TABLE_NAME = "TBChannel";
    	public static final String CHANNEL_CHANNELID = "channelid";
    	public static final String CHANNEL_TITLE = "title";
    	public static final String CHANNEL_CONTENT = "content";
    	public static final String CHANNEL_IMG_URL = "img_url";
    	public static final String CHANNEL_STATUS = "status";
    	public static final String CHANNEL_ICON_URL = "icon_url";
    	public static final String CHANNEL_SHOW_LOGO = "show_channel_logo";
    	public static final String CHANNEL_ORDER_IDX = "order_idx";
    	/**
    	 * Evaluates to order_idx,channelid, so rows sort by order_idx first and fall back to
    	 * channelid when order_idx is equal, both ascending.
    	 */
    	public static final String CHANNEL_DEFAULT_SORT_ORDER = CHANNEL_ORDER_IDX + ","
				+ CHANNEL_CHANNELID;
    	
		/**
		 * These URIs are built once, when ProviderTableMeta is first initialized, from the
		 * authority MyApplication returns at that moment, so the application instance must already
		 * supply it then. Reading the String constants above does not trigger this, because they
		 * are compile-time constants.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"+ MyApplication.getInstance().getAuthority() + "/");
		public static final Uri CONTENT_URI_CHANNEL = Uri.parse("content://"+ MyApplication.getInstance().getAuthority() +"/channel");
		public static final Uri CONTENT_URI_STORY = Uri.parse("content://"+ MyApplication.getInstance().getAuthority() +"/story");
		public static final Uri CONTENT_URI_STORYCONTENT = Uri.parse("content://"+ MyApplication.getInstance().getAuthority() +"/storycontent");
		
		/**
		 * These follow Android's convention of a vnd.android.cursor.dir prefix for a set of rows
		 * and vnd.android.cursor.item for a single row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.owncloud.file";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.owncloud.file";
    }
}
