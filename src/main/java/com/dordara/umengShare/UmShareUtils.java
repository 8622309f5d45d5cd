/*
 * Configures a shared social-share service and opens its share panel. getInt keeps one static
 * instance and runs setConfig on every call. setConfig sets target URLs, per-platform text and
 * images, and a post listener, then opens the panel at once. The static curContxt is updated by
 * getInt and is used for some images, for the Activity casts and by copyWebsite, so it must be an
 * Activity set through getInt before these run. On a share completed with code 200 for Weibo,
 * Douban, WeChat, WeChat Moments or QQ, the listener passes the matching IShareCallBack code to
 * the caller.
 */
package com.dordara.umengShare;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.dordara.R;
import com.dordara.story.read.interfaces.IShareCallBack;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import app.util.StringUtils;

public class UmShareUtils {

    /**
     * Key passed to UMServiceFactory when the service is requested.
     */
    public static final String DESCRIPTOR = "com.umeng.share";
    /**
     * These type values choose how setConfig builds the share text.
     */
    public static final int SHARE_TYPE_STORY = 0;
    public static final int SHARE_TYPE_TOPIC = 1;
    public static final int SHARE_TYPE_USER = 2;
    /**
     * Single instance created by the first getInt call and reused afterwards.
     */
    public static UmShareUtils umShareUtils;
    /**
     * Shared by all calls and replaced on every getInt call.
     */
    public static Context curContxt;
    public UMSocialService mController;
    private final SHARE_MEDIA sinaMedia = SHARE_MEDIA.SINA;
    private final SHARE_MEDIA QQZoneMedia = SHARE_MEDIA.QZONE;
    /**
     * Kept so the previous listener can be unregistered before a new one is added; otherwise each
     * getInt call would add another listener, and older callbacks would fire again.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener;

    /**
     * Returns the single instance after fully reconfiguring it. Because setConfig ends by opening
     * the share panel, every call also shows the panel.
     */
    public static UmShareUtils getInt(Context context, String content, String title, int coverID, String coverPicUrl, String shareRef, IShareCallBack shareCallBack, int type) {
        curContxt = context;
        if (umShareUtils == null) {
            umShareUtils = new UmShareUtils(context, content, title, coverID, coverPicUrl, shareRef, shareCallBack, type);
        } else {
            umShareUtils.setConfig(context, content, title, coverID, coverPicUrl, shareRef, shareCallBack, type);
        }
        return umShareUtils;
    }

    /**
     * Reads curContxt inside setConfig, so it relies on getInt having set that field first.
     */
    public UmShareUtils(Context context, String content, String title, int coverID, String coverPicUrl, String shareRef, IShareCallBack shareCallBack, int type) {
        setConfig(context, content, title, coverID, coverPicUrl, shareRef, shareCallBack, type);
    }

    private void setConfig(Context context, final String content, final String title, int coverID, String coverPicUrl, final String shareRef, final IShareCallBack shareCallBack, int type) {

        // The service is created once and reused on later reconfigurations.
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
        }

        mController.setAppWebSite(SHARE_MEDIA.RENREN, shareRef);
        mController.setAppWebSite(SHARE_MEDIA.QQ, shareRef);
        mController.setAppWebSite(SHARE_MEDIA.QZONE, shareRef);
        mController.setAppWebSite(SHARE_MEDIA.SINA, shareRef);
        mController.setAppWebSite(SHARE_MEDIA.DOUBAN, shareRef);
        mController.setAppWebSite(SHARE_MEDIA.TENCENT, shareRef);
        mController.setAppWebSite(SHARE_MEDIA.EMAIL, shareRef);

        // 添加微信平台
        String appID = "YOUR_WEIXIN_APP_ID";
        UMWXHandler wxHandler = new UMWXHandler(context, appID, "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, "YOUR_WEIXIN_APP_SECRET");
        // A second handler with the circle flag registers WeChat Moments separately from WeChat
        // chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 微信分享的内容设置
        WeiXinShareContent weixinShareContent = new WeiXinShareContent();
        weixinShareContent.setTitle(title);
        weixinShareContent.setShareContent(content);
        weixinShareContent.setTargetUrl(shareRef);
        // Image choice: a non-empty cover URL wins; otherwise a non-zero resource id is used;
        // otherwise no image is set.
        if (!StringUtils.isNullOrEmpty(coverPicUrl)) {
            weixinShareContent.setShareImage(new UMImage(curContxt, coverPicUrl));
        } else if (coverID != 0) {
            weixinShareContent.setShareImage(new UMImage(curContxt, coverID));
        }
        mController.setShareMedia(weixinShareContent);

        // 设置朋友圈分享分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setShareContent(content);
        circleMedia.setTargetUrl(shareRef);
        if (!StringUtils.isNullOrEmpty(coverPicUrl)) {
            circleMedia.setShareImage(new UMImage(curContxt, coverPicUrl));
        } else if (coverID != 0) {
            circleMedia.setShareImage(new UMImage(curContxt, coverID));
        }
        mController.setShareMedia(circleMedia);

        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) curContxt, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        // The QQ title is the given title with a fixed suffix, whatever the share type.
        qqSsoHandler.setTitle(title + "的个人主页");
        qqSsoHandler.setTargetUrl(shareRef);
        mController.setAppWebSite(shareRef);
        mController.setAppWebSite(SHARE_MEDIA.SINA, shareRef);
        mController.setAppWebSite(SHARE_MEDIA.DOUBAN, shareRef);

