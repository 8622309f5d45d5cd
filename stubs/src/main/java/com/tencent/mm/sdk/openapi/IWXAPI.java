// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): WeChat Pay is a billing service, not
// rebuilt, and this stand-in answers unpaid. sendReq(PayReq) answers as WeChat does, by starting the
// app's <package>.wxapi.WXPayEntryActivity, whose handleIntent call hands a PayResp to its handler. The
// errCode is ERR_USER_CANCEL, unless a test has called WXAPIFactory.answerNextPayForTest for this one
// request; no setting changes that.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IWXAPI {
    private static final String EXTRA_ANSWER = "wxstandin.answer";
    /** Answers not yet handed on, by a token the intent carries; the errCode itself stays here. */
    private static final Map<String, PayResp> ANSWERS = new HashMap<>();

    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        // Always true, and the appId is ignored here, unlike the WeChat SDK, which registers the
        // appId with WeChat.
        return true;
    }

    /** False when the request is no PayReq or the app has no pay entry activity. */
    public boolean sendReq(BaseReq req) {
        // Other requests, such as shares or logins, are refused here, while the WeChat SDK sends
        // them on to WeChat.
        if (!(req instanceof PayReq)) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = WXAPIFactory.takePayAnswer();
        resp.prepayId = ((PayReq) req).prepayId;
        String token = UUID.randomUUID().toString();
        synchronized (ANSWERS) {
            ANSWERS.put(token, resp);
        }
        intent.putExtra(EXTRA_ANSWER, token);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** Hands the answer of the sendReq that started this intent to the handler, once; false otherwise. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        PayResp resp;
        synchronized (ANSWERS) {
            resp = intent == null ? null : ANSWERS.remove(intent.getStringExtra(EXTRA_ANSWER));
        }
        if (resp == null) {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
