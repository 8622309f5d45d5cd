/*
 * Both constructors end in init, which applies the application-wide typeface from MyApplication
 * outside the layout editor, so buttons built in code and from XML share one face.
 */
package com.dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dordara.application.MyApplication;

/**
 * Button in the app's typeface.
 */
public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
		init();
	}

	public MyButton(Context context, AttributeSet attrs) {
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
