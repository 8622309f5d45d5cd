/*
 * Holds state and services for the whole process. Every account field, setting and flag lives in
 * PrefsHelper under a fixed key, and the getters and setters here are thin wrappers, several of
 * them under more than one name for the same key. onCreate records the first launch, sets the
 * image paths, rebuilds the server addresses from the kept host and starts the image loader;
 * initNimSdk is called separately. keepSession writes the account after a login, logout removes
 * the SESSION_KEYS and marks a guest, and autoLogin replays the kept credentials through
 * ApiRequestSender.
 */
package com.dordara.application;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.dordara.R;
import com.dordara.entity.SelectableItem;
import com.dordara.entity.user.UserAccount;
import com.dordara.im.session.extension.CustomAttachParser;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DateUtils;
import app.util.PrefsHelper;
import app.util.StringUtils;

/**
 * The application: keeps the user and the session in the preferences, the API server's addresses,
 * the Volley queue, the image loader and the IM SDK.
 */
public class MyApplication extends Application {

	/**
	 * Used as the log tag and as the default Volley tag; requests added without a tag get it, so
	 * cancelRequests(TAG) cancels them too.
	 */
	private static final String TAG = "MyApplication";
	/** The push switches no_gov .. no_share of the account are slots 1 .. 7 of getPushMode. */
	private static final String[] PUSH_KEYS = {"no_gov", "no_follow", "no_subscription", "no_like", "no_msg", "no_notice", "no_share"};
	/** What the login answer fills; logout empties them again. */
	private static final String[] SESSION_KEYS = {"id", "deskey", "passwd", "email", "nickname", "head_pic_url", "sex",
			"signature", "birthday", "city", "cover_url", "follow_count", "accounttype", "registered_source", "subscription_count",
			"imid", "imtoken", "pie_id", "pie_second_voting", "pie_second_notice", "pie_agreement", "pie_storytitle",
			"pie_storyid", "pay_agreement", "pay_check_state", "slogan", "fee1", "fee2", "fee3", "wxset", "wxname",
			"bookmark_id", "bookmark_title", "bookmark_update_on"};

