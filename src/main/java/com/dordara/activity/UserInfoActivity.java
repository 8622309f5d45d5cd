/*
 * Shows the activity_aboutme layout and starts an ImagePicker photo capture straight away in
 * onCreate, passing empty result and cancel callbacks; every activity result is forwarded to the
 * picker.
 */
package com.dordara.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dordara.R;
import app.util.ImagePicker;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImagePicker fetchImageUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
		fetchImageUtils = new ImagePicker(this);
		fetchImageUtils.takePhoto(new ImagePicker.PickCallback() {
			@Override
			public void onResult(Bitmap bm, int orientation) {
			}
			@Override
			public void onCancel() {
				
			}
		}, 100, 100, 100, 100);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the picker receives the capture it started in onCreate;
		// fetchImageUtils is always set there before any result can arrive.
		fetchImageUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

}
