/*
 * Contract for views whose appearance can be re-applied from a Theme.
 */
package com.dordara.view;

import android.content.res.Resources;
import android.view.View;

public interface IThemedView {

	public View getView();
	void setTheme(Resources.Theme pTheme);
}
