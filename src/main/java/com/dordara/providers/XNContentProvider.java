/*
 * Serves three SQLite tables (channels, stories and story contents) through content URIs of the
 * form authority/channel, authority/story and authority/storycontent, each of which may be
 * followed by a numeric row id. onCreate must run first, because it builds the database helper and
 * the UriMatcher that every other method switches on. Each public insert, update, delete and query
 * opens the database and runs a private overload of the same name inside a transaction; the three
 * write methods then notify observers of the URI. applyBatch wraps a list of operations, which
 * call back into those public methods, in one outer transaction.
 */
package com.dordara.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dordara.R;
import com.dordara.providers.db.DBBean;

import java.util.ArrayList;
import java.util.HashMap;

public class XNContentProvider extends ContentProvider {

	private static final String TAG = XNContentProvider.class.getSimpleName();

	/**
	 * Codes returned by mUriMatcher. The table path and the same path with a numeric id map to the
	 * same code, so the methods tell the two apart by counting path segments.
	 */
	private static final int ROOT_DIRECTORY = 1;
	private static final int CHANNEL = 2;
	private static final int STORY = 3;
	private static final int STORYCONTENT = 4;

	/**
	 * Projection maps for SQLiteQueryBuilder, each mapping a column to itself. A null projection
	 * selects every mapped column, and a projection naming a column missing from its map is
	 * rejected by the query builder.
	 */
	private static HashMap<String, String> mChannelMap;
	private static HashMap<String, String> mStoryMap;
	private static HashMap<String, String> mStoryContentMap;
	
	static {
		mChannelMap = new HashMap<String, String>();
		mChannelMap.put("_id", "_id");
		mChannelMap.put("channelid", "channelid");
		mChannelMap.put("content", "content");
		mChannelMap.put("icon_url", "icon_url");
		mChannelMap.put("img_url", "img_url");
		mChannelMap.put("order_idx", "order_idx");
		mChannelMap.put("show_channel_logo", "show_channel_logo");
		mChannelMap.put("status", "status");
		mChannelMap.put("title", "title");
		
		mStoryMap = new HashMap<String, String>();
		mStoryMap.put("_id", "_id");
		mStoryMap.put("storyid", "storyid");
		mStoryMap.put("title", "title");
		mStoryMap.put("nickname", "nickname");
		mStoryMap.put("cover1_url", "cover1_url");
		mStoryMap.put("accountid", "accountid");
		
		mStoryMap.put("signature", "signature");
		mStoryMap.put("latest_update_on", "latest_update_on");
		mStoryMap.put("createtime", "createtime");
		mStoryMap.put("userid", "userid");
		mStoryMap.put("follow_count", "follow_count");
		mStoryMap.put("follow", "follow");
		mStoryMap.put("good_count", "good_count");
		mStoryMap.put("good", "good");
		mStoryMap.put("share_count", "share_count");
		mStoryMap.put("notice_count", "notice_count");
				
		mStoryContentMap = new HashMap<String, String>();
		mStoryContentMap.put("_id", "_id");
		mStoryContentMap.put("storycontentid", "storycontentid");
		mStoryContentMap.put("title", "title");
		mStoryContentMap.put("content", "content");
		mStoryContentMap.put("img_url", "img_url");
		mStoryContentMap.put("dtype", "dtype");
		mStoryContentMap.put("storyid", "storyid");
		mStoryContentMap.put("orderidx", "orderidx");
		mStoryContentMap.put("str8", "str8");
		mStoryContentMap.put("userid", "userid");
	}
	
	/**
	 * Set in onCreate; every other method assumes it is non-null.
	 */
	private UriMatcher mUriMatcher;
	
