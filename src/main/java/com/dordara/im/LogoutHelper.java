/*
 * logout asks the NIM SDK's AuthService to end the IM login and changes no other state here.
 */
package com.dordara.im;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/** Ends the IM session when the app is left; the app's own account stays signed in. */
public class LogoutHelper {
    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }
}
