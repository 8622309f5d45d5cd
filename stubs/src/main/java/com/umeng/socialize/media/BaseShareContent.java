// Stand-in for Umeng share (com.umeng.socialize.media.BaseShareContent): text, title, link and image of a
// share. Nothing leaves the stand-in, so nothing of it is kept.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
    public void setTitle(String title) {
    }

    public void setShareContent(String shareContent) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage shareImage) {
    }
}