	/**
	 * Set in onCreate, which does not open the database; the helper opens it on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	private DataBaseHelper mDbHelper;

	/**
	 * A thrown exception skips setTransactionSuccessful, so endTransaction rolls the deletion back
	 * and observers are not notified.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
		db.beginTransaction();
		try {
			count = delete(db, uri, selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Rows are chosen by selection, and by the id segment of the uri when it has one. A null
	 * selection on a table uri deletes every row of the table.
	 */
	private int delete(SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		// A path like channel/5 has two segments, so the id becomes a bound argument ahead of the
		// caller's selection: "status=?" with {"1"} becomes "(_id=?) AND (status=?)" with
		// {"5","1"}.
		if (uri.getPathSegments().size() > 1) {
			selection = DatabaseUtils.concatenateWhere("_id=?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] {uri.getPathSegments().get(1)}, selectionArgs);
		}
		// The id clause is added before matching, so an unknown URI that has an id segment still
		// reaches the default case and throws.
		switch (mUriMatcher.match(uri)) {
		case CHANNEL:
			count = db.delete("TBChannel", selection, selectionArgs);
			break;
		
		case STORY:
			count = db.delete("TBStory", selection, selectionArgs);
			break;
			
		case STORYCONTENT:
			count = db.delete("TBStoryContent", selection, selectionArgs);
			break;
			
		default:
			throw new IllegalArgumentException("Unknown uri: " + uri.toString());
		}
		return count;
	}
	
	@Override
	public String getType(Uri uri) {
		switch (mUriMatcher.match(uri)) {
        case ROOT_DIRECTORY:
            return "vnd.android.cursor.dir/vnd.owncloud.file"; 

		default:
			throw new IllegalArgumentException("Unknown Uri id." + uri.toString());
		}
	}

	/**
	 * Same transaction-then-notify pattern as delete; the returned URI comes from the private
	 * overload.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Uri insertedShareUri = null;
		db.beginTransaction();
		try {
			insertedShareUri = insert(db, uri, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return insertedShareUri;
	}

	/**
	 * Each case inserts into its table and appends the new row id to that table's content URI, so
	 * row 12 in TBStory yields CONTENT_URI_STORY followed by /12. SQLiteDatabase.insert returns -1
	 * on failure, and the > 0 check turns that into an SQLException so the surrounding transaction
	 * rolls back. An id segment in the URI matches the same code and is ignored.
	 */
	private Uri insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		Uri insertedShareUri;
		long insertedShareId;
		switch (mUriMatcher.match(uri)) {
		case CHANNEL:
			insertedShareId = db.insert("TBChannel", null, values);
			if (insertedShareId > 0) {
				insertedShareUri = ContentUris.withAppendedId(ProviderMeta.ProviderTableMeta.CONTENT_URI_CHANNEL, insertedShareId);
			} else {
				throw new SQLException("ERROR " + uri);
			}
			break;
			
		case STORY:
			insertedShareId = db.insert("TBStory", null, values);
			if (insertedShareId > 0) {
				insertedShareUri = ContentUris.withAppendedId(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORY, insertedShareId);
			} else {
				throw new SQLException("ERROR " + uri);
			}
			break;
			
		case STORYCONTENT:
			insertedShareId = db.insert("TBStoryContent", null, values);
			if (insertedShareId > 0) {
				insertedShareUri = ContentUris.withAppendedId(ProviderMeta.ProviderTableMeta.CONTENT_URI_STORYCONTENT, insertedShareId);
			} else {
				throw new SQLException("ERROR " + uri);
			}
			break;
			
		default:
			throw new IllegalArgumentException("Unknown uri id: " + uri);
		}
		return insertedShareUri;
	}

	/**
	 * The authority comes from a string resource, so client URIs must be built with the same
	 * authority. The # pattern matches only a numeric segment, which is what lets the other
	 * methods treat path segment 1 as a row id.
	 */
	@Override
	public boolean onCreate() {
		mDbHelper = new DataBaseHelper(getContext());
		String authority = getContext().getResources().getString(R.string.authority);
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(authority, null, 	ROOT_DIRECTORY);
		mUriMatcher.addURI(authority, "channel/", 	CHANNEL);
		mUriMatcher.addURI(authority, "channel/#", 	CHANNEL);
		
		mUriMatcher.addURI(authority, "story/", 	STORY);
		mUriMatcher.addURI(authority, "story/#", 	STORY);
		
		mUriMatcher.addURI(authority, "storycontent/", 	STORYCONTENT);
		mUriMatcher.addURI(authority, "storycontent/#", 	STORYCONTENT);
		
		return true;
	}

	/**
	 * Wraps the private query in a transaction like the write paths do; no change notification is
	 * sent because nothing is written.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor crs = null;
		db.beginTransaction();
		try {
			crs =  query(db, uri, projection, selection, selectionArgs, sortOrder);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
        return crs;
	}

	/**
	 * Chooses the table and projection map from the match. For a URI with an id it appends
	 * _id=<segment> to the WHERE clause directly, relying on the # pattern to keep that segment
	 * numeric, and SQLiteQueryBuilder ANDs it with the caller's selection.
	 */
	private Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqlQuery = new SQLiteQueryBuilder();
        switch (mUriMatcher.match(uri)) {
        case ROOT_DIRECTORY:
        	break;
            
        case CHANNEL:
            sqlQuery.setTables("TBChannel");
            sqlQuery.setProjectionMap(mChannelMap);
            if (uri.getPathSegments().size() > 1) {
            	sqlQuery.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            }
            break;

        case STORY:
            sqlQuery.setTables("TBStory");
            sqlQuery.setProjectionMap(mStoryMap);
            if (uri.getPathSegments().size() > 1) {
            	sqlQuery.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            }
            break;
            
        case STORYCONTENT:
            sqlQuery.setTables("TBStoryContent");
            sqlQuery.setProjectionMap(mStoryContentMap);
            if (uri.getPathSegments().size() > 1) {
            	sqlQuery.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
            }
            break;
            
        default:
            throw new IllegalArgumentException("Unknown uri id: " + uri);
        }
        
