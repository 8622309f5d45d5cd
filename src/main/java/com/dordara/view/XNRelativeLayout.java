/*
 * A RelativeLayout that joins runtime theme switching: its XML constructors read one theme
 * attribute, and setTheme applies it again through ThemeAttributes.applyViewTheme.
 */
package com.dordara.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class XNRelativeLayout extends RelativeLayout implements Themeable {
	/**
	 * Stays -1 for layouts built in code, since no XML attributes are available to read.
	 */
	private int themeAttr = -1;

	public XNRelativeLayout(Context context) {
		super(context);
	}

	public XNRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.themeAttr = ThemeAttributes.readViewAttr(attrs);
	}

	public XNRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.themeAttr = ThemeAttributes.readViewAttr(attrs);
	}

	@Override
	public View getView() {
		// Gives theme code this layout as a plain View.
		return this;
	}

	@Override
	public void setTheme(Resources.Theme theme) {
		ThemeAttributes.applyViewTheme(this, theme, this.themeAttr);
	}
}
