/*
 * Holds the app's shared constants and process-wide mutable state as static fields of one class.
 * The public final ints are request or message codes, and the final strings are keys for passing
 * values between pages. The non-final statics (server addresses, image paths, unread and
 * per-action counters, the broadcast flag) can be reassigned from anywhere and are read wherever
 * the class is referenced. The address strings start empty, so code that reads them before they
 * are assigned gets an empty string. No method here enforces any order of calls; each assignment
 * simply overwrites the previous value.
 */
package com.dordara.application;

import java.io.File;

/**
 * Every member is static, so values are reached through the class name and one copy is shared by
 * all callers in the process; there are no instance fields.
 */
public class Constants {

	/** 存储小图片的路径 */
	public static File LOCAL_IMAGE_DIRECTORY;
	/** 每页大小 */
	public static final int PAGE_SIZE = 20;
	/**
	 * WEBSITE and the four *_URL fields below are public and not final, so they start as empty
	 * strings and hold whatever value was last assigned to them.
	 */
	public static String WEBSITE = "";
	public static String ACCOUNT_URL = "";
	public static String STORY_URL = "";
	public static String MESSAGE_URL = "";
	public static String UPLOAD_URL = "";
	/** 图片服务器的地址前缀(不以 "/" 结尾), 和上面的地址一起设定 */
	public static String IMGURL = "";
	/** 下载图片的存放目录, 以 "/" 结尾: SD卡上的 / 内部存储里的 */
	public static String IMGPATH = "";
	/**
	 * Internal-storage counterpart of IMGPATH; by the rule above it should also end with "/", so a
	 * file name can be appended directly, e.g. IMGPATHMEMORY + "a.jpg".
	 */
	public static String IMGPATHMEMORY = "";
	/** 政府消息的数目 */
	public static int govMessageCount = 0;
	/** 关注方式, 粉丝数量 */
	public static int followCount = 0;
	/** 收藏方式, 收藏数目 */
	public static int collectionCount = 0;
	/** 推荐方式, 推荐数目 */
	public static int recommendCount = 0;
	/** 私信方式, 私信数目 */
	public static int privateLetterCount = 0;
	/** 评论方式, 评论数目 */
	public static int commentCount = 0;
	/** 分享方式, 分享数目 */
	public static int shareCount = 0;
	/** 未读的喜欢、通知、私信数目, 由 NoticeServer 更新 */
	public static int good_count = 0;
	/**
	 * These two share the comment on good_count: they hold the unread notice and private-letter
	 * counts, and as plain non-volatile ints a write from one thread is not guaranteed to be
	 * visible to another without other synchronization.
	 */
	public static int notice_count = 0;
	public static int private_letter_count = 0;
	/** 未读消息数目 */
	public static int message = 0;
	/** 系统公告页是否正在显示, 及其网页地址 */
	public static boolean isBroadcastShow = false;
	public static String newsFromServer = "";


	/**
	 * Key strings for carrying values between pages; only the string value matters, so writer and
	 * reader must use the same constant, and changing a string loses any value still keyed by the
	 * old text.
	 */
	public static final String IMAGE_URI_STRING_RETURN_FROM_EDIT_IMAGE_PAGE = "imageUriStringFromEditImagePage";
	public static final String IMAGE_URI_EXIST = "uriOfImgThatExist";
	public static final String TEXT_RETURN_FROM_EDIT_IMAGE_PAGE = "editTextFromImageEditPage";
	public static final String TEXT_RETURN_FROM_EDIT_TEXT_PAGE = "editTextFromEditPage";
	public static final String TEXT_CONTENT_TO_MODIFY = "textContentToModify";
	/** 标记argument, 是否传递了章节内容, 用于TextEditActivity, 标识是编辑原有的内容还是创建新内容 */
	public static final String FLAG_EDIT_OR_CREATE_TEXT_CONTENT = "editOrCreateTextContent";
	/** 从编辑过后的标题界面, 返回标题字符串的标志 */
	public static final String TITLE_RETURN = "titleReturnFromEditPage";
	/** 某小说章节的名称, 在创建/或者编辑小说章节的时候用的 */
	public static final String COVER_STORY_TITLE = "coverStoryTitle";
	/** 某小说章节的封面uri, 在创建/或者编辑小说章节的时候用的 */
	public static final String COVER_STORY_COVER_URI = "coverStoryCoverUri";
	/** 某小说章节的频道号, 在创建/或者编辑小说章节的时候用的 */
	public static final String COVER_STORY_CHANNEL_NUM = "coverStoryChannelNo";
	/** 从某个章节列表的某个item传入小说阅读页的index */
	public static final String CONTENT_ITEM_INDEX_OF_STORY = "contentItemIndexOfStory";
	/** 从编辑页面返回频道号的标志 */
	public static final String CHANNEL_NUM_RETURN = "channelNoReturnFromEditPage";
	/** 从编辑过后的标题界面, 返回封面图片链接的标志 */
	public static final String COVER_URI_RETURN = "coverUriReturnFromEditPage";

