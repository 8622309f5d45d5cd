/*
 * Both constructors end in init, which applies MyApplication's typeface outside the layout editor,
 * so edit fields built in code and those inflated from XML show the same face.
 */
package com.dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dordara.application.MyApplication;

/**
 * EditText in the app's typeface.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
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
