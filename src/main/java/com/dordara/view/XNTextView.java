/*
 * A TextView that applies its text style attribute again on theme changes: the XML constructors
 * read it with ThemeAttributes.readTextAttr, and setTheme passes it to applyTextTheme.
 */
package com.dordara.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class XNTextView extends TextView implements Themeable {
    private int themeAttr = -1;
    /**
     * Stays -1 for instances built in code; setTheme reads this field, not themeAttr.
     */
    private int textStyleAttr = -1;

    public XNTextView(Context context) {
        super(context);
    }

    public XNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textStyleAttr = ThemeAttributes.readTextAttr(attrs);
    }

    public XNTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textStyleAttr = ThemeAttributes.readTextAttr(attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        ThemeAttributes.applyTextTheme(this, theme, this.textStyleAttr);
    }
}
