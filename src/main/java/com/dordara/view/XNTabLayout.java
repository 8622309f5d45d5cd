/*
 * A TabLayout that supports runtime theming with two attributes instead of one. The XML
 * constructors read a primary and a secondary theme attribute, and setTheme passes both to
 * ThemeAttributes.applyTabTheme.
 */
package com.dordara.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

public class XNTabLayout extends TabLayout implements Themeable {
    /**
     * Both stay -1 when the layout is built in code, since no XML attributes exist then; they are
     * read only by the AttributeSet constructors.
     */
    private int primaryThemeAttr = -1;
    private int secondaryThemeAttr = -1;

    public XNTabLayout(Context context) {
        super(context);
    }

    public XNTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.primaryThemeAttr = ThemeAttributes.readTabPrimaryAttr(attrs);
        this.secondaryThemeAttr = ThemeAttributes.readTabSecondaryAttr(attrs);
    }

    public XNTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.primaryThemeAttr = ThemeAttributes.readTabPrimaryAttr(attrs);
        this.secondaryThemeAttr = ThemeAttributes.readTabSecondaryAttr(attrs);
    }

    @Override
    public View getView() {
        // Lets theme code treat the tab layout like any other Themeable view.
        return this;
    }

    @Override
    public void setTheme(final Resources.Theme theme) {
        ThemeAttributes.applyTabTheme(this, theme, this.primaryThemeAttr, this.secondaryThemeAttr);
    }
}
