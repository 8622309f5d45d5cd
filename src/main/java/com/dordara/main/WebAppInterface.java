/*
 * Exposes methods to JavaScript running in a WebView. The navigation calls cast the stored context
 * to BaseActivity and start the profile screen or the pie story list directly. The share call does
 * no UI work itself. It packs its four strings into a Bundle and posts message 92 to the handler
 * supplied by the hosting activity, which WebViewActivity's UiHandler processes on the handler's
 * thread.
 */
package com.dordara.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import app.util.StringUtils;

import com.dordara.accountInfo.displayUserInfo.UserInfo;
import com.dordara.application.MyApplication;
import com.dordara.pie.PieStoryListView;

public class WebAppInterface {
    private Context context;
    private Handler handler;
    public WebAppInterface(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public void jumpToPieInfos(){
        // The context must be a BaseActivity or this cast throws. The pie id comes from the
        // application singleton, not from the page.
        BaseActivity activity = (BaseActivity)context;
        Intent intent = new Intent(activity,PieStoryListView.class);
        intent.putExtra("pieId", MyApplication.getInstance().getPieId());
        activity.startActivity(intent);
        // The pie list replaces the current screen, whereas jumpToUserProfile leaves the current
        // screen on the back stack.
        activity.finish();
    }

    @JavascriptInterface
    public void jumpToSecondRoundPie(){

    }

    @JavascriptInterface
    public void jumpToUserProfile(String userId){
        BaseActivity activity = (BaseActivity)context;
        Intent intent = new Intent(activity,UserInfo.class);
        intent.putExtra("requestUserId",userId);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void shareThisPieEvent(String mTitle, String content, String coverUrl, String urlToShare) {
        boolean isLegalMessage = true;
        // All four values must be non-empty. Otherwise the call is dropped and the page is not
        // told.
        if (StringUtils.isEmpty(mTitle) ||
                StringUtils.isEmpty(content) ||
                StringUtils.isEmpty(coverUrl) ||
                StringUtils.isEmpty(urlToShare)) {
            isLegalMessage = false;
        }

        if (isLegalMessage) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("mTitle", mTitle);
            bundle.putString("content", content);
            bundle.putString("coverUrl", coverUrl);
            bundle.putString("urlToShare", urlToShare);
            message.setData(bundle);
            // The value 92 must match the case in WebViewActivity's UiHandler, and the Bundle keys
            // must match the keys it reads.
            message.what = 92;
            handler.sendMessage(message);
        }
    }
}
