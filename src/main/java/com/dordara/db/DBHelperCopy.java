/*
 * Stores stories and their chapter items in a local SQLite database, with a main pair of tables
 * (TBStory, TBStoryContent) and a parallel "copy" pair (TBStoryCopy, TBStoryCopyContent) that
 * share column layouts. Every public data method first calls open(), which stores the writable
 * database in mDb, then builds ContentValues or a query, runs it and reports the outcome with a
 * Toast. Reads go through the two projection builders and the two cursor mappers, so a column
 * added to a table must be added to the matching projection and mapper to come back out. Chapter
 * rows carry a chapterType of 1 (text) or 2 (image) that picks which bean class is written or
 * rebuilt. Because results are shown as Toasts, callers need a thread on which Toast can be shown.
 */
package com.dordara.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.dordara.entity.interfaces.IWriteStoryContentItem;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;
import com.dordara.entity.primeEntity.story.storyListItems.Story;

import java.util.ArrayList;
import java.util.Date;

/**
 * Wraps the private SQLiteOpenHelper and keeps one database handle per instance; each instance
 * opens the same file through its own helper.
 */
public class DBHelperCopy {
	private static final String TAG = "DBTag";

	/**
	 * Context used both for the open helper and for every Toast, so it must stay valid for as long
	 * as this object is used.
	 */
	private final Context mCtx;
	private final DatabaseHelper mDbHelper;
	/**
	 * Set by open(); each data method calls open() before touching it, so it is non-null whenever
	 * a query runs.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Building the helper does not create or open the database file; that happens on the first
	 * open() through getWritableDatabase().
	 */
	public DBHelperCopy(Context ctx){
		this.mCtx = ctx;
		mDbHelper = new DatabaseHelper(mCtx);
	}

