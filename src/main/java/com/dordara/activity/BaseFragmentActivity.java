package com.dordara.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dordara.R;
import com.library.view.CustomProgressDialog;

/**
 * Base of the older version's screens that host fragments: loading dialog, toasts and back.
 */
public class BaseFragmentActivity extends FragmentActivity {

	private CustomProgressDialog loadingDialog;

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(this);
			loadingDialog.setMessage(R.string.loading);
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	protected void backPressed() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
