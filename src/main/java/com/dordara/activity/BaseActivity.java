/*
 * Base screen for the older screens: a loading dialog built once and reused, short toasts, a back
 * hook, and setters that pass through to the TitleBar with id pageHeader. The title bar setters
 * look the view up on every call, so they only work after a layout containing pageHeader has been
 * set.
 */
package com.dordara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.dordara.R;
import com.dordara.view.TitleBar;
import com.library.view.CustomProgressDialog;

/**
 * Base of the older version's screens: the loading dialog, toasts, back and the title bar
 * (the TitleBar with id pageHeader in the screen's layout). A FragmentActivity, so the screens
 * that host fragments share it (BaseFragmentActivity).
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Set to this screen in onCreate; null until then.
	 */
	protected Activity activity;
	private CustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}

	public void showLoadingDialog() {
		// Built on the first show and reused afterwards, so repeated shows never stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(this);
			loadingDialog.setMessage(R.string.loading);
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		// If the dialog was never shown there is nothing to dismiss.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Subclasses change what back does by overriding this; onBackPressed only forwards here, and
	 * the default just finishes the screen.
	 */
	protected void backPressed() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private TitleBar titleBar() {
		return (TitleBar) findViewById(R.id.pageHeader);
	}

	public void setBarTitle(String title) {
		titleBar().setBarTitle(title);
	}

	public void hideBarHome() {
		titleBar().hiddenBarHome();
	}

	public void setBarBackOnClickListener(View.OnClickListener l) {
		titleBar().setBarBackListener(l);
	}

	public void setLeftBarText(String text) {
		titleBar().setLeftText(text);
	}
}
