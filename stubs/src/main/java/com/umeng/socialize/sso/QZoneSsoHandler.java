// Stand-in for Umeng share (com.umeng.socialize.sso.QZoneSsoHandler): the QQ Zone sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId) {
    }

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
