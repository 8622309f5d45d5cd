/*
 * Keeps offline copies of stories, their text and image content items, and a reading history in
 * one SQLite database. Every public data method calls open() itself, then either fills
 * ContentValues from a Story or content item and writes a row, or queries and maps each cursor row
 * back into an object. Failures are caught and shown as a Toast rather than thrown to the caller.
 * The inner open helper creates the three tables, and a static counter shared by all instances
 * hands out chapterId values for content rows. Updating a content item means deleting its row and
 * inserting a new one.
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

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Wraps a DatabaseHelper and the writable database it returns, together with the Context used both
 * to build the helper and to show Toast messages.
 */
public class DBHelper {

	private static final String TAG = "DBTag";
	private final DatabaseHelper mDbHelper;
	/**
	 * Set only by open(); each data method calls open() before it touches this field.
	 */
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * Building the helper does not open the database; the file is opened or created on the first
	 * open() call.
	 */
	public DBHelper(Context ctx) {
		this.mCtx = ctx;
		this.mDbHelper = new DatabaseHelper(mCtx);
	}

	/**
	 * 这个是开关本地数据库相关的辅助方法
	 */
	public DBHelper open() throws SQLException {
		// SQLiteOpenHelper hands back its cached database while it is still open, so the repeated
		// open() calls in this class reuse one connection.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the helper's database; the next open() call reopens it.
		mDbHelper.close();
	}

