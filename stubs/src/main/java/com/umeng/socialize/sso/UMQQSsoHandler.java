// Stand-in for Umeng share (com.umeng.socialize.sso.UMQQSsoHandler): the QQ share and sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
