// Stand-in for Umeng push (com.umeng.message.UmengNotificationClickHandler): what a tap on a push
// notification does; the app overrides it. The stand-in shows no notifications, so it is never called.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void launchApp(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
