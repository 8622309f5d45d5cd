// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): makes the WeChat API (IWXAPI),
// whose pay requests answer unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static Integer nextPayAnswer;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The appId is ignored here; the WeChat SDK ties the returned API to it.
        return new IWXAPI(context);
    }

    /** For tests only: the errCode of the next pay request (BaseResp.ErrCode.ERR_OK makes it paid). */
    public static synchronized void answerNextPayForTest(int errCode) {
        nextPayAnswer = errCode;
    }

    static synchronized int takePayAnswer() {
        int answer = nextPayAnswer != null ? nextPayAnswer : BaseResp.ErrCode.ERR_USER_CANCEL;
        nextPayAnswer = null;
        return answer;
    }
}
