/*
 * Shares story links through the Umeng social SDK and copies links to the clipboard. getInstance
 * keeps one shared ShareHelper and stores the caller's Context in static fields, then opens a
 * share panel for WeChat, WeChat Moments, Weibo and QQ. The static shareToX methods each send a
 * StoryEntity straight to one platform. Each of them builds a status label from the story's state,
 * then a title and a body from that label. Every share path casts the Context to Activity, so it
 * must be called with an Activity.
 */
package com.dordara.share;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.Toast;

import app.util.StringUtils;

import com.dordara.R;
import com.dordara.entity.primeEntity.story.item.StoryEntity;
import com.dordara.story.read.listener.StoryIndexListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareHelper {
    /**
     * Static state shared by every call: appContext holds the most recent Context passed to
     * getInstance, and instance holds the single cached helper.
     */
    public static Context appContext;
    public static ShareHelper instance;

    public static final String SHARE_PREFIX = "com.umeng.share";
    private final SHARE_MEDIA platformSina = SHARE_MEDIA.SINA;
    private final SHARE_MEDIA platformQZone = SHARE_MEDIA.QZONE;

    public static final int PLATFORM_ZERO = 0;
    public static final int PLATFORM_ONE = 1;
    public static final int PLATFORM_TWO = 2;
    public static final int PLATFORM_THREE = 3;

    /**
     * Builds the helper and opens the share panel at once. It relies on appContext already being
     * set, which getInstance does before calling it.
     */
    public ShareHelper(Context context, String shareDocType, String shareTitle, int shareIconResouceId, String shareIconUrl, String shareUrl, StoryIndexListener shareListener, int currentItem) {
        showShareMenu(context, shareDocType, shareTitle, shareIconResouceId, shareIconUrl, shareUrl, shareListener, currentItem);
    }

    /**
     * Stores the context first and then reuses the cached instance. The first call creates the
     * helper, which opens the panel; later calls open the panel again on the existing helper with
     * the new arguments.
     */
    public static ShareHelper getInstance(Context context, String shareDocType, String shareTitle, int shareIconResouceId, String shareIconUrl, String shareUrl, StoryIndexListener shareListener, int currentItem) {
        appContext = context;
        if (instance == null) {
            instance = new ShareHelper(context, shareDocType, shareTitle, shareIconResouceId, shareIconUrl, shareUrl, shareListener, currentItem);
        } else {
            instance.showShareMenu(context, shareDocType, shareTitle, shareIconResouceId, shareIconUrl, shareUrl, shareListener, currentItem);
        }
        return instance;
    }

    /**
     * Builds the image and the ShareAction from the static appContext, not from the context
     * argument, so whatever getInstance stored last decides the Activity.
     */
    private void showShareMenu(Context context, String shareDocType, String shareTitle, int shareIconResouceId, String shareIconUrl, String shareUrl, StoryIndexListener shareListener, int currentItem) {
        // Uses the drawable resource id when the icon URL is empty, and the URL otherwise.
        UMImage sharedIcon = StringUtils.isEmpty(shareIconUrl) ? new UMImage(appContext, shareIconResouceId) : new UMImage(appContext, shareIconUrl);
        // Opens the SDK's chooser limited to WeChat, WeChat Moments, Weibo and QQ. The text comes
        // from shareDocType and the link from shareUrl.
        new ShareAction((Activity) appContext).withText(shareDocType).withTitle(shareTitle).withTargetUrl(shareUrl).withMedia(sharedIcon).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ).open();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyLink(String targeUrl, Context context) {
        try {
            // The SDK_INT check keeps the Honeycomb-only ClipData classes off older devices.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(targeUrl);
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();

            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("string to copy", targeUrl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any exception from the clipboard service or the cast ends here and shows a failure
            // toast instead of propagating.
            Toast.makeText(context, "复制失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares straight to Douban with no chooser. It uses a title and a summary body without the
     * Weibo suffix, the cover image, and the story's share URL. The listener gets the SDK's result
     * callbacks.
     */
    public static void shareToDouban(StoryEntity shareSource, Context context, UMShareListener listener) {
        String statusText = buildStatusText(shareSource, context);
        String shareText = buildText(shareSource, context, statusText, false);
        String shareTitle = buildTitle(shareSource, statusText);

        UMImage sharedImage = new UMImage(context, shareSource.getCoverUrl());
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.DOUBAN)
                .withTitle(shareTitle)
                .withText(shareText)
                .withMedia(sharedImage)
                .withTargetUrl(shareSource.getShareUrl())
                .setCallback(listener)
                .share();
    }

    /**
     * Weibo gets no title. Everything goes into the text, which is built with isWeibo true, so the
     * app-origin string resource is added at its end.
     */
    public static void shareToWeibo(StoryEntity shareSource, Context context, UMShareListener listener) {
        String statusText = buildStatusText(shareSource, context);
        String shareText = buildText(shareSource, context, statusText, true);

        UMImage sharedImage = new UMImage(context, shareSource.getCoverUrl());
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA)
                .withText(shareText)
                .withMedia(sharedImage)
                .withTargetUrl(shareSource.getShareUrl())
                .setCallback(listener)
                .share();
    }

    /**
     * Same as the Douban path but aimed at QQ: a title, a body without the Weibo suffix, the cover
     * image and the share URL.
     */
    public static void shareToQQ(StoryEntity shareSource, Context context, UMShareListener listener) {
        String statusText = buildStatusText(shareSource, context);
        String shareText = buildText(shareSource, context, statusText, false);
        String shareTitle = buildTitle(shareSource, statusText);

        UMImage sharedImage = new UMImage(context, shareSource.getCoverUrl());
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
                .withTitle(shareTitle)
                .withText(shareText)
                .withMedia(sharedImage)
                .withTargetUrl(shareSource.getShareUrl())
                .setCallback(listener)
                .share();
    }

    /**
     * Same content as the QQ path, sent to the WeChat platform.
     */
    public static void shareToWeixin(StoryEntity shareSource, Context context, UMShareListener listener) {
        String statusText = buildStatusText(shareSource, context);
        String shareText = buildText(shareSource, context, statusText, false);
        String shareTitle = buildTitle(shareSource, statusText);

        // Only this path falls back to a bundled default cover drawable when the story has no
        // cover URL. The other paths pass the cover URL unchanged.
        UMImage sharedImage = StringUtils.isEmpty(shareSource.getCoverUrl()) ? new UMImage(context, R.drawable.bg_default_cover_in_story) :
                new UMImage(context, shareSource.getCoverUrl());
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                .withTitle(shareTitle)
                .withText(shareText)
                .withMedia(sharedImage)
                .withTargetUrl(shareSource.getShareUrl())
                .setCallback(listener)
                .share();
    }

    /**
     * Same title, body and image as the other non-Weibo paths, sent to WeChat Moments. The order
     * of the builder calls does not change what is shared.
     */
    public static void shareToWeixinCircle(StoryEntity shareSource, Context context, UMShareListener listener) {
        String statusText = buildStatusText(shareSource, context);
        String shareTitle = buildTitle(shareSource, statusText);
        String shareText = buildText(shareSource, context, statusText, false);
        UMImage sharedImage = new UMImage(context, shareSource.getCoverUrl());
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTargetUrl(shareSource.getShareUrl())
                .withText(shareText)
                .withTitle(shareTitle)
                .withMedia(sharedImage)
                .setCallback(listener)
                .share();
    }

    /**
     * Joins the title, the status label and the author. For example, title "A", nickname "n" and
     * state 1 give "A | <to-be-continued label> by n". When the state is neither 1 nor 2, the
     * label is empty and two spaces sit between the bar and "by".
     */
    @NonNull
    private static String buildTitle(StoryEntity shareSource, String statusText) {
        return shareSource.getTitle() + " | " + statusText + " by " + shareSource.getNickname();
    }

    /**
     * Builds the share body from an optional summary, the title in book-title marks, the status
     * label, the author and two trailing spaces.
     */
    @NonNull
    private static String buildText(StoryEntity shareSource, Context context, String statusText, boolean isWeibo) {
        // A non-empty summary is written first with "..." after it. For example, summary "S" and
        // title "A" give "S...《A》 | label by n  ". An empty summary is left out entirely.
        String result = (!StringUtils.isEmpty(shareSource.getSummary()) ? shareSource.getSummary() + "..." : "");
        result += "《" + shareSource.getTitle() + "》" + " | " + statusText + " by " + shareSource.getNickname()
                + "  ";
        // Only Weibo gets the app-origin resource string and one space added at the end.
        if (isWeibo) {
            result += context.getResources().getString(R.string.general_fromRhinoStory) + " ";
        }
        return result;
    }

    /**
     * Maps the story state to a label: 1 gives the to-be-continued string and 2 the finished
     * string. Any other value returns the empty string.
     */
    @NonNull
    private static String buildStatusText(StoryEntity shareSource, Context context) {
        String shareStateLabel = "";
        switch (shareSource.getState()) {
            case 1:
                shareStateLabel = context.getResources().getString(R.string.text_write_to_be_continued);
                break;
            case 2:
                shareStateLabel = context.getResources().getString(R.string.text_write_finished);
                break;
        }
        return shareStateLabel;
    }

}
