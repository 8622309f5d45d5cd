/*
 * Names the tables and columns of the story database and builds the CREATE TABLE statements from
 * those names, so each column name is written once and shared by the SQL and by any query using
 * the constant. The story-level tables (TBStory, TBStoryCopy, TBReadingHistory) share one column
 * set under an autoincrement record id. The content tables (TBStoryContent, TBStoryCopyContent)
 * hold rows that carry a storyId and a chapterContentIndex. Every statement uses CREATE TABLE IF
 * NOT EXISTS, so running it on a database that already has the table leaves that table and its
 * columns as they were.
 */
package com.dordara.database;

/**
 * The string fields are compile-time constants, inlined wherever they are used, so after a rename
 * every class using them must be recompiled to pick up the new text.
 */
public class StoryDatabaseSchema {
    /* TBChannel */
    public final static String CHANNEL_TABLE = "TBChannel";
    /*TBStory*/
    public final static String STORY_TABLE = "TBStory";
    /**
     * Same text as STORY_CONTENT_TABLE; CREATE_STORY_CONTENT_TABLE_SQL uses this one, and both
     * name the same table.
     */
    public final static String STORY_CONTENT_TABLE_NAME = "TBStoryContent";
    public final static String LAST_READING_POINT_TABLE = "TBLastReadingPoint";
    public final static String READING_HISTORY_TABLE = "TBReadingHistory";
    /**
     * Same text as STORY_TABLE, so queries using either constant address one table.
     */
    public final static String STORY_TABLE_ALIAS="TBStory";
    public final static String STORY_COPY_TABLE = "TBStoryCopy";
    /**
     * The autoincrement primary key of all three story-level tables, each of which numbers its own
     * rows.
     */
    public final static String RECORD_ID_STORY_COLUMN = "recordIdStoryTable";

    /**
     * Same text as STORY_ID_COLUMN. It is declared text in the story-level tables but INTEGER in
     * the content tables, so one id is stored under different declared types in the two groups.
     */
    public final static String STORY_ID_NAME = "storyId";
    public final static String STORY_TITLE_COLUMN = "storyTitle";
    public final static String STORY_COVER_URL_COLUMN = "storyCoverUrl";
    public final static String STORY_AUTHOR_ID_COLUMN = "storyAuthorId";
    public final static String STORY_CHANNEL_NO_COLUMN = "storyChannelNo";
    public final static String STORY_LAST_UPDATE_COLUMN = "storyLastUpdateOn";
    public final static String STORY_AUTHOR_NICKNAME_COLUMN = "storyAuthorNickname";
    public final static String STORY_AUTHOR_HEAD_IMG_URL_COLUMN = "storyAuthorHeadImgUrl";
    public final static String STORY_AUTHOR_SIGNATURE_COLUMN = "storyAuthorSignature";
    public final static String DESKTOP_IMG_URL_COLUMN = "desktopImgUrl";
    /**
     * The count columns are declared text, not INTEGER, so ordering by them sorts as strings
     * unless cast, e.g. "9" sorts after "10".
     */
    public final static String STORY_AUTHOR_FOLLOW_COUNT_COLUMN = "storyAuthorFollowCount";
    public final static String STORY_AUTHOR_READER_COUNT_COLUMN = "storyAuthorReaderCount";
    public final static String STORY_RECOMMEND_COUNT_COLUMN = "storyRecommendCount";
    public final static String STORY_COLLECTION_COUNT_COLUMN = "storyCollectionCount";
    public final static String STORY_COMMENT_COUNT_COLUMN = "storyCommentCount";
    public final static String STORY_SHARE_COUNT_COLUMN = "storyShareCount";
    /**
     * The only INTEGER column in the story-level tables besides the record id.
     */
    public final static String STORY_UPLOAD_STATE_COLUMN = "storyUpLoadState";
    public final static String STORY_LAST_ACCESS_COLUMN = "storyLastAccess";
    /**
     * Present in TBStoryCopy and TBReadingHistory but not in TBStory, so a query on TBStory that
     * names readerId fails with no such column.
     */
    public final static String READER_ID_COLUMN = "readerId";
    public final static String STORY_SHARE_URL_COLUMN = "storyShareUrl";


