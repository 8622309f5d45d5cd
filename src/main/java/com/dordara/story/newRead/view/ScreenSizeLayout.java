/*
 * RelativeLayout base that records the display's pixel size when built; getMaxHeight returns the
 * full screen height.
 */
package com.dordara.story.newRead.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public abstract class ScreenSizeLayout extends RelativeLayout {
    protected int screenHeight = 0;
    protected int screenWidth = 0;

    public ScreenSizeLayout(Context context) {
        super(context);
        // Runs from the constructor, so a subclass override runs before that subclass's own fields
        // are set.
        initScreenSize(context);
    }

    protected void initScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
    }

    protected int getMaxHeight() {
        return screenHeight;
    }
}