	/**
	 * Request and result codes start here at 1 and run to 87 at the end of the class, so a new
	 * code should take the next free number, 88, to stay distinct.
	 */
	public static final int GET_API_SERVER = 1;
	public static final int NORMAL_LOGIN = 2;
	public static final int AUTO_LOGIN = 3;
	public static final int REGISTER = 4;
	public static final int CHANGE_PASSWORD = 5;
	public static final int CHECK_NEW_VERSION = 6;
	/**
	 * IS_EDIT_EXISTED_TEXT and IS_CREATE_NEW_TEXT reuse 5 and 6, the values of CHANGE_PASSWORD and
	 * CHECK_NEW_VERSION, so each pair can only be told apart where codes from just one of the two
	 * groups are compared.
	 */
	public static final int IS_EDIT_EXISTED_TEXT = 5;
	public static final int IS_CREATE_NEW_TEXT = 6;
	/**
	 * Numbering resumes at 7 after the repeated 5 and 6, and from 8 onward each code below is
	 * exactly one more than the previous one.
	 */
	public static final int NOTIFICATION_ON_OR_OFF = 7;

	public static final int GET_STORY_LIST_BY_CHANNEL = 8;
	public static final int GET_STORY_DETAIL = 9;
	/** 自动进入获取更多小说列表请求 */
	public static final int AUTO_GET_MORE_STORY_LIST = 10;
	/** 点击加载更多小说列表请求 */
	public static final int GET_STORY_LIST = 11;
	public static final int GET_COLLECTION_STORY_LIST = 12;
	public static final int GET_REPOST_STORY_LIST = 13;
	/** 获取话题列表 */
	public static final int GET_TOPIC_LIST = 14;
	/** 获取提要情况 */
	public static final int GET_FEED_LIST = 15;
	/** 自动获取更多提要列表 */
	public static final int AUTO_GET_MORE_FEED_LIST = 16;
	/** 获得消息列表 */
	public static final int GET_MESSAGE_LIST = 17;
	/** 获取私信列表 */
	public static final int GET_PRIVATE_LETTER_LIST = 18;
	/** 点击收藏的网络请求 */
	public static final int SEND_COLLECT_REQUEST = 19;
	/** 点击推荐的网络请求 */
	public static final int SEND_RECOMMEND_REQUEST = 20;
	/** 获取评论列表 */
	public static final int GET_COMMENT_LIST = 21;
	/** 发送评论的请求 */
	public static final int SEND_COMMENT_REQUEST = 22;
	/** 获取用户信息 */
	public static final int GET_USER_INFO = 23;
	/** 获取收藏此小说的用户列表 */
	public static final int GET_STORY_COLLECTION_USER_LIST = 24;

