/*
 * Wraps a social sharing controller, setting up share targets, content and image, and driving
 * sign-in and profile lookups for several platforms. Building an instance runs setConfig, which
 * configures the controller and opens the share panel right away. The static curContxt and
 * umShareUtils are shared by every instance: getInt stores the context first, then builds or
 * reuses the instance. The sign-in methods clear any stored authorization, then run verification.
 * On success with a non-empty uid, they fetch the profile and pass it to a Handler as a Message
 * with what set to the caller's code, or write it into a TextView.
 */
package com.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class UmShareUtils {
	/**
	 * Most recently built instance; each call to the six-argument getInt replaces it, and the
	 * one-argument getInt creates it only when it is still null.
	 */
	public static UmShareUtils umShareUtils;
	/**
	 * Platform keys used by the Sina, QZone and Tencent methods below, so each group of methods
	 * always talks to the same platform.
	 */
	private final SHARE_MEDIA sinaMedia = SHARE_MEDIA.SINA;
	private final SHARE_MEDIA QQZoneMedia = SHARE_MEDIA.QZONE;
	private final SHARE_MEDIA tencentMedia = SHARE_MEDIA.TENCENT;

	/**
	 * Key passed to UMServiceFactory to get the controller in setConfig.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";
	public UMSocialService mController;

	/**
	 * Shared by every instance and read by all callbacks; setConfig and the SSO handlers cast it
	 * to Activity, so it must hold an Activity before any of them run.
	 */
	public static Context curContxt;


	/**
	 * Reads curContxt rather than context for the Activity casts, so curContxt must already be
	 * set; both getInt methods set it before calling here.
	 */
	public UmShareUtils(Context context,String content,String title,int defPicId,String unionLogo,String url) {
		setConfig(context,content, title, defPicId, unionLogo, url);
	}


	/**
	 * unionLogo 为网络图片路径，为空时使用 defPicId 指定的资源图片
	 */
	public static UmShareUtils getInt(Context context,String content,String title,int defPicId,String unionLogo,String url) {

		// Set before construction because setConfig reads the static field, not just its
		// parameter.
		curContxt = context;
		umShareUtils = new UmShareUtils(context,content, title, defPicId, unionLogo, url);

		return umShareUtils;

	}


	/**
	 * The first call builds an instance with empty strings and image id 0, so setConfig attaches
	 * no image, yet it still opens the share panel. Later calls only update curContxt and return
	 * the stored instance unchanged.
	 */
	public static UmShareUtils getInt(Context context) {
		curContxt = context;
		if (umShareUtils ==null)
			umShareUtils = new UmShareUtils(context, "", "", 0, "", "");
		return umShareUtils;

	}


	public void doTencentOauth(final Handler handler,final int i) {
		// Clears the stored Tencent authorization first, so the verification below asks the user
		// to sign in again.
		deleteTencentOauth();
		mController.getConfig().setSsoHandler(
				new QZoneSsoHandler((Activity)curContxt,
						"YOUR_QZONE_APP_ID"));// qq主要是qzone
		mController.doOauthVerify(curContxt, tencentMedia, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Treats sign-in as failed unless the result bundle carries a non-empty uid; a
				// null bundle or a missing uid only shows a toast and fetches nothing.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {

					Toast.makeText(curContxt, "授权成功.", Toast.LENGTH_SHORT).show();

					getTencentPlatformInfo(handler,i);
				} else 
					Toast.makeText(curContxt, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				// Cancel still sends one message with the caller's what, an empty bundle and an
				// empty obj. Errors and failed sign-ins send none, so the handler can get nothing
				// at all.
				Message msg=new Message();
				Bundle b=new Bundle();
				msg.setData(b);
				msg.obj="";
				msg.what = i;
				handler.sendMessage(msg);
			}
		});

	}



	public void getTencentPlatformInfo(final Handler handler,final int i) {
		mController.getPlatformInfo(curContxt, tencentMedia,
				new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {

				// Anything other than status 200 with a non-null map is only logged, and no
				// message reaches the handler.
				if (status == 200 && info != null) {

					StringBuilder sb = new StringBuilder();

					Set<String> keys = info.keySet();

					String strOpenid="";

					for (String key : keys) {
						// Builds a key=value dump with one line per entry, ended by CRLF, and sent
						// as msg.obj; each value must be non-null, since toString is called on it.
						sb.append(key + "=" + info.get(key).toString()
								+ "\r\n");

						// The uid comes from whichever key matches openid in any letter case. For
						// keys openid and screen_name, strOpenid takes the openid value; with no
						// such key, uid stays an empty string.
						if (key.equalsIgnoreCase("openid")) {

							strOpenid = info.get(key).toString();

						}

					}
					Message msg=new Message();
					Bundle b=new Bundle();
					b.putString("uid", strOpenid);
					// screen_name and profile_image_url must both be in the map, since toString is
					// called on each result; they become screen_name and headimg in the bundle.
					b.putString("screen_name", info.get("screen_name").toString());
					b.putString("headimg", info.get("profile_image_url").toString());
					msg.setData(b);
					msg.obj=sb.toString();
					msg.what = i;
					handler.sendMessage(msg);

					Log.d("TestData~~~~~~~~~~~~~", sb.toString());
				} else {

					Log.d("TestData", "发生错误：" + status);
				}
			}
				});

	}

	public void deleteTencentOauth() {
		/**
		 * 删除腾讯微博平台的授权信息
		 */
		mController.deleteOauth(curContxt, tencentMedia,
				new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
				Log.d("TAG",
						"Qzone="
								+ UMInfoAgent.isOauthed(curContxt,
										tencentMedia));

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {

				Log.d("TAG",
						status
						+ " QZone="
						+ UMInfoAgent.isOauthed(
								curContxt,
								tencentMedia));

			}
				});
	}
	private void setConfig(Context context,String content, String title, int defPicId,
			String unionLogo, String url) {

		// A newly built instance has a null controller, so setConfig fetches one here before any
		// setting is applied.
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService(DESCRIPTOR,
					RequestType.SOCIAL);
		}
		/**
		 * 设置各平台的应用网址
		 */
		mController.setAppWebSite(SHARE_MEDIA.RENREN, url);
		// Each platform gets the same url as its app web site.
		mController.setAppWebSite(SHARE_MEDIA.QQ, url);
		mController.setAppWebSite(SHARE_MEDIA.QZONE, url);
		mController.setAppWebSite(SHARE_MEDIA.SINA, url);
		mController.setAppWebSite(SHARE_MEDIA.DOUBAN, url);
		mController.setAppWebSite(SHARE_MEDIA.TENCENT, url);
		mController.setAppWebSite(SHARE_MEDIA.EMAIL, url);

		/**
		 * 设置QQ空间SSO handler 参数依次为QQ空间的appID和appkey
		 */
		mController.getConfig().setSsoHandler(
				new QZoneSsoHandler((Activity)curContxt,
						"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));// qq主要是qzone
		/**
		 * 支持QQ平台，参数为appID、appkey和目标网址
		 */
		mController.getConfig().supportQQPlatform((Activity)curContxt, 
				"YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY", url);
		// The same app id is used for both the friend handler and the circle handler below.
		String appID = "YOUR_WX_APP_ID";
		/**
		 * 支持微信好友分享
		 */
		String contentUrl = url;
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(
				context, appID, contentUrl);
		// The friend share and the circle share each get the same title, through their own
		// setters.
		wxHandler.setWXTitle(title);
		/**
		 * 支持微信朋友圈分享
		 */
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(context, appID, contentUrl);
		circleHandler.setCircleTitle(title);
		// Sets the default web site and the share text used by the panel opened at the end of this
		// method.
		mController.setAppWebSite(url);
		mController.setShareContent(content);


		mController.setAppWebSite(SHARE_MEDIA.SINA, url);
		/**
		 * 添加图片
		 */
		if (!unionLogo.equals("")) {
			mController.setShareMedia(new UMImage(curContxt, unionLogo));
		} else if (defPicId != 0) {
			mController.setShareMedia(new UMImage(curContxt, defPicId));
		}

		/**
		 * 移出不需要分享的平台
		 */
		mController.getConfig().removePlatform(SHARE_MEDIA.SMS,SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE,SHARE_MEDIA.RENREN,
				SHARE_MEDIA.QQ);

		/**
		 * 打开分享面板
		 */

		mController.openShare((Activity)curContxt, false);
	}

	/**
	 * 
	 * 取消新浪授权
	 */
	public void deleteSinaOauth(final Handler handler,final int i) {
		// Only logs the authorization state before and after removal; the handler and code
		// arguments are not used here.
		mController.deleteOauth(curContxt, sinaMedia,
				new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
				Log.d("TAG",
						"sina="
								+ UMInfoAgent.isOauthed(curContxt,
										sinaMedia));

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {


				Log.d("TAG",
						status
						+ " sina="
						+ UMInfoAgent.isOauthed(
								curContxt,
								sinaMedia));

			}
				});
	}

	/**
	 * 
	 * 新浪授权
	 */
	public void doSinaOauth(final Handler handler,final int i) {
		// Clears the stored Sina authorization first, like the Tencent flow, then verifies again.
		deleteSinaOauth( handler, i);
		mController.doOauthVerify(curContxt, sinaMedia, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Same success rule as the Tencent flow: a non-empty uid leads on to the profile
				// fetch, anything else only shows a toast.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {

					Toast.makeText(curContxt, "授权成功.", Toast.LENGTH_SHORT).show();

					getSinaPlatformInfo(handler,i);
				} else 
					Toast.makeText(curContxt, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Message msg=new Message();
				Bundle b=new Bundle();
				msg.setData(b);
				msg.obj="";
				msg.what = i;
				handler.sendMessage(msg);
			}
		});
	}

	public void getSinaPlatformInfo(final Handler handler,final int i) {

		mController.getPlatformInfo(curContxt, sinaMedia,
				new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {

				// Same message layout as the Tencent lookup, but the uid is read straight from the
				// uid key rather than searched for by openid.
				if (status == 200 && info != null) {

					StringBuilder sb = new StringBuilder();

					Set<String> keys = info.keySet();

					for (String key : keys) {
						sb.append(key + "=" + info.get(key).toString()
								+ "\r\n");
					}

					Message msg=new Message();
					Bundle b=new Bundle();
					// uid, screen_name and profile_image_url must all be present in the map, or
					// toString fails.
					b.putString("uid", info.get("uid").toString());
					b.putString("screen_name", info.get("screen_name").toString());
					b.putString("headimg", info.get("profile_image_url").toString());
					msg.setData(b);
					msg.obj=sb.toString();
					msg.what = i;
					handler.sendMessage(msg);

					Log.d("TestData~~~~~~~~~~~~~", sb.toString());
				} else {

					Log.d("TestData", "发生错误：" + status);
				}
			}
				});

	}


	/**
	 * TextView variant: shows only the screen name and logs the full dump instead of sending a
	 * message.
	 */
	public void getSinaPlatformInfo(final TextView textview) {

		mController.getPlatformInfo(curContxt, sinaMedia,
				new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {

				if (status == 200 && info != null) {

					StringBuilder sb = new StringBuilder();

					Set<String> keys = info.keySet();

					for (String key : keys) {
						sb.append(key + "=" + info.get(key).toString()
								+ "\r\n");
					}

					// The screen_name value is cast to String, so it must be a String or null.
					textview.setText((String) info.get("screen_name"));

					Log.d("TestData~~~~~~~~~~~~~", sb.toString());
				} else {

					Log.d("TestData", "发生错误：" + status);
				}
			}
				});

	}


	public void deleteSinaOauth(final TextView textview) {
		mController.deleteOauth(curContxt, sinaMedia,
				new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
				Log.d("TAG",
						"sina="
								+ UMInfoAgent.isOauthed(curContxt,
										sinaMedia));

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {


				Log.d("TAG",
						status
						+ " sina="
						+ UMInfoAgent.isOauthed(
								curContxt,
								sinaMedia));
				// The toast appears only on status 200, but the text view is cleared whatever the
				// status.
				if (status == 200) {
					Toast.makeText(curContxt, "取消授权成功", Toast.LENGTH_SHORT).show();
				}

				textview.setText("");

			}
				});
	}

	/**
	 * @return false:未认证 true:认证过
	 */  
	public boolean isSinaOauthed() {

		// Reads the stored authorization state directly, without any network call.
		return  UMInfoAgent.isOauthed(curContxt,
				sinaMedia);
	}



	public void doQZoneOauth(final TextView textview) {
		// When QZone is already authorized, only a toast is shown, and the profile is not fetched
		// into the text view.
		if (UMInfoAgent.isOauthed(curContxt, QQZoneMedia)) {
			Toast.makeText(curContxt, "QQ控件已经授权.", Toast.LENGTH_SHORT).show();
		} else {

			// Installs the QZone SSO handler, replacing the one setConfig set, before verification
			// starts.
			mController
			.getConfig()
			.setSsoHandler(
					new QZoneSsoHandler((Activity)curContxt,
							"YOUR_QZONE_APP_ID"));// qq主要是qzone
			mController.doOauthVerify(curContxt, QQZoneMedia,
					new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e,
						SHARE_MEDIA platform) {
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// A non-empty uid leads on to getQZonePlatformInfo, which fills the given text
					// view with the screen name.
					if (value != null
							&& !TextUtils.isEmpty(value.getString("uid"))) {

						Toast.makeText(curContxt, "授权成功.",
								Toast.LENGTH_SHORT).show();

						getQZonePlatformInfo(textview);
					} else
						Toast.makeText(curContxt, "授权失败",
								Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}
					});
		}
	}

	public void getQZonePlatformInfo(final TextView textview) {
		mController.getPlatformInfo(curContxt, QQZoneMedia, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {

				// Errors or a null map are only logged and leave the text view unchanged.
				if (status == 200 && info != null) {

					StringBuilder sb = new StringBuilder();

					Set<String> keys = info.keySet();

					for (String key : keys) {
						sb.append(key + "=" + info.get(key).toString()
								+ "\r\n");
					}




					textview.setText((String) info.get("screen_name"));

					Log.d("TestData~~~~~~~~~~~~~", sb.toString());
				} else {

					Log.d("TestData", "发生错误：" + status);
				}
			}
				});

	}

	/**
	 * 取消QQ空间授权并清空显示的账户信息
	 */
	public void deleteQzoneOauth(final TextView textview) {
		mController.deleteOauth(curContxt, QQZoneMedia,
				new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
				Log.d("TAG",
						"Qzone="
								+ UMInfoAgent.isOauthed(curContxt,
										QQZoneMedia));

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {


				Log.d("TAG",
						status
						+ " QZone="
						+ UMInfoAgent.isOauthed(
								curContxt,
								QQZoneMedia));
				// Clears the displayed name whatever the status; unlike deleteSinaOauth, no toast
				// is shown.
				textview.setText("");
			}
				});
	}

	/**
	 * @return false:未认证 true:认证过
	 */  
	public boolean isQZoneOauthed() {

		// Same stored-state check as isSinaOauthed, for the QZone platform.
		return UMInfoAgent.isOauthed(curContxt,
				QQZoneMedia);
	}

}
