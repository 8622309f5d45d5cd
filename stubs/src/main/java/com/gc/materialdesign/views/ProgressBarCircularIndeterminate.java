/*
 * Attributes of the library's own view go unread; only ProgressBar's own attributes apply.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the circular indeterminate progress view of the "materialdesign" widget library,
 * which no registry serves: the platform's indeterminate spinner.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
