// Stand-in for Umeng share (com.umeng.socialize.controller.UMInfoAgent): sign-in state; the stand-in
// signs in nowhere.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMInfoAgent {
    public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
        // Always false here, unlike the real agent.
        return false;
    }
}
