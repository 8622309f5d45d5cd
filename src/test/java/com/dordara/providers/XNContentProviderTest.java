/*
 * Opens the story database first so the file already exists at its version. It then drives
 * XNContentProvider and DBHelper, checks that each reads back what it wrote, and checks that
 * neither wrote into the story table.
 */
package com.dordara.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordara.application.MyApplication;
import com.dordara.providers.ProviderMeta.ProviderTableMeta;
import com.dordara.providers.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old screens' provider beside the current app's story database (xnDB, version 15). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class XNContentProviderTest {

    @Test
    public void providerAndReadingHelperWorkBesideTheStoryDatabase() {
        // The database is created fresh in each run, so onUpgrade has nothing to do. Only the one
        // table inspected below is created.
        SQLiteOpenHelper storyDb = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "xnDB", null, 15) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE TBStory(recordIdStoryTable INTEGER PRIMARY KEY, storyId text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // SQLiteOpenHelper creates the file lazily; this call forces onCreate now, before the
        // other code opens the database.
        storyDb.getWritableDatabase();
        // Registers the provider under the application's authority, so resolver calls on
        // CONTENT_URI_STORY reach it.
        Robolectric.setupContentProvider(XNContentProvider.class, MyApplication.getInstance().getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues story = new ContentValues();
        story.put("storyid", 101);
        story.put("title", "雨季");
        resolver.insert(ProviderTableMeta.CONTENT_URI_STORY, story);
        // Selects the row back by storyid and reads column 0, the only projected column.
        Cursor c = resolver.query(ProviderTableMeta.CONTENT_URI_STORY, new String[] {"title"}, "storyid=?", new String[] {"101"}, null);
        c.moveToFirst();
        assertEquals("雨季", c.getString(0));

        DBHelper reading = new DBHelper(RuntimeEnvironment.getApplication());
        reading.insertLastIndexReadingPoint("2", "101", 7);
        // DBHelper keys the reading point by two strings; the 7 stored for them must come back.
        assertEquals(7, reading.queryLastIndexReadingPoint("2", "101"));
        // TBStory stays empty, so neither write landed in the story database's table.
        assertEquals(0, storyDb.getReadableDatabase().query("TBStory", null, null, null, null, null, null).getCount());
    }
}
