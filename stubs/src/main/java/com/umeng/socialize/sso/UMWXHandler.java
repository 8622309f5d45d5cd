// Stand-in for Umeng share (com.umeng.socialize.sso.UMWXHandler): the WeChat handler of the older API.
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {
    public void setWXTitle(String title) {
    }

    public void setCircleTitle(String title) {
    }
}
