/*
 * Holds values shared across the app as static fields: keys for values passed between edit pages,
 * numeric request and result codes, action strings, server URLs, unread counters and a debug
 * switch. The final fields are constants. The non-final statics (the URLs, current title and edit
 * text, cache directory, unread counts and debug flag) are process-wide state that any class can
 * read or overwrite. Nothing here saves them, so their values last only as long as the process.
 */
package com.dordara.application;

import java.io.File;

/**
 * Every member is static, so callers reach them as AppConstants.NAME, and an instance would carry
 * no state of its own.
 */
public class AppConstants {
    /**
     * A key string only pairs a put with a get that uses the same constant; reading with any other
     * string finds nothing stored under it.
     */
    public static final String COVER_URI_RETURN_KEY = "coverUriReturnFromEditPage";
    public static final String CHANNEL_NO_RETURN_KEY = "channelNoReturnFromEditPage";

    /**
     * Request codes are matched by number, not by name, so two constants holding the same number
     * match the same result.
     */
    public static final int REQUEST_CODE_20 = 20;
    public static final int REQUEST_CODE_1 = 1;
    public static final int REQUEST_CODE_2 = 2;
    public static final int REQUEST_CODE_3 = 3;
    public static final int REQUEST_CODE_4 = 4;
    public static final int REQUEST_CODE_5 = 5;
    public static final int REQUEST_CODE_6 = 6;
    public static final int REQUEST_CODE_7 = 7;
    public static final int REQUEST_CODE_8 = 8;
    public static final int REQUEST_CODE_9 = 9;
    public static final int REQUEST_CODE_10 = 10;
    public static final int REQUEST_CODE_11 = 11;
    public static final int REQUEST_CODE_12 = 12;
    public static final int REQUEST_CODE_13 = 13;
    public static final int REQUEST_CODE_14 = 14;
    /**
     * Action strings are compared by exact text; RELOAD_ALL, RELOAD_FRAGMENT and
     * RELOAD_CHANNEL_ONLY differ, so a receiver can tell which of the three arrived.
     */
    public static final String RELOAD_ALL_ACTION = "RELOAD_ALL";


    /**
     * These codes continue the numbering in separate blocks; adding a code that reuses a number
     * already here makes the two indistinguishable when results are matched.
     */
    public static final int REQUEST_CODE_41 = 41;
    public static final int REQUEST_CODE_42 = 42;
    public static final int REQUEST_CODE_43 = 43;
    public static final int REQUEST_CODE_44 = 44;
    public static final int REQUEST_CODE_45 = 45;
    public static final int REQUEST_CODE_46 = 46;
    public static final int REQUEST_CODE_47 = 47;
    public static final int REQUEST_CODE_48 = 48;
    public static final int REQUEST_CODE_49 = 49;
    public static final int REQUEST_CODE_50 = 50;
    public static final int REQUEST_CODE_51 = 51;
    public static final int REQUEST_CODE_52 = 52;
    public static final int REQUEST_CODE_53 = 53;
    public static final int REQUEST_CODE_54 = 54;
    public static final int REQUEST_CODE_55 = 55;
    public static final int REQUEST_CODE_56 = 56;
    public static final int REQUEST_CODE_57 = 57;
    public static final int REQUEST_CODE_58 = 58;
    public static final int REQUEST_CODE_59 = 59;
    public static final int REQUEST_CODE_60 = 60;
    public static final int REQUEST_CODE_61 = 61;
    public static final int REQUEST_CODE_62 = 62;
    public static final int REQUEST_CODE_63 = 63;
    public static final int REQUEST_CODE_64 = 64;
    public static final int REQUEST_CODE_65 = 65;
    public static final int REQUEST_CODE_66 = 66;


    public static final int REQUEST_CODE_15 = 15;
    public static final int REQUEST_CODE_16 = 16;
    public static final int REQUEST_CODE_17 = 17;
    public static final int REQUEST_CODE_18 = 18;
    public static final int REQUEST_CODE_19 = 19;
    /**
     * This holds 20, the same value as REQUEST_CODE_20, so a check against either constant also
     * accepts the other.
     */
    public static final int REQUEST_CODE_20_ALT = 20;
    public static final int REQUEST_CODE_21 = 21;
    public static final int REQUEST_CODE_22 = 22;
    public static final int REQUEST_CODE_23 = 23;
    public static final int REQUEST_CODE_24 = 24;
    public static final int REQUEST_CODE_25 = 25;
    public static final int REQUEST_CODE_26 = 26;
    public static final int REQUEST_CODE_27 = 27;
    public static final int REQUEST_CODE_28 = 28;
    public static final int REQUEST_CODE_29 = 29;
    public static final int REQUEST_CODE_30 = 30;
    public static final int REQUEST_CODE_31 = 31;
    public static final int REQUEST_CODE_32 = 32;
    public static final int REQUEST_CODE_33 = 33;
    public static final int REQUEST_CODE_34 = 34;
    public static final int REQUEST_CODE_35 = 35;
    public static final int REQUEST_CODE_36 = 36;
    public static final int REQUEST_CODE_37 = 37;
    public static final int REQUEST_CODE_38 = 38;
    public static final int REQUEST_CODE_39 = 39;
    public static final int REQUEST_CODE_40 = 40;
    public static final String RELOAD_FRAGMENT_ACTION = "RELOAD_FRAGMENT";


