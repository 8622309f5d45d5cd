/*
 * createDialog builds the dialog with its style and layout and centres its window. setMessage then
 * fills the text view of that layout and returns the dialog for chaining.
 */
package com.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dordara.R;

/**
 * Small centred progress dialog: a spinner and one line of text.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * Needs the layout set by createDialog; a dialog made with the bare constructor has no such
	 * text view.
	 */
	public CustomProgressDialog setMessage(int resId) {
		((TextView) findViewById(R.id.progress_message)).setText(resId);
		return this;
	}
}
