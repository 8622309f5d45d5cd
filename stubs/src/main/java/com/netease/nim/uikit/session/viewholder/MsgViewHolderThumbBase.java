// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase):
// message views that show a picture.
package com.netease.nim.uikit.session.viewholder;

import android.content.res.Resources;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {
    /** The largest picture edge in a message: half the screen width, in pixels. */
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
