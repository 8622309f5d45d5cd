// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthService): signs an account in to the
// in-process IM store. Any non-empty account is accepted (there is no IM server to check a token against).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.AbortableFuture;

public class AuthService {
    /** Code given to onFailed when the account is empty. */
    public static final int CODE_NO_ACCOUNT = 302;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            return new NimStore.Future<LoginInfo>(null, CODE_NO_ACCOUNT);
        }
        NimStore.login(info.getAccount());
        return new NimStore.Future<LoginInfo>(info, NimStore.OK);
    }

    public void logout() {
        NimStore.login(null);
    }
}
