/*
 * A contract for views that can be restyled with a Resources.Theme and expose their View.
 */
package com.dordara.view;

import android.content.res.Resources;
import android.view.View;

public interface Themeable extends IThemedView {
	public View getView();

	public void setTheme(Resources.Theme theme);
}
