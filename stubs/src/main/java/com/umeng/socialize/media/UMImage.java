// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): an image to share, from a URL or a
// resource. Nothing leaves the stand-in, so nothing of it is kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public void setTitle(String title) {
    }
}
