// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, TENCENT, QQ, WEIXIN, WEIXIN_CIRCLE, DOUBAN, RENREN, EMAIL, SMS
}