	/**
	 * Adds one TBStoryCopy row that belongs to the given reader. Nothing here checks for an
	 * existing row with the same storyId and readerId, so each call adds a new row with a new
	 * recordIdStoryTable.
	 */
	public void insertLocalStoryCopy(Story story, String localStoryOwnerId) {

		open();

		ContentValues cv = new ContentValues();

		cv.put("storyId", story.getStoryId());
		cv.put("storyTitle", story.getStoryTitle());
		cv.put("storyCoverUrl", story.getCoverUrl());
		cv.put("storyAuthorId", story.getStoryAuthorId());
		cv.put("storyChannelNo", story.getChannelNumber());
		cv.put("storyLastUpdateOn", story.getLastUpdate());
		cv.put("storyAuthorNickname", story.getStoryAuthorNickname());
		cv.put("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
		cv.put("storyAuthorSignature", story.getAuthorSignature());
		cv.put("desktopImgUrl", story.getDesktopImgUrl());

		// These counts go into columns declared as text, so SQLite stores them as text;
		// putQueryResultToStoryObject reads them back with getInt.
		cv.put("storyAuthorFollowCount", story.getAuthorFollowCount());
		cv.put("storyAuthorReaderCount", story.getAuthorReaderCount());
		cv.put("storyRecommendCount", story.getRecommentCount());
		cv.put("storyCollectionCount", story.getCollectionCount());
		cv.put("storyCommentCount", story.getCommentCount());
		cv.put("storyShareCount", story.getShareCount());
		cv.put("storyShareUrl", story.getShareStoryUrl());
		cv.put("storyUpLoadState", story.getStoryUploadState());

		// The offline list shows the latest saved copy first.
		cv.put("storyLastAccess", DateUtils.getStringDate());

		// getStoryCopyById and getCurrentUsersOfflineStoryList filter on this value.
		cv.put("readerId", localStoryOwnerId);

		try {
			// insert reports a failed row by returning -1 rather than throwing, so the Toast
			// appears only for exceptions that escape it.
			mDb.insert("TBStoryCopy", null, cv);
		} catch (Exception e) {// 未预料到的异常
			Toast.makeText(mCtx, "插入本地故事副本表格失败", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Holds the last millisecond value turned into a chapterId. It is static, so every DBHelper in
	 * the process shares it.
	 */
	private static long sLastChapterTime;

	/**
	 * The method is synchronized on the class, so concurrent callers never get the same time
	 * value. If the clock repeats or goes back, the value moves one past the last value used; for
	 * example, calls at 1000, 1000 and 999 use 1000, 1001 and 1002.
	 */
	private static synchronized int nextChapterId(long time) {
		if (time <= sLastChapterTime) {
			time = sLastChapterTime + 1;
		}
		sLastChapterTime = time;
		return -(int) time;
	}

	/**
	 * Writes one content item of a story at position index. Only the text and image item types
	 * fill the type-specific columns.
	 */
	public void insertLocalStoryCopyContent(IWriteStoryContentItem storyContentItem, int storyId, int index) {

		open();

		ContentValues cv = new ContentValues();

		// 使用当前的时间作为chapterId
		Date date = new Date();
		// The chapterId is the negated low 32 bits of the millisecond clock, moved one millisecond
		// past the last one used, so items inserted within the same millisecond get distinct ids.
		// For example, getTime() = 4294967297 keeps 1 and stores -1.
		cv.put("chapterId", nextChapterId(date.getTime()));

		// getCurrentUsersLocalStoryCopyContentList sorts on this column, so it sets reading order
		// within a story.
		cv.put("chapterContentIndex", index);
		cv.put("storyId", storyId);

		// For a type other than 1 or 2, the row is still inserted, but chapterType and all content
		// columns stay unset.
		switch (storyContentItem.getWriteItemType()) {
		case 1:

			// The cast depends on getWriteItemType matching the concrete class. It sits outside
			// the try, so a mismatch throws ClassCastException to the caller.
			StoryItemTextType storyItemTextType = (StoryItemTextType) storyContentItem;

			cv.put("chapterType", 1);
			cv.put("chapterContentTextContent",
					storyItemTextType.getChapterContentTextContent());
			cv.put("chapterShareUrl", storyItemTextType.getChapterShareUrl());
			cv.put("chapterUploadState",
					storyItemTextType.getChapterUploadState());
			break;
		case 2:

			// Image items also fill chapterContentPicUri and the img_width and img_height columns,
			// which text items leave empty.
			StoryItemImageType storyItemImageType = (StoryItemImageType) storyContentItem;

			cv.put("chapterType", 2);
			cv.put("chapterContentTextContent",
					storyItemImageType.getChapterContentTextContent());
			cv.put("chapterContentPicUri",
					storyItemImageType.getChapterContentPicUri());
			cv.put("chapterShareUrl", storyItemImageType.getChapterShareUrl());
			cv.put("chapterUploadState",
					storyItemImageType.getChapterUploadState());
			cv.put("img_width", storyItemImageType.getImageWidth());
			cv.put("img_height", storyItemImageType.getImageHeight());
			break;
		}

		try {
			mDb.insert("TBStoryCopyContent", null, cv);

		} catch (Exception e) {// 未预料到的异常
			Toast.makeText(mCtx, "插入本地故事副本内容表格失败：" + e.toString(),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns every content row of one story in ascending chapterContentIndex order. Content rows
	 * carry no readerId, so they are not split by reader.
	 */
	public ArrayList<IWriteStoryContentItem> getCurrentUsersLocalStoryCopyContentList(
			String storyId) {

		String[] projection = prepareStoryContentQueryProjection();
		ArrayList<IWriteStoryContentItem> currentUserLocalStoryContentList = new ArrayList<IWriteStoryContentItem>();

		String sortOrder = "chapterContentIndex ASC";
		String selection = "storyId = ? ";
		String[] selectionArg = { storyId };

		open();

		try {

			// storyId has INTEGER affinity in this table, so SQLite converts the string argument
			// to a number before comparing it.
			Cursor c = mDb.query("TBStoryCopyContent", projection, selection,
					selectionArg, null, null, sortOrder);

			// 把查询到的表放进去
			while (c.moveToNext()) {
				currentUserLocalStoryContentList
						.add(putQueryResultToStoryContentObject(c));
			}
			c.close();

		} catch (Exception e) {

			// After an exception, the list comes back holding only the items added before it,
			// which can mean an empty list.
			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();

		}

		return currentUserLocalStoryContentList;

	}

	/**
	 * Returns the first copy that matches both storyId and readerId, or null when there is none.
	 * No sort order is given, so with several matches the row returned is not defined.
	 */
	public Story getStoryCopyById(String storyId, String readerId) {

		String[] projection = prepareStoryQueryProjection();
		Story storyToReturn = new Story();

		String selection = "storyId = ? and readerId = ? ";
		String[] selectionArg = { storyId, readerId };

		open();

		try {
			Cursor c = mDb.query("TBStoryCopy", projection, selection,
					selectionArg, null, null, null);

			// 如果查到了东西
			if (c.moveToFirst()) {

				storyToReturn = putQueryResultToStoryObject(c);

			} else {
				// Null is returned only when the query ran and matched no row. If the query
				// throws, the caller gets the empty Story made above.
				storyToReturn = null;
			}
			c.close();

		} catch (Exception e) {

			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();

		}

		return storyToReturn;

	}

	/**
	 * Returns the first row of TBStoryCopy for any reader, or null when the table is empty or the
	 * query fails.
	 */
	public Story getStoryCopy() {

		String[] projection = prepareStoryQueryProjection();
		Story storyToReturn = null;

		open();

		try {
			Cursor c = mDb.query("TBStoryCopy", projection, null, null, null,
					null, null);

			// 如果查到了东西

			if (c.moveToFirst()) {
				storyToReturn = putQueryResultToStoryObject(c);

			}
			c.close();
		} catch (Exception e) {
			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();

		}

		return storyToReturn;

	}

	/**
	 * Overwrites the stored fields of a story copy. storyLastAccess and readerId are not in the
	 * values, so they keep their stored contents.
	 */
	public void updateStoryCopy(Story story) {

		open();

		ContentValues cv = new ContentValues();

		cv.put("storyId", story.getStoryId());
		cv.put("storyTitle", story.getStoryTitle());
		cv.put("storyCoverUrl", story.getCoverUrl());
		cv.put("storyAuthorId", story.getStoryAuthorId());
		cv.put("storyChannelNo", story.getChannelNumber());
		cv.put("storyLastUpdateOn", story.getLastUpdate());
		cv.put("storyAuthorNickname", story.getStoryAuthorNickname());
		cv.put("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
		cv.put("storyAuthorSignature", story.getAuthorSignature());
		cv.put("desktopImgUrl", story.getDesktopImgUrl());

		cv.put("storyAuthorFollowCount", story.getAuthorFollowCount());
		cv.put("storyAuthorReaderCount", story.getAuthorReaderCount());
		cv.put("storyRecommendCount", story.getRecommentCount());
		cv.put("storyCollectionCount", story.getCollectionCount());
		cv.put("storyCommentCount", story.getCommentCount());
		cv.put("storyShareCount", story.getShareCount());
		cv.put("storyShareUrl", story.getShareStoryUrl());
		cv.put("storyUpLoadState", story.getStoryUploadState());

		try {
			// The row is matched by storyId alone, so every reader's copy of this story is
			// overwritten.
			mDb.update("TBStoryCopy", cv, "storyId = ? ",
					new String[] { "" + story.getStoryId() });

			// The success Toast shows whenever update does not throw, including when no row
			// matched.
			Toast.makeText(mCtx, "更新故事副本信息成功", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs as two separate statements, each with its own open() call. The delete is finished
	 * before the insert runs, and the new row gets a fresh chapterId from nextChapterId. The
	 * passed object's own chapterId is not changed here.
	 */
	public void updateTextStoryCopyContent(StoryItemTextType storyItemTextType) {

		deleteStoryCopyContent(storyItemTextType.getChapterId());

		insertLocalStoryCopyContent(storyItemTextType,
				storyItemTextType.getStoryId(),
				storyItemTextType.getChapterIndex());

	}

	/**
	 * Follows the same delete-then-insert order as updateTextStoryCopyContent, so the image row is
	 * also stored under a new chapterId.
	 */
	public void updateImageStoryCopyContent(StoryItemImageType storyItemImageType) {

		deleteStoryCopyContent(storyItemImageType.getChapterId());

		insertLocalStoryCopyContent(
				storyItemImageType,
				storyItemImageType.getStoryId(),
				storyItemImageType.getChapterIndex());

	}

	/**
	 * Deletes the TBStoryCopy rows of this storyId for every reader. Its content rows in
	 * TBStoryCopyContent are left in place.
	 */
	public void deleteStory(int storyId) {
		open();
		try {
			mDb.delete("TBStoryCopy", "storyId = ? ",
					new String[] { "" + storyId });
			Toast.makeText(mCtx, "指定故事已删除", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	public void deleteStoryCopy() {

		open();
		try {
			// A null where clause deletes every row, for all readers.
			mDb.delete("TBStoryCopy", null, null);

			Toast.makeText(mCtx, "所有副本故事已删除", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Clears the content rows of all stories at once.
	 */
	public void deleteStoryCopyContent() {
		open();
		try {
			mDb.delete("TBStoryCopyContent", null, null);
			Toast.makeText(mCtx, "所有故事内容副本已删除", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Removes the content row with this chapterId. updateTextStoryCopyContent and
	 * updateImageStoryCopyContent call it before they re-insert the item.
	 */
	public void deleteStoryCopyContent(int chapterId) {
		open();
		try {
			mDb.delete("TBStoryCopyContent", "chapterId = ? ",
					new String[] { "" + chapterId });
			Toast.makeText(mCtx, "指定故事内容副本已删除", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Adds a reading-history row for the given user. Unlike insertLocalStoryCopy, it takes
	 * storyLastAccess from the story's last read time instead of the current date.
	 */
	public void insertRecentReadingStory(Story story, String currentUserId) {

		open();

		ContentValues cv = new ContentValues();

		cv.put("storyId", story.getStoryId());
		cv.put("storyTitle", story.getStoryTitle());
		cv.put("storyCoverUrl", story.getCoverUrl());
		cv.put("storyAuthorId", story.getStoryAuthorId());
		cv.put("storyChannelNo", story.getChannelNumber());
		cv.put("storyLastUpdateOn", story.getLastUpdate());
		cv.put("storyAuthorNickname", story.getStoryAuthorNickname());
		cv.put("storyAuthorHeadImgUrl", story.getAuthorHeadImgUrl());
		cv.put("storyAuthorSignature", story.getAuthorSignature());
		cv.put("desktopImgUrl", story.getDesktopImgUrl());

		cv.put("storyAuthorFollowCount", story.getAuthorFollowCount());
		cv.put("storyAuthorReaderCount", story.getAuthorReaderCount());
		cv.put("storyRecommendCount", story.getRecommentCount());
		cv.put("storyCollectionCount", story.getCollectionCount());
		cv.put("storyCommentCount", story.getCommentCount());
		cv.put("storyShareCount", story.getShareCount());
		cv.put("storyShareUrl", story.getShareStoryUrl());
		cv.put("storyUpLoadState", story.getStoryUploadState());

		cv.put("storyLastAccess", story.getLastReadTime());

		cv.put("readerId", currentUserId);

		try {
			// TBReadingHistory is created in onCreate and onOpen, and dropped and recreated in
			// onUpgrade.
			mDb.insert("TBReadingHistory", null, cv);
		} catch (Exception e) {// 未预料到的异常
			Toast.makeText(mCtx, "插入本地故事副本表格失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Deletes this story's history rows for every reader, not only for the current user.
	 */
	public void deleteRecentReadingStory(int storyId) {
		open();
		try {
			mDb.delete("TBReadingHistory", "storyId = ? ",
					new String[] { "" + storyId });
			Toast.makeText(mCtx, "指定故事已删除", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the given reader's saved copies, newest storyLastAccess first.
	 */
	public ArrayList<Story> getCurrentUsersOfflineStoryList(
			String currentUserId) {

		String[] projection = prepareStoryQueryProjection();
		ArrayList<Story> currentUserLocalStoryList = new ArrayList<Story>();

		// query places this string after ORDER BY, so the trailing LIMIT caps the result at 100
		// rows. The column is text, so the ordering compares the stored strings.
		String sortOrder = "storyLastAccess DESC LIMIT 100";
		String selection = "readerId = ? ";
		String[] selectionArg = { currentUserId };

		open();

		try {

			Cursor c = mDb.query("TBStoryCopy", projection, selection,
					selectionArg, null, null, sortOrder);

			// 把查询到的表放进去
			while (c.moveToNext()) {
				currentUserLocalStoryList.add(putQueryResultToStoryObject(c));
			}
			c.close();

		} catch (Exception e) {

			Toast.makeText(mCtx, e.toString(), Toast.LENGTH_SHORT).show();

		}

		return currentUserLocalStoryList;

	}

	/**
	 * Lists the columns that putQueryResultToStoryObject reads. readerId is not among them, so the
	 * mapped Story does not carry its reader.
	 */
	public String[] prepareStoryQueryProjection() {
		return new String[] { "storyId", "storyTitle", "storyCoverUrl",
				"storyAuthorId", "storyChannelNo", "storyLastUpdateOn",
				"storyAuthorNickname", "storyAuthorHeadImgUrl",
				"storyAuthorSignature", "desktopImgUrl",
				"storyAuthorFollowCount", "storyAuthorReaderCount",
				"storyRecommendCount", "storyCollectionCount",
				"storyCommentCount", "storyShareCount", "storyShareUrl",
				"storyLastAccess", "storyUpLoadState" };
	}

	/**
	 * Lists the content columns that putQueryResultToStoryContentObject reads, covering both the
	 * text and image item types.
	 */
	public String[] prepareStoryContentQueryProjection() {
		return new String[] { "storyId", "chapterId", "chapterShareUrl",
				"chapterContentIndex", "chapterContentTextContent",
				"chapterContentPicUri", "chapterType", "img_height",
				"img_width", "chapterUploadState" };

	}

	/**
	 * Maps the cursor's current row into a new Story; the caller moves the cursor first. Every
	 * column it reads has to be in the projection, because getColumnIndex returns -1 for a missing
	 * column.
	 */
	public Story putQueryResultToStoryObject(Cursor cursorToGetValueFrom) {
		Story story = new Story();
		story.setStoryId(cursorToGetValueFrom.getInt(cursorToGetValueFrom
				.getColumnIndex("storyId")));
		story.setStoryTitle(cursorToGetValueFrom
				.getString(cursorToGetValueFrom
						.getColumnIndex("storyTitle")));
		story.setCoverUrl(cursorToGetValueFrom.getString(cursorToGetValueFrom
				.getColumnIndex("storyCoverUrl")));
		story.setStoryAuthorId(cursorToGetValueFrom
				.getString(cursorToGetValueFrom
						.getColumnIndex("storyAuthorId")));
		story.setChannelNumber(cursorToGetValueFrom
				.getInt(cursorToGetValueFrom.getColumnIndex("storyChannelNo")));
		story.setLastUpdate(cursorToGetValueFrom.getString(cursorToGetValueFrom
				.getColumnIndex("storyLastUpdateOn")));
		story.setStoryAuthorNickname(cursorToGetValueFrom
				.getString(cursorToGetValueFrom
						.getColumnIndex("storyAuthorNickname")));
		story.setAuthorHeadImgUrl(cursorToGetValueFrom
				.getString(cursorToGetValueFrom
						.getColumnIndex("storyAuthorHeadImgUrl")));
		story.setAuthorSignature(cursorToGetValueFrom
				.getString(cursorToGetValueFrom
						.getColumnIndex("storyAuthorSignature")));
		story.setDesktopImgUrl(cursorToGetValueFrom
				.getString(cursorToGetValueFrom
						.getColumnIndex("desktopImgUrl")));

		story.setAuthorFollowCount(cursorToGetValueFrom
				.getInt(cursorToGetValueFrom
						.getColumnIndex("storyAuthorFollowCount")));
		story.setAuthorReaderCount(cursorToGetValueFrom
				.getInt(cursorToGetValueFrom
						.getColumnIndex("storyAuthorReaderCount")));
		story.setRecommentCount(cursorToGetValueFrom
				.getInt(cursorToGetValueFrom
						.getColumnIndex("storyRecommendCount")));
		story.setCollectionCount(cursorToGetValueFrom
				.getInt(cursorToGetValueFrom
						.getColumnIndex("storyCollectionCount")));
		story.setCommentCount(cursorToGetValueFrom
				.getInt(cursorToGetValueFrom
						.getColumnIndex("storyCommentCount")));
		story.setShareCount(cursorToGetValueFrom.getInt(cursorToGetValueFrom
				.getColumnIndex("storyShareCount")));
		story.setShareStoryUrl(cursorToGetValueFrom
				.getString(cursorToGetValueFrom
						.getColumnIndex("storyShareUrl")));
		story.setStoryUploadState(cursorToGetValueFrom
				.getInt(cursorToGetValueFrom
						.getColumnIndex("storyUpLoadState")));

		// storyLastAccess holds either the copy's insert date or the history row's read time,
		// depending on which table the row came from.
		story.setLastReadTime(cursorToGetValueFrom
				.getString(cursorToGetValueFrom
						.getColumnIndex("storyLastAccess")));
		// Marks the object as built from the local database rather than elsewhere.
		story.setIsFromLoacal(true);
		return story;
	}

	/**
	 * Builds a text or an image item from the cursor's current row according to chapterType. For
	 * any other value it returns null.
	 */
	public IWriteStoryContentItem putQueryResultToStoryContentObject(
			Cursor cursorToGetValueFrom) {

		IWriteStoryContentItem storyContentItem = null;

		switch (cursorToGetValueFrom.getInt(cursorToGetValueFrom
				.getColumnIndex("chapterType"))) {

		case 1: {

			StoryItemTextType storyItemTextType = new StoryItemTextType();
			storyContentItem = storyItemTextType;

			storyItemTextType
					.setChapterId(cursorToGetValueFrom
							.getInt(cursorToGetValueFrom
									.getColumnIndex("chapterId")));
			storyItemTextType.setStoryId(cursorToGetValueFrom
					.getInt(cursorToGetValueFrom.getColumnIndex("storyId")));
			storyItemTextType.setChapterIndex(cursorToGetValueFrom
					.getInt(cursorToGetValueFrom
							.getColumnIndex("chapterContentIndex")));

			storyItemTextType
					.setChapterContentTextContent(cursorToGetValueFrom
							.getString(cursorToGetValueFrom
									.getColumnIndex("chapterContentTextContent")));
			storyItemTextType
					.setChapterShareUrl(cursorToGetValueFrom
							.getString(cursorToGetValueFrom
									.getColumnIndex("chapterShareUrl")));
			storyItemTextType
					.setChapterUploadState(cursorToGetValueFrom
							.getInt(cursorToGetValueFrom
									.getColumnIndex("chapterUploadState")));
			break;
		}
		case 2: {

			StoryItemImageType storyItemImageType = new StoryItemImageType();
			storyContentItem = storyItemImageType;

			storyItemImageType
					.setChapterId(cursorToGetValueFrom
							.getInt(cursorToGetValueFrom
									.getColumnIndex("chapterId")));
			storyItemImageType
					.setChapterIndex(cursorToGetValueFrom
							.getInt(cursorToGetValueFrom
									.getColumnIndex("chapterContentIndex")));
			storyItemImageType.setStoryId(cursorToGetValueFrom
					.getInt(cursorToGetValueFrom.getColumnIndex("storyId")));
			storyItemImageType
					.setChapterContentTextContent(cursorToGetValueFrom
							.getString(cursorToGetValueFrom
									.getColumnIndex("chapterContentTextContent")));
			storyItemImageType
					.setChapterContentPicUri(cursorToGetValueFrom
							.getString(cursorToGetValueFrom
									.getColumnIndex("chapterContentPicUri")));
			storyItemImageType
					.setChapterShareUrl(cursorToGetValueFrom
							.getString(cursorToGetValueFrom
									.getColumnIndex("chapterShareUrl")));
			storyItemImageType
					.setChapterUploadState(cursorToGetValueFrom
							.getInt(cursorToGetValueFrom
									.getColumnIndex("chapterUploadState")));
			storyItemImageType
					.setImageWidth(cursorToGetValueFrom
							.getInt(cursorToGetValueFrom
									.getColumnIndex("img_width")));
			storyItemImageType.setImageHeight(cursorToGetValueFrom
					.getInt(cursorToGetValueFrom.getColumnIndex("img_height")));
			break;

		}

		}

		return storyContentItem;
	}

	/**
	 * Opens the database file under the name and version given below and builds its schema.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Raising the version number makes SQLiteOpenHelper run onUpgrade on the next open. By
			// default, opening with a lower number than the stored one throws.
			super(context, "xnDB",
					null,
					15);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Story ids are stored in a text column here, while TBStoryCopyContent stores them as
			// INTEGER.
			db.execSQL("CREATE TABLE IF NOT EXISTS TBStoryCopy("
					+ "recordIdStoryTable INTEGER PRIMARY KEY autoincrement , "

					+ "storyId text, "
					+ "storyTitle text, "
					+ "storyCoverUrl text, "
					+ "storyAuthorId text, "
					+ "storyChannelNo text, "
					+ "storyLastUpdateOn text, "
					+ "storyAuthorNickname text, "
					+ "storyAuthorHeadImgUrl text, "
					+ "storyAuthorSignature text, "
					+ "desktopImgUrl text, "

					+ "storyAuthorFollowCount text, "
					+ "storyAuthorReaderCount text, "
					+ "storyRecommendCount text, "
					+ "storyCollectionCount text, "
					+ "storyCommentCount text, "
					+

					"storyUpLoadState INTEGER, "
					+ "storyLastAccess text, "
					+ "readerId text, "
					+ "storyShareCount text, " + "storyShareUrl text" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS TBStoryCopyContent("
					+ "recordIdStoryContentTable INTEGER PRIMARY KEY autoincrement , "
					+

					"storyId INTEGER, "
					+ "chapterType INTEGER, "
					+ "chapterContentIndex INTEGER, "
					+ "chapterId INTEGER, "
					+ "chapterShareUrl text, "
					+ "chapterContentTextContent text, "
					+ "chapterContentPicUri text, "
					+ "chapterUploadState INTEGER, "
					+ "img_height INTEGER, " + "img_width INTEGER);");

			// The history table shares the TBStoryCopy columns, with its own key column.
			createReadingHistoryTable(db);

		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// Databases already at the current version never run onCreate again, so the table is
			// also ensured here.
			createReadingHistoryTable(db);
		}

		/**
		 * IF NOT EXISTS lets this run on every open without failing once the table exists.
		 */
		private void createReadingHistoryTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS TBReadingHistory("
					+ "recordIdReadingHistoryTable INTEGER PRIMARY KEY autoincrement , "
					+ "storyId text, "
					+ "storyTitle text, "
					+ "storyCoverUrl text, "
					+ "storyAuthorId text, "
					+ "storyChannelNo text, "
					+ "storyLastUpdateOn text, "
					+ "storyAuthorNickname text, "
					+ "storyAuthorHeadImgUrl text, "
					+ "storyAuthorSignature text, "
					+ "desktopImgUrl text, "
					+ "storyAuthorFollowCount text, "
					+ "storyAuthorReaderCount text, "
					+ "storyRecommendCount text, "
					+ "storyCollectionCount text, "
					+ "storyCommentCount text, "
					+ "storyUpLoadState INTEGER, "
					+ "storyLastAccess text, "
					+ "readerId text, "
					+ "storyShareCount text, " + "storyShareUrl text" + ");");
		}

		/**
		 * Drops reading history and four tables that onCreate never builds. TBStoryCopy and
		 * TBStoryCopyContent are not dropped, so their rows survive a version change.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			db.execSQL("DROP TABLE IF EXISTS TBChannel");
			db.execSQL("DROP TABLE IF EXISTS TBStory");
			db.execSQL("DROP TABLE IF EXISTS TBStoryContent");
			db.execSQL("DROP TABLE IF EXISTS TBLastReadingPoint");
			db.execSQL("DROP TABLE IF EXISTS TBReadingHistory");
			// Recreates reading history. Because onCreate uses IF NOT EXISTS, the two copy tables
			// keep the schema they already have.
			onCreate(db);

		}

	}

}
