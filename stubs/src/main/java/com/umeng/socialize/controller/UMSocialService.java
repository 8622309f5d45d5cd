// Stand-in for Umeng share, older API (com.umeng.socialize.controller.UMSocialService): share and
// third-party sign-in are outside services, not rebuilt. Nothing is shared or signed in: on the main
// thread, a share answers the registered post listeners as not shared (NOT_DONE, for the board's first
// platform), a sign-in answers cancelled, a profile request answers NOT_DONE with no data, and removing
// a sign-in answers done (none is kept).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMSocialService {
    public static final int DONE = 200;
    public static final int NOT_DONE = 40000;

    private final SocializeConfig config = new SocializeConfig();
    private final List<CallbackConfig.ICallbackListener> listeners = new CopyOnWriteArrayList<>();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
    }

    public void setAppWebSite(String url) {
    }

    /**
     * The share text, media and image setters keep nothing here, while the real service keeps them
     * as the content of the next share.
     */
    public void setShareContent(String content) {
    }

    public void setShareMedia(UMediaObject media) {
    }

    public void setShareImage(UMImage image) {
    }

    public void registerListener(CallbackConfig.ICallbackListener listener) {
        listeners.add(listener);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        List<SHARE_MEDIA> board = config.getPlatforms();
        final SHARE_MEDIA platform = board.isEmpty() ? SHARE_MEDIA.SINA : board.get(0);
        post(new Runnable() {
            @Override
            public void run() {
                for (CallbackConfig.ICallbackListener listener : listeners) {
                    if (listener instanceof SocializeListeners.SnsPostListener) {
                        SocializeListeners.SnsPostListener post = (SocializeListeners.SnsPostListener) listener;
                        post.onStart();
                        post.onComplete(platform, NOT_DONE, new SocializeEntity());
                    }
                }
            }
        });
    }

    /**
     * Empty here because no board is ever shown; the real service closes its open share board.
     */
    public void dismissShareBoard() {
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onCancel(platform);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(NOT_DONE, null);
            }
        });
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(DONE, new SocializeEntity());
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