	/**
	 * Set in onCreate; getInstance returns null before the application has been created.
	 */
	private static MyApplication instance;
	/**
	 * Backs every getter and setter here; the code treats a stored value of zero length as unset.
	 */
	private PrefsHelper prefs;
	/**
	 * Built on first use by getRequestQueue.
	 */
	private RequestQueue requestQueue;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefs = new PrefsHelper(this);
		// Written only on the first launch, so getFirstOpen keeps the first-open time across later
		// starts.
		if (prefs.getString("first_open").length() == 0) {
			prefs.putString("first_open", DateUtils.getStringDate());
		}
		// Both paths end in "/" so callers can append a file name straight away.
		Constants.IMGPATH = new File(Environment.getExternalStorageDirectory(), "dordara/images").getPath() + "/";
		Constants.IMGPATHMEMORY = new File(getFilesDir(), "images").getPath() + "/";
		// Runs before any screen sends a request, so Constants and AppConstants hold the kept
		// server's addresses; with no kept host they keep the values they already had.
		initServerUrls();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
		// The kept no-picture setting is applied again on each launch; enableCover and
		// disableCover change it later.
		ImageLoader.getInstance().denyNetworkDownloads(getNoPicMode() == 1);
	}

	// ---- infrastructure

	/** Starts the IM SDK; an account that has an IM id signs in to it at once. */
	public void initNimSdk() {
		// With no kept IM id the login info is null and the SDK starts signed out, and keepSession
		// signs in later. NIMClient.init runs first, and the UI kit and the custom attachment
		// parser are set up after it.
		NIMClient.init(this, imLoginInfo(), new SDKOptions());
		NimUIKit.init(this);
		NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
	}

	private LoginInfo imLoginInfo() {
		String account = prefs.getString("imid");
		// The token is read only when an IM id exists.
		return account.length() == 0 ? null : new LoginInfo(account, prefs.getString("imtoken"));
	}

	/** Keeps the API server that getapiserver names; initServerUrls builds the addresses from it. */
	public void setApiServer(String host, String port) {
		// Takes effect only when initServerUrls runs again.
		prefs.putString("api_host", host);
		prefs.putString("api_port", port);
	}

	/** The base addresses of the account, story, message and upload services of the API server. */
	public void initServerUrls() {
		String host = prefs.getString("api_host");
		// No host is kept yet, so the address constants stay as they are.
		if (host.length() == 0) {
			return;
		}
		// Scheme, host and port form the base that every address extends; WEBSITE ends with a
		// slash and IMGURL does not.
		String base = "http://" + host + ":" + prefs.getString("api_port");
		Constants.WEBSITE = base + "/";
		// Both constant classes get the same address, so code that reads either one reaches the
		// kept server.
		Constants.ACCOUNT_URL = AppConstants.ACCOUNT_URL = base + "/account.inc.php";
		Constants.STORY_URL = AppConstants.STORY_URL = base + "/story.inc.php";
		Constants.MESSAGE_URL = AppConstants.MESSAGE_URL = base + "/message.inc.php";
		Constants.UPLOAD_URL = AppConstants.UPLOAD_URL = base + "/upload.inc.php";
		Constants.IMGURL = base + "/files";
	}

	public RequestQueue getRequestQueue() {
		// Built once on the first call and started at once; later calls return the same queue.
		if (requestQueue == null) {
			// over HttpURLConnection (Volley.newRequestQueue also links the Apache HttpClient stack)
			requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// A null or empty tag falls back to TAG, so every request carries a tag that
		// cancelRequests can match.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(request);
	}

	public void cancelRequests(String tag) {
		// Before the first request there is no queue and nothing to cancel, and no queue is
		// created just for this.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	public void sendDelayedBroadcast(final String action, long delayMillis) {
		// Posted to the main thread's looper, so any thread may call this; the broadcast goes out
		// on the main thread after the delay.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(new Intent(action));
			}
		}, delayMillis);
	}

	/** Screens are started from the application context, so each gets a task of its own. */
	@Override
	public void startActivity(Intent intent) {
		// The application context has no task of its own, and the platform refuses to start an
		// activity from it without this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}

	public void logDebug(String tag, String message) {
		// String.valueOf turns a null message into "null" instead of passing null to Log.
		Log.d(tag, String.valueOf(message));
	}

	public void logError(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public String getAuthority() {
		return getString(R.string.authority);
	}

	public Typeface getTf() {
		return Typeface.DEFAULT;
	}

	// ---- session

	/** Signs the kept account in again with its e-mail and password; a guest stays a guest. */
	public void autoLogin() {
		// For a guest, or with no kept e-mail or password, there is nothing to replay, and the
		// kept session is left as it is.
		if ("1".equals(getIsGuest()) || StringUtils.isEmpty(getAccountEmail()) || StringUtils.isEmpty(prefs.getString("passwd"))) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "login");
		params.put("account", getAccountEmail());
		params.put("passwd", prefs.getString("passwd"));
		params.put("accounttype", "1");
		// a login goes out as a guest (id 0, default key) and its answer comes under the default key; until it
		// comes the kept session stays, so the answers of requests already sent still decrypt
		final String id = getAccountId();
		final String key = getUserKey();
		// Cleared only while the login request is built and sent; both values are put back below
		// as soon as send returns.
		prefs.putString("id", "");
		prefs.putString("deskey", "");
		new ApiRequestSender(params, 0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The key put back after send is cleared again before parsing, to match the
				// default key that the login answer comes under.
				prefs.putString("deskey", "");
				try {
					SelectableItem answer = ResponseParser.parse(response);
					// Code 1 replaces the whole session with the fresh answer; any other code logs
					// out, which empties the session and makes the app a guest.
					if (answer.getCode() == 1) {
						keepSession(new JSONObject(answer.getData()));
					} else {
						logout();
					}
				} catch (JSONException e) {
					logError(TAG, "autoLogin: " + e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves the restored session unchanged.
				logError(TAG, "autoLogin: " + error);
			}
		}).send(TAG);
		// Put back right after send, so requests made while the login is pending still carry the
		// kept id and key.
		prefs.putString("id", id);
		prefs.putString("deskey", key);
	}

	/** Keeps the signed-in account of a login or register answer and signs it in to the IM SDK. */
	public void keepSession(JSONObject data) {
		// Gson fills the account fields through UserAccount's mapping; the remaining keys are read
		// directly from the JSON below.
		UserAccount account = new Gson().fromJson(data.toString(), UserAccount.class);
		prefs.putString("id", String.valueOf(account.getUserId()));
		prefs.putString("deskey", account.getDESKey());
		prefs.putString("passwd", account.getPassword());
		prefs.putString("nickname", account.getNickName());
		prefs.putString("head_pic_url", account.getHeadPicUrl());
		prefs.putString("sex", String.valueOf(account.getGender()));
		prefs.putString("signature", account.getSelfSignature());
		prefs.putString("birthday", account.getBirthday());
		prefs.putString("city", account.getCity());
		prefs.putString("cover_url", account.getCoverUrl());
		// Counts and the account type are stored as ints and the rest as strings, matching the
		// types of their getters.
		prefs.putInt("follow_count", account.getFollowerCount());
		prefs.putInt("accounttype", account.getIsgov());
		prefs.putInt("registered_source", account.getRegisterSource());
		int[] push = {account.getPushModeOfficial(), account.getPushModeFollow(), account.getPushModeCollection(),
				account.getPushModeRecommend(), account.getPushModePrivateLetter(), account.getPushModeComment(),
				account.getPushModeShare()};
		for (int i = 0; i < push.length; i++) {
			// Slot i + 1 lines the seven values up with PUSH_KEYS: the official value goes into
			// no_gov, the follow value into no_follow, and so on up to the share value in
			// no_share.
			setPushMode(String.valueOf(push[i]), i + 1);
		}
		String[] texts = {"email", "imid", "imtoken", "pie_storytitle", "pie_storyid", "slogan", "fee1", "fee2", "fee3",
				"wxset", "wxname"};
		for (String key : texts) {
			// optString gives "" for a missing key, which the getters then read as unset.
			prefs.putString(key, data.optString(key));
		}
		String[] numbers = {"subscription_count", "pie_id", "pie_second_voting", "pie_second_notice", "pie_agreement",
				"pay_agreement", "pay_check_state"};
		for (String key : numbers) {
			// optInt gives 0 for a missing or non-numeric key.
			prefs.putInt(key, data.optInt(key));
		}
		JSONArray bookmarks = data.optJSONArray("bookmark");
		// Only the first bookmark is kept; with no bookmark array, or an empty one, the bookmark
		// keys keep whatever was stored before.
		JSONObject bookmark = bookmarks == null ? null : bookmarks.optJSONObject(0);
		if (bookmark != null) {
			prefs.putString("bookmark_id", bookmark.optString("id"));
			prefs.putString("bookmark_title", bookmark.optString("title"));
			prefs.putString("bookmark_update_on", bookmark.optString("update_on"));
		}
		// The app is marked signed in only after all the account keys have been written.
		setIsGuest("0");
		// Signs in to IM only when the answer carried an imid; the token comes from the same
		// answer.
		if (imLoginInfo() != null) {
			NIMClient.getService(AuthService.class).login(imLoginInfo());
		}
	}

	/** Ends the session: the account's data and keys are emptied and the app is a guest again. */
	public void logout() {
		// Only the SESSION_KEYS are removed, so night mode, locale, read mode, the push switches
		// and first_open survive a logout.
		for (String key : SESSION_KEYS) {
			prefs.remove(key);
		}
		setIsGuest("1");
		// The IM logout runs even when no IM sign-in took place.
		NIMClient.getService(AuthService.class).logout();
	}

	/** "1" for a guest, "0" for a signed-in user. */
	public String getIsGuest() {
		String guest = prefs.getString("is_guest");
		// With nothing stored, as on a fresh install, the app counts as a guest.
		return guest.length() == 0 ? "1" : guest;
	}

	public void setIsGuest(String isGuest) {
		prefs.putString("is_guest", isGuest);
	}

	/** "0" when a user is signed in. */
	public String getVisitorFlag() {
		// Reads the same stored flag as getIsGuest, so "1" means a guest here too.
		return getIsGuest();
	}

	/** The signed-in user's id, "" for a guest. (Context already has an int getUserId().) */
	public String getAccountId() {
		// This is the "id" key that keepSession writes and logout removes; getID and
		// getCurrentUserID return the same value.
		return prefs.getString("id");
	}

	public String getID() {
		return getAccountId();
	}

	public String getCurrentUserID() {
		return getAccountId();
	}

	public void setID(String id) {
		prefs.putString("id", id);
	}

	/** The session key: the request and answer key of the signed-in user, empty for a guest. */
	public String getUserKey() {
		// getDesKey, getDeskey and getCurrentUserDESKEY all return this same "deskey" value, which
		// keepSession writes and logout removes.
		return prefs.getString("deskey");
	}

	public String getDesKey() {
		return getUserKey();
	}

	public String getDeskey() {
		return getUserKey();
	}

	public String getCurrentUserDESKEY() {
		return getUserKey();
	}

	public void setDesKey(String desKey) {
		prefs.putString("deskey", desKey);
	}

	public void setPasswd(String passwd) {
		prefs.putString("passwd", passwd);
	}

	/** 5 marks an official account. */
	public int getAccountType() {
		return prefs.getInt("accounttype");
	}

	public int getRegisterSource() {
		return prefs.getInt("registered_source");
	}

	public String getAccountEmail() {
		return prefs.getString("email");
	}

	public void setAccountEmail(String email) {
		prefs.putString("email", email);
	}

	public void setDeviceToken(String deviceToken) {
		prefs.putString("device_token", deviceToken);
	}

	public void setLocale(String locale) {
		prefs.putString("locale", locale);
	}

	/** The language sent with each request. */
	public String getLangPref() {
		// Stored by setLocale; it reads as zero length until then.
		return prefs.getString("locale");
	}

	/** "longitude@latitude". */
	public String getLocation() {
		return prefs.getString("location");
	}

	public void setLocation(String location) {
		prefs.putString("location", location);
	}

	/** When the app was first opened. */
	public String getFirstOpen() {
		return prefs.getString("first_open");
	}

	// ---- profile

	public String getNickname() {
		return prefs.getString("nickname");
	}

	public void setNickname(String nickname) {
		prefs.putString("nickname", nickname);
	}

	/**
	 * Both spellings read and write the one "nickname" key.
	 */
	public String getNickName() {
		return getNickname();
	}

	public void setNickName(String nickname) {
		setNickname(nickname);
	}

	public String getHeadImage() {
		return prefs.getString("head_pic_url");
	}

	/**
	 * getHeadImg and getHeadImageUrl return the same head_pic_url value as getHeadImage.
	 */
	public String getHeadImg() {
		return getHeadImage();
	}

	public String getHeadImageUrl() {
		return getHeadImage();
	}

	public void setHeadImg(String url) {
		prefs.putString("head_pic_url", url);
	}

	public String getSignature() {
		return prefs.getString("signature");
	}

	public void setSignature(String signature) {
		prefs.putString("signature", signature);
	}

	/**
	 * Writes the same key as setSignature.
	 */
	public void setSelfSignature(String signature) {
		setSignature(signature);
	}

	public String getSex() {
		return prefs.getString("sex");
	}

	public void setSex(String sex) {
		prefs.putString("sex", sex);
	}

	public String getBirthday() {
		return prefs.getString("birthday");
	}

	public void setBirthday(String birthday) {
		prefs.putString("birthday", birthday);
	}

	public String getCity() {
		return prefs.getString("city");
	}

	public void setCity(String city) {
		prefs.putString("city", city);
	}

	public String getCover_url() {
		return prefs.getString("cover_url");
	}

	public void setCover_url(String url) {
		prefs.putString("cover_url", url);
	}

	/**
	 * keepSession fills this from the account's follower count.
	 */
	public int getFollowCount() {
		return prefs.getInt("follow_count");
	}

	public int getSubscription_count() {
		return prefs.getInt("subscription_count");
	}

	public void setSubscription_count(int count) {
		prefs.putInt("subscription_count", count);
	}

	/**
	 * The three bookmark keys come from the first entry of the login answer's bookmark array.
	 */
	public String getBookmarkid() {
		return prefs.getString("bookmark_id");
	}

	public String getBookmarktitle() {
		return prefs.getString("bookmark_title");
	}

	public String getUpdate_on() {
		return prefs.getString("bookmark_update_on");
	}

	// ---- settings and flags

	/** "1" for the day theme, "0" for the night theme. */
	public String getNightMode() {
		// With nothing stored, the day theme is used.
		return text("night_mode", "1");
	}

	public void setNightMode(String mode) {
		prefs.putString("night_mode", mode);
	}

	/** 1 when covers are hidden: the image loader then fetches no picture from the network. */
	public int getNoPicMode() {
		return prefs.getInt("no_pic_mode");
	}

	public void enableCover() {
		// The stored flag and the loader's download setting change together, matching what
		// onCreate applies at launch.
		prefs.putInt("no_pic_mode", 0);
		ImageLoader.getInstance().denyNetworkDownloads(false);
	}

	public void disableCover() {
		prefs.putInt("no_pic_mode", 1);
		ImageLoader.getInstance().denyNetworkDownloads(true);
	}

	/** Push switch of slot 1 .. 7 (see PUSH_KEYS): "1" when that kind of push is turned off. */
	public String getPushMode(int slot) {
		// Slots count from 1, so slot 1 reads no_gov and slot 7 reads no_share; slot 0 or any slot
		// above 7 is outside PUSH_KEYS and throws. Unset reads "0", meaning that push is on.
		return text(PUSH_KEYS[slot - 1], "0");
	}

	public void setPushMode(String mode, int slot) {
		prefs.putString(PUSH_KEYS[slot - 1], mode);
	}

	public String getUpdateIndicator() {
		return text("update_indicator", "0");
	}

	public void setUpdateIndicator(String indicator) {
		prefs.putString("update_indicator", indicator);
	}

	public void setNewVersionSign(String sign) {
		prefs.putString("new_version_sign", sign);
	}

	public int getCachedVersionCode() {
		return prefs.getInt("cached_version_code");
	}

	public void setCachedVersionCode(int versionCode) {
		prefs.putInt("cached_version_code", versionCode);
	}

	public String getReadMode() {
		return text("read_mode", "0");
	}

	public void setReadMode(String mode) {
		prefs.putString("read_mode", mode);
	}

	/** The reading text size in sp, "" until one is chosen. */
	public String getReadStoryTextSize() {
		// setReadStoryTextSize stores the size as text, so a size of 18 reads back as "18".
		return prefs.getString("read_text_size");
	}

	public void setReadStoryTextSize(int size) {
		prefs.putString("read_text_size", String.valueOf(size));
	}

	/** "1" until the user page's guide has been shown. */
	public String getUserPageIndicator() {
		return text("user_page_indicator", "1");
	}

	public void setUserPageIndicator(String indicator) {
		prefs.putString("user_page_indicator", indicator);
	}

	/** "1" until the writing preview's guide has been shown. */
	public String getWritePreviewIndicator() {
		return text("write_preview_indicator", "1");
	}

	public void setWritePreviewIndicator(String indicator) {
		prefs.putString("write_preview_indicator", indicator);
	}

	public String getNewPrivateLetter() {
		return text("new_private_letter", "0");
	}

	public void setNewPrivateLetter(String flag) {
		prefs.putString("new_private_letter", flag);
	}

	/** The story being written, "" when none. */
	public String getWritingStoryId() {
		return prefs.getString("writing_story_id");
	}

	public void setWritingStoryId(String storyId) {
		prefs.putString("writing_story_id", storyId);
	}

	public String getStoryContentTemp() {
		return prefs.getString("story_content_temp");
	}

	public void setStoryContentTemp(String content) {
		prefs.putString("story_content_temp", content);
	}

	// ---- vote ("pie") events

	public int getPieId() {
		// The vote and pay values are ints that keepSession fills with optInt, so one missing from
		// the login answer reads 0.
		return prefs.getInt("pie_id");
	}

	public int getEnterSecondRound() {
		return prefs.getInt("pie_second_voting");
	}

	public int getNoticedEnterSecondRound() {
		return prefs.getInt("pie_second_notice");
	}

	public int getAgreedPieAgreement() {
		return prefs.getInt("pie_agreement");
	}

	public void setAgreedPieAgreement(int agreed) {
		prefs.putInt("pie_agreement", agreed);
	}

	/**
	 * Filled from the login answer's pie_storytitle.
	 */
	public String getStoryTitleThatParticipatingPieEvent() {
		return prefs.getString("pie_storytitle");
	}

	public void setStoryIdThatParticipatingPieEvent(String storyId) {
		prefs.putString("pie_storyid", storyId);
	}

	// ---- pay

	public int getPayAgreementAgreed() {
		return prefs.getInt("pay_agreement");
	}

	public void setPayAgreementAgreed(int agreed) {
		prefs.putInt("pay_agreement", agreed);
	}

	/** 1 when the account may cash out. */
	public int getPayQualificationCheckState() {
		return prefs.getInt("pay_check_state");
	}

	public String getPaySlogan() {
		return prefs.getString("slogan");
	}

	public void setPaySlogan(String slogan) {
		prefs.putString("slogan", slogan);
	}

	/** The three pay amounts, in cents. */
	public String getFee1() {
		return prefs.getString("fee1");
	}

	public void setFee1(String fee) {
		prefs.putString("fee1", fee);
	}

	public String getFee2() {
		return prefs.getString("fee2");
	}

	public void setFee2(String fee) {
		prefs.putString("fee2", fee);
	}

	public String getFee3() {
		return prefs.getString("fee3");
	}

	public void setFee3(String fee) {
		prefs.putString("fee3", fee);
	}

	/** "1" when a WeChat account is bound for payouts. */
	public String getWeixinBindState() {
		// Unset reads "0", meaning no account is bound.
		return text("wxset", "0");
	}

	public void setWeixinBindState(String state) {
		prefs.putString("wxset", state);
	}

	public String getWeixinPayBindNickname() {
		return prefs.getString("wxname");
	}

	public void setWeixinPayBindNickname(String nickname) {
		prefs.putString("wxname", nickname);
	}

	// ---- channels of the older screens

	/** "" when the channel is not subscribed. */
	public String getChannelStatus(int channelId) {
		// Each channel has its own key; channel 3 uses "channel_status_3".
		return prefs.getString("channel_status_" + channelId);
	}

	public void setChannelStatus(int channelId, String status) {
		prefs.putString("channel_status_" + channelId, status);
	}

	public int getChannelVer() {
		return prefs.getInt("channel_ver");
	}

	public int getFindchannelid() {
		return prefs.getInt("find_channel_id");
	}

	private String text(String key, String unset) {
		// The shared default rule: an empty stored string gives the fallback, so getNightMode
		// reads "1" until setNightMode stores something else.
		String value = prefs.getString(key);
		return value.length() == 0 ? unset : value;
	}

	// ---- the older screens' story reader and channel pictures

	/** Opens the older reader: down (StoryContentDetailVer) when the read mode is "1", else across. */
	public void startActivityStoryDetail(android.content.Context context, String storyid, int index) {
		// Any read mode other than "1", unset included, opens the horizontal reader.
		Intent intent = new Intent(context, "1".equals(getReadMode())
				? com.dordara.activity.story.StoryContentDetailVer.class
				: com.dordara.activity.story.StoryContentDetailHor.class);
		intent.putExtra("storyid", storyid);
		intent.putExtra("index", index);
		// Only a non-Activity context needs a new task; an Activity starts the reader in its own
		// task.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void startActivityStoryDetail(android.content.Context context, String storyid, String cover, String title, String date,
			String readCount, int index, boolean isShowSkip, boolean isOffline) {
		startActivityStoryDetail(context, storyid, index);
	}

	private java.util.Map<Integer, Integer> channelPictures(int drawable) {
		java.util.Map<Integer, Integer> pictures = new java.util.HashMap<Integer, Integer>();
		// Channels 0 to 5 all map to the same picture, and each call builds a new map, so a
		// caller's changes never reach another caller.
		for (int channel = 0; channel <= 5; channel++) {
			pictures.put(channel, drawable);
		}
		return pictures;
	}

	public java.util.Map<Integer, Integer> getChanneltitle() {
		return channelPictures(com.dordara.R.drawable.channel_title);
	}

	public java.util.Map<Integer, Integer> getChannellogo() {
		return channelPictures(com.dordara.R.drawable.channel_logo);
	}

	public java.util.Map<Integer, Integer> getChannellabel() {
		return channelPictures(com.dordara.R.drawable.channel_label);
	}
}
