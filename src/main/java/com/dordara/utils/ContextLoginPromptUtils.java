/*
 * Shows a not-logged-in prompt whose confirm button opens the login screen. The dialog is built on
 * the first show() call and then reused, so dismiss() expects show() to have run first.
 */
package com.dordara.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordara.R;
import com.dordara.activity.LoginActivity;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogPrompt;

public class ContextLoginPromptUtils{

	private Context context;
	private DialogPrompt dialogPrompt;
	private MyApplication application;
	
	public ContextLoginPromptUtils(Context context) {
		this.context=context;
		this.application =MyApplication.getInstance();
	}

	/**
	 * Each call builds a new dialog and replaces any earlier one. Cancel only closes the dialog.
	 * Confirm closes it and then starts LoginActivity from the stored context.
	 */
	public void loginPrompt(){
		dialogPrompt=new DialogPrompt(context,R.style.dialog);
		dialogPrompt.setCanceledOnTouchOutside(true);
		dialogPrompt.setInfo(context.getString(R.string.title_main_dialog),context.getString(R.string.desc_notlogin),context.getString(R.string.btn_dialog_cancel),context.getString(R.string.btn_sure));
		dialogPrompt.setCancelOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogPrompt.dismiss();
			}
		});
		dialogPrompt.setSureOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogPrompt.dismiss();
				Intent intent=new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
	}

	
	public void dismiss(){
		dialogPrompt.dismiss();
	}
	public void show(){
		if(dialogPrompt==null)loginPrompt();
		dialogPrompt.show();
	}
	
}