    /*TBStoryContent, TBStoryCopyContent*/
    public final static String STORY_CONTENT_TABLE = "TBStoryContent";
    /**
     * Created with the same column list as TBStoryContent, so a row can be copied between the two
     * by column name.
     */
    public final static String STORY_COPY_CONTENT_TABLE = "TBStoryCopyContent";
    public final static String RECORD_ID_STORY_CONTENT_COLUMN = "recordIdStoryContentTable";
    public final static String STORY_ID_COLUMN = "storyId";
    public final static String CHAPTER_ID_COLUMN = "chapterId";
    public final static String CHAPTER_SHARE_URL_COLUMN = "chapterShareUrl";
    public final static String CHAPTER_TEXT_CONTENT_COLUMN = "chapterContentTextContent";
    public final static String CHAPTER_PIC_URI_COLUMN = "chapterContentPicUri";
    public final static String CHAPTER_CONTENT_INDEX_COLUMN = "chapterContentIndex";
    /**
     * Snake-case names, unlike the other columns, so queries must use these constants rather than
     * a guessed camel-case spelling.
     */
    public final static String IMG_HEIGHT_COLUMN = "img_height";
    public final static String IMG_WIDTH_COLUMN = "img_width";
    public final static String CHAPTER_TYPE_COLUMN = "chapterType";
    public final static String CHAPTER_UPLOAD_STATE_COLUMN = "chapterUploadState";

    /**
     * SQL statements that create the tables
     */
    public static final String CREATE_STORY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
            STORY_TABLE + "(" + RECORD_ID_STORY_COLUMN
            + " INTEGER PRIMARY KEY autoincrement , " + STORY_ID_NAME + " text, "
            + STORY_TITLE_COLUMN + " text, " + STORY_COVER_URL_COLUMN + " text, "
            + STORY_AUTHOR_ID_COLUMN + " text, " + STORY_CHANNEL_NO_COLUMN + " text, "
            + STORY_LAST_UPDATE_COLUMN + " text, " + STORY_AUTHOR_NICKNAME_COLUMN + " text, "
            + STORY_AUTHOR_HEAD_IMG_URL_COLUMN + " text, " + STORY_AUTHOR_SIGNATURE_COLUMN + " text, "
            + DESKTOP_IMG_URL_COLUMN + " text, " + STORY_AUTHOR_FOLLOW_COUNT_COLUMN + " text, "
            + STORY_AUTHOR_READER_COUNT_COLUMN + " text, " + STORY_RECOMMEND_COUNT_COLUMN + " text, "
            + STORY_COLLECTION_COUNT_COLUMN + " text, " + STORY_COMMENT_COUNT_COLUMN + " text, "
            + STORY_UPLOAD_STATE_COLUMN + " INTEGER, " + STORY_SHARE_COUNT_COLUMN + " text, "
            + STORY_LAST_ACCESS_COLUMN + " text, " + STORY_SHARE_URL_COLUMN + " text" + ");";

    /**
     * One row per content item of a story; storyId, chapterType, chapterContentIndex, chapterId,
     * the upload state and the image size are INTEGER, and the share URL, text and picture URI are
     * text.
     */
    public static final String CREATE_STORY_CONTENT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + STORY_CONTENT_TABLE_NAME + "(" + RECORD_ID_STORY_CONTENT_COLUMN
            + " INTEGER PRIMARY KEY autoincrement , " + STORY_ID_COLUMN + " INTEGER, "
            + CHAPTER_TYPE_COLUMN + " INTEGER, " + CHAPTER_CONTENT_INDEX_COLUMN + " INTEGER, "
            + CHAPTER_ID_COLUMN + " INTEGER" + ", " + CHAPTER_SHARE_URL_COLUMN + " text" + ", "
            + CHAPTER_TEXT_CONTENT_COLUMN + " text" + ", " + CHAPTER_PIC_URI_COLUMN + " text" + ", "
            + CHAPTER_UPLOAD_STATE_COLUMN + " INTEGER" + ", "
            + IMG_HEIGHT_COLUMN + " INTEGER" + ", "
            + IMG_WIDTH_COLUMN + " INTEGER" + ");";

