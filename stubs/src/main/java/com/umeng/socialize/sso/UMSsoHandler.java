// Stand-in for Umeng share (com.umeng.socialize.sso.UMSsoHandler): a platform's sign-in handler. The
// stand-in signs in nowhere, so adding one changes nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
    public void addToSocialSDK() {
    }
}