	// open a database
	public DBHelperCopy open() throws SQLException{
		// SQLiteOpenHelper returns its cached database if one is already open, so the repeated
		// open() calls in every method reuse one connection rather than opening new ones.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	// close database
	public void close(){
		// The only place the connection is released; none of the data methods close it themselves,
		// so it stays open between calls until this runs.
		mDbHelper.close();
	}

	/**
	 * Writes one story row into TBStoryCopy; the author id comes from the parameter rather than
	 * from the Story, while updateStoryCopy later takes it from story.getStoryAuthorId().
	 */
	public void insertLocalStoryCopy(Story story, String storyAuthorId){
		open();
		ContentValues newRow = new ContentValues();
		newRow.put("storyId", story.getStoryId());
		newRow.put("storyTitle", story.getStoryTitle());
		newRow.put("storyCoverUrl", story.getCoverUrl());
		newRow.put("storyAuthorId", storyAuthorId);
		newRow.put("storyChannelNo", story.getChannelNumber());
		newRow.put("storyLastUpdateOn", story.getLastUpdate());
		newRow.put("storyAuthorNickname", story.getStoryAuthorNickname());
		newRow.put("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
		newRow.put("storyAuthorSignature", story.getAuthorSignature());
		newRow.put("desktopImgUrl", story.getDesktopImgUrl());
		newRow.put("storyAuthorFollowCount", story.getAuthorFollowCount());
		newRow.put("storyAuthorReaderCount", story.getAuthorReaderCount());
		newRow.put("storyRecommendCount", story.getRecommentCount());
		newRow.put("storyCollectionCount", story.getCollectionCount());
		newRow.put("storyCommentCount", story.getCommentCount());
		newRow.put("storyShareCount", story.getShareCount());
		newRow.put("storyShareUrl", story.getShareStoryUrl());
		// The upload state goes into the only INTEGER column of the story table besides the key;
		// the count columns are declared text and read back with getInt.
		newRow.put("storyUpLoadState", story.getStoryUploadState());
		try{
			// The insert returns a row id that is not checked; the success Toast follows whenever
			// no exception is thrown.
			mDb.insert("TBStoryCopy", null, newRow);
			Toast.makeText(mCtx, "故事副本保存成功", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, "插入本地故事副本表格失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same mapping as insertLocalStoryCopy but into TBStory, the table that
	 * getCurrentUsersLocalStoryList, getStoryById, updateStory and deleteStory work on.
	 */
	public void insertLocalStory(Story story, String storyAuthorId){
		open();
		ContentValues newRow = new ContentValues();
		newRow.put("storyId", story.getStoryId());
		newRow.put("storyTitle", story.getStoryTitle());
		newRow.put("storyCoverUrl", story.getCoverUrl());
		newRow.put("storyAuthorId", storyAuthorId);
		newRow.put("storyChannelNo", story.getChannelNumber());
		newRow.put("storyLastUpdateOn", story.getLastUpdate());
		newRow.put("storyAuthorNickname", story.getStoryAuthorNickname());
		newRow.put("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
		newRow.put("storyAuthorSignature", story.getAuthorSignature());
		newRow.put("desktopImgUrl", story.getDesktopImgUrl());
		newRow.put("storyAuthorFollowCount", story.getAuthorFollowCount());
		newRow.put("storyAuthorReaderCount", story.getAuthorReaderCount());
		newRow.put("storyRecommendCount", story.getRecommentCount());
		newRow.put("storyCollectionCount", story.getCollectionCount());
		newRow.put("storyCommentCount", story.getCommentCount());
		newRow.put("storyShareCount", story.getShareCount());
		newRow.put("storyShareUrl", story.getShareStoryUrl());
		newRow.put("storyUpLoadState", story.getStoryUploadState());
		try{
			mDb.insert("TBStory", null, newRow);
			Toast.makeText(mCtx, "故事保存成功", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, "插入本地故事表格失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds one chapter item to TBStoryCopyContent, choosing the columns from the bean's item type;
	 * the caller supplies the story id and the position within the story.
	 */
	public void insertLocalStoryCopyContent(IWriteStoryContentItem bean, int storyId, int chapterIndex){
		open();
		ContentValues newRow = new ContentValues();
		// The id is the current time in milliseconds cut to its low 32 bits and negated, so two
		// items made in the same millisecond share an id; for example a time of 4294967396 ms
		// casts to 100 and is stored as -100, and a cast result with the top bit set gives a
		// positive id.
		newRow.put("chapterId", -(int)(new Date().getTime()));
		newRow.put("chapterContentIndex", chapterIndex);
		newRow.put("storyId", storyId);
		// Type 1 must be a StoryItemTextType and type 2 a StoryItemImageType, or the cast throws
		// ClassCastException before the try block is reached.
		switch (bean.getWriteItemType()) {
			case 1:
				StoryItemTextType textBean = (StoryItemTextType) bean;
				// Text items leave chapterContentPicUri unset, so that column is stored as NULL.
				newRow.put("chapterType", 1);
				newRow.put("chapterContentTextContent", textBean.getChapterContentTextContent());
				newRow.put("chapterShareUrl", textBean.getChapterShareUrl());
				newRow.put("chapterUploadState", textBean.getChapterUploadState());
				break;
			case 2:
				StoryItemImageType imageBean = (StoryItemImageType) bean;
				newRow.put("chapterType", 2);
				newRow.put("chapterContentTextContent", imageBean.getChapterContentTextContent());
				newRow.put("chapterContentPicUri", imageBean.getChapterContentPicUri());
				newRow.put("chapterShareUrl", imageBean.getChapterShareUrl());
				newRow.put("chapterUploadState", imageBean.getChapterUploadState());
				break;
			// Any other type still inserts a row holding only chapterId, chapterContentIndex and
			// storyId, with chapterType NULL; such a row maps back to null in
			// putQueryResultToStoryContentObject.
			default:
				break;
		}
		try{
			mDb.insert("TBStoryCopyContent", null, newRow);
			Toast.makeText(mCtx, "章节副本新建成功", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, "插入本地故事副本内容表格失败：" + ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as insertLocalStoryCopyContent but writes to TBStoryContent, read back by
	 * getCurrentUsersLocalStoryContentList.
	 */
	public void insertLocalStoryContent(IWriteStoryContentItem bean, int storyId, int chapterIndex){
		open();
		ContentValues newRow = new ContentValues();
		newRow.put("chapterId", -(int)(new Date().getTime()));
		newRow.put("chapterContentIndex", chapterIndex);
		newRow.put("storyId", storyId);
		switch (bean.getWriteItemType()) {
			case 1:
				StoryItemTextType textBean = (StoryItemTextType) bean;
				newRow.put("chapterType", 1);
				newRow.put("chapterContentTextContent", textBean.getChapterContentTextContent());
				newRow.put("chapterShareUrl", textBean.getChapterShareUrl());
				newRow.put("chapterUploadState", textBean.getChapterUploadState());
				break;
			case 2:
				StoryItemImageType imageBean = (StoryItemImageType) bean;
				newRow.put("chapterType", 2);
				newRow.put("chapterContentTextContent", imageBean.getChapterContentTextContent());
				newRow.put("chapterContentPicUri", imageBean.getChapterContentPicUri());
				newRow.put("chapterShareUrl", imageBean.getChapterShareUrl());
				newRow.put("chapterUploadState", imageBean.getChapterUploadState());
				break;
			default:
				break;
		}
		try{
			mDb.insert("TBStoryContent", null, newRow);
			Toast.makeText(mCtx, "章节新建成功", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, "插入本地故事内容表格失败：" + ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the user's stories from TBStory as Story beans, newest first; on a query error it
	 * shows the exception and returns whatever rows were mapped before it, possibly an empty list.
	 */
	public ArrayList<Story> getCurrentUsersLocalStoryList(String currentUserId){
		String[] columns = prepareStoryQueryProjection();
		Story localStoryBean;
		ArrayList<Story> currentUserLocalStoryList = new ArrayList<>();
		// The LIMIT clause rides inside the order-by string because query() appends it after ORDER
		// BY, capping the result at 50 rows; storyLastUpdateOn is a text column, so the order is
		// string order, not numeric.
		String orderBy = "storyLastUpdateOn DESC LIMIT 50";
		String whereClause = "storyAuthorId = ? ";
		String[] whereArgs = new String[] {currentUserId};
		open();
		Cursor cursor = null;
		try{
			// The author id is bound as a selection argument, so it is never spliced into the SQL
			// text.
			cursor = mDb.query("TBStory", columns, whereClause, whereArgs, null, null, orderBy);
			while(cursor.moveToNext()){
				localStoryBean = putQueryResultToStoryObject(cursor);
				currentUserLocalStoryList.add(localStoryBean);
			}
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}finally{
			// Closing in finally releases the cursor whether the loop finished or threw.
			if(cursor != null) cursor.close();
		}
		return currentUserLocalStoryList;
	}

	/**
	 * Returns the chapter items of one story from TBStoryCopyContent in ascending
	 * chapterContentIndex order; rows whose chapterType is not 1 or 2 appear in the list as null
	 * entries.
	 */
	public ArrayList<IWriteStoryContentItem> getCurrentUsersLocalStoryCopyContentList(String storyId){
		String[] columns = prepareStoryContentQueryProjection();
		IWriteStoryContentItem localStoryContentBean;
		ArrayList<IWriteStoryContentItem> currentUserLocalStoryContentList = new ArrayList<>();
		String orderBy = "chapterContentIndex ASC";
		String whereClause = "storyId = ? ";
		String[] whereArgs = new String[] {storyId};
		open();
		Cursor cursor = null;
		try{
			// storyId is an INTEGER column here, so SQLite applies numeric affinity to the bound
			// text argument and "12" matches 12.
			cursor = mDb.query("TBStoryCopyContent", columns, whereClause, whereArgs, null, null, orderBy);
			while(cursor.moveToNext()){
				localStoryContentBean = putQueryResultToStoryContentObject(cursor);
				currentUserLocalStoryContentList.add(localStoryContentBean);
			}
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}finally{
			if(cursor != null) cursor.close();
		}
		return currentUserLocalStoryContentList;
	}

	/**
	 * Same as getCurrentUsersLocalStoryCopyContentList but reads TBStoryContent.
	 */
	public ArrayList<IWriteStoryContentItem> getCurrentUsersLocalStoryContentList(String storyId){
		String[] columns = prepareStoryContentQueryProjection();
		IWriteStoryContentItem localStoryContentBean;
		ArrayList<IWriteStoryContentItem> currentUserLocalStoryContentList = new ArrayList<>();
		String orderBy = "chapterContentIndex ASC";
		String whereClause = "storyId = ? ";
		String[] whereArgs = new String[] {storyId};
		open();
		Cursor cursor = null;
		try{
			cursor = mDb.query("TBStoryContent", columns, whereClause, whereArgs, null, null, orderBy);
			while(cursor.moveToNext()){
				localStoryContentBean = putQueryResultToStoryContentObject(cursor);
				currentUserLocalStoryContentList.add(localStoryContentBean);
			}
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}finally{
			if(cursor != null) cursor.close();
		}
		return currentUserLocalStoryContentList;
	}

	/**
	 * Returns the first TBStory row with this storyId, null when no row matches, and the empty
	 * Story created below if the query throws.
	 */
	public Story getStoryById(String storyId){
		String[] columns = prepareStoryQueryProjection();
		Story currentStory = new Story();
		String whereClause = "storyId = ? ";
		String[] whereArgs = new String[] {storyId};
		open();
		Cursor cursor = null;
		try{
			cursor = mDb.query("TBStory", columns, whereClause, whereArgs, null, null, null);
			// Only the first match is used; if several rows share a storyId the others are
			// ignored, and which one comes first is left to SQLite because no order is given.
			if(cursor.moveToFirst()){
				currentStory = putQueryResultToStoryObject(cursor);
			}else{
				currentStory = null;
			}
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}finally{
			if(cursor != null) cursor.close();
		}
		return currentStory;
	}

	/**
	 * Reads TBStoryCopy with no filter or order and maps only the first row, so it returns null
	 * when the table is empty or the query fails.
	 */
	public Story getStoryCopy(){
		String[] columns = prepareStoryQueryProjection();
		Story currentStory = null;
		open();
		Cursor cursor = null;
		try{
			cursor = mDb.query("TBStoryCopy", columns, null, null, null, null, null);
			if(cursor.moveToFirst()){
				currentStory = putQueryResultToStoryObject(cursor);
			}
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}finally{
			if(cursor != null) cursor.close();
		}
		return currentStory;
	}

	/**
	 * Overwrites every mapped column of each TBStory row whose storyId matches, including storyId
	 * itself, which therefore stays unchanged.
	 */
	public void updateStory(Story story){
		open();
		ContentValues updateRow = new ContentValues();
		updateRow.put("storyId", story.getStoryId());
		updateRow.put("storyTitle", story.getStoryTitle());
		updateRow.put("storyCoverUrl", story.getCoverUrl());
		updateRow.put("storyAuthorId", story.getStoryAuthorId());
		updateRow.put("storyChannelNo", story.getChannelNumber());
		updateRow.put("storyLastUpdateOn", story.getLastUpdate());
		updateRow.put("storyAuthorNickname", story.getStoryAuthorNickname());
		updateRow.put("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
		updateRow.put("storyAuthorSignature", story.getAuthorSignature());
		updateRow.put("desktopImgUrl", story.getDesktopImgUrl());
		updateRow.put("storyAuthorFollowCount", story.getAuthorFollowCount());
		updateRow.put("storyAuthorReaderCount", story.getAuthorReaderCount());
		updateRow.put("storyRecommendCount", story.getRecommentCount());
		updateRow.put("storyCollectionCount", story.getCollectionCount());
		updateRow.put("storyCommentCount", story.getCommentCount());
		updateRow.put("storyShareCount", story.getShareCount());
		updateRow.put("storyShareUrl", story.getShareStoryUrl());
		updateRow.put("storyUpLoadState", story.getStoryUploadState());
		try{
			// The int id is turned into a string with "" + because selection arguments must be
			// strings; zero matching rows is not an error and still shows the success Toast.
			mDb.update("TBStory", updateRow, "storyId = ? ", new String[] {"" + story.getStoryId()});
			Toast.makeText(mCtx, "更新故事信息成功", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same column set as updateStory but applied to TBStoryCopy rows with the matching storyId.
	 */
	public void updateStoryCopy(Story story){
		open();
		ContentValues updateRow = new ContentValues();
		updateRow.put("storyId", story.getStoryId());
		updateRow.put("storyTitle", story.getStoryTitle());
		updateRow.put("storyCoverUrl", story.getCoverUrl());
		updateRow.put("storyAuthorId", story.getStoryAuthorId());
		updateRow.put("storyChannelNo", story.getChannelNumber());
		updateRow.put("storyLastUpdateOn", story.getLastUpdate());
		updateRow.put("storyAuthorNickname", story.getStoryAuthorNickname());
		updateRow.put("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
		updateRow.put("storyAuthorSignature", story.getAuthorSignature());
		updateRow.put("desktopImgUrl", story.getDesktopImgUrl());
		updateRow.put("storyAuthorFollowCount", story.getAuthorFollowCount());
		updateRow.put("storyAuthorReaderCount", story.getAuthorReaderCount());
		updateRow.put("storyRecommendCount", story.getRecommentCount());
		updateRow.put("storyCollectionCount", story.getCollectionCount());
		updateRow.put("storyCommentCount", story.getCommentCount());
		updateRow.put("storyShareCount", story.getShareCount());
		updateRow.put("storyShareUrl", story.getShareStoryUrl());
		updateRow.put("storyUpLoadState", story.getStoryUploadState());
		try{
			mDb.update("TBStoryCopy", updateRow, "storyId = ? ", new String[] {"" + story.getStoryId()});
			Toast.makeText(mCtx, "更新故事副本信息成功", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rewrites the TBStoryContent rows whose chapterId equals the bean's chapterId; chapterType
	 * itself is not written, so a row keeps its original type.
	 */
	public void updateStoryContent(IWriteStoryContentItem bean){
		open();
		ContentValues updateRow = new ContentValues();
		switch (bean.getWriteItemType()) {
			case 1:
				// Text beans do not carry chapterContentPicUri, so that column keeps its stored
				// value.
				StoryItemTextType textBean = (StoryItemTextType) bean;
				updateRow.put("chapterId", textBean.getChapterId());
				updateRow.put("chapterContentIndex", textBean.getChapterIndex());
				updateRow.put("chapterShareUrl", textBean.getChapterShareUrl());
				updateRow.put("chapterContentTextContent", textBean.getChapterContentTextContent());
				updateRow.put("chapterUploadState", textBean.getChapterUploadState());
				updateRow.put("storyId", textBean.getStoryId());
				try{
					mDb.update("TBStoryContent", updateRow, "chapterId = ? ", new String[] {"" + textBean.getChapterId()});
					Toast.makeText(mCtx, "更新章文字章节成功", Toast.LENGTH_SHORT).show();
					// Both the try and the catch end in break, which keeps case 1 from falling
					// through into the image branch.
					break;
				}catch(Exception ex){
					Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
					break;
				}
			// Image beans also write chapterContentPicUri; an unknown type reaches default and
			// changes nothing.
			case 2:
				StoryItemImageType imageBean = (StoryItemImageType) bean;
				updateRow.put("chapterId", imageBean.getChapterId());
				updateRow.put("chapterShareUrl", imageBean.getChapterShareUrl());
				updateRow.put("chapterContentIndex", imageBean.getChapterIndex());
				updateRow.put("chapterContentTextContent", imageBean.getChapterContentTextContent());
				updateRow.put("chapterContentPicUri", imageBean.getChapterContentPicUri());
				updateRow.put("chapterUploadState", imageBean.getChapterUploadState());
				updateRow.put("storyId", imageBean.getStoryId());
				try{
					mDb.update("TBStoryContent", updateRow, "chapterId = ? ", new String[] {"" + imageBean.getChapterId()});
					Toast.makeText(mCtx, "更新图片章节成功", Toast.LENGTH_SHORT).show();
					break;
				}catch(Exception ex){
					Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
					break;
				}
			default:
				break;
		}
	}

	/**
	 * Same update as updateStoryContent but against TBStoryCopyContent, matched on chapterId.
	 */
	public void updateStoryCopyContent(IWriteStoryContentItem bean){
		open();
		ContentValues updateRow = new ContentValues();
		switch (bean.getWriteItemType()) {
			case 1:
				StoryItemTextType textBean = (StoryItemTextType) bean;
				getCurrentUsersLocalStoryCopyContentList("" + textBean.getStoryId());
				updateRow.put("chapterId", textBean.getChapterId());
				updateRow.put("chapterContentIndex", textBean.getChapterIndex());
				updateRow.put("chapterShareUrl", textBean.getChapterShareUrl());
				updateRow.put("chapterContentTextContent", textBean.getChapterContentTextContent());
				updateRow.put("chapterUploadState", textBean.getChapterUploadState());
				updateRow.put("storyId", textBean.getStoryId());
				try{
					mDb.update("TBStoryCopyContent", updateRow, "chapterId = ? ", new String[] {"" + textBean.getChapterId()});
					getCurrentUsersLocalStoryCopyContentList("" + textBean.getStoryId());
					Toast.makeText(mCtx, "更新文字章节副本成功", Toast.LENGTH_SHORT).show();
					break;
				}catch(Exception ex){
					Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
					break;
				}
			case 2:
				StoryItemImageType imageBean = (StoryItemImageType) bean;
				updateRow.put("chapterId", imageBean.getChapterId());
				updateRow.put("chapterShareUrl", imageBean.getChapterShareUrl());
				updateRow.put("chapterContentIndex", imageBean.getChapterIndex());
				updateRow.put("chapterContentTextContent", imageBean.getChapterContentTextContent());
				updateRow.put("chapterContentPicUri", imageBean.getChapterContentPicUri());
				updateRow.put("chapterUploadState", imageBean.getChapterUploadState());
				updateRow.put("storyId", imageBean.getStoryId());
				try{
					mDb.update("TBStoryCopyContent", updateRow, "chapterId = ? ", new String[] {"" + imageBean.getChapterId()});
					Toast.makeText(mCtx, "更新图片章节副本成功", Toast.LENGTH_SHORT).show();
					break;
				}catch(Exception ex){
					Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
					break;
				}
			default:
				break;
		}
	}

	/**
	 * Removes every TBStory row with this storyId; chapter rows in TBStoryContent are left as they
	 * are.
	 */
	public void deleteStory(int storyId){
		open();
		try{
			mDb.delete("TBStory", "storyId = ? ", new String[] {"" + storyId});
			Toast.makeText(mCtx, "指定故事已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passing null as the where clause deletes every row of TBStoryCopy, so the copy table holds
	 * no story afterwards.
	 */
	public void deleteStoryCopy(){
		open();
		try{
			mDb.delete("TBStoryCopy", null, null);
			Toast.makeText(mCtx, "所有副本故事已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes the TBStoryContent rows with this chapterId; since ids come from the clock, all
	 * items created in the same millisecond share it and go together.
	 */
	public void deleteStoryContent(int chapterId){
		open();
		try{
			mDb.delete("TBStoryContent", "chapterId = ? ", new String[] {"" + chapterId});
			Toast.makeText(mCtx, "指定故事内容已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Empties TBStoryCopyContent entirely, for every story.
	 */
	public void deleteStoryCopyContent(){
		open();
		try{
			mDb.delete("TBStoryCopyContent", null, null);
			Toast.makeText(mCtx, "所有故事内容副本已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creates the schema on first open and rebuilds the main tables when the stored version
	 * differs from the one passed to super.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			// Raising the version number makes SQLiteOpenHelper call onUpgrade on the next open of
			// an older file.
			super(context, "xnDB", null, 15);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// recordIdStoryTable is the autoincrement key; storyId is a plain text column with no
			// uniqueness, so repeated inserts of one story create several rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS TBStory(" +
					"recordIdStoryTable INTEGER PRIMARY KEY autoincrement , " +
					"storyId text, " +
					"storyTitle text, " +
					"storyCoverUrl text, " +
					"storyAuthorId text, " +
					"storyChannelNo text, " +
					"storyLastUpdateOn text, " +
					"storyAuthorNickname text, " +
					"storyAuthorHeadImgUrl text, " +
					"storyAuthorSignature text, " +
					"desktopImgUrl text, " +
					"storyAuthorFollowCount text, " +
					"storyAuthorReaderCount text, " +
					"storyRecommendCount text, " +
					"storyCollectionCount text, " +
					"storyCommentCount text, " +
					"storyUpLoadState INTEGER, " +
					"storyShareCount text, " +
					"storyLastAccess text, " +
					"storyShareUrl text" +
					");");

			// Content rows link to a story only through storyId, with no foreign key; img_height
			// and img_width are selected by the projection but never written or read by the
			// mappers.
			db.execSQL("CREATE TABLE IF NOT EXISTS TBStoryContent(" +
					"recordIdStoryContentTable INTEGER PRIMARY KEY autoincrement , " +
					"storyId INTEGER, " +
					"chapterType INTEGER, " +
					"chapterContentIndex INTEGER, " +
					"chapterId INTEGER, " +
					"chapterShareUrl text, " +
					"chapterContentTextContent text, " +
					"chapterContentPicUri text, " +
					"chapterUploadState INTEGER, " +
					"img_height INTEGER, " +
					"img_width INTEGER" +
					");");

			// Column list matches TBStory plus a readerId column that no method here writes or
			// reads.
			db.execSQL("CREATE TABLE IF NOT EXISTS TBStoryCopy(" +
								"recordIdStoryTable INTEGER PRIMARY KEY autoincrement , " +
								"storyId text, " +
								"storyTitle text, " +
								"storyCoverUrl text, " +
								"storyAuthorId text, " +
								"storyChannelNo text, " +
								"storyLastUpdateOn text, " +
								"storyAuthorNickname text, " +
								"storyAuthorHeadImgUrl text, " +
								"storyAuthorSignature text, " +
								"desktopImgUrl text, " +
								"storyAuthorFollowCount text, " +
								"storyAuthorReaderCount text, " +
								"storyRecommendCount text, " +
								"storyCollectionCount text, " +
								"storyCommentCount text, " +
								"storyUpLoadState INTEGER, " +
								"storyLastAccess text, " +
								"readerId text, " +
								"storyShareCount text, " +
								"storyShareUrl text" +
								");");

			// Same layout as TBStoryContent, so both content tables share one projection and one
			// mapper.
			db.execSQL("CREATE TABLE IF NOT EXISTS TBStoryCopyContent(" +
								"recordIdStoryContentTable INTEGER PRIMARY KEY autoincrement , " +
								"storyId INTEGER, " +
								"chapterType INTEGER, " +
								"chapterContentIndex INTEGER, " +
								"chapterId INTEGER, " +
								"chapterShareUrl text, " +
								"chapterContentTextContent text, " +
								"chapterContentPicUri text, " +
								"chapterUploadState INTEGER, " +
								"img_height INTEGER, " +
								"img_width INTEGER" +
								");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only the main tables and several tables not created here are dropped, so the two
			// copy tables and their rows survive an upgrade, and the IF NOT EXISTS clauses in
			// onCreate leave them untouched.
			db.execSQL("DROP TABLE IF EXISTS TBChannel");
			db.execSQL("DROP TABLE IF EXISTS TBStory");
			db.execSQL("DROP TABLE IF EXISTS TBStoryContent");
			db.execSQL("DROP TABLE IF EXISTS TBLastReadingPoint");
			db.execSQL("DROP TABLE IF EXISTS TBReadingHistory");

			// Recreating the dropped tables after the drops is what leaves TBStory and
			// TBStoryContent empty but usable after an upgrade.
			onCreate(db);
		}

	}

	/**
	 * Column list shared by every story query; each name must exist in the queried table and be
	 * read by putQueryResultToStoryObject.
	 */
	public String[] prepareStoryQueryProjection(){
		String[] projection = {
				"storyId",
				"storyTitle",
				"storyCoverUrl",
				"storyAuthorId",
				"storyChannelNo",
				"storyLastUpdateOn",
				"storyAuthorNickname",
				"storyAuthorHeadImgUrl",
				"storyAuthorSignature",
				"desktopImgUrl",
				"storyAuthorFollowCount",
				"storyAuthorReaderCount",
				"storyRecommendCount",
				"storyCollectionCount",
				"storyCommentCount",
				"storyShareCount",
				"storyShareUrl" ,
				"storyUpLoadState"
		};
		return projection;
	}

	/**
	 * Column list shared by both content queries; it includes chapterType, which the content
	 * mapper switches on.
	 */
	public String[] prepareStoryContentQueryProjection(){
		String[] projection = {
				"storyId",
				"chapterId",
				"chapterShareUrl",
				"chapterContentIndex",
				"chapterContentTextContent",
				"chapterContentPicUri",
				"chapterType",
				"img_height",
				"img_width",
				"chapterUploadState"
		};
		return projection;
	}

	/**
	 * Builds a Story from the cursor's current row by looking columns up by name, so the cursor
	 * must contain every column of prepareStoryQueryProjection.
	 */
	public Story putQueryResultToStoryObject(Cursor cursor){
		Story bean = new Story();
		// storyId and the count columns are text in the schema; getInt relies on SQLite's
		// conversion, so numeric text such as "42" becomes 42.
		bean.setStoryId(cursor.getInt(cursor.getColumnIndex("storyId")));
		bean.setStoryTitle(cursor.getString(cursor.getColumnIndex("storyTitle")));
		bean.setCoverUrl(cursor.getString(cursor.getColumnIndex("storyCoverUrl")));
		bean.setStoryAuthorId(cursor.getString(cursor.getColumnIndex("storyAuthorId")));
		bean.setChannelNumber(cursor.getInt(cursor.getColumnIndex("storyChannelNo")));
		bean.setLastUpdate(cursor.getString(cursor.getColumnIndex("storyLastUpdateOn")));
		bean.setStoryAuthorNickname(cursor.getString(cursor.getColumnIndex("storyAuthorNickname")));
		bean.setAuthorHeadImgUrl(cursor.getString(cursor.getColumnIndex("storyAuthorHeadImgUrl")));
		bean.setAuthorSignature(cursor.getString(cursor.getColumnIndex("storyAuthorSignature")));
		bean.setDesktopImgUrl(cursor.getString(cursor.getColumnIndex("desktopImgUrl")));
		bean.setAuthorFollowCount(cursor.getInt(cursor.getColumnIndex("storyAuthorFollowCount")));
		bean.setAuthorReaderCount(cursor.getInt(cursor.getColumnIndex("storyAuthorReaderCount")));
		bean.setRecommentCount(cursor.getInt(cursor.getColumnIndex("storyRecommendCount")));
		bean.setCollectionCount(cursor.getInt(cursor.getColumnIndex("storyCollectionCount")));
		bean.setCommentCount(cursor.getInt(cursor.getColumnIndex("storyCommentCount")));
		bean.setShareCount(cursor.getInt(cursor.getColumnIndex("storyShareCount")));
		bean.setShareStoryUrl(cursor.getString(cursor.getColumnIndex("storyShareUrl")));
		bean.setStoryUploadState(cursor.getInt(cursor.getColumnIndex("storyUpLoadState")));
		// Marks the bean as coming from the local database rather than another source.
		bean.setIsFromLoacal(true);
		return bean;
	}

	/**
	 * Rebuilds a text or image chapter bean from the current row, with the kind chosen by the
	 * chapterType column.
	 */
	public IWriteStoryContentItem putQueryResultToStoryContentObject(Cursor cursor){
		IWriteStoryContentItem bean = null;
		// A NULL chapterType reads as 0 through getInt and goes to the default branch.
		switch (cursor.getInt(cursor.getColumnIndex("chapterType"))) {
			case 1:
				StoryItemTextType textBean = new StoryItemTextType();
				textBean.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
				textBean.setStoryId(cursor.getInt(cursor.getColumnIndex("storyId")));
				textBean.setChapterIndex(cursor.getInt(cursor.getColumnIndex("chapterContentIndex")));
				textBean.setChapterContentTextContent(cursor.getString(cursor.getColumnIndex("chapterContentTextContent")));
				textBean.setChapterShareUrl(cursor.getString(cursor.getColumnIndex("chapterShareUrl")));
				textBean.setChapterUploadState(cursor.getInt(cursor.getColumnIndex("chapterUploadState")));
				bean = textBean;
				break;
			case 2:
				StoryItemImageType imageBean = new StoryItemImageType();
				imageBean.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
				imageBean.setChapterIndex(cursor.getInt(cursor.getColumnIndex("chapterContentIndex")));
				imageBean.setStoryId(cursor.getInt(cursor.getColumnIndex("storyId")));
				imageBean.setChapterContentTextContent(cursor.getString(cursor.getColumnIndex("chapterContentTextContent")));
				imageBean.setChapterContentPicUri(cursor.getString(cursor.getColumnIndex("chapterContentPicUri")));
				imageBean.setChapterShareUrl(cursor.getString(cursor.getColumnIndex("chapterShareUrl")));
				imageBean.setChapterUploadState(cursor.getInt(cursor.getColumnIndex("chapterUploadState")));
				bean = imageBean;
				break;
			// Unknown types return null, which the list readers add to their result as is.
			default:
				break;
		}
		return bean;
	}

}