    /**
     * Same columns as TBStory plus readerId, but after storyUpLoadState the order is last access,
     * readerId, share count, unlike TBStory's share count then last access. Access by column name
     * is unaffected; access by position or an INSERT without a column list is not.
     */
    public final static String CREATE_STORY_COPY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + STORY_COPY_TABLE + "(" + RECORD_ID_STORY_COLUMN + " INTEGER PRIMARY KEY autoincrement , "
            + STORY_ID_NAME + " text, "
            + STORY_TITLE_COLUMN + " text, " + STORY_COVER_URL_COLUMN + " text, "
            + STORY_AUTHOR_ID_COLUMN + " text, " + STORY_CHANNEL_NO_COLUMN + " text, "
            + STORY_LAST_UPDATE_COLUMN + " text, " + STORY_AUTHOR_NICKNAME_COLUMN + " text, "
            + STORY_AUTHOR_HEAD_IMG_URL_COLUMN + " text, " + STORY_AUTHOR_SIGNATURE_COLUMN + " text, "
            + DESKTOP_IMG_URL_COLUMN + " text, " + STORY_AUTHOR_FOLLOW_COUNT_COLUMN + " text, "
            + STORY_AUTHOR_READER_COUNT_COLUMN + " text, " + STORY_RECOMMEND_COUNT_COLUMN + " text, "
            + STORY_COLLECTION_COUNT_COLUMN + " text, " + STORY_COMMENT_COUNT_COLUMN + " text, "
            + STORY_UPLOAD_STATE_COLUMN + " INTEGER, " + STORY_LAST_ACCESS_COLUMN + " text, "
            + READER_ID_COLUMN + " text, " + STORY_SHARE_COUNT_COLUMN + " text, "
            + STORY_SHARE_URL_COLUMN + " text" + ");";

    /**
     * Same column list and order as TBStoryCopy, so rows can be copied between the two, even by
     * position.
     */
    public static final String CREATE_READING_HISTORY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + READING_HISTORY_TABLE + "(" + RECORD_ID_STORY_COLUMN + " INTEGER PRIMARY KEY autoincrement , "
            + STORY_ID_NAME + " text, " + STORY_TITLE_COLUMN + " text, " + STORY_COVER_URL_COLUMN + " text, "
            + STORY_AUTHOR_ID_COLUMN + " text, " + STORY_CHANNEL_NO_COLUMN + " text, "
            + STORY_LAST_UPDATE_COLUMN + " text, " + STORY_AUTHOR_NICKNAME_COLUMN + " text, "
            + STORY_AUTHOR_HEAD_IMG_URL_COLUMN + " text, " + STORY_AUTHOR_SIGNATURE_COLUMN + " text, "
            + DESKTOP_IMG_URL_COLUMN + " text, " + STORY_AUTHOR_FOLLOW_COUNT_COLUMN + " text, "
            + STORY_AUTHOR_READER_COUNT_COLUMN + " text, " + STORY_RECOMMEND_COUNT_COLUMN + " text, "
            + STORY_COLLECTION_COUNT_COLUMN + " text, " + STORY_COMMENT_COUNT_COLUMN + " text, "
            + STORY_UPLOAD_STATE_COLUMN + " INTEGER, " + STORY_SHARE_COUNT_COLUMN + " text, "
            + STORY_LAST_ACCESS_COLUMN + " text, " + READER_ID_COLUMN + " text, "
            + STORY_SHARE_URL_COLUMN + " text" + ");";


    /**
     * Identical to CREATE_STORY_CONTENT_TABLE_SQL apart from the table name.
     */
    public static final String CREATE_STORY_COPY_CONTENT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + STORY_COPY_CONTENT_TABLE + "(" + RECORD_ID_STORY_CONTENT_COLUMN
            + " INTEGER PRIMARY KEY autoincrement , " + STORY_ID_COLUMN + " INTEGER, "
            + CHAPTER_TYPE_COLUMN + " INTEGER, " + CHAPTER_CONTENT_INDEX_COLUMN + " INTEGER, "
            + CHAPTER_ID_COLUMN + " INTEGER" + ", " + CHAPTER_SHARE_URL_COLUMN + " text" + ", "
            + CHAPTER_TEXT_CONTENT_COLUMN + " text" + ", " + CHAPTER_PIC_URI_COLUMN + " text" + ", "
            + CHAPTER_UPLOAD_STATE_COLUMN + " INTEGER" + ", "
            + IMG_HEIGHT_COLUMN + " INTEGER" + ", "
            + IMG_WIDTH_COLUMN + " INTEGER" + ");";


    /**
     * Nothing in this class reads the database name or version; they take effect only through the
     * code that opens the database with them.
     */
    public static final String DATABASE_NAME="xnDB";
    public static final int DATABASE_VERSION=15;
}
