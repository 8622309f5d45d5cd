/*
 * Wraps the Umeng social SDK: building an instance sets share content and opens the share board at
 * once, and the login methods run OAuth for Weixin, Sina Weibo or QQ and then fetch the user's
 * profile. Each flow runs through async SDK listeners; on status 200 it posts one Message to the
 * caller's Handler with the caller's what code, a Bundle of uid, screen_name and headimg, and obj
 * holding every profile field as key=value lines. Toasts, images and SDK calls all use the static
 * curContxt, so getInt must set it first.
 */
package com.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class UmLoginUtils {
	private final SHARE_MEDIA weixinMedia = SHARE_MEDIA.WEIXIN;
	/**
	 * Each instance asks the factory for the service under the "com.umeng.login" descriptor; the
	 * share setup and every login flow go through this one controller.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * Shared by all instances and every callback; whichever getInt ran last decides the context,
	 * and the constructor reads it rather than its own context argument.
	 */
	public static Context curContxt;// 上下文
	public static UmLoginUtils umLoginUtils;

	// 获取对象 开启友盟分享
	public static UmLoginUtils getInt(Context context, String content,
			String title, int resId, String coverPicUrl, String website) {
		// Stored first because the constructor's setConfig builds images and opens the board with
		// curContxt.
		curContxt = context;
		// This overload always replaces the cached instance, so each call sets the share content
		// again and reopens the board.
		umLoginUtils = new UmLoginUtils(context, content, title, resId,
				coverPicUrl, website);
		return umLoginUtils;
	}

	// 获取一个友盟分享的空对象，为了调用其他的方法用
	public static UmLoginUtils getInt(Context context) {
		curContxt = context;
		// Builds an instance only when none is cached; otherwise the old one, with its earlier
		// share content, is reused and only the context changes. Creating one here still runs
		// setConfig, which opens the board with empty text and no image, since the cover URL is
		// empty and resId is 0.
		if (umLoginUtils == null) {
			umLoginUtils = new UmLoginUtils(context, "", "", 0, "", "");
		}
		return umLoginUtils;
	}

	/**
	 * @param content
	 *            要分享的消息(title)
	 * @param resId
	 *            分享图片资源id
	 * @param coverPicUrl
	 *            分享的方式是图文必须传递这个,如果是图片资源，此项参数填“”
	 * @param website
	 *            APP 安装地址
	 * 
	 */
	public UmLoginUtils(Context context, String content, String title,
			int resId, String coverPicUrl, String website) {
		// Passing the context here does not set curContxt; a caller that skips getInt gets images
		// and the board bound to whatever context was stored before.
		setConfig(context, content, title, resId, coverPicUrl, website);
	}

	/**
	 * 微信授权
	 */
	public void doWeixinOauth(final Handler handler, final int what) {
		// Clears any stored Weixin authorization before asking for a new one; the board opened by
		// construction is then closed so it does not stay over the OAuth screen.
		deleteWeixinLogin();
		mController.dismissShareBoard();
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(curContxt,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// Registers the Weixin platform with the SDK on every call, using the app id and secret
		// given here.
		wxHandler.addToSocialSDK();
		mController.dismissShareBoard();
		// 授权开始
		mController.doOauthVerify(curContxt, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权开始", Toast.LENGTH_SHORT).show();
					}

					// Unlike the Sina and QQ flows, the returned bundle is not checked for a uid;
					// completion alone starts the profile request.
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权完成", Toast.LENGTH_SHORT).show();
						// 获取相关授权信息
						doGetWeixinInfo(handler, what);
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权取消", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 微信获取用户信息
	 */
	public void doGetWeixinInfo(final Handler handler, final int what) {
		mController.getPlatformInfo(curContxt, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
						Toast.makeText(curContxt, "获取开始", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// status值为200代表成功获取
						if (status == 200 && info != null) {
							// Example: info {openid=a, nickname=b} gives
							// "openid=a\r\nnickname=b\r\n" in the map's iteration order, which
							// becomes msg.obj.
							StringBuilder temp = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String key : keys) {
								temp.append(key + "=" + info.get(key).toString()
										+ "\r\n");
							}
							// 传值
							Message msg = new Message();
							Bundle bundel = new Bundle();
							// Weixin names its fields openid, nickname and headimgurl; they are
							// renamed to the uid, screen_name and headimg keys the other flows
							// use, so one Handler can read any platform's result.
							bundel.putString("uid", info.get("openid")
									.toString());
							bundel.putString("screen_name", info
									.get("nickname").toString());
							bundel.putString("headimg",
									info.get("headimgurl").toString());
							msg.setData(bundel);
							msg.obj = temp.toString();
							msg.what = what;
							// The message is sent only on status 200 with a map; any other status
							// is only logged, so the Handler receives nothing and the caller
							// cannot wait on it.
							handler.sendMessage(msg);
							Log.d("TestData", temp.toString());
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}
				});
	}

	/**
	 * 微信删除登录授权
	 */
	public void deleteWeixinLogin() {
		// Both listener bodies are empty, so the result of removing the authorization is ignored
		// and the caller carries on without waiting for it.
		mController.deleteOauth(curContxt, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
					}
				});
	}

	/**
	 * 微博授权
	 */
	public void doWeiboOauth(final Handler handler, final int what) {
		deleteWeiboLogin();
		mController.dismissShareBoard();
		// 设置关注微博账户
		mController.getConfig()
				.addFollow(SHARE_MEDIA.SINA, "YOUR_WEIBO_UID" /* 用户id */);
		mController.doOauthVerify(curContxt, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权开始", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 验证登录是否成功
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							// A non-empty uid in the returned bundle is the success test; a null
							// bundle or empty uid shows the failure toast and no profile request
							// is made.
							Toast.makeText(curContxt, "授权成功.",
									Toast.LENGTH_SHORT).show();
							doGetSinaInfo(handler, what);
						} else {
							Toast.makeText(curContxt, "授权失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权取消", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 新浪微博获取信息
	 */
	public void doGetSinaInfo(final Handler handler, final int what) {
		mController.getPlatformInfo(curContxt, SHARE_MEDIA.SINA,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// status值为200代表成功获取
						if (status == 200 && info != null) {
							StringBuilder temp = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String key : keys) {
								temp.append(key + "=" + info.get(key).toString()
										+ "\r\n");
							}
							// 传值
							Message msg = new Message();
							Bundle bundel = new Bundle();
							// Sina already uses uid and screen_name as keys; only
							// profile_image_url is renamed to headimg.
							bundel.putString("uid", info.get("uid").toString());
							bundel.putString("screen_name", info
									.get("screen_name").toString());
							bundel.putString("headimg", info
									.get("profile_image_url").toString());
							msg.setData(bundel);
							msg.obj = temp.toString();
							msg.what = what;
							handler.sendMessage(msg);
							Log.d("TestData", temp.toString());
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}
				});
	}

	/**
	 * 微博删除授权
	 */
	public void deleteWeiboLogin() {
		mController.deleteOauth(curContxt, SHARE_MEDIA.SINA,
				new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
					}
				});
	}

	/**
	 * QQ授权
	 */
	public void doQQOAuth(final Handler handler, final int what) {
		mController.dismissShareBoard();
		// The cast needs curContxt to be an Activity; the QQ handler is built and registered on
		// each call, and no stored QQ authorization is removed first, unlike the other two flows.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) curContxt,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		mController.doOauthVerify(curContxt, SHARE_MEDIA.QQ,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权开始", Toast.LENGTH_SHORT).show();
					}

					// The uid from the authorization bundle is passed to doGetQQInfo, and the
					// success toast shows after the profile request has been started.
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 验证登录是否成功
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							// 获取相关授权信息
							doGetQQInfo(handler, what, value.getString("uid"));

							Toast.makeText(curContxt, "授权成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(curContxt, "授权失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(curContxt, "授权取消", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * QQ获取用户信息
	 */
	public void doGetQQInfo(final Handler handler, final int what,
			final String openId) {

		mController.getPlatformInfo(curContxt, SHARE_MEDIA.QQ,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// status值为200代表成功获取
						if (status == 200 && info != null) {
							StringBuilder temp = new StringBuilder();
							Set<String> keys = info.keySet();
							// key和value对应显示
							for (String key : keys) {
								temp.append(key + "=" + info.get(key).toString()
										+ "\r\n");
							}
							// 传值
							Message msg = new Message();
							Bundle bundel = new Bundle();
							// The uid comes from the openId argument, not from info, so it is
							// whatever the authorization step returned.
							bundel.putString("uid", openId);
							bundel.putString("screen_name", info
									.get("screen_name").toString());
							bundel.putString("headimg", info
									.get("profile_image_url").toString());
							msg.setData(bundel);
							msg.obj = temp.toString();
							msg.what = what;
							handler.sendMessage(msg);
							Log.d("TestData~~~~~~~~~~~~~", temp.toString());
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}
				});
	}

	// 友盟分享
	private void setConfig(Context context, String content, String title,
			int resId, String coverPicUrl, String website) {
		// 配置你的中文网址
		mController.setAppWebSite(SHARE_MEDIA.RENREN, website);
		// The same website is set for each listed platform and then, without a platform, as the
		// default.
		mController.setAppWebSite(SHARE_MEDIA.QQ, website);
		mController.setAppWebSite(SHARE_MEDIA.QZONE, website);
		mController.setAppWebSite(SHARE_MEDIA.SINA, website);
		mController.setAppWebSite(SHARE_MEDIA.DOUBAN, website);
		mController.setAppWebSite(SHARE_MEDIA.TENCENT, website);
		mController.setAppWebSite(SHARE_MEDIA.EMAIL, website);
		mController.setAppWebSite(website);

		mController.setShareContent(content);
		mController.setAppWebSite(SHARE_MEDIA.SINA, website);
		// A non-empty cover URL wins over the resource id; with "" and resId 0 no share image is
		// set. coverPicUrl must not be null, since equals is called on it.
		if (!coverPicUrl.equals("")) {
			mController.setShareMedia(new UMImage(curContxt, coverPicUrl));
		} else {
			if (resId != 0) {
				mController.setShareMedia(new UMImage(curContxt, resId));
			}
		}
		// These platforms are taken off the board even though websites were set for some of them;
		// this runs before openShare so the board opens without them.
		mController.getConfig().removePlatform(SHARE_MEDIA.SMS,
				SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN,
				SHARE_MEDIA.QQ);// 移除相应平台的分享
		// Opening the board here means every construction, including the empty one from
		// getInt(Context), shows the share board; curContxt must be an Activity for the cast.
		mController.openShare((Activity) curContxt, false);
	}

}