        // With no caller sort order, channels are sorted by order_idx and then channelid, while
        // stories and story contents get no ORDER BY.
        String order = null;
        // If no sort order is specified use the default
        if (TextUtils.isEmpty(sortOrder)) {
            switch(mUriMatcher.match(uri)) {
            case ROOT_DIRECTORY:
                order = null;
                break;

            case CHANNEL:
                order = "order_idx" + "," + "channelid";
                break;
            }
        } else {
            order = sortOrder;
        }
        
        //Case sensitive symbols when searching
        db.execSQL("PRAGMA case_sensitive_like = true");

        Cursor c = sqlQuery.query(
                db,            	// The database to query 
                projection,    	// The columns to be returned
                selection,     	// The columns for the where clause
                selectionArgs, 	// The values for the where clause
                null,          	// don't group the rows 
                null,          	// don't filter by row groups 
                order          	// The sort order 
                );

        // Registers the cursor for the query URI, so the notifyChange calls made by insert, update
        // and delete on that URI make it report a change.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
	}

	/**
	 * Same transaction-then-notify pattern as delete.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
		db.beginTransaction();
		try {
			count = update(db, uri, values, selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Adds the id clause the same way delete does, but only after the URI is known to match. An
	 * update on story/7 with a null selection becomes "_id=?" with {"7"}.
	 */
	private int update(SQLiteDatabase db, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int count = 0;
		int match = mUriMatcher.match(uri);
		if (match != UriMatcher.NO_MATCH && uri.getPathSegments().size() > 1) {
			selection = DatabaseUtils.concatenateWhere("_id=?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] {uri.getPathSegments().get(1)}, selectionArgs);
		}
		switch (match) {
		case CHANNEL:
			count = db.update("TBChannel", values, selection, selectionArgs);
			break;

		case STORY:
			count = db.update("TBStory", values, selection, selectionArgs);
			break;

		case STORYCONTENT:
			count = db.update("TBStoryContent", values, selection, selectionArgs);
			break;
			
		default:
			count = db.update("TBChannel", values, selection, selectionArgs);
			break;
		}
		return count;
	}
	
	/**
	 * Applies the operations in order and passes the results gathered so far, so an operation can
	 * back-reference an earlier insert's id. Each operation calls this provider's public methods,
	 * whose transactions nest inside the one opened here. An exception from any operation
	 * therefore ends the outer transaction without marking it successful, and every write in the
	 * batch is rolled back.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// Sized to the batch so that operation i can read back-references from indexes below i.
		ContentProviderResult[] results = new ContentProviderResult[operations.size()];
		int i = 0;
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentProviderOperation operation : operations) {
				results[i] = operation.apply(this, results, i);
				i++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;
	}
	
	/**
	 * The database name and version come from ProviderMeta; a version higher than the stored one
	 * makes SQLiteOpenHelper call onUpgrade.
	 */
	class DataBaseHelper extends SQLiteOpenHelper {
		public DataBaseHelper(Context context) {
			super(context, ProviderMeta.DB_NAME, null, ProviderMeta.DB_VERSION);
		}

		/**
		 * Creates the three provider tables, plus two more whose SQL comes from DBBean.
		 * unique(channelid) makes a second row with the same channelid fail; insert then gets -1
		 * and throws.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE TBChannel("
					+ "_id INTEGER PRIMARY KEY, channelid INTEGER, "
					+ "title TEXT, content TEXT, "
					+ "order_idx INTEGER, img_url TEXT, "
					+ "show_channel_logo TEXT, icon_url TEXT, "
					+ "status TEXT, unique(channelid)" + ")");
			
			db.execSQL("CREATE TABLE TBStory("
					+ "_id INTEGER PRIMARY KEY, storyid INTEGER, "
					+ "title TEXT, nickname TEXT, "
					+ "cover1_url INTEGER, userid INTEGER, "
					+ "accountid TEXT, follow_count TEXT, "
					+ "follow TEXT, good_count TEXT, "
					+ "good TEXT, share_count TEXT, "
					+ "notice_count TEXT, signature TEXT, "
					+ "latest_update_on TEXT, createtime TEXT" + ")");
			
			db.execSQL("CREATE TABLE TBStoryContent("
					+ "_id INTEGER PRIMARY KEY, storycontentid INTEGER, "
					+ "title TEXT, content TEXT, "
					+ "img_url INTEGER, dtype INTEGER, "
					+ "userid INTEGER, "
					+ "storyid INTEGER, orderidx INTEGER, "
					+ "str8 TEXT" + ")");
			db.execSQL(DBBean.createTBLastReadingPoint);
			db.execSQL(DBBean.createTBReadingHistory);
		}

		/**
		 * Drops the three provider tables, discarding their rows, then rebuilds the schema through
		 * onCreate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + "TBChannel");
			db.execSQL("DROP TABLE IF EXISTS " + "TBStory");
			db.execSQL("DROP TABLE IF EXISTS " + "TBStoryContent");
			onCreate(db);
		}
	}
	
}