	/** 获取该小说推荐作者列表 */
	public static final int GET_STORY_RECOMMEND_USER_LIST = 25;
	/** 获取当前登录用户的关注列表 */
	public static final int GET_CURRENT_USERS_FOLLOW_USER_LIST = 26;
	/** 获取现在登录用户的读者列表 */
	public static final int GET_CURRENT_USERS_READER_USER_LIST = 27;
	/** 获取目标用户的关注列表 */
	public static final int GET_TARGET_USERS_FOLLOW_USER_LIST = 28;
	/** 获取目标用户的读者列表 */
	public static final int GET_TARGET_USERS_READER_USER_LIST = 29;
	/** 获取话题故事列表 */
	public static final int GET_TOPIC_STORY_LIST = 30;
	/** 自动加载更多话题故事列表 */
	public static final int GET_TOPIC_STORY_LIST_AUTO_LOAD_MORE = 31;
	/** 自动加载更多话题列表 */
	public static final int GET_TOPIC_LIST_AUTO_LOAD_MORE = 32;
	/** 获取目标用户的私信列表 */
	public static final int GET_TARGET_USER_PRIVATE_LETTER_LIST = 33;
	/** 发送私信请求 */
	public static final int SEND_PRIVATE_LETTER_REQUEST = 34;
	/** 点击“加载更多私信列表”的请求 */
	public static final int GET_MORE_PRIVATE_LETTER_LIST = 35;
	/** 标注已经阅读某本小说 */
	public static final int READ_STORY_MARK = 36;
	/** 获取最近阅读的故事列表 */
	public static final int GET_RECENT_READING_STORY_LIST = 37;
	/** 某个网络请求, 更新小说基本信息(包括小说的封面, 小说的标题, 小说频道号) */
	public static final int SEND_TO_UPDATE_STORY_INFO = 38;
	/** 是否有新的小说以及小说的基本信息发送回来了 */
	public static final int SEND_FOR_STORY_INFO = 39;
	/** 要求更新文字内容 */
	public static final int SEND_TO_UPDATE_TEXT_CHAPTER = 40;
	/** 要求更新图片内容 */
	public static final int SEND_TO_UPDATE_IMAGE_CHAPTER = 41;
	/** 要求删除小说 */
	public static final int SEND_TO_DELETE_TARGET_STORY = 42;
	/** 标注重新排序小说章节 */
	public static final int SEND_TO_ORDER_STORY_CHAPTER = 43;
	/** 要求删除章节 */
	public static final int SEND_TO_DELETE_CHAPTER = 44;
	/** 是否得到了标签信息 */
	public static final int SEND_FOR_TAGS = 45;
	/** 是否得到了搜索小说的结果 */
	public static final int SEND_FOR_SEARCHING_STORY = 46;
	/** 是否得到了搜索作者的结果 */
	public static final int SEND_FOR_SEARCHING_AUTHOR = 47;
	/** 是否通过umeng登录微博 */
	public static final int UMENG_LOGIN_WEIBO = 48;
	/** 是否通过umeng登录qq登录 */
	public static final int UMENG_LOGIN_QQ = 49;
	/** 是否通过umeng登录微信登录 */
	public static final int UMENG_LOGIN_WEIXIN = 50;
	/** 是否通过第三方登录进入主页 */
	public static final int UMENG_LOGIN_RETURN = 51;
	/** 通过第三方登录返回的结果, 是首次通过第三方登陆, 走注册流程, 还是已经用该第三方登录过, */
	public static final int UMENG_LOGIN_TYPE = 52;
	/** 向服务器发送关注或者取消关注请求 */
	public static final int SEND_TO_FOLLOW_OR_UNFOLLOW = 53;
	/** 自动加载更多评论 */
	public static final int AUTO_LOAD_MORE_COMMENT = 54;
	/** 请求完成要求后返回的结果 */
	public static final int SEND_FOR_SERVICE_RETURN = 55;
	/** 发送保存用户信息修改 */
	public static final int SEND_TO_MODIFY_USER_INFO = 56;
	/** 加载更多的用户列表 */
	public static final int SEND_FOR_MORE_USERS = 57;
	/** 发布小说 */
	public static final int SEND_TO_PUBLISH_STORY = 58;
	/** 删除单条私信 */
	public static final int SEND_TO_DELETE_SINGLE_PRIVATE_LETTER = 59;
	/** 清空所有私信列表 */
	public static final int DELETE_PRIVATE_LETTER_LIST = 60;
	/** 请求更多消息列表 */
	public static final int SEND_FOR_MORE_MESSAGE_LIST = 61;
	/** 请求更多私信列表 */
	public static final int SEND_FOR_MORE_PRIVATE_LETTER_LIST = 62;
	/** 获取其他频道的动态信息 */
	public static final int SEND_FOR_TARGET_CHANNEL_ACTIVITY_INFO = 63;
	/**
	 * Feedback codes 64 and 65 are separate values, so a handler that matches one will not react
	 * to the other.
	 */
	public static final int SEND_FOR_FEED_BACK = 64;
	public static final int SEND_FEED_BACK_REQUEST = 65;
	/** 举报功能 */
	public static final int SEND_TO_REPORT_STORY = 66;
	/** 请求更多小说 */
	public static final int GET_MORE_STORY_LIST = 67;
	/** 获取收藏列表, 更多故事*/
	public static final int GET_MORE_COLLECTION_LIST = 68;
	/** 请求推荐列表 */
	public static final int GET_MORE_RECOMMEND_STORY_LIST = 69;
	/** 重置密码 */
	public static final int SEND_TO_RESET_PASSWORD = 70;
	/** 更新唯一标识符到服务器 */
	public static final int UPDATE_DEVICE_TOKEN = 71;
	/** 删除目标推荐 */
	public static final int SEND_TO_DELETE_TARGET_RECOMMEND = 72;
	/** 官方消息开关 */
	public static final int SEND_TO_SWITCH_OFFICAL = 73;
	/** 关注用户 */
	public static final int SEND_TO_SWITCH_FOLLOW = 74;
	/** 收藏小说 */
	public static final int SEND_TO_SWITCH_COLLECTION = 75;
	/** 推荐小说 */
	public static final int SEND_TO_SWITCH_RECOMMEND = 76;
	/** 是否接受私信 */
	public static final int SEND_TO_SWITCH_PRIVATE_LETTER = 77;
	/** 是否接受评论 */
	public static final int SEND_TO_SWITCH_COMMENT = 78;
	/** 是否接受分享 */
	public static final int SEND_TO_SWITCH_SHARE = 79;
	/** 删除评论 */
	public static final int SEND_TO_DELETE_COMMENT = 80;
	/** 记录分享次数 */
	public static final int SEND_TO_RECORD_SHARE = 81;
	/** 请求推荐作者列表 */
	public static final int SEND_FOR_RECOMMEND_AUTHOR_LIST = 82;
	/** 关注推荐作者 */
	public static final int SEND_TO_FOLLOW_RECOMMEND_AUTHOR = 83;
	/** 删除最近阅读列表里面的单条小说*/
	public static final int SEND_TO_REMOVE_SINGLE_ITEM_OF_RECENT_READING_LIST = 84;
	/** 清除最近阅读列表 */
	public static final int SEND_TO_CLEAR_RECENT_READING_LIST = 85;
	/** 请求获取某话题的基本信息 */
	public static final int SEND_TO_GET_TARGET_TOPIC_INFO = 86;
	/** 获取Banner图片列表 */
	public static final int GET_BANNER_LIST = 87;
}
