/*
 * Wraps a given content view in a full-width, content-high popup. Building it does not show it;
 * the caller decides where it appears.
 */
package com.dordara.settings.pay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The sheet that shows a finished withdrawal; a tap on it or outside closes it.
 */
public class SuccessPopup {

    public static class SuccessPopupWindow extends PopupWindow {
        public SuccessPopupWindow(Context context, View contentView) {
            super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setBackgroundDrawable(new ColorDrawable(0));
            // The popup is focusable, with a transparent background and outside touches allowed,
            // so a tap beside the sheet dismisses it. A tap on the content dismisses it too.
            setOutsideTouchable(true);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
