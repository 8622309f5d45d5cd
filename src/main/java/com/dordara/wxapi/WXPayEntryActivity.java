/*
 * onCreate hands the launching intent to the WeChat API with this activity as its handler, then
 * finishes straight away, so the screen is never left open. Results reach the rest of the app only
 * as the broadcasts onResp sends.
 */
package com.dordara.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat hands back the answer of a pay request: it is passed on to the reading screen as the
 * broadcast payed_successfully, payed_cancel or payed_error, and this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than success or user cancel, including unknown ones, counts as an error.
        String action = "payed_error";
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            action = "payed_successfully";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            action = "payed_cancel";
        }
        sendBroadcast(new Intent(action));
    }
}