    /**
     * Stands apart from the 67 to 91 block that follows, but it is just the number 92, so it must
     * not be reused by a new code there.
     */
    public static final int REQUEST_CODE_92 = 92;



    public static final int REQUEST_CODE_67 = 67;
    public static final int REQUEST_CODE_68 = 68;
    public static final int REQUEST_CODE_69 = 69;
    public static final int REQUEST_CODE_70 = 70;
    public static final int REQUEST_CODE_71 = 71;
    public static final int REQUEST_CODE_72 = 72;
    public static final int REQUEST_CODE_73 = 73;
    public static final int REQUEST_CODE_74 = 74;
    public static final int REQUEST_CODE_75 = 75;
    public static final int REQUEST_CODE_76 = 76;
    public static final int REQUEST_CODE_77 = 77;
    public static final int REQUEST_CODE_78 = 78;
    public static final int REQUEST_CODE_79 = 79;
    public static final int REQUEST_CODE_80 = 80;
    public static final int REQUEST_CODE_81 = 81;
    public static final int REQUEST_CODE_82 = 82;
    public static final int REQUEST_CODE_83 = 83;
    public static final int REQUEST_CODE_84 = 84;
    public static final int REQUEST_CODE_85 = 85;
    public static final int REQUEST_CODE_86 = 86;
    public static final int REQUEST_CODE_87 = 87;
    public static final int REQUEST_CODE_88 = 88;
    public static final int REQUEST_CODE_89 = 89;
    public static final int REQUEST_CODE_90 = 90;
    public static final int REQUEST_CODE_91 = 91;

    public static final String RELOAD_CHANNEL_ONLY_ACTION = "RELOAD_CHANNEL_ONLY";
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Null until some code assigns it; if it is read while still null, new File(CACHE_DIRECTORY,
     * "a") treats "a" as a path on its own rather than failing.
     */
    public static File CACHE_DIRECTORY = null;


    /**
     * Result codes are a different namespace from request codes: RESULT_CODE_5 equals
     * REQUEST_CODE_5 numerically, so compare it with the returned result value, not with the
     * request value.
     */
    public static final int RESULT_CODE_5 = 5;

    public static final int RESULT_CODE_6 = 6;

    /**
     * Keys for the text-editing round trip, including the index of the content item being edited,
     * so the returned text can be placed back at that position.
     */
    public static final String EDIT_TEXT_FROM_EDIT_PAGE_KEY = "editTextFromEditPage";
    public static final String EDIT_OR_CREATE_TEXT_CONTENT_KEY = "editOrCreateTextContent";
    public static final String CONTENT_ITEM_INDEX_KEY = "contentItemIndexOfStory";
    public static final String TEXT_CONTENT_TO_MODIFY_KEY = "textContentToModify";

    /**
     * Keys for the image-editing round trip; the image is passed as a URI string under its key,
     * not as a Uri object.
     */
    public static final String IMAGE_URI_FROM_EDIT_IMAGE_PAGE_KEY = "imageUriStringFromEditImagePage";
    public static final String EDIT_TEXT_FROM_IMAGE_EDIT_PAGE_KEY = "editTextFromImageEditPage";
    public static final String EXISTING_IMAGE_URI_KEY = "uriOfImgThatExist";

    /**
     * Keys for a story's cover data (title, cover URI, channel number) sent to an edit page, and
     * for the title it sends back.
     */
    public static final String COVER_STORY_TITLE_KEY = "coverStoryTitle";
    public static final String COVER_STORY_COVER_URI_KEY = "coverStoryCoverUri";
    public static final String COVER_STORY_CHANNEL_NO_KEY = "coverStoryChannelNo";
    public static final String TITLE_RETURN_FROM_EDIT_PAGE_KEY = "titleReturnFromEditPage";


    /**
     * Working copies for the story being edited, and the server addresses set at startup. They start
     * as empty strings rather than null, so isEmpty() can be called without a null check.
     */
    public static String CURRENT_STORY_TITLE = "";
    public static String ACCOUNT_URL = "";
    public static String STORY_URL = "";
    public static String MESSAGE_URL = "";
    public static String UPLOAD_URL = "";
    /**
     * A single process-wide slot, so starting a second edit overwrites the text of the first.
     */
    public static String CURRENT_EDIT_TEXT = "";


    /**
     * The push payload "msgtype" of a story shared in a private message.
     */
    public static String PUSH_MSGTYPE_SHARED_STORY = "101";


    /**
     * One counter per message category, each starting at 0 in a new process. They are separate
     * fields, so a combined figure must add them, e.g. 2 likes and 3 letters give 5.
     */
    public static int  UNREAD_OFFICIAL_COUNT = 0;
    public static int  UNREAD_FOLLOW_COUNT = 0;
    public static int  UNREAD_SUBSCRIPTION_COUNT = 0;
    public static int  UNREAD_LIKE_COUNT = 0;
    public static int  UNREAD_LETTER_COUNT = 0;
    public static int  UNREAD_NOTICE_COUNT = 0;
    public static int  UNREAD_SHARE_COUNT = 0;
    public static int  UNREAD_SINGLE_UPDATE_COUNT = 0;
    public static int  UNREAD_SERIAL_UPDATE_COUNT = 0;

    /**
     * Not final, so code can switch it at run time; only static finals are inlined by the
     * compiler, so each read sees the current value.
     */
    public static boolean DEBUG_LOG_ENABLED = true;


    public static final String SECRET_KEY = "changeme";


}
