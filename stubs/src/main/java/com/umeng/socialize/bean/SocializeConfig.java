// Stand-in for Umeng share (com.umeng.socialize.bean.SocializeConfig): which platforms the share board
// offers. Handlers and follows are accepted and change nothing, as nothing leaves the stand-in.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private final List<SHARE_MEDIA> platforms = new ArrayList<>(Arrays.asList(SHARE_MEDIA.values()));

    /** The platforms on the board, in order. */
    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(SHARE_MEDIA... media) {
        platforms.clear();
        platforms.addAll(Arrays.asList(media));
    }

    public void removePlatform(SHARE_MEDIA... media) {
        platforms.removeAll(Arrays.asList(media));
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void supportQQPlatform(Activity activity, String appId, String appKey, String targetUrl) {
    }

    public UMWXHandler supportWXPlatform(Context context, String appId, String targetUrl) {
        return new UMWXHandler();
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String targetUrl) {
        return new UMWXHandler();
    }

    public void addFollow(SHARE_MEDIA platform, String uid) {
    }
}