        // 设置分享内容
        if (!StringUtils.isNullOrEmpty(content)) {
            switch (type) {
                case SHARE_TYPE_STORY:
                    mController.setShareContent(content);
                    break;
                case SHARE_TYPE_TOPIC:
                    String topicContent = content + "…… 推荐专题《" + title + "》"
                            + shareRef + " " + context.getString(R.string.general_fromRhinoStory);
                    mController.setShareContent(topicContent);
                    break;
                case SHARE_TYPE_USER:
                    String userPageContent = title + " - \"" + content + shareRef +
                            "\" " + context.getString(R.string.general_fromRhinoStory);
                    mController.setShareContent(userPageContent);
                    break;
            }

        } else {
            // With empty content, story and topic shares get empty text, while user shares still
            // build the title-and-link text.
            switch (type) {
                case SHARE_TYPE_STORY:
                case SHARE_TYPE_TOPIC:
                    mController.setShareContent("");
                    break;
                case SHARE_TYPE_USER:
                    String userPageContent = title + " - \"" + content + shareRef +
                            "\" " + context.getString(R.string.general_fromRhinoStory);
                    mController.setShareContent(userPageContent);
                    break;
            }
        }

        // The general share image uses the cover URL, or the app logo when the URL is empty;
        // coverID is not used here.
        if (!StringUtils.isNullOrEmpty(coverPicUrl)) {
            UMImage shareImg = new UMImage(context, coverPicUrl);
            shareImg.setTitle(title);
            mController.setShareImage(shareImg);
        } else {
            UMImage shareImg = new UMImage(context, R.mipmap.rhino_story_logo);
            shareImg.setTitle(title);
            mController.setShareImage(shareImg);
        }

        // Sets the plain image media last, after the WeChat and Moments contents, using the same
        // URL-then-resource-id order.
        if (!StringUtils.isNullOrEmpty(coverPicUrl)) {
            mController.setShareMedia(new UMImage(curContxt, coverPicUrl));
        } else if (coverID != 0) {
            mController.setShareMedia(new UMImage(curContxt, coverID));
        }

        // 设置分享面板中显示的平台
        mController.getConfig().setPlatforms(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.QQ,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA);
        // Drops the listener from the previous configuration, which still holds the old callback.
        if (mSnsPostListener != null) {
            mController.unregisterListener(mSnsPostListener);
        }
        mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 分享成功(200)时通知回调
                switch (platform) {
                    case SINA:
                        if (eCode == 200) {
                            Log.e("SINA", "分享回调");
                            shareCallBack.sendForShareCallBack(IShareCallBack.shareWeibo);
                        }
                        break;
                    case DOUBAN:
                        if (eCode == 200) {
                            Log.e("DOUBAN", "分享回调");
                            shareCallBack.sendForShareCallBack(IShareCallBack.shareDouban);
                        }
                        break;
                    case QZONE:
                        break;
                    case WEIXIN:
                        if (eCode == 200) {
                            Log.e("WEIXIN", "分享回调");
                            shareCallBack.sendForShareCallBack(IShareCallBack.shareWeixin);
                        }
                        break;
                    case WEIXIN_CIRCLE:
                        if (eCode == 200) {
                            Log.e("WEIXIN_CIRCLE", "分享回调");
                            shareCallBack.sendForShareCallBack(IShareCallBack.shareWeixinCircle);
                        }
                        break;
                    case QQ:
                        if (eCode == 200) {
                            Log.e("QQ", "分享回调");
                            shareCallBack.sendForShareCallBack(IShareCallBack.shareQQ);
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        mController.registerListener(mSnsPostListener);

        // Opens the panel at once, using curContxt as the hosting Activity.
        mController.openShare((Activity) curContxt, false);
    }


    /**
     * Uses the older text clipboard before API 11 and ClipData from API 11 on. Any exception, for
     * example when curContxt is null, shows a failure toast instead of crashing.
     */
    @SuppressLint("NewApi")
    @TargetApi(11)
    public void copyWebsite(String stringToCopy) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            ClipboardManager clipboard = (ClipboardManager) curContxt.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(stringToCopy);
            Toast.makeText(curContxt, "已复制", Toast.LENGTH_SHORT).show();
            } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) curContxt.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("string to copy", stringToCopy);
            clipboard.setPrimaryClip(clip); //将ClipData内容放到系统剪贴板里。
            Toast.makeText(curContxt, "已复制", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(curContxt, "复制失败", Toast.LENGTH_SHORT).show();
        }
    }
}
