/*
 * Saves offline copies of stories and their body items in a local SQLite database named xnDB and
 * reads them back as StoryEntity and ModeHolder objects. Story rows go to TBStoryCopy, tagged with
 * storyId and readerId. Body items go to TBStoryCopyContent, tagged with storyId, a chapterId made
 * by nextChapterId and a chapterContentIndex that fixes their order. Each method that touches the
 * database calls open() first, so callers need no separate open step, and a call made after
 * close() opens the database again. Writes use ContentValues keyed by the column names from the
 * helper's CREATE statements. Reads depend on getStoryColumns and getChapterColumns selecting
 * every name that readStory and readChapter look up. Exceptions inside the try blocks are caught
 * and shown as short toasts rather than thrown.
 */
package com.dordara.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.dordara.application.MyApplication;
import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class StoryLocalDao {

	private static final String TAG = "DBTag";
	
	/**
	 * Used only to show toasts.
	 */
	private final  Context context;

	private final  StoryDbHelper helper;
	/**
	 * Set by open(); SQLiteOpenHelper keeps the database it opened, so repeated open() calls reuse
	 * one connection until close().
	 */
	private SQLiteDatabase db;

	// 创建数据库帮助类
	public StoryLocalDao(Context context) {
		this.context = context;
		// Building the helper does not touch the file; the database is created or upgraded on the
		// first open().
		helper = new StoryDbHelper(context);
	}

	/**
	 * Returns this so the call can be chained.
	 */
	public StoryLocalDao open() throws SQLException {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper also closes db; the next method that calls open() reopens it.
		helper.close();
	}

	// 方法入口*******************************************************************************************

	// 插入某篇故事到本地故事副本表TBStoryCopy中。
	public void insertStoryCopy(StoryEntity ets, String readerId) {

			// Calling open here sets db even if close() ran earlier.
			open(); //这里保持原生SQLiteDatabase数据库连接

		// 1 创建用于存储要保存的数据
		ContentValues values = new ContentValues();
		// No existing row is looked up first, so saving the same storyId for the same readerId
		// twice stores two rows.
		values.put("storyId", ets.getStoryId());
		values.put("storyTitle", ets.getTitle());
		values.put("storyCoverUrl", ets.getCoverUrl());
		values.put("storyAuthorId", ets.getAuthorId());
		values.put("storyChannelNo", ets.getChannel());
		values.put("storyLastUpdateOn", ets.getUpdateOn());
		values.put("storyAuthorNickname", ets.getNickname());
		values.put("storyAuthorHeadImgUrl",
				ets.getHeadPicUrl());
		values.put("storyAuthorSignature",
				ets.getSignature());
		values.put("desktopImgUrl", ets.getDesktopUrl());
		values.put("storyAuthorFollowCount", ets.getFollowCount());
		values.put("storyAuthorReaderCount", ets.getReaderCount());
		values.put("storyRecommendCount", ets.getLikeCount());
		values.put("storyCollectionCount", ets.getSubscriptionCount());
		values.put("storyCommentCount", ets.getNoticeCount());
		values.put("storyShareCount", ets.getShareUrlReadCount());
		values.put("storyShareUrl", ets.getShareUrl());
		// storyUpLoadState holds the entity's index value; readStory puts it back with setIndex.
		values.put("storyUpLoadState",
				ets.getIndex());
		
		// The offline list shows the latest saved copy first.
		values.put("storyLastAccess", DateUtils.getStringDate());
		// readerId ties the copy to one user; findStoryCopy and listReadingHistory filter on it.
		values.put("readerId", readerId);

		// 2 使用db调用数据库底层插入ContentValues到数据库内部的表格中
		try {
			db.insert("TBStoryCopy", null, values);
		} catch (Exception e) {
			Toast.makeText(context, "插入本地故事副本表格失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 插入故事正文对应的单个条目。正文条目的chapterId使用当前时间取负生成。
	public void insertChapter(ModeHolder content, int storyId, int index) {
		
			open();

		ContentValues values = new ContentValues();
		// The chapterId is the current time in milliseconds, cut to its low 32 bits and negated,
		// so its sign is not fixed. For example, a time of 4294967396 ms (2^32 + 100) keeps 100
		// and stores -100. An insert in the same millisecond as the previous one waits for the
		// next millisecond, so each insert gets its own chapterId.
		int contentItemId = nextChapterId();
		values.put("chapterId", contentItemId);
		values.put("chapterContentIndex", index);
		// The int storyId goes into an INTEGER column, which getChapterList and
		// deleteChapterContentsByStory filter on.
		values.put("storyId", storyId);
		
		// 1表示文字条目，2表示图片条目
		switch(content.getDefaultMode()){
			case 1:
				// Mode 1 is assumed to be a StoryItemTextType; any other class throws
				// ClassCastException here, outside the try, so it reaches the caller.
				StoryItemTextType ctypeText = (StoryItemTextType) content;
				values.put("chapterType",
						    1);
				values.put("chapterContentTextContent",
						ctypeText.getContent());
				values.put("chapterShareUrl", ctypeText.getShareUrl());
				values.put("chapterUploadState", ctypeText.getUploadState());
				break;
			case 2:
				// Mode 2 is likewise assumed to be a StoryItemImageType.
				StoryItemImageType ctypePic = (StoryItemImageType) content;
				values.put("chapterType",
						2);
				values.put("chapterContentTextContent",
						ctypePic.getContent());
				values.put("chapterContentPicUri",
						ctypePic.getImgUrl());
				values.put("chapterShareUrl", ctypePic.getShareUrl());
				values.put("chapterUploadState", ctypePic.getUploadState());
				// Only image items fill width, height and chapterContentPicUri; text rows leave
				// these columns NULL.
				values.put("img_width", ctypePic.getImgWidth());
				values.put("img_height", ctypePic.getImgHeight());
				
				break;
		}

		try {
			// For a mode other than 1 or 2 the row is still inserted with no chapterType, and
			// readChapter later returns null for it.
			db.insert("TBStoryCopyContent", null, values);

		} catch (Exception e) {
			Toast.makeText(context,//插入本地故事副本内容表格失败
					"插入本地故事副本内容表格失败：" + e.toString(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared by every StoryLocalDao instance; holds the id nextChapterId returned last, which the
	 * two save methods read right after insertChapter.
	 */
	private static int lastChapterId;

	/**
	 * synchronized makes the compare and set of lastChapterId happen as one step across threads.
	 * Example: two calls at 4294967396 ms; the first returns -100, the second loops until the
	 * clock reads 4294967397 and returns -101.
	 */
	private static synchronized int nextChapterId() {
		int id = -(int) new Date().getTime();
		while (id == lastChapterId) {
			id = -(int) new Date().getTime();
		}
		lastChapterId = id;
		return id;
	}

	// 按storyId读取本地故事副本的正文条目，按chapterContentIndex升序排列。
	public ArrayList<ModeHolder> getChapterList(String storyIdINT) {

		String[] columns = getChapterColumns(); // 获取正文字段集合。

		// 1 准备一个空对象。
		ArrayList<ModeHolder> list = new ArrayList<ModeHolder>();

		// 2 准备一组参数。
		String[] parameters = new String[] { storyIdINT };

		open();

		// 3 开始查询
		try {
			// storyId is an INTEGER column here, so SQLite turns the text argument into a number
			// before comparing; ascending chapterContentIndex gives body order.
			Cursor cursor = db.query("TBStoryCopyContent",
					columns, "storyId" + " = ? ", parameters, null, null, "chapterContentIndex"+" ASC");

			while (cursor.moveToNext()) {
				// readChapter returns null for an unknown chapterType, and that null is still
				// added to the list.
				list.add(readChapter(cursor));
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}

		// If the query throws, the list holds only the rows read before the exception, possibly
		// none.
		return list;// 返回结果
	}

	// 查询某篇故事
	public StoryEntity findStoryCopy(String storyIdINT, String userIdSTRING) {

		// 初始化
		String[] columns = getStoryColumns();
		// result starts as an empty entity: a throwing query returns that blank entity, while a
		// query with no match returns null.
		StoryEntity result = new StoryEntity();
		String[] parameters = new String[] { storyIdINT, userIdSTRING };

		open();

		// 开始查询
		try {
            // Both storyId and readerId must match; storyId is a text column here, so the string
            // arguments compare directly.
            Cursor cursor = db.query("TBStoryCopy", columns,
                    "storyId"+ " = ? and "+"readerId"+ " = ? ",
                    parameters, null, null, null);

            if (0 != cursor.getCount()) {
                // The loop breaks at once, so only the first matching row is read; without ORDER
                // BY, SQLite fixes no order among duplicate rows.
                while (cursor.moveToFirst()) {
                    result = readStory(cursor);
                    break;
                }
            } else {
                result = null;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }

		return result;
	}
	
	// 查询表中第一篇故事副本
	public StoryEntity getFirstStoryCopy() {

		// 初始化
		String[] columns = getStoryColumns();
		// Stays null if the table is empty or the query fails.
		StoryEntity result = null;

		open();

		// 开始查询
		try {
			// No selection and no order, so a copy saved for any reader may come back first.
			Cursor cursor = db.query("TBStoryCopy", columns,
					null, null, null, null, null);

			while (cursor.moveToFirst()) {
				result = readStory(cursor);
				break;
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	
	//更新某篇故事副本字段
	public void updateStoryCopy(StoryEntity storyEntity){
		open();
		ContentValues values = new ContentValues();
		values.put("storyId", storyEntity.getStoryId());
		values.put("storyTitle", storyEntity.getTitle());
		values.put("storyCoverUrl", storyEntity.getCoverUrl());
		values.put("storyAuthorId", storyEntity.getAuthorId());
		values.put("storyChannelNo", storyEntity.getChannel());
		values.put("storyLastUpdateOn", storyEntity.getUpdateOn());
		values.put("storyAuthorNickname", storyEntity.getNickname());
		values.put("storyAuthorHeadImgUrl", storyEntity.getHeadPicUrl());
		values.put("storyAuthorSignature", storyEntity.getSignature());
		values.put("desktopImgUrl", storyEntity.getDesktopUrl());
		values.put("storyAuthorFollowCount", storyEntity.getFollowCount());
		values.put("storyAuthorReaderCount", storyEntity.getReaderCount());
		values.put("storyRecommendCount", storyEntity.getLikeCount());
		values.put("storyCollectionCount", storyEntity.getSubscriptionCount());
		values.put("storyCommentCount", storyEntity.getNoticeCount());
		values.put("storyShareCount", storyEntity.getShareUrlReadCount());
		values.put("storyShareUrl", storyEntity.getShareUrl());
		values.put("storyUpLoadState", storyEntity.getIndex());
		try {
			// The match is on storyId alone, so every reader's copy of the story is overwritten;
			// storyLastAccess and readerId are not in values and keep their stored values.
			db.update("TBStoryCopy", values, "storyId" +" = ? ", new String[]{""+storyEntity.getStoryId()});
			Toast.makeText(context, "更新故事副本信息成功", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}
		
	};
	
	
	//更新某条正文副本：先按chapterId删除，再重新插入
	public void saveTextChapter(StoryItemTextType textType){
		// The row is deleted first and then inserted again. insertChapter makes a new chapterId,
		// which textType then carries, so saving it again replaces that row.
		deleteChapterById(textType.getChapterId());
		insertChapter(textType, textType.getStoryId(), textType.getChapterIndex());
		// lastChapterId is read after insertChapter has set it, so this call must come after the
		// insert.
		textType.setChapterId(lastChapterId);
	}
	

	public void saveImageChapter(StoryItemImageType imageType){
		// Same order and same effect as saveTextChapter: the reinserted row's new chapterId is
		// kept in imageType.
		deleteChapterById(imageType.getChapterId());
		insertChapter(imageType, imageType.getStoryId(), imageType.getChapterIndex());
		imageType.setChapterId(lastChapterId);
	}

	
	//删除指定故事
	public void deleteStoryCopy(int storyId) {
		open();
		try {
			// Removes the story row for every reader; its body items in TBStoryCopyContent remain
			// until deleteChapterContentsByStory runs with the same id.
			db.delete("TBStoryCopy",
   					"storyId" +" = ? ", 
			new String[]{""+storyId});
			Toast.makeText(context, "指定故事已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	//删除所有的正文分段
	public void deleteAllChapterCopies(){
		open();
		try {
			// A null where clause removes every body item of every story.
			db.delete("TBStoryCopyContent", null, null);
			Toast.makeText(context, "所有故事内容副本已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	//删除指定故事的所有正文段落
	public void deleteChapterContentsByStory(int storyId){
		open();
		try {
			// Removes all items of one story, whatever their chapterId.
			db.delete("TBStoryCopyContent", "storyId" +" = ? ", 
					new String[]{""+storyId});
			Toast.makeText(context, "指定故事内容副本已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	//删除指定正文段落
	public void deleteChapterById(int chapterId) {
		open();
		try {
			// chapterId is the value nextChapterId gave when the row was inserted; the save
			// methods depend on this to replace a single item.
			db.delete("TBStoryCopyContent",
					"chapterId" +" = ? ", 
			new String[]{""+chapterId});
			Toast.makeText(context, "指定故事内容副本已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	//阅读故事历史记录----------------------------------------------------------------------------------------------------------------
	//插入某篇阅读过的故事到阅读历史表TBReadingHistory
	public void insertReadingHistory(StoryEntity ets, String readerId) {

		open();

		// 1 创建用于存储要保存的数据
		ContentValues values = new ContentValues();
		values.put("storyId", ets.getStoryId());
		values.put("storyTitle", ets.getTitle());
		values.put("storyCoverUrl", ets.getCoverUrl());
		values.put("storyAuthorId", ets.getAuthorId());
		values.put("storyChannelNo", ets.getChannel());
		values.put("storyLastUpdateOn", ets.getUpdateOn());
		values.put("storyAuthorNickname", ets.getNickname());
		values.put("storyAuthorHeadImgUrl",
				ets.getHeadPicUrl());
		values.put("storyAuthorSignature",
				ets.getSignature());
		values.put("desktopImgUrl", ets.getDesktopUrl());
		values.put("storyAuthorFollowCount", ets.getFollowCount());
		values.put("storyAuthorReaderCount", ets.getReaderCount());
		values.put("storyRecommendCount", ets.getLikeCount());
		values.put("storyCollectionCount", ets.getSubscriptionCount());
		values.put("storyCommentCount", ets.getNoticeCount());
		values.put("storyShareCount", ets.getShareUrlReadCount());
		values.put("storyShareUrl", ets.getShareUrl());
		values.put("storyUpLoadState", ets.getIndex());
		// Unlike insertStoryCopy, the access time comes from the entity, not from the clock.
		values.put("storyLastAccess",
				ets.getLatestAccessOn());
		values.put("readerId", readerId);

		try {
			db.insert("TBReadingHistory", null, values);
		} catch (Exception e) {
			Toast.makeText(context, "插入本地故事副本表格失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	//删除掉本地阅读历史表中的指定故事
	public void deleteReadingHistory(int storyId) {
		open();
		try {
			// Removes the story from this table for every reader.
			db.delete("TBReadingHistory",
					"storyId" +" = ? ", 
			new String[]{""+storyId});
			Toast.makeText(context, "指定故事已删除", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	//阅读历史记录列表，按最近访问时间倒序，最多100条
	public ArrayList<StoryEntity> listReadingHistory(String userId) {
		// 初始化
		String[] columns = getStoryColumns();
		// 返回的列表
		ArrayList<StoryEntity> list = new ArrayList<StoryEntity>();

		String[] parameters = new String[] {userId};

		open();
		// 开始查询
		try {
			// Rows come from TBStoryCopy for this reader. query puts the orderBy text last in the
			// SQL it builds, which gives ORDER BY storyLastAccess DESC LIMIT 100. storyLastAccess
			// is a text column, so rows are ordered by string comparison.
			Cursor cursor = db.query("TBStoryCopy",
					columns, "readerId" + " = ? ",
					parameters, null, null, "storyLastAccess" + " DESC LIMIT 100");

			while (cursor.moveToNext()) {
				list.add(readStory(cursor));
			}
			cursor.close();
			

		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}

		return list;
	}

	//阅读故事历史记录 end----------------------------------------------------------------------------------------------------------------
	
	
	
	
	// 故事表查询字段，共计19 个字段
	public String[] getStoryColumns() {

		// readStory looks columns up by name, so their order here does not matter; readerId and
		// recordIdStoryTable are not selected.
		String[] columns = new String[] {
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
				"storyShareUrl",
				"storyLastAccess",
				"storyUpLoadState" };

		return columns;
	}

	public String[] getChapterColumns() {

		// readChapter also reads by name, and each name must exist in TBStoryCopyContent or the
		// query fails.
		String[] columns = new String[] {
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

		return columns;
	}

	// 开始将每篇故事放入story对象中
	public StoryEntity readStory(Cursor cursor) {
		
		StoryEntity story = new StoryEntity();

		// 在 cursor 中读列值，放入story对象
		story.setStoryId(cursor.getInt(cursor.getColumnIndex("storyId")));
		story.setTitle(cursor.getString(cursor.getColumnIndex("storyTitle")));
		story.setCoverUrl(cursor.getString(cursor.getColumnIndex("storyCoverUrl")));
		story.setAuthorId(cursor.getString(cursor.getColumnIndex("storyAuthorId")));
		story.setChannel(cursor.getInt(cursor.getColumnIndex("storyChannelNo")));
		story.setUpdateOn(cursor
				.getString(cursor.getColumnIndex("storyLastUpdateOn")));
		story.setNickname(cursor
				.getString(cursor.getColumnIndex("storyAuthorNickname")));
		story.setHeadPicUrl(cursor.getString(cursor
				.getColumnIndex("storyAuthorHeadImgUrl")));
		story.setSignature(cursor.getString(cursor
				.getColumnIndex("storyAuthorSignature")));
		story.setDesktopUrl(cursor.getString(cursor
				.getColumnIndex("desktopImgUrl")));
		story.setFollowCount(cursor.getInt(cursor
				.getColumnIndex("storyAuthorFollowCount")));
		story.setReaderCount(cursor.getInt(cursor
				.getColumnIndex("storyAuthorReaderCount")));
		story.setLikeCount(cursor.getInt(cursor
				.getColumnIndex("storyRecommendCount")));
		story.setSubscriptionCount(cursor.getInt(cursor
				.getColumnIndex("storyCollectionCount")));
		story.setNoticeCount(cursor.getInt(cursor
				.getColumnIndex("storyCommentCount")));
		story.setShareUrlReadCount(cursor.getInt(cursor
				.getColumnIndex("storyShareCount")));
		story.setShareUrl(cursor.getString(cursor
				.getColumnIndex("storyShareUrl")));
		// Reverses the write in insertStoryCopy and updateStoryCopy, where index was stored as
		// storyUpLoadState.
		story.setIndex(cursor.getInt(cursor
				.getColumnIndex("storyUpLoadState")));
		story.setLatestAccessOn(cursor.getString(cursor
				.getColumnIndex("storyLastAccess")));
		// Every entity read from the database is marked selected.
		story.setSelected(true);

		return story;// 读取单条信息
	}

	// 读取单个故事正文item
	public ModeHolder readChapter(Cursor cursor) {

		ModeHolder content = null;

		// chapterType 1 builds a text item and 2 an image item; any other value leaves content
		// null.
		switch (cursor.getInt(cursor
				.getColumnIndex("chapterType"))) {
			case 1:
				StoryItemTextType ctypeText = new StoryItemTextType();
				ctypeText.setChapterId(cursor.getInt(cursor
						.getColumnIndex("chapterId")));
				ctypeText.setStoryId(cursor.getInt(cursor
						.getColumnIndex("storyId")));
				ctypeText.setChapterIndex(cursor.getInt(cursor
						.getColumnIndex("chapterContentIndex")));
				ctypeText.setContent(cursor.getString(cursor
						.getColumnIndex("chapterContentTextContent")));
				ctypeText.setShareUrl(cursor.getString(cursor
						.getColumnIndex("chapterShareUrl")));
				ctypeText.setUploadState(cursor.getInt(cursor
						.getColumnIndex("chapterUploadState")));
				content = ctypeText;
				break;

			case 2:
				StoryItemImageType ctypeImg = new StoryItemImageType();
				ctypeImg.setChapterId(cursor.getInt(cursor
						.getColumnIndex("chapterId")));
				// The image case also restores the picture URI and size, which text rows never
				// store.
				ctypeImg.setChapterIndex(cursor.getInt(cursor
						.getColumnIndex("chapterContentIndex")));
				ctypeImg.setStoryId(cursor.getInt(cursor
						.getColumnIndex("storyId")));
				ctypeImg.setContent(cursor.getString(cursor
						.getColumnIndex("chapterContentTextContent")));
				ctypeImg.setImgUrl(cursor.getString(cursor
						.getColumnIndex("chapterContentPicUri")));
				ctypeImg.setShareUrl(cursor.getString(cursor
						.getColumnIndex("chapterShareUrl")));
				ctypeImg.setUploadState(cursor.getInt(cursor
						.getColumnIndex("chapterUploadState")));
				ctypeImg.setImgWidth(cursor.getInt(cursor
						.getColumnIndex("img_width")));
				ctypeImg.setImgHeight(cursor.getInt(cursor
						.getColumnIndex("img_height")));

				content = ctypeImg;
				break;
			default:
				break;
		}

		return content;
	}

	// SQLiteOpenHelper初始化
	private class StoryDbHelper extends SQLiteOpenHelper {

		StoryDbHelper(Context context) {
			// Raising version 15 makes SQLiteOpenHelper call onUpgrade on the next open.
			super(context, "xnDB", null,
					15);
		}

		/**
		 * Runs when the database file is first created; IF NOT EXISTS also lets onUpgrade call it
		 * safely.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			//创建两个表格：故事副本表TBStoryCopy、故事正文内容副本表TBStoryCopyContent

			// 编辑本地副本故事表
			String sqlStory = "CREATE TABLE IF NOT EXISTS "
					+ "TBStoryCopy"
					+ "(recordIdStoryTable INTEGER PRIMARY KEY autoincrement , "
					+ "storyId" + " text, "
					+ "storyTitle" + " text, "
					+ "storyCoverUrl" + " text, "
					+ "storyAuthorId" + " text, "
					+ "storyChannelNo" + " text, "
					+ "storyLastUpdateOn" + " text, "
					+ "storyAuthorNickname" + " text, "
					+ "storyAuthorHeadImgUrl" + " text, "
					+ "storyAuthorSignature" + " text, "
					+ "desktopImgUrl" + " text, "
					+ "storyAuthorFollowCount" + " text, "
					+ "storyAuthorReaderCount" + " text, "
					+ "storyRecommendCount" + " text, "
					+ "storyCollectionCount" + " text, "
					+ "storyCommentCount" + " text, "
					+ "storyUpLoadState" + " INTEGER, "
					+ "storyLastAccess" + " text, "
					+ "readerId" + " text, "
					+ "storyShareCount" + " text, "
					+ "storyShareUrl" + " text"
					+ ");";

			// Column types only set affinity; counts and channel are declared text, yet readStory
			// reads them with getInt, and SQLite converts the numeric text.
			db.execSQL(sqlStory);
			MyApplication.getInstance().logError("sql_story", sqlStory);

			// 编辑本地副本故事内容表
			String sqlContent = "CREATE TABLE IF NOT EXISTS "
					+ "TBStoryCopyContent"
					+ "(recordIdStoryContentTable INTEGER PRIMARY KEY autoincrement , "
					+ "storyId"
					+ " INTEGER, "
					+ "chapterType"
					+ " INTEGER, "
					+ "chapterContentIndex"
					+ " INTEGER, "
					+ "chapterId"
					+ " INTEGER, "
					+ "chapterShareUrl"
					+ " text, "
					+ "chapterContentTextContent"
					+ " text, "
					+ "chapterContentPicUri"
					+ " text, "
					+ "chapterUploadState"
					+ " INTEGER, "
					+ "img_height" + " INTEGER, "
					+ "img_width" + " INTEGER"
					+ ");";

			// chapterId has no unique constraint, so its uniqueness depends only on nextChapterId.
			db.execSQL(sqlContent);
			MyApplication.getInstance().logError("sql_content", sqlContent);
		}

		/**
		 * Drops only the listed older tables, not TBStoryCopy or TBStoryCopyContent, so offline
		 * copies survive an upgrade; because onCreate uses IF NOT EXISTS, editing its CREATE
		 * statements does not change tables that already exist.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// 删除所有过期表格
			db.execSQL("DROP TABLE IF EXISTS TBChannel");
			db.execSQL("DROP TABLE IF EXISTS TBStory");
			db.execSQL("DROP TABLE IF EXISTS TBStoryContent");
			db.execSQL("DROP TABLE IF EXISTS TBLastReadingPoint");
			db.execSQL("DROP TABLE IF EXISTS TBReadingHistory");
			
            //创建新表格
			onCreate(db);
		}
	}
}
