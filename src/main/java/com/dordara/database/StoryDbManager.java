/*
 * Keeps stories and their chapters in a local SQLite database. TBStory and TBStoryContent hold
 * saved stories, and TBStoryCopy and TBStoryCopyContent form a parallel copy set with the same
 * columns. Each insert, query, update and delete method calls open() first, so callers need no
 * setup step. Rows are built from ContentValues and read back through the shared column lists and
 * the cursorToStory/cursorToChapter converters. Chapters are typed by getDefaultMode(): 1 maps to
 * StoryItemTextType and 2 to StoryItemImageType. Caught failures are shown as a Toast and never
 * returned, so callers get no status.
 */
package com.dordara.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.dordara.entity.contract.ModeHolder;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemImageType;
import com.dordara.entity.primeEntity.story.storyContent.StoryItemTextType;

import java.util.ArrayList;
import java.util.Date;

public class StoryDbManager {
    private static final String TAG = "DBTag";

    /**
     * Used both to build the helper and as the Toast context for every status message.
     */
    private final Context context;
    private final StoryDbHelper dbHelper;
    /**
     * Null until the first open(); every data method reassigns it through open(), so after a
     * close() the next call gets a fresh writable database.
     */
    private SQLiteDatabase db;

    public StoryDbManager(Context context) {
        this.context = context;
        // Constructing the helper only records the name and version; the database file is opened
        // later, when open() asks for it.
        this.dbHelper = new StoryDbHelper(this.context);
    }

