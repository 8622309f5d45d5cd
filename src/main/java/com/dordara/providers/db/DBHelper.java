/*
 * Wraps a SQLiteOpenHelper for the app database and offers reads and writes on the reading-history
 * and reading-point tables named in DBBean. Each public operation calls open, runs one statement
 * and calls close itself, so callers never manage the connection. The reading point has separate
 * update and insert methods: an update on a missing row changes nothing, and
 * queryLastIndexReadingPoint returns -1 for "no row". Most failures are swallowed or shown as a
 * Toast rather than thrown, except where open is called outside a try.
 */
package com.dordara.providers.db;

import com.dordara.providers.ProviderMeta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.dordara.model.entity.Story;

import java.util.ArrayList;

public class DBHelper {
	private static final String TAG = "DBTag";
	/**
	 * Set by open; mDb is usable only between an open and the matching close.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private final Context mCtx;

	public DBHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Builds a new helper on every call; getWritableDatabase creates the file or runs onCreate or
	 * onUpgrade when the stored version differs from ProviderMeta.DB_VERSION.
	 */
	public DBHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// The null check lets close run before any open; mDb itself is not cleared.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, ProviderMeta.DB_NAME, null, ProviderMeta.DB_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// unique(channelid) makes a second row with the same channelid fail to insert.
			db.execSQL("CREATE TABLE TBChannel(_id INTEGER PRIMARY KEY, channelid INTEGER, title TEXT, content TEXT, order_idx INTEGER, img_url TEXT, show_channel_logo TEXT, icon_url TEXT, status TEXT, unique(channelid))");
			db.execSQL("CREATE TABLE TBStory(_id INTEGER PRIMARY KEY, storyid INTEGER, title TEXT, nickname TEXT, cover1_url INTEGER, userid INTEGER, accountid TEXT, follow_count TEXT, follow TEXT, good_count TEXT, good TEXT, share_count TEXT, notice_count TEXT, signature TEXT, latest_update_on TEXT, createtime TEXT)");
			db.execSQL("CREATE TABLE TBStoryContent(_id INTEGER PRIMARY KEY, storycontentid INTEGER, title TEXT, content TEXT, img_url INTEGER, dtype INTEGER, userid INTEGER, storyid INTEGER, orderidx INTEGER, str8 TEXT)");
			db.execSQL(DBBean.createTBLastReadingPoint);
			db.execSQL(DBBean.createTBReadingHistory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops all five tables and recreates them, so reading history and
			// reading points are lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS TBChannel");
			db.execSQL("DROP TABLE IF EXISTS TBStory");
			db.execSQL("DROP TABLE IF EXISTS TBStoryContent");

			db.execSQL("DROP TABLE IF EXISTS " + DBBean.TBLastReadingPoint);
			
			db.execSQL("DROP TABLE IF EXISTS " + DBBean.TBReadingHistory);
			
			
			onCreate(db);
		}

	}

	

	/**
	 * 
	 * @Description 查询用户故事上次的阅读点
	 * @param userId
	 * @param storyId
	 * @return lastIndexReadingPoint
	 */
	public int queryLastIndexReadingPoint(String userId,String storyId){
		Cursor cursor = null;
		// Stays -1 when no row matches or the query throws, which callers can take as "no reading
		// point yet".
		int lastIndexReadingPoint=-1;
		try{
			this.open();
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append(DBBean.TBLastReadingPoint)
			  .append(" where ")
			  .append(DBBean.userIdReadingPoint).append(" = ?")
			  .append(" and ")
			  .append(DBBean.storyIdReadingPoint).append(" = ?");
			cursor = mDb.rawQuery(sb.toString(), new String[] { userId, storyId });
			// With duplicate rows each pass overwrites the value, so the last row wins.
			while (cursor.moveToNext()) {
				int colcoordinatorid = cursor.getColumnIndex(DBBean.lastIndexReadingPoint);
				lastIndexReadingPoint  = cursor.getInt(colcoordinatorid);
			}
		}catch(Exception e){
			
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			// Runs in finally so the database is closed even when the query fails.
			this.close();
		}
		return lastIndexReadingPoint;
	}
	
	/**
	 * 
	 * @Description 更新故事阅读点
	 * @param userId
	 * @param storyId
	 * @param currentLastIndex
	 */
	public void updateLastIndexReadingPoint(String userId,String storyId,int currentLastIndex){
		try{
			this.open();
			StringBuilder sb = new StringBuilder();
			// The index is concatenated into the SQL as a number while the ids are bound; for 12
			// the text reads "set lastIndexReadingPoint = 12 where userIdReadingPoint = ? and
			// storyIdReadingPoint = ?".
			sb.append("update ").append(DBBean.TBLastReadingPoint).append(" set ")
			.append(DBBean.lastIndexReadingPoint).append(" = "+currentLastIndex)
			.append(" where ")
			.append(DBBean.userIdReadingPoint).append(" = ?")
			.append(" and ")
			.append(DBBean.storyIdReadingPoint).append(" = ?");
			// Matching no row is not an error; nothing is written, so a first reading point must
			// go through insertLastIndexReadingPoint.
			mDb.execSQL(sb.toString(), new Object[] { userId, storyId });
		}catch(Exception e){
			
		}
		this.close();
	}
	
	/**
	 * 
	 * @Description 创建新的阅读点
	 * @param userId
	 * @param storyId
	 * @param currentLastIndex
	 */
	public void insertLastIndexReadingPoint(String userId,String storyId, int currentLastIndex){
		try{
			this.open();
			StringBuilder sb = new StringBuilder();
			// For index 12 this yields "insert into TBLastReadingPoint (lastIndexReadingPoint,
			// userIdReadingPoint, storyIdReadingPoint) values (12,?,?)", with both ids bound
			// below.
			sb.append("insert into ").append(DBBean.TBLastReadingPoint)
			.append(" (")
			.append(DBBean.lastIndexReadingPoint)
			.append(", ")
			.append(DBBean.userIdReadingPoint)
			.append(", ")
			.append(DBBean.storyIdReadingPoint)
			.append(") ")
			.append("values (")
			.append(new StringBuilder(String.valueOf(currentLastIndex))
			.append(",")
			.append("?")
			.append(",")
			.append("?")
			.append(")").toString());
			// Calling this twice for the same user and story adds a second row.
			mDb.execSQL(sb.toString(), new Object[] { userId, storyId });
		}catch(Exception e){
			
		}
		this.close();
	}
	
	
	/**
	 * 
	 * @Description 从历史记录表中获取历史数据
	 * @param userId
	 * @return ArrayList<Story>
	 */
	public ArrayList<Story> getHistory(String userId) {
		// readDate is not projected; it is only used for ordering.
		String[] projection = { 
								DBBean.storyIdReadingHistory,
								DBBean.titleReadingHistory,
								DBBean.iconUrlReadingHistory,
								DBBean.storyDateReadingHistory,
								DBBean.readCountReadingHistory
								};
		
		ArrayList<Story> infoArray = new ArrayList<Story>();
		// query appends this after ORDER BY, so the LIMIT rides along and at most 50 rows come
		// back, most recent readDate first.
		String sortOrder = DBBean.readDateReadingHistory+" DESC LIMIT 50";
		String selection = DBBean.userIdReadingHistory + " = ? ";
		String[] selectionArg = { userId };
		// Called outside the try, so an open failure propagates to the caller.
		this.open();
		
		Cursor c = null;
		try{
			c = mDb.query(DBBean.TBReadingHistory,
					projection, selection, selectionArg, null, null,sortOrder);
			while (c.moveToNext()) {
				Story bean = new Story();
				bean.setId(c.getInt(c.getColumnIndex(DBBean.storyIdReadingHistory)));
				bean.setCover1_url(c.getString(c.getColumnIndex(DBBean.iconUrlReadingHistory)));
				bean.setTitle(c.getString(c.getColumnIndex(DBBean.titleReadingHistory)));
				bean.setHappened_on(c.getString(c.getColumnIndex(DBBean.storyDateReadingHistory)));
				bean.setRead_count(c.getString(c.getColumnIndex(DBBean.readCountReadingHistory)));
				infoArray.add(bean);
			}
			// The finally block still closes the cursor and the database before this return takes
			// effect.
			return infoArray;
		}catch(Exception ex){
			// On failure the partly filled list is returned below after a Toast.
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}finally{
			if(c!=null){
				c.close();
			}
			this.close();
		}
		return infoArray;
	}
	
	/**
	 * 
	 * @Description 插入阅读记忆-单个
	 * @param storyId
	 * @param userId
	 * @param iconUrl
	 * @param title
	 * @param storyDate
	 * @param readCount
	 * @param readDate
	 */
	public void insertReadingHistory(String storyId,String userId,String iconUrl,String title,
									String storyDate,String readCount,String readDate){
		// Outside the try, so an open failure reaches the caller and close is skipped.
		this.open();
		ContentValues values = new ContentValues();
		values.put(DBBean.storyIdReadingHistory, storyId);
		values.put(DBBean.userIdReadingHistory, userId);
		values.put(DBBean.iconUrlReadingHistory, iconUrl);
		values.put(DBBean.titleReadingHistory, title);
		values.put(DBBean.storyDateReadingHistory, storyDate);
		values.put(DBBean.readCountReadingHistory, readCount);
		values.put(DBBean.readDateReadingHistory, readDate);
		try{
			// SQLiteDatabase.insert reports a constraint failure by returning -1 rather than
			// throwing, so the Toast appears only for other exceptions; each call adds a new row.
			mDb.insert(DBBean.TBReadingHistory, null, values);
		}catch(Exception e){
			Toast.makeText(mCtx, "插入历史记录表格失败，未登录", Toast.LENGTH_SHORT).show();
		}
		this.close();
	}
		
	public void insertReadingHistories(){
		
		
	}
	
	
	
	/**
	 * 
	 * @Description 删除指定用户的指定故事的历史记录
	 * @param storyId
	 * @param userId
	 */
	public void deleteReadingHistory(String storyId,String userId) {
		this.open();
		try{
			// Removes every row matching both the story and the user, including duplicates.
			mDb.delete(DBBean.TBReadingHistory, DBBean.storyIdReadingHistory + " = ? AND "+DBBean.userIdReadingHistory+" = ?", new String[] {  storyId,userId });
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}
		this.close();
	}
	
	
	/**
	 * 
	 * @Description 更新阅读记录
	 * @param storyId
	 * @param userId
	 * @param readCount
	 * @param readDate
	 */
	public void updateReadingHistory(String storyId,String userId,String readCount,String readDate) {
		this.open();
		ContentValues values = new ContentValues();
		values.put(DBBean.readCountReadingHistory, readCount);
		values.put(DBBean.readDateReadingHistory, readDate);
		try{
			// Changes only the count and the date on all matching rows; when no row matches,
			// nothing happens.
			mDb.update(DBBean.TBReadingHistory, values, DBBean.storyIdReadingHistory + " = ? AND "+DBBean.userIdReadingHistory+" = ?", new String[] {  storyId,userId });
		}catch(Exception ex){
			Toast.makeText(mCtx, ex.toString(), Toast.LENGTH_SHORT).show();
		}
		this.close();
	}
}
