// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient). The stand-in keeps all IM state
// in this process (com.netease.nimlib.NimStore); getService hands out its services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public class NIMClient {
    private static final AuthService AUTH = new AuthService();
    private static final MsgService MSG = new MsgService();
    private static final MsgServiceObserve OBSERVE = new MsgServiceObserve();

    /** Keeps the context; a given LoginInfo logs in at once (auto login). */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        // The options argument is never read here, unlike the NIM SDK, which takes its settings
        // from it.
        NimStore.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (loginInfo != null) {
            AUTH.login(loginInfo);
        }
    }

    public static <T> T getService(Class<T> type) {
        if (type == AuthService.class) {
            return type.cast(AUTH);
        }
        if (type == MsgService.class) {
            return type.cast(MSG);
        }
        if (type == MsgServiceObserve.class) {
            return type.cast(OBSERVE);
        }
        throw new IllegalArgumentException("no such service: " + type);
    }
}
