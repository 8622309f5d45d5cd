/*
 * Shows a fixed text screen filled from the desc_content string resource, with a title bar whose
 * back button closes it.
 */
package com.dordara.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.dordara.R;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;

public class AgreementActivity extends BaseActivity  {
	private TitleBar pageHeader;
	MyTextView txtContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		
		initView();
		initActionBar();
	}

	void initView(){
		pageHeader=(TitleBar)findViewById(R.id.pageHeader);
		txtContent=(MyTextView)findViewById(R.id.tvContent);
		txtContent.setText(this.getResources().getString(R.string.desc_content));
	}

	private void initActionBar(){
		pageHeader.setBarBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
