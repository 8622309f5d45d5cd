package com.dordara.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dordara.R;
import com.dordara.view.FetchImageUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private FetchImageUtils fetchImageUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
		fetchImageUtils = new FetchImageUtils(this);
		fetchImageUtils.doTakePhoto(new FetchImageUtils.OnPickFinishedCallback() {
			@Override
			public void onPickSuccessed(Bitmap bm, int orientation) {
			}
			@Override
			public void onPickFailed() {
				
			}
		}, 100, 100, 100, 100);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fetchImageUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

}
