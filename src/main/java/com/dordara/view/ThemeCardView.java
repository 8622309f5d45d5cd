/*
 * A CardView that takes part in runtime theme switching: the XML constructors read its theme
 * attribute once, and setTheme applies it again through ThemeAttributes.applyViewTheme.
 */
package com.dordara.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

public class ThemeCardView extends CardView implements Themeable {
    /**
     * Stays -1 when the view is built in code, since there are no XML attributes to read.
     */
    private int themeAttr = -1;

    public ThemeCardView(Context context) {
        super(context);
    }

    public ThemeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.themeAttr = ThemeAttributes.readViewAttr(attrs);
    }

    public ThemeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.themeAttr = ThemeAttributes.readViewAttr(attrs);
    }

    @Override
    public View getView() {
        // Returning itself lets theme code handle any Themeable as a View.
        return this;
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        ThemeAttributes.applyViewTheme(this, theme, this.themeAttr);
    }
}
