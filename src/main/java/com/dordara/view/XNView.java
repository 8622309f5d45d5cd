/*
 * A plain View that joins runtime theme switching: its XML constructors read one theme attribute,
 * and setTheme applies it again through ThemeAttributes.applyViewTheme.
 */
package com.dordara.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

public class XNView extends View implements Themeable {
	/**
	 * Stays -1 when the view is created in code without attributes.
	 */
	private int themeAttr = -1;

	public XNView(Context context) {
		super(context);
	}

	public XNView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.themeAttr = ThemeAttributes.readViewAttr(attrs);
	}

	public XNView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.themeAttr = ThemeAttributes.readViewAttr(attrs);
	}

	@Override
	public View getView() {
		// Lets theme code handle it as a View.
		return this;
	}

	@Override
	public void setTheme(Resources.Theme theme) {
		ThemeAttributes.applyViewTheme(this, theme, this.themeAttr);
	}
}