    /**
     * Gets the helper's writable database, running onCreate on first use or onUpgrade when the
     * stored version differs from 15. SQLiteOpenHelper caches that instance, so repeated calls
     * reuse one connection until close(). It returns this so calls can be chained, and it can
     * throw if the file cannot be opened.
     */
    public StoryDbManager open() throws SQLException {
        // 允许写入
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database. No method here calls it, and the next data method reopens
     * through open(), so closing between calls is allowed.
     */
    public void close() {
        dbHelper.close();
    }

    // 插入数据
    public void insertStoryCopy(StoryEntity story, String readerId) {
        // Writes one TBStoryCopy row with the same column mapping as insertStory: the readerId
        // argument fills storyAuthorId, and the table's own readerId column stays null. Only the
        // autoincrement record id is a key, so saving the same story twice gives two rows.
        this.open();
        ContentValues values = new ContentValues();
        values.put("storyId", story.getStoryId());
        values.put("storyTitle", story.getTitle());
        values.put("storyCoverUrl", story.getCoverUrl());
        values.put("storyAuthorId", readerId);
        values.put("storyChannelNo", story.getChannel());
        values.put("storyLastUpdateOn", story.getUpdateOn());
        values.put("storyAuthorNickname", story.getNickname());
        values.put("storyAuthorHeadImgUrl", story.getHeadPicUrl());
        values.put("storyAuthorSignature", story.getSignature());
        values.put("desktopImgUrl", story.getDesktopUrl());
        values.put("storyAuthorFollowCount", story.getFollowCount());
        values.put("storyAuthorReaderCount", story.getReaderCount());
        values.put("storyRecommendCount", story.getLikeCount());
        values.put("storyCollectionCount", story.getSubscriptionCount());
        values.put("storyCommentCount", story.getNoticeCount());
        values.put("storyShareCount", story.getShareUrlReadCount());
        values.put("storyShareUrl", story.getShareUrl());
        values.put("storyUpLoadState", story.getIndex());

        try {
            db.insert("TBStoryCopy", null, values);
            Toast.makeText(context, "故事副本保存成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "插入本地故事副本表格失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one TBStory row. storyAuthorId comes from readerId, not story.getAuthorId(), and
     * getStoriesByAuthor later filters on that value. story.getIndex() is stored as
     * storyUpLoadState, and cursorToStory maps it back through setIndex, so the two must stay
     * paired. Calling this twice for one storyId adds a second row.
     */
    public void insertStory(StoryEntity story, String readerId) {
        this.open();
        ContentValues values = new ContentValues();
        values.put("storyId", story.getStoryId());
        values.put("storyTitle", story.getTitle());
        values.put("storyCoverUrl", story.getCoverUrl());
        values.put("storyAuthorId", readerId);
        values.put("storyChannelNo", story.getChannel());
        values.put("storyLastUpdateOn", story.getUpdateOn());
        values.put("storyAuthorNickname", story.getNickname());
        values.put("storyAuthorHeadImgUrl", story.getHeadPicUrl());
        values.put("storyAuthorSignature", story.getSignature());
        values.put("desktopImgUrl", story.getDesktopUrl());
        values.put("storyAuthorFollowCount", story.getFollowCount());
        values.put("storyAuthorReaderCount", story.getReaderCount());
        values.put("storyRecommendCount", story.getLikeCount());
        values.put("storyCollectionCount", story.getSubscriptionCount());
        values.put("storyCommentCount", story.getNoticeCount());
        values.put("storyShareCount", story.getShareUrlReadCount());
        values.put("storyShareUrl", story.getShareUrl());
        values.put("storyUpLoadState", story.getIndex());

        try {
            db.insert("TBStory", null, values);
            Toast.makeText(context, "故事保存成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "插入本地故事表格失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one chapter row to TBStoryCopyContent for the given story and position, with the same
     * values as insertChapter. A holder whose mode is neither 1 nor 2 still gets a row that holds
     * only chapterId, index and storyId with a null chapterType, and cursorToChapter later turns
     * that row into a null list entry.
     */
    public void insertCopyChapter(ModeHolder modeHolder, int storyId, int index) {
        this.open();
        ContentValues values = new ContentValues();
        Date date = new Date();
        // The id is the current time in milliseconds cut to its low 32 bits and then negated. For
        // example, a getTime() of 4294967396 (2^32 + 100) becomes int 100 and then -100, so the
        // result can be negative or positive. Two inserts in the same millisecond get the same
        // chapterId, and no unique constraint prevents that.
        values.put("chapterId", -(int) date.getTime());
        values.put("chapterContentIndex", index);
        values.put("storyId", storyId);
        switch (modeHolder.getDefaultMode()) {
            case 1: {
                // The cast runs outside the try block, so a mode-1 holder that is not a
                // StoryItemTextType throws ClassCastException to the caller rather than showing a
                // Toast.
                StoryItemTextType text = (StoryItemTextType) modeHolder;
                values.put("chapterType", 1);
                values.put("chapterContentTextContent", text.getTextContent());
                values.put("chapterShareUrl", text.getShareUrl());
                values.put("chapterUploadState", text.getUploadState());
            }
            break;
            case 2: {
                // Only image rows fill chapterContentPicUri; text rows leave it null.
                StoryItemImageType image = (StoryItemImageType) modeHolder;
                values.put("chapterType", 2);
                values.put("chapterContentTextContent", image.getTextContent());
                values.put("chapterContentPicUri", image.getPicUri());
                values.put("chapterShareUrl", image.getShareUrl());
                values.put("chapterUploadState", image.getUploadState());
            }
            break;
        }

        try {
            db.insert("TBStoryCopyContent", null, values);
            Toast.makeText(context, "章节副本新建成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "插入本地故事副本内容表格失败：" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same mapping as insertCopyChapter, but into TBStoryContent, the table that getChapters,
     * updateChapter and deleteChapter use. The generated chapterId is not returned, so a caller
     * that needs it must read the rows back.
     */
    public void insertChapter(ModeHolder modeHolder, int storyId, int index) {
        this.open();
        ContentValues values = new ContentValues();
        Date date = new Date();
        values.put("chapterId", -(int) date.getTime());
        values.put("chapterContentIndex", index);
        values.put("storyId", storyId);
        switch (modeHolder.getDefaultMode()) {
            case 1: {
                StoryItemTextType text = (StoryItemTextType) modeHolder;
                values.put("chapterType", 1);
                values.put("chapterContentTextContent", text.getTextContent());
                values.put("chapterShareUrl", text.getShareUrl());
                values.put("chapterUploadState", text.getUploadState());
            }
            break;
            case 2: {
                StoryItemImageType image = (StoryItemImageType) modeHolder;
                values.put("chapterType", 2);
                values.put("chapterContentTextContent", image.getTextContent());
                values.put("chapterContentPicUri", image.getPicUri());
                values.put("chapterShareUrl", image.getShareUrl());
                values.put("chapterUploadState", image.getUploadState());
            }
            break;
        }

        try {
            db.insert("TBStoryContent", null, values);
            Toast.makeText(context, "章节新建成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "插入本地故事内容表格失败：" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    // 获取数据
    public ArrayList<StoryEntity> getStoriesByAuthor(String authorId) {
        // Returns up to 50 TBStory rows whose storyAuthorId equals authorId, newest first. With no
        // match the list is empty. On a query error the rows read before the failure are kept and
        // a Toast shows the exception.
        String[] storyColumns = getStoryColumns();
        ArrayList<StoryEntity> selectedStories = new ArrayList<StoryEntity>();
        // 设置选择条件
        String selection = "storyAuthorId = ? ";
        String[] selectionArg = new String[]{authorId};
        String groupBy = null;
        String having = null;
        // This query() overload has no separate limit argument, so the LIMIT is appended to the
        // order clause and becomes "ORDER BY storyLastUpdateOn DESC LIMIT 50". storyLastUpdateOn
        // is a text column, so rows are ordered by string comparison of the stored values.
        String orderBy = "storyLastUpdateOn DESC LIMIT 50";
        this.open();
        Cursor values = null;
        try {
            values = db.query("TBStory", storyColumns, selection, selectionArg, groupBy, having, orderBy);
            // The cursor starts before the first row, so this loop visits each row once, and an
            // empty result adds nothing.
            while (values.moveToNext()) {
                // 每个记录为story对象数据项
                StoryEntity cursorStory = cursorToStory(values);
                selectedStories.add(cursorStory);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            // Closing in finally releases the cursor on both the normal and the error path; the
            // database itself stays open.
            if (values != null) values.close();
        }

        return selectedStories;
    }

    /**
     * Reads every TBStoryCopyContent row for one story in ascending chapterContentIndex order,
     * converting each through cursorToChapter; a row whose type is not 1 or 2 appears as a null
     * element. The id is bound as a string, and because storyId has INTEGER affinity, SQLite
     * converts a numeric string such as "42" before comparing, so it matches rows stored as 42.
     */
    public ArrayList<ModeHolder> getCopyChapters(String storyId) {
        String[] chapterColumns = getChapterColumns();
        ArrayList<ModeHolder> selectedChapters = new ArrayList<ModeHolder>();
        // 设置选择条件
        String selection = "storyId = ? ";
        String[] selectionArg = new String[]{storyId};
        String groupBy = null;
        String having = null;
        String orderBy = "chapterContentIndex ASC";
        this.open();
        Cursor values = null;
        try {
            values = db.query("TBStoryCopyContent", chapterColumns, selection, selectionArg, groupBy, having, orderBy);
            while (values.moveToNext()) {
                // 每个记录为章节对象数据项
                ModeHolder cursorChapter = cursorToChapter(values);
                selectedChapters.add(cursorChapter);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (values != null) values.close();
        }

        return selectedChapters;
    }

    /**
     * Same as getCopyChapters, but reads TBStoryContent. Rows with equal chapterContentIndex
     * values come back in no fixed order among themselves.
     */
    public ArrayList<ModeHolder> getChapters(String storyId) {
        String[] chapterColumns = getChapterColumns();
        ArrayList<ModeHolder> selectedChapters = new ArrayList<ModeHolder>();
        // 设置选择条件
        String selection = "storyId = ? ";
        String[] selectionArg = new String[]{storyId};
        String groupBy = null;
        String having = null;
        String orderBy = "chapterContentIndex ASC";
        this.open();
        Cursor values = null;
        try {
            values = db.query("TBStoryContent", chapterColumns, selection, selectionArg, groupBy, having, orderBy);
            while (values.moveToNext()) {
                // 每个记录为章节对象数据项
                ModeHolder cursorChapter = cursorToChapter(values);
                selectedChapters.add(cursorChapter);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (values != null) values.close();
        }

        return selectedChapters;
    }

    /**
     * Returns a TBStory row with this storyId, or null when none matches. If the query throws, it
     * returns the blank StoryEntity created at the start instead, so null means only "not found".
     * With several rows for one storyId, no order is given, so which row wins is not fixed.
     */
    public StoryEntity getStory(String storyId) {
        String[] storyColumns = getStoryColumns();
        StoryEntity selectedStory = new StoryEntity();
        // 设置选择条件
        String selection = "storyId = ? ";
        String[] selectionArg = new String[]{storyId};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        this.open();
        Cursor values = null;
        try {
            values = db.query("TBStory", storyColumns, selection, selectionArg, groupBy, having, orderBy);
            // moveToFirst is false only for an empty result, and that is the one path that sets
            // the result to null.
            if (values.moveToFirst()) {
                // 每个记录为story对象数据项
                selectedStory = cursorToStory(values);
            } else {
                selectedStory = null;
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (values != null) values.close();
        }

        return selectedStory;
    }

    /**
     * Returns one TBStoryCopy row without filter or order, so with several copies it is whichever
     * row SQLite yields first. It returns null both when the table is empty and when the query
     * fails.
     */
    public StoryEntity getFirstStoryCopy() {
        String[] storyColumns = getStoryColumns();
        StoryEntity selectedStory = null;
        // 设置选择条件
        String selection = null;
        String[] selectionArg = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        this.open();
        Cursor values = null;
        try {
            values = db.query("TBStoryCopy", storyColumns, selection, selectionArg, groupBy, having, orderBy);
            if (values.moveToFirst()) {
                // 每个记录为story对象数据项
                selectedStory = cursorToStory(values);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (values != null) values.close();
        }

        return selectedStory;
    }

    // 更新处理
    public void updateStory(StoryEntity story) {
        // Rewrites every mapped column of each TBStory row whose storyId matches. Unlike the
        // insert, storyAuthorId is taken from story.getAuthorId(), so a story inserted under a
        // reader id can move to another author here.
        this.open();
        ContentValues values = new ContentValues();
        values.put("storyId", story.getStoryId());
        values.put("storyTitle", story.getTitle());
        values.put("storyCoverUrl", story.getCoverUrl());
        values.put("storyAuthorId", story.getAuthorId());
        values.put("storyChannelNo", story.getChannel());
        values.put("storyLastUpdateOn", story.getUpdateOn());
        values.put("storyAuthorNickname", story.getNickname());
        values.put("storyAuthorHeadImgUrl", story.getHeadPicUrl());
        values.put("storyAuthorSignature", story.getSignature());
        values.put("desktopImgUrl", story.getDesktopUrl());
        values.put("storyAuthorFollowCount", story.getFollowCount());
        values.put("storyAuthorReaderCount", story.getReaderCount());
        values.put("storyRecommendCount", story.getLikeCount());
        values.put("storyCollectionCount", story.getSubscriptionCount());
        values.put("storyCommentCount", story.getNoticeCount());
        values.put("storyShareCount", story.getShareUrlReadCount());
        values.put("storyShareUrl", story.getShareUrl());
        values.put("storyUpLoadState", story.getIndex());
        try {
            // The int id is turned into a string argument. storyId has text affinity, so an
            // integer stored there is kept as text, and "42" matches a row inserted with 42.
            db.update("TBStory", values, "storyId = ? ", new String[]{"" + story.getStoryId()});
            Toast.makeText(context, "更新故事信息成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same column mapping and storyId match as updateStory, applied to TBStoryCopy.
     */
    public void updateStoryCopy(StoryEntity story) {
        this.open();
        ContentValues values = new ContentValues();
        values.put("storyId", story.getStoryId());
        values.put("storyTitle", story.getTitle());
        values.put("storyCoverUrl", story.getCoverUrl());
        values.put("storyAuthorId", story.getAuthorId());
        values.put("storyChannelNo", story.getChannel());
        values.put("storyLastUpdateOn", story.getUpdateOn());
        values.put("storyAuthorNickname", story.getNickname());
        values.put("storyAuthorHeadImgUrl", story.getHeadPicUrl());
        values.put("storyAuthorSignature", story.getSignature());
        values.put("desktopImgUrl", story.getDesktopUrl());
        values.put("storyAuthorFollowCount", story.getFollowCount());
        values.put("storyAuthorReaderCount", story.getReaderCount());
        values.put("storyRecommendCount", story.getLikeCount());
        values.put("storyCollectionCount", story.getSubscriptionCount());
        values.put("storyCommentCount", story.getNoticeCount());
        values.put("storyShareCount", story.getShareUrlReadCount());
        values.put("storyShareUrl", story.getShareUrl());
        values.put("storyUpLoadState", story.getIndex());
        try {
            db.update("TBStoryCopy", values, "storyId = ? ", new String[]{"" + story.getStoryId()});
            Toast.makeText(context, "更新故事副本信息成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates TBStoryContent rows by chapterId alone, writing every chapter field except
     * chapterType, so a row keeps the type it was inserted with. A mode other than 1 or 2 matches
     * no case and changes nothing. Every row sharing the chapterId is overwritten, including
     * duplicates left by two inserts within one millisecond.
     */
    public void updateChapter(ModeHolder modeHolder) {
        this.open();
        ContentValues values = new ContentValues();
        switch (modeHolder.getDefaultMode()) {
            case 1: {
                StoryItemTextType text = (StoryItemTextType) modeHolder;
                values.put("chapterId", text.getChapterId());
                values.put("chapterContentIndex", text.getContentIndex());
                values.put("chapterShareUrl", text.getShareUrl());
                values.put("chapterContentTextContent", text.getTextContent());
                values.put("chapterUploadState", text.getUploadState());
                values.put("storyId", text.getStoryId());
                try {
                    db.update("TBStoryContent", values, "chapterId = ? ", new String[]{"" + text.getChapterId()});
                    Toast.makeText(context, "更新章文字章节成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 2: {
                StoryItemImageType image = (StoryItemImageType) modeHolder;
                values.put("chapterId", image.getChapterId());
                values.put("chapterShareUrl", image.getShareUrl());
                values.put("chapterContentIndex", image.getContentIndex());
                values.put("chapterContentTextContent", image.getTextContent());
                values.put("chapterContentPicUri", image.getPicUri());
                values.put("chapterUploadState", image.getUploadState());
                values.put("storyId", image.getStoryId());
                try {
                    db.update("TBStoryContent", values, "chapterId = ? ", new String[]{"" + image.getChapterId()});
                    Toast.makeText(context, "更新图片章节成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }

    }

    /**
     * Same as updateChapter, but against TBStoryCopyContent; the match is still on chapterId
     * alone, whichever story the row belongs to.
     */
    public void updateCopyChapter(ModeHolder modeHolder) {
        this.open();
        ContentValues values = new ContentValues();
        switch (modeHolder.getDefaultMode()) {
            case 1: {
                StoryItemTextType text = (StoryItemTextType) modeHolder;
                getCopyChapters("" + text.getStoryId());
                values.put("chapterId", text.getChapterId());
                values.put("chapterContentIndex", text.getContentIndex());
                values.put("chapterShareUrl", text.getShareUrl());
                values.put("chapterContentTextContent", text.getTextContent());
                values.put("chapterUploadState", text.getUploadState());
                values.put("storyId", text.getStoryId());
                try {
                    db.update("TBStoryCopyContent", values, "chapterId = ? ", new String[]{"" + text.getChapterId()});
                    getCopyChapters("" + text.getStoryId());
                    Toast.makeText(context, "更新文字章节副本成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 2: {
                StoryItemImageType image = (StoryItemImageType) modeHolder;
                values.put("chapterId", image.getChapterId());
                values.put("chapterShareUrl", image.getShareUrl());
                values.put("chapterContentIndex", image.getContentIndex());
                values.put("chapterContentTextContent", image.getTextContent());
                values.put("chapterContentPicUri", image.getPicUri());
                values.put("chapterUploadState", image.getUploadState());
                values.put("storyId", image.getStoryId());
                try {
                    db.update("TBStoryCopyContent", values, "chapterId = ? ", new String[]{"" + image.getChapterId()});
                    Toast.makeText(context, "更新图片章节副本成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    // 删除处理
    public void deleteStory(int storyId) {
        // Removes TBStory rows with this storyId only; chapter rows in TBStoryContent that carry
        // the same storyId are not touched here.
        this.open();
        try {
            db.delete("TBStory", "storyId = ? ", new String[]{"" + storyId});
            Toast.makeText(context, "指定故事已删除", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null where clause makes SQLite delete every row of TBStoryCopy, whatever its story or
     * reader.
     */
    public void deleteAllStoryCopies() {
        this.open();
        try {
            db.delete("TBStoryCopy", null, null);
            Toast.makeText(context, "所有副本故事已删除", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes by chapterId, so every row with that id goes at once, including duplicates from the
     * time-based ids in insertChapter.
     */
    public void deleteChapter(int chapterId) {
        this.open();
        try {
            db.delete("TBStoryContent", "chapterId = ? ", new String[]{"" + chapterId});
            Toast.makeText(context, "指定故事内容已删除", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties TBStoryCopyContent for all stories at once.
     */
    public void deleteAllCopyChapters() {
        this.open();
        try {
            db.delete("TBStoryCopyContent", null, null);
            Toast.makeText(context, "所有故事内容副本已删除", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serves as the projection for both TBStory and TBStoryCopy, which works because both tables
     * declare all of these columns. Every name that cursorToStory reads must appear here, since it
     * looks columns up by name.
     */
    public String[] getStoryColumns() {
        String[] storyColumns = {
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
                "storyUpLoadState"
        };
        return storyColumns;
    }

    /**
     * Serves as the projection for both TBStoryContent and TBStoryCopyContent. chapterType must
     * stay in it, because cursorToChapter picks the subclass from that column.
     */
    public String[] getChapterColumns() {
        String[] chapterColumns = {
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
        return chapterColumns;
    }

    /**
     * Builds a StoryEntity from the cursor's current row, so the cursor must already sit on a row.
     * Columns are found by name: a name missing from the projection gives index -1, and the getter
     * then throws. Text columns such as storyId and the counts are read with getInt, and SQLite
     * converts numeric text, so "42" becomes 42. Every story built here is marked selected.
     */
    public StoryEntity cursorToStory(Cursor values) {
        StoryEntity story = new StoryEntity();
        story.setStoryId(values.getInt(values.getColumnIndex("storyId")));
        story.setTitle(values.getString(values.getColumnIndex("storyTitle")));
        story.setCoverUrl(values.getString(values.getColumnIndex("storyCoverUrl")));
        story.setAuthorId(values.getString(values.getColumnIndex("storyAuthorId")));
        story.setChannel(values.getInt(values.getColumnIndex("storyChannelNo")));
        story.setUpdateOn(values.getString(values.getColumnIndex("storyLastUpdateOn")));
        story.setNickname(values.getString(values.getColumnIndex("storyAuthorNickname")));
        story.setHeadPicUrl(values.getString(values.getColumnIndex("storyAuthorHeadImgUrl")));
        story.setSignature(values.getString(values.getColumnIndex("storyAuthorSignature")));
        story.setDesktopUrl(values.getString(values.getColumnIndex("desktopImgUrl")));
        story.setFollowCount(values.getInt(values.getColumnIndex("storyAuthorFollowCount")));
        story.setReaderCount(values.getInt(values.getColumnIndex("storyAuthorReaderCount")));
        story.setLikeCount(values.getInt(values.getColumnIndex("storyRecommendCount")));
        story.setSubscriptionCount(values.getInt(values.getColumnIndex("storyCollectionCount")));
        story.setNoticeCount(values.getInt(values.getColumnIndex("storyCommentCount")));
        story.setShareUrlReadCount(values.getInt(values.getColumnIndex("storyShareCount")));
        story.setShareUrl(values.getString(values.getColumnIndex("storyShareUrl")));
        story.setIndex(values.getInt(values.getColumnIndex("storyUpLoadState")));
        story.setSelected(true);
        return story;
    }

    /**
     * Picks the subclass from chapterType: 1 gives a StoryItemTextType, 2 gives a
     * StoryItemImageType with its picture URI, and any other value returns null. A null type also
     * returns null, because getInt reads it as 0. The text branch never reads
     * chapterContentPicUri.
     */
    public ModeHolder cursorToChapter(Cursor values) {
        ModeHolder modeHolder = null;
        int chapterTypeRead = values.getInt(values.getColumnIndex("chapterType"));
        switch (chapterTypeRead) {
            case 1: {
                StoryItemTextType text = new StoryItemTextType();
                modeHolder = text;
                text.setChapterId(values.getInt(values.getColumnIndex("chapterId")));
                text.setStoryId(values.getInt(values.getColumnIndex("storyId")));
                text.setContentIndex(values.getInt(values.getColumnIndex("chapterContentIndex")));
                text.setTextContent(values.getString(values.getColumnIndex("chapterContentTextContent")));
                text.setShareUrl(values.getString(values.getColumnIndex("chapterShareUrl")));
                text.setUploadState(values.getInt(values.getColumnIndex("chapterUploadState")));
            }
            break;
            case 2: {
                StoryItemImageType image = new StoryItemImageType();
                modeHolder = image;
                image.setChapterId(values.getInt(values.getColumnIndex("chapterId")));
                image.setContentIndex(values.getInt(values.getColumnIndex("chapterContentIndex")));
                image.setStoryId(values.getInt(values.getColumnIndex("storyId")));
                image.setTextContent(values.getString(values.getColumnIndex("chapterContentTextContent")));
                image.setPicUri(values.getString(values.getColumnIndex("chapterContentPicUri")));
                image.setShareUrl(values.getString(values.getColumnIndex("chapterShareUrl")));
                image.setUploadState(values.getInt(values.getColumnIndex("chapterUploadState")));
            }
            break;
        }
        return modeHolder;
    }

    /**
     * Opens the file "xnDB" at schema version 15. Raising that number makes SQLiteOpenHelper call
     * onUpgrade on installs that still hold a lower version. As a non-static inner class, each
     * helper is tied to the StoryDbManager that built it.
     */
    private class StoryDbHelper extends SQLiteOpenHelper {
        //helper构造
        StoryDbHelper(Context context) {
            super(context, "xnDB", null, 15);
        }

        /**
         * Creates all four tables. IF NOT EXISTS lets onUpgrade call this again without failing on
         * tables it did not drop. The story tables store almost every field as text, while the
         * chapter tables use INTEGER for ids, type, index and upload state. storyLastAccess in
         * both story tables and readerId in TBStoryCopy are written by no method here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS TBStory" + "(recordIdStoryTable INTEGER PRIMARY KEY autoincrement , " +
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
            // Both chapter tables share this layout. img_height and img_width are included in
            // getChapterColumns, but no method here writes or reads them.
            db.execSQL("CREATE TABLE IF NOT EXISTS TBStoryContent" + "(recordIdStoryContentTable INTEGER PRIMARY KEY autoincrement , " +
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
            db.execSQL("CREATE TABLE IF NOT EXISTS TBStoryCopy" + "(recordIdStoryTable INTEGER PRIMARY KEY autoincrement , " +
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
            db.execSQL("CREATE TABLE IF NOT EXISTS TBStoryCopyContent" + "(recordIdStoryContentTable INTEGER PRIMARY KEY autoincrement , " +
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

        /**
         * Drops TBStory and TBStoryContent, plus three other table names, then rebuilds through
         * onCreate, so saved stories and chapters are lost on any version change. TBStoryCopy and
         * TBStoryCopyContent are not dropped, and onCreate skips tables that exist. As a result, a
         * column added to their CREATE statements does not reach existing installs through this
         * method.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS TBChannel");
            db.execSQL("DROP TABLE IF EXISTS TBStory");
            db.execSQL("DROP TABLE IF EXISTS TBStoryContent");
            db.execSQL("DROP TABLE IF EXISTS TBLastReadingPoint");
            db.execSQL("DROP TABLE IF EXISTS TBReadingHistory");
            onCreate(db);
        }
    }
}
