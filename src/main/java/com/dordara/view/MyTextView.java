/*
 * Both constructors end in init, which applies MyApplication's typeface outside the layout editor,
 * so text views built in code and those inflated from XML share one face.
 */
package com.dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordara.application.MyApplication;

/**
 * TextView in the app's typeface.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// As in UnderlineEditText: the layout editor has no application instance, and a failed
		// load keeps the default face.
		if (!isInEditMode()) {
			try {
				setTypeface(MyApplication.getInstance().getTf());
			} catch (Exception ex) {
			}
		}
	}
}
